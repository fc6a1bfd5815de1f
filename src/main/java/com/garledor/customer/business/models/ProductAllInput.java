/*
 * Holds the page number, paging values and search keyword that a caller sets before the object is
 * serialized into the request. Each field is sent under its SerializedName, and with setters only
 * the object is write-only from the app's side. Any field left unset stays null.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameters for products/all and products/search (keyword, paged).
 */
public class ProductAllInput {

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("pagination")
    @Expose
    private Integer pagination;

    @SerializedName("per_page")
    @Expose
    private Integer perPage;

    @SerializedName("keyword")
    @Expose
    private String keyword;

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPagination(Integer pagination) {
        this.pagination = pagination;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
