package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the distance service. status is its own text, "OK" on success, with
 * error_message set when it refuses; one row per origin.
 */
public class GoogleDistanceResponse {

    /**
     * Compare with "OK" using equals. When it is not OK, rows can be empty or null.
     */
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    @SerializedName("rows")
    @Expose
    private List<Row> rows;

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<Row> getRows() {
        return rows;
    }

}
