package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of user/cleaners_list: status, the server's message list, and one page of cleaners in data.data.
 */
public class CleanerListResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * The cleaners sit one level down, at getData().getData(). Either level can be null, so check
     * both.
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
     * One page of cleaners.
     */
    public static class Page {

        /**
         * Declared as ArrayList, so Gson builds an ArrayList directly and callers get that type.
         */
        @SerializedName("data")
        @Expose
        private ArrayList<User> data;

        public ArrayList<User> getData() {
            return data;
        }
    }

}
