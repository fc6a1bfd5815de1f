/*
 * Hosts the app's screens in one fragment container, restores the saved sign-in and pick data on
 * start, and sets up the Places client and the image loader. Fragments call getCurrentLocation
 * with a Closure. It checks that location is on, tracks until the first fix, turns that fix into
 * one Address and hands it to the closure. Any failure or permission denial stops tracking and
 * shows a Retry dialog, which runs the lookup again. Pick and cleaning request data arrive as JSON
 * intent extras, are copied into preferences and are then read back from there.
 */
package com.garledor.customer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.libraries.places.api.Places;
import com.google.gson.Gson;
import com.johnnylambada.location.LocationObserver;
import com.johnnylambada.location.LocationProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garledor.customer.R;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.SplashFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Always this activity; used as the context for preferences, dialogs and fragment calls.
     */
    private FragmentActivity mActivity;
    /**
     * Kept so at most one settings dialog shows at a time; it is reset to null only when its
     * button is pressed.
     */
    private AlertDialog alertDialogSettings;
    /**
     * Same one-at-a-time rule for the retry dialog; its Retry button clears it before starting a
     * new lookup.
     */
    private AlertDialog alertDialogRetry;
    /**
     * The provider of the latest lookup; each lookup replaces it, and onDestroy and permission
     * results use whichever one is current.
     */
    private LocationProvider locationProvider;
    /**
     * Filled only by setCleaningRequestData, which onCreate does not call, so it stays null until
     * a caller runs that method.
     */
    private CleaningRequestData cleaningRequestData;
    /**
     * Rebuilt by setPickData from the saved preference; null when nothing is saved.
     */
    private PickData pickData;

    public PickData getPickData() {
        return pickData;
    }

    public CleaningRequestData getCleaningRequestData() {
        return cleaningRequestData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        CommonObjects.setContext(this);
        // The stored sign-in JSON is parsed into CommonObjects for setPickData. A new activity
        // clears it right after and leaves the session to the splash; a recreated one, which has
        // no splash, keeps it. If the preference is empty, Gson returns null for "" and the
        // response stays null.
        CommonObjects.setSignInResponse(new Gson().fromJson(CommonMethods.getStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), ""), SignInResponse.class));
        setPickData();
        if (savedInstanceState == null)
            CommonObjects.setSignInResponse(null);
        // The Places library must be initialized before any Places client is created.
        Places.initialize(getApplicationContext(), getString(R.string.google_api_id));


        // ImageLoader.getInstance() is a process-wide singleton and must be initialized before it
        // displays any image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null)
            CommonMethods.callFragment(SplashFragment.newInstance(), R.id.flFragmentContainer, -1, -1, mActivity, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so a lookup that is still running does not call back into a
        // destroyed activity.
        if (locationProvider != null)
            locationProvider.stopTrackingLocation();
    }


    /**
     * A non-empty PickData extra is saved under the app_name preferences, then blanked on the
     * intent, so a second call on the same intent does not write it again. pickData is then parsed
     * from the preference in every case. An absent or "" extra with nothing saved gives null.
     */
    public void setPickData() {
        if (getIntent().getStringExtra(PickData.class.getSimpleName()) != null && !getIntent().getStringExtra(PickData.class.getSimpleName()).equals("")) {
            CommonMethods.setStringPreference(this, getString(R.string.app_name), PickData.class.getSimpleName(), getIntent().getStringExtra(PickData.class.getSimpleName()));
            getIntent().putExtra(PickData.class.getSimpleName(), "");
        }
        if (!CommonMethods.getStringPreference(this, getString(R.string.app_name), PickData.class.getSimpleName(), "").equals(""))
            pickData = new Gson().fromJson(CommonMethods.getStringPreference(this, getString(R.string.app_name), PickData.class.getSimpleName(), ""), PickData.class);
        else
            pickData = null;
    }

    /**
     * Same pattern as setPickData, using the CleaningRequestData extra and preference key.
     */
    public void setCleaningRequestData() {
        if (getIntent().getStringExtra(CleaningRequestData.class.getSimpleName()) != null && !getIntent().getStringExtra(CleaningRequestData.class.getSimpleName()).equals("")) {
            CommonMethods.setStringPreference(this, getString(R.string.app_name), CleaningRequestData.class.getSimpleName(), getIntent().getStringExtra(CleaningRequestData.class.getSimpleName()));
            getIntent().putExtra(CleaningRequestData.class.getSimpleName(), "");
        }
        if (!CommonMethods.getStringPreference(this, getString(R.string.app_name), CleaningRequestData.class.getSimpleName(), "").equals(""))
            cleaningRequestData = new Gson().fromJson(CommonMethods.getStringPreference(this, getString(R.string.app_name), CleaningRequestData.class.getSimpleName(), ""), CleaningRequestData.class);
        else
            cleaningRequestData = null;
    }


    /**
     * On success the closure gets an android.location.Address. When location services are off,
     * only the settings dialog is shown and the closure is never called. On failure the closure is
     * kept by the retry dialog for the next attempt.
     */
    public void getCurrentLocation(final Closure closure) {
        if (CommonMethods.isLocationEnabled(mActivity)) {
            CommonMethods.showProgressDialog(mActivity);
            // A lookup still waiting for its fix is stopped; only the latest caller is answered.
            if (locationProvider != null)
                locationProvider.stopTrackingLocation();
            locationProvider = new LocationProvider.Builder(mActivity)
                    .locationObserver(new LocationObserver() {
                        @Override
                        public void onLocation(Location location) {
                            // The first fix ends the wait shown to the user, before geocoding
                            // starts.
                            CommonMethods.hideProgressDialog();
                            Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
                            try {
                                // Asks for at most one address; a null or empty list is treated
                                // the same as a failed lookup.
                                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses != null && addresses.size() != 0) {
                                    // Tracking stops before the closure runs, so each lookup
                                    // answers its caller once.
                                    locationProvider.stopTrackingLocation();
                                    closure.exec(addresses.get(0));
                                } else {
                                    locationProvider.stopTrackingLocation();
                                    showRetryMessage(closure);
                                }

                            } catch (IOException e) {
                                // Geocoder throws IOException when the lookup cannot reach its
                                // service; this is handled like an empty result.
                                e.printStackTrace();
                                locationProvider.stopTrackingLocation();
                                showRetryMessage(closure);
                            }
                        }
                    })
                    .onPermissionDeniedFirstTime(new Runnable() {
                        @Override
                        public void run() {
                            locationProvider.stopTrackingLocation();
                            showRetryMessage(closure);

                        }
                    })
                    .onPermissionDeniedAgain(new Runnable() {
                        @Override
                        public void run() {
                            locationProvider.stopTrackingLocation();
                            showRetryMessage(closure);

                        }
                    })
                    .onPermissionDeniedForever(new Runnable() {
                        @Override
                        public void run() {
                            locationProvider.stopTrackingLocation();
                            showRetryMessage(closure);

                        }
                    })
                    .build();
            locationProvider.startTrackingLocation();
        } else {
            showSettingsAlertMessage();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. After returning from settings no
     * lookup restarts by itself, so the caller must request the location again.
     */
    private void showSettingsAlertMessage() {
        if (alertDialogSettings == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("Location is disabled!");
            builder.setMessage("Failed to pick current location. Please enable from settings...");
            builder.setCancelable(false);
            builder.setPositiveButton("Go to settings",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            alertDialogSettings = null;
                        }
                    });
            alertDialogSettings = builder.create();
            alertDialogSettings.show();
        }
    }

    private void showRetryMessage(final Closure closure) {
        // Also hides the progress dialog on the denial paths, where onLocation never ran.
        CommonMethods.hideProgressDialog();
        if (alertDialogRetry == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("Required");
            builder.setMessage("Failed to pick current location try again");
            builder.setCancelable(false);
            builder.setPositiveButton("Retry",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (locationProvider != null)
                                locationProvider.stopTrackingLocation();
                            // Cleared before getCurrentLocation runs, so a failure of the new
                            // attempt can show a fresh dialog.
                            alertDialogRetry = null;
                            getCurrentLocation(closure);
                            dialog.cancel();
                        }
                    });
            alertDialogRetry = builder.create();
            alertDialogRetry.show();
        }
    }


    /**
     * Forwarding lets the provider finish its permission request; without it a lookup that needs
     * permission would never get a fix or a denial callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (locationProvider != null)
            locationProvider.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One callback type for the whole app: getCurrentLocation passes an Address, and the cleaner
     * adapters pass the tapped User.
     */
    public interface Closure {
        void exec(Object object);
    }


}
