package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.SplashFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.backend.BackendServer;

/**
 * Starts the backend replacement, points the app at it, launches MainActivity and runs its main
 * looper until what a test waits for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every user that signedIn creates has this password.
     */
    protected static final String PASSWORD = "secret12";
    protected BackendServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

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
        // setup() takes the activity through create, start and resume and makes it visible. The
        // splash then moves on by itself.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> !(screen() instanceof SplashFragment));
        return activity;
    }

    /** Recreates MainActivity from its saved state, as a rotation does, and gives the screen shown. */
    protected Fragment recreate() {
        // The new activity replaces the field. Views read from the old fragments are stale after
        // this, so callers use the screen returned.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    protected MainActivity launch() {
        return launch(null);
    }

    /** Runs the main looper, 16 ms of its clock at a time, until the condition holds (15 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, while idleFor moves the looper's own clock. The short
        // sleep lets request threads finish and post their replies. Conditions are polled many
        // times, so they must have no side effects.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            // Moving the looper clock runs delayed messages such as timers and animations.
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
        // Unchecked: the caller's type must match the view, or the use site throws
        // ClassCastException. requireView throws when the fragment has no view.
        return (T) fragment.requireView().findViewById(id);
    }

    /**
     * Sets the text directly and runs no looper. Text watchers see the change.
     */
    protected void type(Fragment fragment, int id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    protected void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        // idle() runs until the queue is empty, so it suits only taps that leave no endless
        // animation running; see drawer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing this text (title or message) and returns it. */
    protected Dialog waitForDialog(String text) {
        // The latest dialog must also be showing, so an earlier dismissed dialog with the same
        // text does not count.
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
        // Hidden views and their children are skipped, so text in a gone layout never matches.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectText(((android.view.ViewGroup) view).getChildAt(i), text);
    }

    /** Signs a user up on the backend and stores the session as the login screen does. */
    protected SignInResponse signedIn(String email) throws Exception {
        // Signs up through the API, not the forms.
        FormBody body = new FormBody.Builder().add("first_name", "Ada").add("last_name", "Lovelace")
                .add("email", email).add("password", PASSWORD).add("phone_no", "+15550100")
                .add("role_id", "2").build();
        SignInResponse signInResponse = new Gson().fromJson(call("POST", "api/user/sign_up", body), SignInResponse.class);
        SignInInput signInInput = new SignInInput();
        signInInput.setEmail(email);
        Context context = RuntimeEnvironment.getApplication();
        // This must be the same file stored() reads ("Garledor").
        String file = context.getString(R.string.app_name);
        // Keys are the simple class names, "SignInResponse" and "SignInInput", which is what
        // stored() is asked for. SignInInput holds only the email, no password.
        CommonMethods.setStringPreference(context, file, SignInResponse.class.getSimpleName(), new Gson().toJson(signInResponse));
        CommonMethods.setStringPreference(context, file, SignInInput.class.getSimpleName(), new Gson().toJson(signInInput));
        return signInResponse;
    }

    /**
     * A signed-in user on home with the device at (37.7749, -122.4194), once the launch's profile
     * refresh has been answered.
     */
    protected SignInResponse home(String email) throws Exception {
        SignInResponse signInResponse = signedIn(email);
        deviceAt(37.7749, -122.4194);
        launch();
        // fcm_token appears once the launch's profile refresh has reached the server. No progress
        // dialog means its reply was handled.
        waitFor(() -> server.user(email).has("fcm_token") && !CommonMethods.isDialogShown());
        return signInResponse;
    }

    /** Opens the drawer from the menu button, taps one of its buttons and gives the tab shown. */
    protected Fragment drawer(int button) {
        Fragment home = screen();
        click(home, R.id.ibMenu);
        // The name comes from signedIn's first and last names, so the drawer shows this user.
        assertEquals("Ada Lovelace", text(home, R.id.tvUsername));
        Fragment before = tab();
        // the tap leaves the main looper to waitFor (a request's progress dialog animates on)
        view(home, button).performClick();
        // Either the screen changed (as after logging out), or a new tab is shown and resumed.
        waitFor(() -> screen() != home || tab() != before && tab().isResumed());
        return tab();
    }

    /** A failed field check: its message shown and no request sent (no progress dialog). */
    protected void rejects(Fragment form, int button, String message) {
        click(form, button);
        // Checked right after the click, since a request would show its progress dialog at once.
        assertFalse(CommonMethods.isDialogShown());
        waitForDialog(message).dismiss();
    }

    /** Taps the action sheet's button with this title. */
    protected void chooseInSheet(String title) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        ArrayList<View> found = new ArrayList<>();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("actionSheet")).requireDialog().getWindow()
                .getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches substrings regardless of case, so only exact titles are
        // kept. With none left, get(0) throws.
        found.removeIf(button -> !((TextView) button).getText().toString().equals(title));
        found.get(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("actionSheet") == null);
    }

    /** What the app keeps under this key in its preferences ("" when nothing). */
    protected static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Garledor", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Calls the backend straight, as another client would, and gives its reply. A GET sends no
     * body; another method with none sends an empty one.
     */
    protected JsonObject call(String method, String path, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        // OkHttp refuses a POST with a null body, hence the empty one. A GET must carry none.
        if (!method.equals("GET")) request.method(method, body != null ? body : RequestBody.create(new byte[0]));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The reply must be a JSON object, or this throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A JSON request body. */
    protected static RequestBody json(String text) {
        return RequestBody.create(text, MediaType.get("application/json"));
    }

    /**
     * A pick the user booked from (37.7749, -122.4194) to (37.7849, -122.4194); past NewPick it is
     * taken by the nearest free driver. Answers the pick as pick/single gives it.
     */
    protected JsonObject pickOnServer(int userId, int status) throws IOException {
        JsonObject pick = call("POST", "api/pick/add?user_id=" + userId + "&from_lat=37.7749&from_lng=-122.4194"
                + "&from_location=Market+St&to_lat=37.7849&to_lng=-122.4194&to_location=Mission+St&pick_type=3"
                + "&pick_notes=Milk&est_charges=9.75&est_duration=2&est_time=7", null).getAsJsonObject("data");
        int id = pick.get("id").getAsInt();
        // Statuses above 1 need a driver, so one is found before the pick moves on.
        if (status > 1) call("GET", "api/pick/find-driver?pick_id=" + id, null);
        server.advancePick(id, status);
        // Read again after the advance, so the caller sees the status the server now holds.
        return call("GET", "api/pick/single?pick_id=" + id, null).getAsJsonObject("data");
    }

    /** An hourly request of the user's (3 hours, optionally with a cleaner), moved on to the status. */
    protected JsonObject addCleaning(int userId, String cleanerEmail, int status) throws Exception {
        JsonObject input = new JsonObject();
        input.addProperty("user_id", userId + "");
        if (cleanerEmail != null) input.addProperty("cleaner_id", server.user(cleanerEmail).get("id").getAsString());
        input.addProperty("to_lat", "37.7749");
        input.addProperty("to_lng", "-122.4194");
        input.addProperty("to_location", "Market St");
        input.addProperty("start_date", "2030-01-02");
        input.addProperty("start_time", "10:00");
        input.addProperty("cleaning_type", 0);
        input.addProperty("hours_of_cleaning", "3");
        input.addProperty("notes", "Bring a ladder");
        // A JSON body, unlike the form bodies of the other calls.
        JsonObject added = call("POST", "api/cleaner/add", json(input.toString())).getAsJsonObject("data");
        server.advanceCleaning(added.get("id").getAsInt(), status);
        return added;
    }

    /** Puts the device at a point: permission granted, providers on, a last known fix. */
    protected void deviceAt(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted.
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
