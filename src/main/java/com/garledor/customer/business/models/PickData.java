/*
 * Read-side model of a pick. Gson fills it from replies, and because it round-trips as JSON it is
 * also rebuilt from stored or passed text; @Expose on every field keeps that round trip complete
 * under an expose-only Gson. Every field has a getter, and tipAmount alone also has a setter, so
 * it is the one value callers change on a parsed pick. Nested User objects carry both parties, and
 * products holds the pick's items.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A pick (delivery) as the server sends it. Numbers and coordinates arrive as text; status is
 * the PickStatus code, null for a pick that was never dispatched. Stored as JSON in preferences
 * and passed as JSON in an intent extra.
 */
public class PickData {

    /**
     * id is an Integer, the same type as DriverInput's pick_id and DeleteInput's ids, while
     * uPickId is a separate text identifier.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("u_pick_id")
    @Expose
    private String uPickId;

    /**
     * A String, so a numeric code arrives as text, and the null case must be checked before the
     * value is parsed or compared.
     */
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("pick_type")
    @Expose
    private String pickType;

    @SerializedName("pick_notes")
    @Expose
    private String pickNotes;

    @SerializedName("pick_media")
    @Expose
    private String pickMedia;

    @SerializedName("from_location")
    @Expose
    private String fromLocation;

    /**
     * Coordinates are strings, so using them as numbers needs Double.parseDouble first, which
     * throws on null or malformed text.
     */
    @SerializedName("from_lat")
    @Expose
    private String fromLat;

    @SerializedName("from_lng")
    @Expose
    private String fromLng;

    @SerializedName("to_location")
    @Expose
    private String toLocation;

    @SerializedName("to_lat")
    @Expose
    private String toLat;

    @SerializedName("to_lng")
    @Expose
    private String toLng;

    /**
     * Estimates and amounts are kept as the text the server sent, with no formatting applied here.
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

    @SerializedName("tip_amount")
    @Expose
    private String tipAmount;

    @SerializedName("receipt_amount")
    @Expose
    private String receiptAmount;

    @SerializedName("receipt_image")
    @Expose
    private String receiptImage;

    @SerializedName("received_item_media")
    @Expose
    private String receivedItemMedia;

    @SerializedName("courier_id")
    @Expose
    private String courierId;

    /**
     * user and driver share the User type, so the same User fields describe both sides of the
     * pick.
     */
    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("driver")
    @Expose
    private User driver;

    @SerializedName("products")
    @Expose
    private List<ProductData> products;

    public Integer getId() {
        return id;
    }

    public String getUPickId() {
        return uPickId;
    }

    public String getStatus() {
        return status;
    }

    public String getPickType() {
        return pickType;
    }

    public String getPickNotes() {
        return pickNotes;
    }

    public String getPickMedia() {
        return pickMedia;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public String getFromLat() {
        return fromLat;
    }

    public String getFromLng() {
        return fromLng;
    }

    public String getToLocation() {
        return toLocation;
    }

    public String getToLat() {
        return toLat;
    }

    public String getToLng() {
        return toLng;
    }

    public String getEstCharges() {
        return estCharges;
    }

    public String getEstDuration() {
        return estDuration;
    }

    public String getEstTime() {
        return estTime;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    /**
     * The only setter, letting a parsed pick take a new tip before it is stored or passed on again
     * as JSON.
     */
    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public String getReceiptImage() {
        return receiptImage;
    }

    public String getReceivedItemMedia() {
        return receivedItemMedia;
    }

    public String getCourierId() {
        return courierId;
    }

    public User getUser() {
        return user;
    }

    public User getDriver() {
        return driver;
    }

    public List<ProductData> getProducts() {
        return products;
    }

}
