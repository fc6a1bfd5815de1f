// Stands in for Google Maps' com.google.android.gms.maps.CameraUpdate: a change of the camera, made
// by CameraUpdateFactory. A null target or NaN zoom keeps the camera's current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
