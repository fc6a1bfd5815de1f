/*
 * Drives the customer app's delivery flow end to end under Robolectric against the test server
 * from AppTestBase. Each test signs a user in, places the device, launches the main activity and
 * opens the delivery map tab. It then clicks views, waits on conditions and checks both the screen
 * and the picks the server stored. The helpers share the test's activity and server: map() reaches
 * the live GoogleMap through the map-view fragment, and pollers() finds the delivery screen's
 * background threads by their stack frames so the @After hook can interrupt any still running.
 * Location text is compared as five-decimal coordinates because GeocoderShadow answers each point
 * with an address line made from its coordinates.
 */
package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.AddNewPickFragment;
import com.garledor.customer.fragments.DeliveryHomeMapFragment;
import com.garledor.customer.fragments.HelpFragment;
import com.garledor.customer.fragments.MapViewFragment;
import com.garledor.customer.fragments.ProductSearchFragment;
import com.garledor.customer.fragments.SplashFragment;
import com.garledor.customer.utility.CommonMethods;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/** Jobs 10-13 and 20: the delivery map, the new-pick form, product search, the tracked pick. */
public class DeliveryTest extends AppTestBase {

    /**
     * Runs after every test so that a polling loop left over from one test is asked to stop before
     * the next one starts its own.
     */
    @After
    public void stopLeftPollers() {
        // pollers() takes a snapshot of the live threads, so a thread started after it returns is
        // not interrupted.
        for (Thread poller : pollers()) poller.interrupt();
    }

    /**
     * This is the happy path. It checks each field the new-pick form sends, then that the driver
     * search moves the pick to status "2", and that the screen switches to tracking with the
     * assigned driver.
     */
    @Test
    public void bookDeliveryByPinsFindsADriverAndTracksThePick() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        deviceAt(37.7749, -122.4194);
        launch();
        // 4348 m north of the pickup, 435 s at the server's speed: 2.7 miles and 7.25 minutes are
        // sent as 2 and 7, so the fare is 5 + 2 x 1.5 + 7 x 0.25
        Fragment form = openNewPickForm("37.77490, -122.41940", 37.8140, -122.4194, "$9.75");
        // The pick type comes from a bottom sheet; "Groceries" reaches the server as pick_type
        // "3", as asserted below.
        click(form, R.id.tvSelectPick);
        chooseInSheet("Groceries");
        assertEquals("Groceries", text(form, R.id.tvSelectPick));
        type(form, R.id.etPickDescription, "Milk and eggs");
        pickPhoto(form);
        click(form, R.id.btnNext);

