package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body for pick/delete. ids starts empty so callers add to it directly.
 */
public class DeleteInput {

    @SerializedName("ids")
    @Expose
    private List<Integer> ids = new ArrayList<Integer>();

    /**
     * Returns the live list. Several picks go in one call by adding each id.
     */
    public List<Integer> getIds() {
        return ids;
    }

}
