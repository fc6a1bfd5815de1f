package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form parameter for user/send_sms: the full number, country code included.
 */
public class SendSmsInput {

    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * Nothing here adds or checks the country code. The caller passes the number complete.
     */
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

}
