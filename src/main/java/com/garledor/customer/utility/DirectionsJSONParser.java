package com.garledor.customer.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions reply (routes -> legs -> steps -> polyline.points) into one list of points
 * per route; each point is a map with "lat" and "lng" in degrees, as text.
 */
public class DirectionsJSONParser {

    /**
     * Throws JSONException when any level (routes, legs, steps, polyline or points) is missing. An
     * empty "routes" array gives an empty list. All legs and steps of one route join one path, in
     * order.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String points = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // Each step's string starts again from (0, 0), so each call decodes from a
                    // fresh origin.
                    for (double[] point : decodePolyline(points)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Encoded polyline format: each coordinate is the difference from the previous one, in units
     * of 1e-5 degrees, zig-zag signed (shifted left one bit, inverted when negative) and written
     * as 5-bit chunks, least significant first, each chunk plus 63 as a character, with 0x20 set
     * on every chunk but the last. Latitude and longitude alternate.
     */
    private List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int n = 0; n < 2; n++) {
                int result = 0;
                int shift = 0;
                int chunk;
                do {
                    chunk = encoded.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                // Example: result 3 (binary 11) is odd, so the value is ~1 = -2; result 4 gives 2.
                value[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Totals stay in whole 1e-5 degree units and are divided only when stored, so no
            // rounding builds up. For example, 3777490 becomes 37.7749.
            lat += value[0];
            lng += value[1];
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }
}
