/*
 * Gathers a pick's text parameters through setters for a multipart request, each named by its
 * @SerializedName key. It has no getters, so the values are read by whatever turns the object into
 * parts, not by callers. The photo is not a field here; ParamFile carries it as a separate part.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Multipart text parameters for pick/add; the photo travels as the file part. product_id is
 * the comma-joined ids of the chosen products, or absent when there are none.
 */
public class AddPickInput {

    /**
     * An Integer here, while AddCleaningRequestInput sends the same user_id key as a String.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;

    /**
     * Coordinates are Doubles here, while PickData returns them as strings, so values copied from
     * a PickData must be parsed first.
     */
    @SerializedName("from_lat")
    @Expose
    private Double fromLat;

    @SerializedName("from_lng")
    @Expose
    private Double fromLng;

    @SerializedName("from_location")
    @Expose
    private String fromLocation;

    @SerializedName("to_lat")
    @Expose
    private Double toLat;

    @SerializedName("to_lng")
    @Expose
    private Double toLng;

    @SerializedName("to_location")
    @Expose
    private String toLocation;

    @SerializedName("pick_type")
    @Expose
    private Integer pickType;

    @SerializedName("delivery_method")
    @Expose
    private Integer deliveryMethod;

    @SerializedName("pick_notes")
    @Expose
    private String pickNotes;

    /**
     * The estimates are text, so any number formatting, such as decimal places, is done by the
     * caller before the value is set.
     */
    @SerializedName("est_charges")
    @Expose
    private String estCharges;

    @SerializedName("est_duration")
    @Expose
    private String estDuration;

    @SerializedName("est_time")
    @Expose
    private String estTime;

    /**
     * One string, not a list, so the ids must be joined before the value is set; it stays null
     * when no product is chosen.
     */
    @SerializedName("product_id")
    @Expose
    private String productId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setFromLat(Double fromLat) {
        this.fromLat = fromLat;
    }

    public void setFromLng(Double fromLng) {
        this.fromLng = fromLng;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setToLat(Double toLat) {
        this.toLat = toLat;
    }

    public void setToLng(Double toLng) {
        this.toLng = toLng;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public void setPickType(Integer pickType) {
        this.pickType = pickType;
    }

    public void setDeliveryMethod(Integer deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setPickNotes(String pickNotes) {
        this.pickNotes = pickNotes;
    }

    public void setEstCharges(String estCharges) {
        this.estCharges = estCharges;
    }

    public void setEstDuration(String estDuration) {
        this.estDuration = estDuration;
    }

    public void setEstTime(String estTime) {
        this.estTime = estTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

}
