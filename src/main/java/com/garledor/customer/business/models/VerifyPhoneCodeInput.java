package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameters for user/verify_phone_code. id is the one user/send_sms answered with,
 * so the typed code is checked against the SMS that carried it.
 */
public class VerifyPhoneCodeInput {

    /**
     * Must be the id user/send_sms answered with for this number. Any other id refers to a
     * different SMS, so the code would not match.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Text, so a code with leading zeros keeps them exactly as typed.
     */
    @SerializedName("verification_code")
    @Expose
    private String verificationCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

}
