/*
 * Collects the sign-up form, the address parts and the push token in one object that Gson
 * serializes under the SerializedName keys. Callers write every field through setters. The one
 * read-back is getFcmToken, so a token set earlier can be checked before the request goes out.
 * Unset fields stay null.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameters for user/sign_up. The address fields come from the device location.
 */
public class SignUpInput {

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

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
     * The only field with a getter as well as a setter, so a caller can see whether the push token
     * was already filled before sending.
     */
    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;

    /**
     * Takes a boxed Integer; passing Constants.Roles.CUSTOMER boxes the int 2.
     */
    @SerializedName("role_id")
    @Expose
    private Integer roleId;

    /**
     * Constants.DEVICE is described as sent with sign-up, so that is the value expected here.
     */
    @SerializedName("current_device")
    @Expose
    private String currentDevice;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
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

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public void setCurrentDevice(String currentDevice) {
        this.currentDevice = currentDevice;
    }

}
