/*
 * Carries the card form's values under snake_case names. Only last4, expMonth, expYear and cvc
 * have getters, so those are the fields read back after the form is filled, while fullName,
 * cardType, token and userId are only set and sent.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameters for stripe/card/add_new. last4 holds the typed number until the Stripe
 * token replaces it with the card's last four digits.
 */
public class AddCreditCardInput {

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("last4")
    @Expose
    private String last4;

    @SerializedName("exp_month")
    @Expose
    private String expMonth;

    @SerializedName("exp_year")
    @Expose
    private String expYear;

    @SerializedName("cvc")
    @Expose
    private String cvc;

    @SerializedName("card_type")
    @Expose
    private String cardType;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("user_id")
    @Expose
    private String userId;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLast4() {
        return last4;
    }

    /**
     * As the class comment describes, getLast4 returns the whole typed number before the token
     * exists and only four digits afterwards, so any reader must know which stage the object is
     * in.
     */
    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
