/*
 * Holds the profile fields a user can change, plus the identifiers and device values the edit call
 * needs. Each field goes out under its SerializedName key, and the setters are the only way in.
 * The id is kept as text although User.id is an Integer, so a caller converting from User must
 * turn the number into a string first. Any field not set stays null.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Multipart text parameters for user/edit. The picture travels as a separate file part.
 */
public class UpdateProfileInput {

    /**
     * Text here, while User.getId returns an Integer, so a caller must convert it, e.g. 42 becomes
     * "42".
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("zip")
    @Expose
    private String zip;

    /**
     * Sent again with each edit, so an updated push token can reach the server together with the
     * profile.
     */
    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;

    @SerializedName("current_device")
    @Expose
    private String currentDevice;

    /**
     * A boxed Boolean: left unset it stays null rather than false.
     */
    @SerializedName("api")
    @Expose
    private Boolean api;

    public void setId(String id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setCurrentDevice(String currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setApi(Boolean api) {
        this.api = api;
    }

}
