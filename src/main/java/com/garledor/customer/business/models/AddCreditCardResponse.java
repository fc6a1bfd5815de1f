/*
 * Gson target for the add-card reply, whose getters return the parsed fields unchanged; status is
 * a Boolean and is null when the reply lacks it.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stripe/card/add_new: status, the server's message list, and the saved card.
 */
public class AddCreditCardResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Uses CreditCardData, the same shape as one listed card.
     */
    @SerializedName("data")
    @Expose
    private CreditCardData data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public CreditCardData getData() {
        return data;
    }

}
