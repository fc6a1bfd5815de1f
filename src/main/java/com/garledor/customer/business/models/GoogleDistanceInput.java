/*
 * Setter-only holder of the four request values, each named after the URL parameter it fills.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fills the distance service URL's parameters, which carry the same names.
 */
public class GoogleDistanceInput {

    /**
     * origins and destinations are each one string, so whatever places they name must already be
     * in the text form the service reads.
     */
    @SerializedName("origins")
    @Expose
    private String origins;

    @SerializedName("destinations")
    @Expose
    private String destinations;

    @SerializedName("key")
    @Expose
    private String key;

    /**
     * units is passed through as text, and the class does not check it.
     */
    @SerializedName("units")
    @Expose
    private String units;

    public void setOrigins(String origins) {
        this.origins = origins;
    }

    public void setDestinations(String destinations) {
        this.destinations = destinations;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUnits(String units) {
        this.units = units;
    }

}
