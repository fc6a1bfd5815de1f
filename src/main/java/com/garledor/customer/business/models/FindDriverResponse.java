package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of pick/find-driver: status tells whether a driver was asked to take the pick.
 */
public class FindDriverResponse {

    /**
     * There is no data key. On false, the message list is the only detail.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

}
