package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameters for pick/near-drivers (a point) and pick/find-driver (a pick and its
 * pickup point).
 */
public class DriverInput {

    /**
     * Left null for near-drivers, so only lat and lng are sent.
     */
    @SerializedName("pick_id")
    @Expose
    private Integer pickId;

    @SerializedName("lat")
    @Expose
    private Double lat;

    @SerializedName("lng")
    @Expose
    private Double lng;

    public void setPickId(Integer pickId) {
        this.pickId = pickId;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

}
