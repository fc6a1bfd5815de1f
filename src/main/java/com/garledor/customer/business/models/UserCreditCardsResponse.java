/*
 * Decodes the card-list reply into a status flag, the server's messages and a list of
 * CreditCardData, all read-only through getters. There are no setters, so only Gson fills these
 * fields. A missing key leaves its field null.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stripe/user/card: status, the server's message list, and the user's cards.
 */
public class UserCreditCardsResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Null when the reply has no data key, so a caller should check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<CreditCardData> data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public List<CreditCardData> getData() {
        return data;
    }

}
