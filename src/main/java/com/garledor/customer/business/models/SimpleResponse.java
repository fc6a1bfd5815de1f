package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of calls that answer with a plain value: status, the server's message list, and data
 * as text (a code id, a fare, or the message copied in by AppHandler).
 */
public class SimpleResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Always text, whatever the call returns. A fare or code id must be parsed by the reader.
     */
    @SerializedName("data")
    @Expose
    private String data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * Lets a caller overwrite the server's value after parsing, as AppHandler does when it copies
     * the message in.
     */
    public void setData(String data) {
        this.data = data;
    }

}
