/*
 * Carries three text values that callers set and Gson serializes under id, user_id and token.
 * There are no getters and no checks, so whatever a caller passes is sent as is, and an unset
 * field stays null.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameters for user/location: whose location, and the caller's token.
 */
public class UserIdInput {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("token")
    @Expose
    private String token;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
