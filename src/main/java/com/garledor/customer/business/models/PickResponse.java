package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of pick/add, pick/single and pick/single/dev: status, the server's message list, and the pick.
 */
public class PickResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Three endpoints share this class, so all three must send the same pick shape under data.
     */
    @SerializedName("data")
    @Expose
    private PickData data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public PickData getData() {
        return data;
    }

}
