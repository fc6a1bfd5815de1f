package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson request body for adding a tip. The ids are boxed Integers, so any left unset stay null and
 * Gson omits them from the JSON by default; the tip defaults to 0.
 */
public class AddTipInput {

    @SerializedName("pick_id")
    @Expose
    private Integer pickId;

    @SerializedName("cleaning_request_id")
    @Expose
    private Integer cleaningRequestId;

    @SerializedName("tip")
    @Expose
    private Integer tip = 0;

    public Integer getCleaningRequestId() {
        return cleaningRequestId;
    }

    public void setCleaningRequestId(Integer cleaningRequestId) {
        this.cleaningRequestId = cleaningRequestId;
    }

    public Integer getPickId() {
        return pickId;
    }

    public void setPickId(Integer pickId) {
        this.pickId = pickId;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

}
