package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameter for stripe/card/delete: the card's id.
 */
public class DeleteCardInput {

    /**
     * An Integer, to match CreditCardData's id.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    public void setId(Integer id) {
        this.id = id;
    }

}
