/*
 * Gson model of one cleaning request, with most values kept as text. Five fields hold nested JSON
 * as strings: their getters run a fresh Gson parse into Charge, AdditionalRooms or a list of
 * Charge on each call, while the matching setters take raw JSON text. Gson reads and writes fields
 * directly, not through getters, so getStatus's default reaches serialized output only after
 * getStatus has run once.
 */
package com.garledor.customer.business.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.garledor.customer.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class CleaningRequestData {

    /**
     * Coordinates, hours and the hourly rate are all strings, so callers must parse them before
     * doing arithmetic.
     */
    @SerializedName("to_location")
    @Expose
    private String toLocation;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("to_lng")
    @Expose
    private String toLng;
    @SerializedName("to_lat")
    @Expose
    private String toLat;
    @SerializedName("hours_of_cleaning")
    @Expose
    private String hoursOfCleaning;
    @SerializedName("charges_per_hour")
    @Expose
    private String chargesPerHour;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("cleaner_id")
    @Expose
    private String cleanerId;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * Reached through two accessor pairs, getUCleanerId/setUCleanerId and
     * getuCleanerId/setuCleanerId, which read and write this same field.
     */
    @SerializedName("u_cleaner_id")
    @Expose
    private String uCleanerId;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("tip_amount")
    @Expose
    private String tipAmount;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("cleaner")
    @Expose
    private User cleaner;
    /**
     * Starts as "4.99" in each new instance and keeps it when the JSON lacks the key, since Gson
     * uses the no-arg constructor; an explicit JSON null overwrites it.
     */
    @SerializedName("service_charges")
    @Expose
    private String serviceCharges = "4.99";

    @SerializedName("cleaning_type")
    @Expose
    private Integer cleaningType;

    @SerializedName("custom_cleaning_type")
    @Expose
    private Integer customCleaningType;

    @SerializedName("carpet_included")
    @Expose
    private Integer carpetIncluded;

    /**
     * Holds JSON text rather than an object, so the JSON must carry a string under this key; when
     * it is null, getNumberOfBedroomsBathrooms returns null.
     */
    @SerializedName("number_of_bedrooms_bathrooms")
    @Expose
    private String numberOfBedroomsBathrooms;

    /**
     * These four default to "", and Gson's fromJson returns null for an empty string, so their
     * getters return null rather than throwing when nothing was set.
     */
    @SerializedName("additional_rooms")
    @Expose
    private String additionalRooms = "";

    @SerializedName("master_bathroom_included")
    @Expose
    private String masterBathroomIncluded = "";

    @SerializedName("cleaning_supplies")
    @Expose
    private String cleaningSupplies = "";

    @SerializedName("extras")
    @Expose
    private String extras = "";

    public String getToLocation() {
        return toLocation;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public String getToLng() {
        return toLng;
    }

    public void setToLng(String toLng) {
        this.toLng = toLng;
    }

    public String getToLat() {
        return toLat;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getHoursOfCleaning() {
        return hoursOfCleaning;
    }

    public void setHoursOfCleaning(String hoursOfCleaning) {
        this.hoursOfCleaning = hoursOfCleaning;
    }

    public String getChargesPerHour() {
        return chargesPerHour;
    }

    public void setChargesPerHour(String chargesPerHour) {
        this.chargesPerHour = chargesPerHour;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCleanerId() {
        return cleanerId;
    }

    public void setCleanerId(String cleanerId) {
        this.cleanerId = cleanerId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUCleanerId() {
        return uCleanerId;
    }

    public void setUCleanerId(String uCleanerId) {
        this.uCleanerId = uCleanerId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Fills a null status with the NewRequest code turned into text, so a code of 1 would become
     * "1", and stores it, so the first read changes the field.
     */
    public String getStatus() {
        if (status == null)status = ""+ Constants.CleaningRequestStatus.NewRequest.getCode();
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getCleaner() {
        return cleaner;
    }

    public void setCleaner(User cleaner) {
        this.cleaner = cleaner;
    }

    public String getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(String serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getuCleanerId() {
        return uCleanerId;
    }

    public void setuCleanerId(String uCleanerId) {
        this.uCleanerId = uCleanerId;
    }

    public Integer getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(Integer cleaningType) {
        this.cleaningType = cleaningType;
    }

    public Integer getCustomCleaningType() {
        return customCleaningType;
    }

    public void setCustomCleaningType(Integer customCleaningType) {
        this.customCleaningType = customCleaningType;
    }

    public Integer getCarpetIncluded() {
        return carpetIncluded;
    }

    public void setCarpetIncluded(Integer carpetIncluded) {
        this.carpetIncluded = carpetIncluded;
    }

    /**
     * Parses on every call and returns a new Charge each time; edits to the result are never
     * written back to the stored string. Malformed text makes Gson throw JsonSyntaxException.
     */
    public Charge getNumberOfBedroomsBathrooms() {
        return new Gson().fromJson(numberOfBedroomsBathrooms, Charge.class);
    }

    public void setNumberOfBedroomsBathrooms(String numberOfBedroomsBathrooms) {
        this.numberOfBedroomsBathrooms = numberOfBedroomsBathrooms;
    }

    /**
     * Parsed the same way as the bedroom field; an unset value goes from "" to null.
     */
    public AdditionalRooms getAdditionalRooms() {
        return new Gson().fromJson(additionalRooms, AdditionalRooms.class);
    }

    public void setAdditionalRooms(String additionalRooms) {
        this.additionalRooms = additionalRooms;
    }

    public Charge getMasterBathroomIncluded() {
        return new Gson().fromJson(masterBathroomIncluded, Charge.class);
    }

    public void setMasterBathroomIncluded(String masterBathroomIncluded) {
        this.masterBathroomIncluded = masterBathroomIncluded;
    }

    public Charge getCleaningSupplies() {
        return new Gson().fromJson(cleaningSupplies, Charge.class);
    }

    public void setCleaningSupplies(String cleaningSupplies) {
        this.cleaningSupplies = cleaningSupplies;
    }

    /**
     * The TypeToken keeps the ArrayList<Charge> element type that erasure would drop; without it
     * Gson would produce untyped maps instead of Charge objects. An unset value yields null, not
     * an empty list.
     */
    public List<Charge> getExtras() {
        return new Gson().fromJson(extras, new TypeToken<ArrayList<Charge>>(){}.getType());
    }

    /**
     * Expects JSON array text such as [{"name":"A","charges":10}]; writing this object out with
     * Gson emits it as one escaped string value, not as a nested array.
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

}
