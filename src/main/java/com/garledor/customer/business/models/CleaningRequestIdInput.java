/*
 * Gson body with the two ids cleaning_request_id and u_cleaner_id, both strings left null until
 * set. The accessors keep a lowercase u after get and set.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CleaningRequestIdInput {

    @SerializedName("cleaning_request_id")
    @Expose
    private String cleaningRequestId;

    @SerializedName("u_cleaner_id")
    @Expose
    private String uCleanerId;

    public String getuCleanerId() {
        return uCleanerId;
    }

    public void setuCleanerId(String uCleanerId) {
        this.uCleanerId = uCleanerId;
    }

    public String getCleaningRequestId() {
        return cleaningRequestId;
    }

    public void setCleaningRequestId(String cleaningRequestId) {
        this.cleaningRequestId = cleaningRequestId;
    }

}
