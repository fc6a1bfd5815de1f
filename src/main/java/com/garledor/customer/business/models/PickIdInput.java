/*
 * Gson body carrying pick_id and u_pick_id as strings, both null until set. AddTipInput types
 * pick_id as an Integer, while here it is text.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PickIdInput {

    @SerializedName("pick_id")
    @Expose
    private String pickId;

    @SerializedName("u_pick_id")
    @Expose
    private String uPickId;

    public String getuPickId() {
        return uPickId;
    }

    public void setuPickId(String uPickId) {
        this.uPickId = uPickId;
    }

    public String getPickId() {
        return pickId;
    }

    public void setPickId(String pickId) {
        this.pickId = pickId;
    }

}
