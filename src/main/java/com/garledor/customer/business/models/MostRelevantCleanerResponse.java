/*
 * Gson target for the relevant-cleaners reply, read through getters only.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/most_relevant_cleaner: status, the server's message list, and the cleaners.
 */
public class MostRelevantCleanerResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * A plain list of User, unlike CleanerListResponse, whose cleaners sit one level deeper in a
     * page object under data.data.
     */
    @SerializedName("data")
    @Expose
    private List<User> data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public List<User> getData() {
        return data;
    }

}
