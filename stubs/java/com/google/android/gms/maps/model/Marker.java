// Stands in for Google Maps' com.google.android.gms.maps.model.Marker: a marker kept on the stand-in
// GoogleMap until it is removed (by remove() or by the map's clear()).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> shownOn;
    private final LatLng position;

    /** Made by the stand-in GoogleMap, which passes the list of markers it shows. */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.position = options.position;
        this.shownOn = shownOn;
        shownOn.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
