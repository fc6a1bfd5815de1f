package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the external keyword search. It has no status; an empty product_data means no
 * results.
 */
public class ProductSearchResponse {

    /**
     * Gson leaves this null, not empty, when the reply has no product_data field. Readers need to
     * handle both cases.
     */
    @SerializedName("product_data")
    @Expose
    private List<ProductData> productData;

    public List<ProductData> getProductData() {
        return productData;
    }

}
