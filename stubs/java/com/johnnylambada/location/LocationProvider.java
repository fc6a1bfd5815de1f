// Stands in for com.johnnylambada.location.LocationProvider (library not served on Maven Central):
// startTrackingLocation asks for ACCESS_FINE_LOCATION when it is missing (the activity forwards
// the result to onRequestPermissionsResult), then listens to LocationManager's GPS and network
// providers and hands the last known fix and each new fix to the observer on the main thread.
// A denial runs onPermissionDeniedForever when the system will not ask again, otherwise
// onPermissionDeniedFirstTime on the first denial this app has seen and onPermissionDeniedAgain after.
package com.johnnylambada.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class LocationProvider {

    private static final int REQUEST_LOCATION_PERMISSION = 0x4C0C;
    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Activity activity;
    private final LocationObserver observer;
    private final Runnable onPermissionDeniedFirstTime;
    private final Runnable onPermissionDeniedAgain;
    private final Runnable onPermissionDeniedForever;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean tracking;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationProvider(Builder builder) {
        activity = builder.activity;
        observer = builder.observer;
        onPermissionDeniedFirstTime = builder.onPermissionDeniedFirstTime;
        onPermissionDeniedAgain = builder.onPermissionDeniedAgain;
        onPermissionDeniedForever = builder.onPermissionDeniedForever;
    }

    public void startTrackingLocation() {
        tracking = true;
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            final Location fix = lastKnown;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stopTrackingLocation() {
        tracking = false;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(listener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION || !tracking) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTrackingLocation();
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(LocationProvider.class.getName(), Context.MODE_PRIVATE);
        boolean deniedBefore = preferences.getBoolean("denied_before", false);
        preferences.edit().putBoolean("denied_before", true).apply();
        Runnable onDenied;
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
            onDenied = onPermissionDeniedForever;
        } else if (!deniedBefore) {
            onDenied = onPermissionDeniedFirstTime;
        } else {
            onDenied = onPermissionDeniedAgain;
        }
        if (onDenied != null) {
            onDenied.run();
        }
    }

    private void deliver(Location location) {
        if (tracking && observer != null) {
            observer.onLocation(location);
        }
    }

    public static class Builder {
        private final Activity activity;
        private LocationObserver observer;
        private Runnable onPermissionDeniedFirstTime;
        private Runnable onPermissionDeniedAgain;
        private Runnable onPermissionDeniedForever;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder locationObserver(LocationObserver observer) {
            this.observer = observer;
            return this;
        }

        public Builder onPermissionDeniedFirstTime(Runnable runnable) {
            onPermissionDeniedFirstTime = runnable;
            return this;
        }

        public Builder onPermissionDeniedAgain(Runnable runnable) {
            onPermissionDeniedAgain = runnable;
            return this;
        }

        public Builder onPermissionDeniedForever(Runnable runnable) {
            onPermissionDeniedForever = runnable;
            return this;
        }

        public LocationProvider build() {
            return new LocationProvider(this);
        }
    }
}
