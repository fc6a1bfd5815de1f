/*
 * Gson target for the custom-cleaning price reply, with getters only; status, message and data are
 * each null when the reply leaves them out.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of cleaner/custom-cleaning-charges: status, the server's message list, and the price table.
 */
public class CustomCleaningChargesResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private List<String> message;

    /**
     * Holds the whole price table as one object rather than a list.
     */
    @SerializedName("data")
    @Expose
    private CustomCleaningChargesData data;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }

    public CustomCleaningChargesData getData() {
        return data;
    }

}
