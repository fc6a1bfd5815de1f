// Stands in for Google Maps' com.google.android.gms.maps.model.Polyline: a line kept on the stand-in
// GoogleMap until its clear(). getPoints() lets a test read the drawn route.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
