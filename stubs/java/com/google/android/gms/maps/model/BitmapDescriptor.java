// Stands in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: the image a marker
// is given, here only the drawable resource it names (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
