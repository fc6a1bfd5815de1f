/*
 * Setter-only query holder shared by two paged lists. Any field left null carries no value, so
 * only what the caller sets is sent.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameters for the paged lists pick/all and cleaner/all. current or past is set to
 * 1 to pick which items come back.
 */
public class PaginationAllInput {

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("pagination")
    @Expose
    private Integer pagination;

    @SerializedName("per_page")
    @Expose
    private Integer perPage;

    @SerializedName("user_id")
    @Expose
    private Integer userId;

    /**
     * Both flags start null and are independent, so the class does not stop both being set to 1 in
     * one request.
     */
    @SerializedName("current")
    @Expose
    private Integer current;

    @SerializedName("past")
    @Expose
    private Integer past;

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPagination(Integer pagination) {
        this.pagination = pagination;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public void setPast(Integer past) {
        this.past = past;
    }

}
