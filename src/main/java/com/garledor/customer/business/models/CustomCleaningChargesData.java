/*
 * Gson wrapper whose only field holds the cleaning_options object as CleaningOptions; it stays
 * null when the key is missing.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomCleaningChargesData {

    @SerializedName("cleaning_options")
    @Expose
    private CleaningOptions cleaningOptions;

    public CleaningOptions getCleaningOptions() {
        return cleaningOptions;
    }

    public void setCleaningOptions(CleaningOptions cleaningOptions) {
        this.cleaningOptions = cleaningOptions;
    }

}
