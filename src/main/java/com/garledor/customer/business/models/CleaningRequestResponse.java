package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of cleaner/add, cleaner/single and cleaner/single/dev: status, the server's message list, and the request.
 */
public class CleaningRequestResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Three endpoints share this class, so all three must send the same object shape under data.
     */
    @SerializedName("data")
    @Expose
    private CleaningRequestData data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public CleaningRequestData getData() {
        return data;
    }

}
