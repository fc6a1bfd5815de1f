package com.garledor.customer.business.models;

import com.garledor.customer.business.handlers.CallForServer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product as the server lists it. image is the file name under the server's product images,
 * and crossShow is a screen flag only (transient, so it never goes to the server or the stored
 * pick).
 */
public class ProductData {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Gson builds this class through its implicit no-argument constructor, so every parsed product
     * starts with crossShow false. A class with only parameterised constructors would leave it
     * null.
     */
    private transient Boolean crossShow = false;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The image's full address under CallForServer.getImageBaseUrl(), or null with no image.
     */
    public String getImage() {
        // Returns null rather than the bare base address, so a missing image is never shown as the
        // folder itself.
        if (image == null)
            return null;
        // No separator is added between the base and the file name. The base must end with the
        // slash, e.g. a base ending in images/ plus a.png gives images/a.png.
        return CallForServer.getImageBaseUrl() + image;
    }

    public Boolean getCrossShow() {
        return crossShow;
    }

    public void setCrossShow(Boolean crossShow) {
        this.crossShow = crossShow;
    }

}
