/*
 * One input shape serves two endpoints. Callers set the location, start date, start time and hours
 * of cleaning for both, and add page, pagination, per_page and the sort flags only for the list.
 * Fields left unset stay null. The class has setters only.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameters for user/most_relevant_cleaner and user/cleaners_list. The paging fields
 * and the four sort flags (1 on, 0 off) are used by the list only.
 */
public class CleanerListInput {

    /**
     * Coordinates are text here, as in AddCleaningRequestInput, unlike the Double fields of
     * DriverInput.
     */
    @SerializedName("lat")
    @Expose
    private String lat;

    @SerializedName("lng")
    @Expose
    private String lng;

    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    /**
     * An Integer here, while AddCleaningRequestInput sends the same key as text, so this field can
     * only hold a whole number of hours.
     */
    @SerializedName("hours_of_cleaning")
    @Expose
    private Integer hoursOfCleaning;

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("pagination")
    @Expose
    private Integer pagination;

    @SerializedName("per_page")
    @Expose
    private Integer perPage;

    /**
     * The four flags are independent fields, so the class does not keep them exclusive; whatever
     * combination is set is sent as it is.
     */
    @SerializedName("highest_to_lowest_rating")
    @Expose
    private Integer highestToLowestRating;

    @SerializedName("lowest_to_highest_rating")
    @Expose
    private Integer lowestToHighestRating;

    @SerializedName("highest_to_lowest_price")
    @Expose
    private Integer highestToLowestPrice;

    @SerializedName("lowest_to_highest_price")
    @Expose
    private Integer lowestToHighestPrice;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setHoursOfCleaning(Integer hoursOfCleaning) {
        this.hoursOfCleaning = hoursOfCleaning;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPagination(Integer pagination) {
        this.pagination = pagination;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setHighestToLowestRating(Integer highestToLowestRating) {
        this.highestToLowestRating = highestToLowestRating;
    }

    public void setLowestToHighestRating(Integer lowestToHighestRating) {
        this.lowestToHighestRating = lowestToHighestRating;
    }

    public void setHighestToLowestPrice(Integer highestToLowestPrice) {
        this.highestToLowestPrice = highestToLowestPrice;
    }

    public void setLowestToHighestPrice(Integer lowestToHighestPrice) {
        this.lowestToHighestPrice = lowestToHighestPrice;
    }

}
