/*
 * Read-only Gson target for one card (its id, last four digits and card type), filled by parsing
 * and exposed through getters.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved card as the server lists it.
 */
public class CreditCardData {

    /**
     * An Integer, the same type DeleteCardInput sends as the card's id.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("last4")
    @Expose
    private String last4;

    @SerializedName("card_type")
    @Expose
    private String cardType;

    public Integer getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public String getCardType() {
        return cardType;
    }

}
