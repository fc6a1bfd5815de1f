package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/log_in, user/sign_up and user/edit: data is the user, with the session token
 * in active_jwt_token. Stored as JSON in preferences to keep the session.
 */
public class SignInResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    /**
     * A list rather than one string, because a reply may carry several messages.
     */
    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Gson leaves this null when the reply has no data field. Reading the user or its token needs
     * a null check.
     */
    @SerializedName("data")
    @Expose
    private User data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }

}
