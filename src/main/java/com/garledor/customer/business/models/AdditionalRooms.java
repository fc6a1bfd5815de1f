/*
 * Gson model for a bedroom count and its charge, both boxed Integers left null when the JSON lacks
 * them. CleaningRequestData.getAdditionalRooms parses its stored JSON text into this type.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalRooms {

    @SerializedName("number_of_bedrooms")
    @Expose
    private Integer numberOfBedrooms;

    @SerializedName("charges")
    @Expose
    private Integer charges;

    public Integer getNumberOfBedrooms() {
        return numberOfBedrooms;
    }

    public void setNumberOfBedrooms(Integer numberOfBedrooms) {
        this.numberOfBedrooms = numberOfBedrooms;
    }

    public Integer getCharges() {
        return charges;
    }

    public void setCharges(Integer charges) {
        this.charges = charges;
    }

}
