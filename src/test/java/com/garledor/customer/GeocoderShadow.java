package com.garledor.customer;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The device's geocoding service for the tests and the start: Robolectric's own Geocoder finds no
 * address, so this one answers each point with an address whose line is made from its coordinates.
 * It keeps the thread of the last call, and while hold is set, a call for the map's first place
 * (0, 0) waits for it.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    /**
     * Volatile because the geocoding thread writes these fields and the test thread reads them.
     */
    static volatile Thread caller, held;
    static volatile CountDownLatch hold;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
        caller = Thread.currentThread();
        // Hold is read once, so a change made during the call cannot split the check from the
        // wait.
        CountDownLatch latch = hold;
        // Only the exact point (0, 0) waits. Every other lookup answers at once.
        if (latch != null && latitude == 0 && longitude == 0) {
            held = caller;
            // Blocks this lookup until the test counts the latch down. Meanwhile held names the
            // blocked thread.
            latch.await();
        }
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, String.format(Locale.US, "%.5f, %.5f", latitude, longitude));
        List<Address> addresses = new ArrayList<>();
        addresses.add(address);
        return addresses;
    }
}
