// Stands in for the Facebook SDK's com.facebook.GraphResponse: the answer to a stand-in GraphRequest,
// handed to its callback with the same JSON object.
package com.facebook;

import org.json.JSONObject;

/**
 * Lacks the SDK's getJSONObject.
 */
public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;

    GraphResponse(GraphRequest request, JSONObject jsonObject) {
        this.request = request;
        this.jsonObject = jsonObject;
    }
}
