package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One origin's row of the distance reply: one element per destination.
 */
public class Row {

    /**
     * Null when the row has no elements field. Gson leaves absent fields null.
     */
    @SerializedName("elements")
    @Expose
    private List<Element> elements;

    public List<Element> getElements() {
        return elements;
    }

}
