package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of products/all and products/search: status, the server's message list, and one page of products in data.data.
 */
public class ProductAllResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * The reply's data is an object whose own data field holds the list. That nesting is why the
     * Page type exists.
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
     * One page of products.
     */
    public static class Page {

        /**
         * Gson leaves this null when the page has no data field. Readers must tell null apart from
         * an empty page.
         */
        @SerializedName("data")
        @Expose
        private List<ProductData> data;

        public List<ProductData> getData() {
            return data;
        }
    }

}
