/*
 * Gson data holder for a rating request that identifies a cleaning request, a pick and two users.
 * All five values are boxed Integers that stay null until set, and default Gson settings leave
 * null fields out of the JSON it writes.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddUserRatingInput {

    @SerializedName("cleaning_request_id")
    @Expose
    private Integer cleaningRequestId;

    @SerializedName("pick_id")
    @Expose
    private Integer pickId;

    @SerializedName("user_id")
    @Expose
    private Integer userId;

    /**
     * Kept apart from userId; each is sent under its own key, and nothing here ties the two
     * together or checks that they differ.
     */
    @SerializedName("rate_user_id")
    @Expose
    private Integer rateUserId;

    @SerializedName("rating")
    @Expose
    private Integer rating;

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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRateUserId() {
        return rateUserId;
    }

    public void setRateUserId(Integer rateUserId) {
        this.rateUserId = rateUserId;
    }

    public Integer getRating() {
        return rating;
    }

    /**
     * Stores any value as given, including null or numbers outside a rating scale; no range is
     * enforced in this class.
     */
    public void setRating(Integer rating) {
        this.rating = rating;
    }

}
