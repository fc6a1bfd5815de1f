/*
 * Collects a cleaning booking through setters, and Gson turns it into JSON with each field written
 * under the snake_case key of its @SerializedName. Every field carries @Expose, so a Gson built to
 * skip unexposed fields still writes all of them. Scalar values are plain strings or integers. The
 * priced custom options are Charge objects and the room extras are an AdditionalRooms object, so
 * they appear as nested JSON objects. Apart from getExtras the class has only setters, so it is
 * built to be sent rather than read back.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body for cleaner/add, so the custom cleaning choices go as nested objects. Hourly
 * requests set hours_of_cleaning and leave the custom fields unset; extras starts empty and
 * callers add to it.
 */
public class AddCleaningRequestInput {

    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * Coordinates are held as strings here, unlike the Double coordinates of AddPickInput, so the
     * caller decides which text form reaches the server.
     */
    @SerializedName("from_lat")
    @Expose
    private String fromLat;

    @SerializedName("from_lng")
    @Expose
    private String fromLng;

    @SerializedName("from_location")
    @Expose
    private String fromLocation;

    @SerializedName("to_lat")
    @Expose
    private String toLat;

    @SerializedName("to_lng")
    @Expose
    private String toLng;

    @SerializedName("to_location")
    @Expose
    private String toLocation;

    @SerializedName("cleaner_id")
    @Expose
    private String cleanerId;

    @SerializedName("charges_per_hour")
    @Expose
    private String chargesPerHour;

    @SerializedName("cleaning_type")
    @Expose
    private Integer cleaningType;

    /**
     * Text here, while CleanerListInput sends hours_of_cleaning as an Integer, although both use
     * the same key.
     */
    @SerializedName("hours_of_cleaning")
    @Expose
    private String hoursOfCleaning;

    @SerializedName("custom_cleaning_type")
    @Expose
    private Integer customCleaningType;

    @SerializedName("carpet_included")
    @Expose
    private Integer carpetIncluded;

    /**
     * Each Charge field is one chosen option, sent as a nested object. Under Gson's default
     * settings a field left null is dropped from the JSON instead of being sent as null.
     */
    @SerializedName("number_of_bedrooms_bathrooms")
    @Expose
    private Charge numberOfBedroomsBathrooms;

    @SerializedName("additional_rooms")
    @Expose
    private AdditionalRooms additionalRooms;

    @SerializedName("master_bathroom_included")
    @Expose
    private Charge masterBathroomIncluded;

    @SerializedName("cleaning_supplies")
    @Expose
    private Charge cleaningSupplies;

    /**
     * extras has no setter, so items are added through getExtras. The list is created at
     * construction, so it is sent as an empty array when nothing is added rather than being left
     * out.
     */
    @SerializedName("extras")
    @Expose
    private List<Charge> extras = new ArrayList<Charge>();

    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("notes")
    @Expose
    private String notes;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public void setFromLng(String fromLng) {
        this.fromLng = fromLng;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public void setToLng(String toLng) {
        this.toLng = toLng;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public void setCleanerId(String cleanerId) {
        this.cleanerId = cleanerId;
    }

    public void setChargesPerHour(String chargesPerHour) {
        this.chargesPerHour = chargesPerHour;
    }

    public void setCleaningType(Integer cleaningType) {
        this.cleaningType = cleaningType;
    }

    public void setHoursOfCleaning(String hoursOfCleaning) {
        this.hoursOfCleaning = hoursOfCleaning;
    }

    public void setCustomCleaningType(Integer customCleaningType) {
        this.customCleaningType = customCleaningType;
    }

    public void setCarpetIncluded(Integer carpetIncluded) {
        this.carpetIncluded = carpetIncluded;
    }

    public void setNumberOfBedroomsBathrooms(Charge numberOfBedroomsBathrooms) {
        this.numberOfBedroomsBathrooms = numberOfBedroomsBathrooms;
    }

    public void setAdditionalRooms(AdditionalRooms additionalRooms) {
        this.additionalRooms = additionalRooms;
    }

    public void setMasterBathroomIncluded(Charge masterBathroomIncluded) {
        this.masterBathroomIncluded = masterBathroomIncluded;
    }

    public void setCleaningSupplies(Charge cleaningSupplies) {
        this.cleaningSupplies = cleaningSupplies;
    }

    public List<Charge> getExtras() {
        return extras;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
