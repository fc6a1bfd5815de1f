package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/location: status, the server's message list, and the user with lat and lng.
 */
public class GetUserLocationResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * A single User, not a list.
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
