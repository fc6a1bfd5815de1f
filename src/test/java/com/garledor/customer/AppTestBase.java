package com.garledor.customer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.SplashFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.BackendServer;

/**
 * Starts the backend replacement, points the app at it, launches MainActivity and runs its main
 * looper until what a test waits for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PASSWORD = "secret12";
    protected BackendServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.pointApp();
        // each test starts as a new process would: no session, charges or progress dialog left over
        CommonMethods.hideProgressDialog();
        CommonObjects.setSignInResponse(null);
        CommonObjects.setCustomCleaningChargesData(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches MainActivity with the intent given (or none) and plays the splash out. */
    protected MainActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> !(screen() instanceof SplashFragment));
        return activity;
    }

    protected MainActivity launch() {
        return launch(null);
    }

    /** Runs the main looper, 16 ms of its clock at a time, until the condition holds (15 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The fragment shown in a container: flFragmentContainer, flFragmentTabContainer or flFragmentPopup. */
    protected Fragment fragmentIn(int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected Fragment screen() {
        return fragmentIn(R.id.flFragmentContainer);
    }

    protected Fragment tab() {
        return fragmentIn(R.id.flFragmentTabContainer);
    }

    protected Fragment popup() {
        return fragmentIn(R.id.flFragmentPopup);
    }

    protected String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.requireView().findViewById(id);
    }

    protected void type(Fragment fragment, int id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    protected void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing this text (title or message) and returns it. */
    protected Dialog waitForDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** The visible texts under a view, one per line. */
    protected static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectText(((android.view.ViewGroup) view).getChildAt(i), text);
    }

    /** Signs a user up on the backend and stores the session as the login screen does. */
    protected SignInResponse signedIn(String email) throws Exception {
        FormBody body = new FormBody.Builder().add("first_name", "Ada").add("last_name", "Lovelace")
                .add("email", email).add("password", PASSWORD).add("phone_no", "+15550100")
                .add("role_id", "2").build();
        Request request = new Request.Builder().url(server.baseUrl() + "api/user/sign_up").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            SignInResponse signInResponse = new Gson().fromJson(response.body().string(), SignInResponse.class);
            SignInInput signInInput = new SignInInput();
            signInInput.setEmail(email);
            signInInput.setPassword(PASSWORD);
            Context context = RuntimeEnvironment.getApplication();
            String file = context.getString(R.string.app_name);
            CommonMethods.setStringPreference(context, file, SignInResponse.class.getSimpleName(), new Gson().toJson(signInResponse));
            CommonMethods.setStringPreference(context, file, SignInInput.class.getSimpleName(), new Gson().toJson(signInInput));
            return signInResponse;
        }
    }

    /** Puts the device at a point: permission granted, providers on, a last known fix. */
    protected void deviceAt(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
