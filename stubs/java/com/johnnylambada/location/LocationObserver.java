// Stands in for com.johnnylambada.location.LocationObserver (library not served on Maven Central):
// receives each location fix on the main thread.
package com.johnnylambada.location;

import android.location.Location;

public interface LocationObserver {
    void onLocation(Location location);
}
