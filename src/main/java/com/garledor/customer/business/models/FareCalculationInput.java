/*
 * Carries the fare request's three Integer values. distance and duration have getters and can be
 * read back after being set, while id can only be set.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query parameters for pick/fare-calculation: the user's id, distance in whole miles and
 * duration in whole minutes.
 */
public class FareCalculationInput {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * As an Integer, distance holds no fraction, so a measured 3.6 miles must already be reduced
     * to 3 or 4 before it is set.
     */
    @SerializedName("distance")
    @Expose
    private Integer distance;

    @SerializedName("duration")
    @Expose
    private Integer duration;

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

}