        // Waits for both the popup form to close and the server to hold the pick, since either may
        // happen first.
        waitFor(() -> popup() == null && !server.picks(user.getData().getId()).isEmpty());
        JsonObject pick = server.picks(user.getData().getId()).get(0);
        assertEquals("3", pick.get("pick_type").getAsString());
        assertEquals("Milk and eggs", pick.get("pick_notes").getAsString());
        assertEquals("37.77490, -122.41940", pick.get("from_location").getAsString());
        assertEquals("37.81400, -122.41940", pick.get("to_location").getAsString());
        // The three estimates are joined into one string so a failure shows all of them at once;
        // 9.75 is the fare from openNewPickForm without its dollar sign.
        assertEquals("9.75 2 7", pick.get("est_charges").getAsString() + " " + pick.get("est_duration").getAsString() + " " + pick.get("est_time").getAsString());
        assertTrue(pick.has("pick_media"));
        // the search asks for a driver, then looks at the pick again 20 s later
        waitFor(() -> server.picks(user.getData().getId()).get(0).get("status").getAsString().equals("2"));
        // Moves the main looper's clock on by the search's 20 s delay instead of sleeping, so the
        // delayed re-check of the pick runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> tracking());
        assertEquals("Driver assigned", text(tab(), R.id.tvPickStatus));
        assertEquals("Dana Reyes", text(tab(), R.id.tvUsername));
        // The tracking ID shown is the server's u_pick_id, not the numeric id.
        assertEquals("Tracking ID is " + pick.get("u_pick_id").getAsString(), text(tab(), R.id.tvPickName));
    }

    @Test
    public void dropOffFromPlacesAndNoDriverNearShowsTheRetryDialogWhoseCancelTracksATakenPick() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        deviceAt(38.5816, -121.4944); // Sacramento: no driver within 25 km
        launch();
        openDeliveryMap();
        // Waits for the geocoded pickup title before confirming, so the pin has an address to
        // confirm.
        waitFor(() -> text(tab(), R.id.tvTitleFromLocation).equals("38.58160, -121.49440"));
        click(tab(), R.id.btnConfirmPick);
        click(tab(), R.id.btnAddDropOff);
        // Add drop-off starts an activity for a result; the test takes that intent and runs the
        // autocomplete activity itself with it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        View form = places.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("name")).setText("Capitol Park");
        ((EditText) form.findViewWithTag("address")).setText("1300 10th St, Sacramento");
        ((EditText) form.findViewWithTag("latitude")).setText("38.5766");
        ((EditText) form.findViewWithTag("longitude")).setText("-121.4934");
        // After the tagged fields are filled, ok sets that activity's result; receiveResult below
        // hands its code and intent back to the main activity as the system would.
        form.findViewWithTag("ok").performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The drop-off title takes the place name and the detail line takes its address, not
        // coordinates.
        waitFor(() -> text(tab(), R.id.tvTitleToLocation).equals("Capitol Park"));
        assertEquals("1300 10th St, Sacramento", text(tab(), R.id.tvAddressDetailTo));
        click(tab(), R.id.btnConfirmDropOff);
        // 556 m and 56 s: 0 miles and 1 minute, under the minimum fare
        waitFor(() -> shown(tab(), R.id.btnGoPick));
        // With 0 miles and 1 minute the formula from the first test gives 5 + 0 x 1.5 + 1 x 0.25 =
        // 5.25, so the shown fare is the $7.00 floor.
        assertEquals("$7.00", text(tab(), R.id.tvEstimatedPrice));
        click(tab(), R.id.btnGoPick);
        // This time the form is reached through popup() directly, not through openNewPickForm.
        click(popup(), R.id.tvSelectPick);
        chooseInSheet("Parcel");
        type(popup(), R.id.etPickDescription, "A parcel");
        click(popup(), R.id.btnNext);

        // The retry dialog appears because the driver search finds no one within 25 km of the
        // pickup.
        Dialog retry = waitForDialog("No driver found!");
        JsonObject pick = server.picks(user.getData().getId()).get(0);
        assertEquals("Capitol Park", pick.get("to_location").getAsString());
        // meanwhile a driver comes near, takes the pick and sets off (issue 10 item 10)
        server.moveUser(1, 38.5820, -121.4940);
        call("GET", "api/pick/find-driver?pick_id=" + pick.get("id").getAsInt(), null);
        server.advancePick(pick.get("id").getAsInt(), 3);
        ((AlertDialog) retry).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The retry dialog's negative button leads here to tracking of the now taken pick, shown
        // as "On the way to pick-up".
        waitFor(() -> tracking());
        assertEquals("On the way to pick-up", text(tab(), R.id.tvPickStatus));
        assertEquals("Dana Reyes", text(tab(), R.id.tvUsername));
    }

    /**
     * Checks the delivery map's live view of drivers: the nearby driver markers and the nearest
     * driver's ETA.
     */
    @Test
    public void theDeliveryMapShowsNearbyDriversAndTheNearestEta() throws Exception {
        signedIn("ada@example.com");
        deviceAt(37.7749, -122.4194);
        // The activity is built by hand instead of through launch() to keep the controller, which
        // is needed to pause and resume the activity below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits past the splash screen before opening the map tab.
        waitFor(() -> !(screen() instanceof SplashFragment));
        openDeliveryMap();
        waitFor(() -> text(tab(), R.id.tvTitleFromLocation).equals("37.77490, -122.41940"));
        // the first poll runs before the map knows where it is; the user comes back to the app
        // rather than waiting 30 s for the next one
        controller.pause().resume();
        // the nearest driver is 490 m away, 49 s at the server's speed
        waitFor(() -> text(tab(), R.id.tvEstimatedPrice).equals("1 mins away"));
        assertEquals("Nearest ride is", text(tab(), R.id.tvEstimatedTitle));
        List<String> markers = new ArrayList<>();
        // at() rounds each marker to four decimals so positions compare as text with the drivers'
        // coordinates.
        for (Marker marker : map().getMarkers()) markers.add(at(marker.getPosition()));
        // containsAll rather than equals lets the map hold other markers; the collected list is
        // the failure message.
        assertTrue(markers.toString(), markers.containsAll(List.of("37.7793,-122.4192", "37.7680,-122.4320", "37.7890,-122.4010", "37.7520,-122.4470")));
    }

    @Test
    public void trackedPickShowsStatusCallsTheDriverFollowsHimAndCancelDeletesThePick() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        // Creates a pick at status 3 for the user before launch, so opening the map finds a pick
        // under way.
        pickOnServer(user.getData().getId(), 3);
        deviceAt(37.7749, -122.4194);
        launch();
        openDeliveryMap();
        // the user's picks are scanned and the one under way is tracked
        waitFor(() -> tracking());
        assertEquals("On the way to pick-up", text(tab(), R.id.tvPickStatus));
        assertEquals("Dana Reyes", text(tab(), R.id.tvUsername));
        click(tab(), R.id.btnContact);
        // dialled() reads the next started intent: contact dials the driver's number and message
        // opens an SMS to that same number.
        assertEquals("tel:+15550100201", dialled(Intent.ACTION_DIAL));
        click(tab(), R.id.btnMessage);
        assertEquals("smsto:+15550100201", dialled(Intent.ACTION_SENDTO));

        // the driver moves, 567 m from the pickup; on refresh the poller asks where he is and the
        // route is redrawn, its two steps (of up to 500 m) joined in order from him to the pickup
        server.moveUser(1, 37.7800, -122.4194);
        // The refresh button sits on the activity's screen, not on the delivery tab.
        click(screen(), R.id.ibRefresh);
        // Waits for exactly one polyline whose first point, rounded by at(), is the driver's new
        // place.
        waitFor(() -> map().getPolylines().size() == 1 && at(map().getPolylines().get(0).getPoints().get(0)).equals("37.7800,-122.4194"));
        List<LatLng> route = map().getPolylines().get(0).getPoints();
        // The route's last point is the pickup, which is the device's place.
        assertEquals("37.7749,-122.4194", at(route.get(route.size() - 1)));
        // one driver-location request fails: the pick stays tracked (issue 20 find 31)
        synchronized (server) {
            // Inside the block, waitFor retries cancelled() until the driver-location request is
            // among okhttp's running calls, then cancels it.
            click(screen(), R.id.ibRefresh);
            waitFor(() -> cancelled("user/location"));
        }
        // String.valueOf keeps a null toast text from throwing before contains is called.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Canceled"));
        assertTrue(tracking());

        // The cross opens a confirmation; its positive button deletes the pick on the server.
        click(tab(), R.id.ibCross);
        ((AlertDialog) waitForDialog("If you cancel")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.picks(user.getData().getId()).isEmpty());
        // The view must exist, since tracking() is also false when there is no view; this check
        // proves the screen is shown with its driver panel hidden.
        waitFor(() -> tab().getView() != null && !tracking());
    }

    /**
     * Covers product search paging and filtering, an empty result, racing searches, adding and
     * removing products, and a photo dropped by its cross.
     */
    @Test
    public void productSearchAddsAnItemAndACrossedPhotoIsNotSent() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        deviceAt(37.7749, -122.4194);
        launch();
        openNewPickForm("37.77490, -122.41940", 37.7849, -122.4194, "$7.00");
        click(popup(), R.id.tvSearchItem);
        assertTrue(popup() instanceof ProductSearchFragment);
        RecyclerView results = view(popup(), R.id.rvListItems);
        // The first page holds 20 results; scrolling to the last one loads the next page, which
        // adds 4 more here.
        waitFor(() -> results.getAdapter().getItemCount() == 20);
        results.scrollToPosition(19);
        waitFor(() -> results.getAdapter().getItemCount() == 24);
        type(popup(), R.id.etSearch, "coffee");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // a keyword with no hits empties the list (issue 10 item 9)
        type(popup(), R.id.etSearch, "zzzz");
        waitFor(() -> results.getAdapter().getItemCount() == 0);
        // two first-page searches under way at once: the list holds the last keyword's page only (issue 20 find 13)
        type(popup(), R.id.etSearch, "coff");
        type(popup(), R.id.etSearch, "coffee");
        // Waits until okhttp has no running calls, then idles the main looper so every response
        // callback has run before the count is read.
        waitFor(() -> AndroidNetworking.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Also waits for the row's view holder to exist so that its view can be clicked.
        waitFor(() -> results.getAdapter().getItemCount() == 1 && results.findViewHolderForAdapterPosition(0) != null);
        // Tapping a result returns to the new-pick form with that product added.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment form = popup();
        assertTrue(form instanceof AddNewPickFragment);
        // two products more, whose crosses are tapped before the list is laid out again (issue 20 find 5)
        for (int i = 0; i < 2; i++) {
            // Each pass adds the first search result again, so the form ends up holding three
            // products.
            click(form, R.id.tvSearchItem);
            RecyclerView found = view(popup(), R.id.rvListItems);
            waitFor(() -> found.findViewHolderForAdapterPosition(0) != null);
            found.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView products = view(form, R.id.rvListItems);
        waitFor(() -> products.findViewHolderForAdapterPosition(2) != null);
        // Both crosses are fetched before either is clicked, so the second click lands on a row
        // whose position moved after the first removal; the count must still fall from 3 to 1.
        View second = products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibCross);
        View third = products.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ibCross);
        second.performClick();
        third.performClick();
        assertEquals(1, ((RecyclerView) view(form, R.id.rvListItems)).getAdapter().getItemCount());
        click(form, R.id.tvSelectPick);
        chooseInSheet("Food");
        type(form, R.id.etPickDescription, "Coffee");
        // the cross drops the photo as well as its preview (issue 10 item 6)
        pickPhoto(form);
        click(form, R.id.ibCross);
        click(form, R.id.btnNext);
        waitFor(() -> !server.picks(user.getData().getId()).isEmpty());
        JsonObject pick = server.picks(user.getData().getId()).get(0);
        // The product sent is the one chosen from the coffee search, by its name.
        assertEquals("Ground coffee 12 oz", pick.getAsJsonArray("products").get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(pick.has("pick_media"));
        // a form the system recreates, without its caller's addresses and closure, closes (issue 20 find 30)
        CommonMethods.callFragment(new AddNewPickFragment(), R.id.flFragmentPopup, 0, 0, activity, true);
        // The form built with the no-argument constructor is closed once the looper idles, which
        // leaves the popup container empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
    }

    @Test
    public void aPickNotificationOpensThatPickTracked() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        JsonObject notified = pickOnServer(user.getData().getId(), 3);
        pickOnServer(user.getData().getId(), 2);
        deviceAt(37.7749, -122.4194);
        // The notified pick travels as JSON under an extra keyed by PickData's simple class name.
        launch(new Intent().putExtra(PickData.class.getSimpleName(), notified.toString()));
        openDeliveryMap();
        // the newer pick under way is not the one the notification told of
        waitFor(() -> tracking());
        // The tracking ID matches the notified pick, not the newer status-2 pick.
        assertEquals("Tracking ID is " + notified.get("u_pick_id").getAsString(), text(tab(), R.id.tvPickName));
        assertEquals("On the way to pick-up", text(tab(), R.id.tvPickStatus));
    }

    @Test
    public void leavingTheDeliveryScreenStopsItsPollers() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        pickOnServer(user.getData().getId(), 3);
        deviceAt(37.7749, -122.4194);
        launch();
        openDeliveryMap();
        // While a pick is tracked the screen runs two polling threads; the test waits for both
        // before leaving.
        waitFor(() -> tracking() && pollers().size() == 2);
        // drawer -> Help (issue 10 item 3)
        click(screen(), R.id.btnHelp);
        // The tab switches at once, but the pollers end on their own threads, hence the waitFor.
        assertTrue(tab() instanceof HelpFragment);
        waitFor(() -> pollers().isEmpty());
    }

    // ---- helpers ----

    /** Goes from select type through the pins to the new-pick form; returns the form. */
    private Fragment openNewPickForm(String from, double toLat, double toLng, String fare) {
        // Starts from the delivery map tab, like the other helpers, with the pickup pin at the
        // device's place.
        openDeliveryMap();
        // the pin at the device's place gives the pickup address through the geocoder
        waitFor(() -> text(tab(), R.id.tvTitleFromLocation).equals(from));
        click(tab(), R.id.btnConfirmPick);
        assertTrue(shown(tab(), R.id.btnAddDropOff));
        // panning the map moves the pin to the drop-off
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(toLat, toLng), 18f));
        // The expected title uses GeocoderShadow's format: for example, 37.8140 and -122.4194 give
        // "37.81400, -122.41940".
        waitFor(() -> text(tab(), R.id.tvTitleToLocation).equals(String.format(Locale.US, "%.5f, %.5f", toLat, toLng)));
        // the geocoder ran off the main thread (issue 20 find 23)
        assertNotSame(Looper.getMainLooper().getThread(), GeocoderShadow.caller);
        // GeocoderShadow.caller now holds the thread of the drop-off lookup checked above.
        click(tab(), R.id.btnConfirmDropOff);
        waitFor(() -> shown(tab(), R.id.btnGoPick));
        // The fare text includes its dollar sign, for example "$9.75".
        assertEquals(fare, text(tab(), R.id.tvEstimatedPrice));
        click(tab(), R.id.btnGoPick);
        assertTrue(popup() instanceof AddNewPickFragment);
        return popup();
    }

    /**
     * The delivery entry is on the current tab, and clicking it swaps the tab to the map fragment.
     */
    private void openDeliveryMap() {
        click(tab(), R.id.llDelivery);
        waitFor(() -> tab() instanceof DeliveryHomeMapFragment);
    }

    /**
     * True only while the delivery map's view exists and its driver profile panel is visible.
     */
    private boolean tracking() {
        return tab() instanceof DeliveryHomeMapFragment && tab().getView() != null && shown(tab(), R.id.llUserProfile);
    }

    /**
     * Only VISIBLE counts; both INVISIBLE and GONE give false.
     */
    private boolean shown(Fragment fragment, int id) {
        return view(fragment, id).getVisibility() == View.VISIBLE;
    }

    /**
     * Locale.US keeps '.' as the decimal point; for example, 37.77931 gives "37.7793".
     */
    private static String at(LatLng point) {
        return String.format(Locale.US, "%.4f,%.4f", point.latitude, point.longitude);
    }

    /**
     * Consumes the next started activity, checks its action and rebuilds its URI as scheme:part,
     * such as "tel:" followed by the number.
     */
    private String dialled(String action) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart();
    }

    private GoogleMap map() {
        MapViewFragment mapView = (MapViewFragment) fragmentIn(R.id.flMapView);
        SupportMapFragment mapFragment = (SupportMapFragment) mapView.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the lambda write a result that the method can read.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        // Idling the main looper runs the getMapAsync callback, so map[0] is set before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Picks a photo through the image-choosing intent the form starts. */
    private void pickPhoto(Fragment form) throws IOException {
        click(form, R.id.flAddPhoto);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Writes a real 8x8 PNG so that decoding the picked photo for its preview succeeds.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's Uri with RESULT_OK, as a chooser would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The preview's drawable being set shows the form accepted the photo.
        waitFor(() -> ((ImageView) view(form, R.id.ivPickImage)).getDrawable() != null);
    }

    /** Cancels a request under way to this path, as a dropped connection would; false if none. */
    private static boolean cancelled(String path) {
        // Matches running calls by the end of their encoded path and cancels only the first match.
        for (Call call : AndroidNetworking.getClient().dispatcher().runningCalls())
            if (call.request().url().encodedPath().endsWith(path)) {
                call.cancel();
                return true;
            }
        return false;
    }

    /** The delivery screen's polling threads still alive. */
    static List<Thread> pollers() {
        List<Thread> threads = new ArrayList<>();
        // A thread counts if any frame belongs to a nested, anonymous or lambda class of
        // DeliveryHomeMapFragment, whose names all start with its name plus "$".
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().startsWith(DeliveryHomeMapFragment.class.getName() + "$")) {
                    threads.add(thread.getKey());
                    break;
                }
        return threads;
    }
}
