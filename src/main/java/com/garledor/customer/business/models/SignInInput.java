/*
 * Five sign-in values that callers fill through setters and that are read back only by Gson
 * serialization under their SerializedName keys. Nothing in the class checks or fills a field, so
 * any value a caller skips stays null in both the request and the stored JSON.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameters for user/log_in. Also stored as JSON in preferences, where a saved
 * value marks a signed-in session.
 */
public class SignInInput {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;

    /**
     * An Integer, so the int Constants.Roles.CUSTOMER (2) boxes when passed to setRoleId.
     */
    @SerializedName("role_id")
    @Expose
    private Integer roleId;

    /**
     * Constants.DEVICE is described as the device type sent with sign-in, so that is the value
     * expected here.
     */
    @SerializedName("current_device")
    @Expose
    private String currentDevice;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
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
