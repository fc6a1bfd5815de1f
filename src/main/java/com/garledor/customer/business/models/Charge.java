/*
 * Gson model pairing a name with a whole-number charge. Gson builds it through the no-arg
 * constructor, so keys missing from the JSON leave "" and 0.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Charge {

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("charges")
    @Expose
    private Integer charges = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCharges() {
        return charges;
    }

    /**
     * Returns "Free" for 0 and otherwise appends a dollar sign, so 25 gives "25$". A null charges,
     * from the setter or an explicit JSON null, throws NullPointerException at equals.
     */
    public String getChargesWithCurrency() {
        if (charges.equals(0))
            return "Free"; else
            return charges+"$";
    }

    public void setCharges(Integer charges) {
        this.charges = charges;
    }

}
