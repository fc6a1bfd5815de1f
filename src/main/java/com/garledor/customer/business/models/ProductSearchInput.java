/*
 * Carries only the search keyword, written through its setter and read by Gson under the name
 * keyword. It stays null if never set.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameter for the external keyword search.
 */
public class ProductSearchInput {

    @SerializedName("keyword")
    @Expose
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
