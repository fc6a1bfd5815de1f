package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of cleaner/all: status, the server's message list, and one page of requests in data.data.
 */
public class CleaningRequestAllResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * The requests sit one level down, at getData().getData(). Check both levels for null.
     */
    @SerializedName("data")
    @Expose
    private Page data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public Page getData() {
        return data;
    }

    /**
     * One page of cleaning requests.
     */
    public static class Page {

        /**
         * Declared as ArrayList, so Gson fills an ArrayList, and a missing key leaves it null.
         */
        @SerializedName("data")
        @Expose
        private ArrayList<CleaningRequestData> data;

        public ArrayList<CleaningRequestData> getData() {
            return data;
        }
    }

}
