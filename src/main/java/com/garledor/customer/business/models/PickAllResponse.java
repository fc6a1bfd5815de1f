package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of pick/all: status, the server's message list, and one page of picks in data.data.
 */
public class PickAllResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * The picks sit at getData().getData(). Either level can be null.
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
     * One page of picks.
     */
    public static class Page {

        /**
         * Declared as ArrayList, so Gson fills an ArrayList directly.
         */
        @SerializedName("data")
        @Expose
        private ArrayList<PickData> data;

        public ArrayList<PickData> getData() {
            return data;
        }
    }

}
