/*
 * Holds the single email value sent to request a password reset; it is set through its only method
 * and never read back.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameter for user/forgot_password.
 */
public class EmailInput {

    @SerializedName("email")
    @Expose
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

}
