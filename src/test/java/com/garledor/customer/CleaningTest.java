/*
 * Robolectric tests of cleaning requests: booking from the map through the request form, the
 * form's checks and prices, the history lists and their paging, tracking by id, the item screen,
 * and tip and rating. The field me holds the signed-in user, set by each test or by completedItem,
 * and its id is used to look up that user's requests on the server. The helpers chain together:
 * openForm gives the form, pickDate and pickTime fill it, and completedItem goes through track to
 * an item screen. tipDialog builds on completedItem, and finalFares waits for the dialog that
 * follows a tip.
 */
package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.adapters.CleaningRequestHistoryAdapter;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.AddNewCleaningRequestFragment;
import com.garledor.customer.fragments.CleanersFragment;
import com.garledor.customer.fragments.CleaningHomeMapFragment;
import com.garledor.customer.fragments.CleaningItemFragment;
import com.garledor.customer.fragments.HistoryFragment;
import com.garledor.customer.fragments.SelectTypeFragment;
import com.garledor.customer.fragments.dialogs.FinalFaresCleaningRequestDialogFragment;
import com.garledor.customer.fragments.dialogs.TipDialogFragment;
import com.garledor.customer.fragments.dialogs.TrackDialogFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants.Messages;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class CleaningTest extends AppTestBase {

    private static final String PETER = "peter.novak@cleaners.example";
    /**
     * Assigned at the start of each test (or inside completedItem) before any assertion reads its
     * id.
     */
    private SignInResponse me;

    @Test
    @Config(qualifiers = "h1000dp") // every row of the lists checked is laid out
    public void bookAnHourlyCleaningWithACleanerFromTheSortedList() throws Exception {
        me = home("ada@example.com");
        Fragment form = openForm();
        // The form starts at the device's position, written as coordinates to five decimals.
        assertEquals("37.77490, -122.41940", text(form, R.id.tvCleaningLocation));
        click(form, R.id.cbHourlyCleaning);
        pickDate(form);
        pickTime(form);
        RecyclerView relevant = view(form, R.id.rvListItems);
        // Five cleaners are offered; the list needs its adapter filled and at least one row laid
        // out before column can read it.
        waitFor(() -> relevant.getAdapter().getItemCount() == 5 && relevant.getChildCount() > 0);
        assertEquals("Aiko Tanaka", column(form, R.id.tvName).get(0));
        // Two pluses and one minus leave 2 hours, the value later stored as hours_of_cleaning.
        click(form, R.id.btnPlus);
        click(form, R.id.btnPlus);
        click(form, R.id.btnMinus);
        assertEquals("2", text(form, R.id.tvNumberOfHours));

        click(form, R.id.tvLoadMoreCleaners);
        // The full list opens in the popup container with the same five cleaners, and the first
        // row is unchanged.
        waitFor(() -> popup() instanceof CleanersFragment && column(popup(), R.id.tvName).size() == 5);
        Fragment cleaners = popup();
        assertEquals("Aiko Tanaka", column(cleaners, R.id.tvName).get(0));
        // made again by the system, the list loads from its arguments, and a tap only closes it
        CleanersFragment again = new CleanersFragment();
        // The copy gets only the first list's arguments, so its rows must come from them; tapping
        // a row must just pop back to the original list without choosing anyone.
        again.setArguments(cleaners.getArguments());
        CommonMethods.callFragment(again, R.id.flFragmentPopup, 0, 0, activity, true);
        waitFor(() -> popup() == again && column(again, R.id.tvName).size() == 5);
        ((RecyclerView) view(again, R.id.rvListItems)).getChildAt(0).performClick();
        waitFor(() -> popup() == cleaners && cleaners.getView() != null);
        // only the sort chosen last goes out
        click(cleaners, R.id.tvCleanerFilters);
        // Lowest rated gives the order asserted next, with the cleaner in PETER first and the
        // default first row last.
        chooseInSheet("Lowest rated");
        waitFor(() -> column(cleaners, R.id.tvName).equals(Arrays.asList("Peter Novak", "Kevin Osei", "Grace Mensah", "Maria Santos", "Aiko Tanaka")));
        ((RecyclerView) view(cleaners, R.id.rvListItems)).getChildAt(0).performClick();
        waitFor(() -> popup() instanceof AddNewCleaningRequestFragment && popup().getView() != null
                && view(popup(), R.id.llCleanerLayout).getVisibility() == View.VISIBLE);
        assertEquals("Peter Novak", text(popup(), R.id.tvName));
        type(popup(), R.id.etCleaningDescription, "Kitchen and two bedrooms");
        click(popup(), R.id.btnNext);

        // Next stores the request and moves the tab to its item screen; the stored row holds the
        // chosen cleaner's id, 2 hours, today's date as yyyy-MM-dd and the 10:30 set by pickTime.
        waitFor(() -> tab() instanceof CleaningItemFragment && tab().getView() != null);
        JsonObject saved = server.cleanings(me.getData().getId()).get(0);
        assertEquals(server.user(PETER).get("id").getAsString(), saved.get("cleaner_id").getAsString());
        assertEquals("2", saved.get("hours_of_cleaning").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), saved.get("start_date").getAsString());
        assertEquals("10:30", saved.get("start_time").getAsString());
        Fragment item = tab();
        // The tracking id shown is the server's u_cleaner_id, and a new request's status reads
        // Waiting for a cleaner.
        assertEquals("(Tracking ID is " + saved.get("u_cleaner_id").getAsString() + ")", text(item, R.id.tvCleaningRequestId));
        assertEquals("Peter Novak", text(item, R.id.tvCustomerName));
        assertEquals("Hourly cleaning", text(item, R.id.tvCleaningType));
        assertEquals("Waiting for a cleaner", text(item, R.id.btnStatus));
    }

    @Test
    public void customCleaningIsPricedFromTheChargesAndDeepCleanExtrasShowFreeOnce() throws Exception {
        me = home("ada@example.com");
        Fragment form = openForm();
        pickDate(form);
        pickTime(form);
        // The custom cleaning charges load separately from the form, and the option labels and
        // prices below come from them, so the test waits for them first.
        waitFor(() -> CommonObjects.getCustomCleaningChargesData() != null);
        click(form, R.id.cbCustomCleaning);
        click(form, R.id.tvCustomCleaningType);
        chooseInSheet("Deep clean");
        // The second tap on cbCustomCleaning and the tap on cbInsideCabinets run the extras again
        // after Deep clean set them; each included extra must still read (Free) exactly once and
        // stay checked.
        click(form, R.id.cbCustomCleaning);
        click(form, R.id.cbInsideCabinets);
        int[] included = {R.id.cbInsideCabinets, R.id.cbInsideFridge, R.id.cbInsideOven, R.id.cbWalls};
        String[] names = {"Inside cabinets", "Inside fridge", "Inside oven", "Walls"};
        for (int i = 0; i < included.length; i++) {
            assertEquals(names[i] + " (Free)", text(form, included[i]));
            assertTrue(((CheckBox) view(form, included[i])).isChecked());
        }
        // Extras that are not included keep their price in the label.
        assertEquals("Pets in house (10$)", text(form, R.id.cbPetsInHouse));

        click(form, R.id.tvCarpetIncluded);
        chooseInSheet("Yes");
        click(form, R.id.tvNumberOfBathRoomsBedRooms);
        chooseInSheet("1 bedroom, 1 bathroom (160$)");
        // Choosing a room size puts the price per extra room in the hint; at 45$ a room, typing 2
        // adds 90$.
        assertEquals("Additional rooms (45$ per room)", ((TextView) view(form, R.id.etAdditionalRooms)).getHint().toString());
        type(form, R.id.etAdditionalRooms, "2");
        click(form, R.id.tvMasterBathRoomIncluded);
        chooseInSheet("Master bathroom included (20$)");
        click(form, R.id.tvCleaningSupplies);
        chooseInSheet("Bring cleaning supplies (15$)");
        click(form, R.id.cbPetsInHouse);
        type(form, R.id.etCleaningDescription, "Move-out deep clean");
        click(form, R.id.btnNext);

        waitFor(() -> tab() instanceof CleaningItemFragment && tab().getView() != null);
        JsonObject saved = server.cleanings(me.getData().getId()).get(0);
        assertEquals("1", saved.get("custom_cleaning_type").getAsString());
        assertEquals("1", saved.get("carpet_included").getAsString());
        // The stored extras are a JSON array held as a string; five matches the four included
        // boxes plus pets in house.
        assertEquals(5, JsonParser.parseString(saved.get("extras").getAsString()).getAsJsonArray().size());
        Fragment item = tab();
        assertEquals("Custom cleaning", text(item, R.id.tvCleaningType));
        assertEquals("Deep clean", text(item, R.id.tvCleaningLabelOneValue));
        assertEquals("Yes", text(item, R.id.tvCleaningLabelTwoValue));
        // 160 + 2 x 45 + 20 + 15 + 10, the included extras free; plus the 4.99 service charge
        assertEquals("295$", text(item, R.id.tvCleaningCharges));
        // 295$ plus the 4.99$ service charge gives the 299.99$ total.
        assertEquals("299.99$", text(item, R.id.tvTotal));
    }

    @Test
    public void cleaningFormChecksItsFieldsInOrderAndSendsNothing() throws Exception {
        me = home("ada@example.com");
        Fragment form = openForm();
        // A minus on the starting count leaves 1.
        click(form, R.id.btnMinus);
        assertEquals("1", text(form, R.id.tvNumberOfHours));
        // Loading more cleaners needs a date, so without one this is refused first.
        click(form, R.id.tvLoadMoreCleaners);
        waitForDialog(Messages.SELECT_CLEANING_DATE).dismiss();
        pickDate(form);
        // From here each Next fails on the first field still unset, in this order: time, type,
        // carpet, rooms, master bathroom, supplies, description.
        next(form, Messages.SELECT_CLEANING_TIME);
        pickTime(form);
        click(form, R.id.cbCustomCleaning);
        next(form, Messages.SELECT_CLEANING_TYPE);
        click(form, R.id.tvCustomCleaningType);
        chooseInSheet("Standard clean");
        next(form, Messages.SELECT_CARPET_INCLUDED);
        click(form, R.id.tvCarpetIncluded);
        chooseInSheet("No");
        next(form, Messages.SELECT_NUMBER_OF_BEDROOMS_BATHROOMS);
        click(form, R.id.tvNumberOfBathRoomsBedRooms);
        chooseInSheet("1 bedroom, 1 bathroom (80$)");
        next(form, Messages.SELECT_MASTER_BATHROOMS_INCLUDED);
        click(form, R.id.tvMasterBathRoomIncluded);
        chooseInSheet("No master bathroom (Free)");
        next(form, Messages.SELECT_CLEANING_SUPPLIES);
        click(form, R.id.tvCleaningSupplies);
        chooseInSheet("I have supplies (Free)");
        next(form, Messages.DESCRIPTION_EMPTY);
        // After switching to Standard carpet clean the number of bedrooms is asked for, so the
        // room answer given for Standard clean does not carry over.
        click(form, R.id.tvCustomCleaningType);
        chooseInSheet("Standard carpet clean");
        next(form, Messages.SELECT_NUMBER_OF_BEDROOMS);
        // No refused Next may have stored a request.
        assertTrue(server.cleanings(me.getData().getId()).isEmpty());
    }

    @Test
    @Config(qualifiers = "h1000dp") // every row of the lists checked is laid out
    public void historyListsPicksAndCleaningRequestsCurrentOrPastWithEachStatus() throws Exception {
        me = signedIn("ada@example.com");
        JsonObject pick = pickOnServer(me.getData().getId(), 1);
        List<String> ids = new ArrayList<>();
        // Statuses 1 to 4 are inserted at the front, so ids runs newest first: ids[0] has status 4
        // and ids[3] has status 1.
        for (int status = 1; status <= 4; status++) ids.add(0, addCleaning(me.getData().getId(), null, status).get("u_cleaner_id").getAsString());
        launch();
        Fragment history = drawer(R.id.btnHistory);
        waitFor(() -> column(history, R.id.tvTrackId).equals(Arrays.asList(pick.get("u_pick_id").getAsString())));
        assertEquals(Arrays.asList("Finding a driver"), column(history, R.id.tvStatus));
        click(history, R.id.tvType);
        chooseInSheet("Cleaning requests");
        // Current requests are those with statuses 3, 2 and 1 (ids 1 to 3) in that order; status 4
        // belongs to the past list.
        waitFor(() -> column(history, R.id.tvTrackId).equals(ids.subList(1, 4)));
        assertEquals(Arrays.asList("Cleaning in progress", "Cleaner assigned", "Waiting for a cleaner"), column(history, R.id.tvStatus));
        // the rows as if they showed photos; bound again to a cleaner with none, the placeholder shows
        RecyclerView rows = view(history, R.id.rvListItems);
        for (int i = 0; i < rows.getChildCount(); i++)
            ((ImageView) rows.getChildAt(i).findViewById(R.id.ivCleanerImage)).setImageDrawable(new ColorDrawable());
        click(history, R.id.cbPast);
        waitFor(() -> column(history, R.id.tvTrackId).equals(ids.subList(0, 1)));
        assertEquals(Arrays.asList("Completed"), column(history, R.id.tvStatus));
        assertEquals(R.drawable.user_place_holder, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.ivCleanerImage)).getDrawable()).getCreatedFromResId());

        ((RecyclerView) view(history, R.id.rvListItems)).getChildAt(0).performClick();
        // Opening an item from history hides the menu button; back returns to history and shows
        // the menu again.
        waitFor(() -> tab() instanceof CleaningItemFragment && tab().getView() != null);
        assertEquals("(Tracking ID is " + ids.get(0) + ")", text(tab(), R.id.tvCleaningRequestId));
        assertEquals(View.GONE, view(screen(), R.id.ibMenu).getVisibility());
        click(screen(), R.id.ibBack);
        waitFor(() -> tab() instanceof HistoryFragment);
        assertEquals(View.VISIBLE, view(screen(), R.id.ibMenu).getVisibility());
    }

    @Test
    public void historyLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        me = signedIn("ada@example.com");
        // The oldest request is created first and 20 more follow, so there are 21 in all, one more
        // than the first page of 20.
        String oldest = addCleaning(me.getData().getId(), null, 1).get("u_cleaner_id").getAsString();
        for (int i = 0; i < 20; i++) addCleaning(me.getData().getId(), null, 1);
        launch();
        Fragment history = drawer(R.id.btnHistory);
        click(history, R.id.tvType);
        chooseInSheet("Cleaning requests");
        RecyclerView list = view(history, R.id.rvListItems);
        waitFor(() -> list.getAdapter() instanceof CleaningRequestHistoryAdapter && list.getAdapter().getItemCount() == 20);
        // Scrolling to the last row of page one asks for the next page, which holds only the
        // oldest request, at index 20.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(oldest, ((CleaningRequestHistoryAdapter) list.getAdapter()).getListItems().get(20).getUCleanerId());
    }

    @Test
    public void historyDropsALatePageOfPicksOnceTheUserSwitchesToCleaningRequests() throws Exception {
        me = signedIn("ada@example.com");
        // 21 picks leave a second page of one pick, and the single cleaning request is the list
        // switched to.
        for (int i = 0; i < 21; i++) pickOnServer(me.getData().getId(), 1);
        String id = addCleaning(me.getData().getId(), null, 1).get("u_cleaner_id").getAsString();
        launch();
        Fragment history = drawer(R.id.btnHistory);
        RecyclerView list = view(history, R.id.rvListItems);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // the server answers the second page of picks only once the type has changed (issue 19)
        synchronized (server) {
            // The scroll, the short idle and the type switch all happen while this thread holds
            // server's monitor.
            list.scrollToPosition(19);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            click(history, R.id.tvType);
            chooseInSheet("Cleaning requests");
        }
        waitFor(() -> column(history, R.id.tvTrackId).equals(Arrays.asList(id)));
        // A second later the late picks page has had time to come back: no dialog may be showing
        // and the list must still hold only the cleaning request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(id), column(history, R.id.tvTrackId));
    }

    @Test
    public void trackByIdChecksTheIdAndOpensTheCleaningRequest() throws Exception {
        me = signedIn("ada@example.com");
        String id = addCleaning(me.getData().getId(), PETER, 2).get("u_cleaner_id").getAsString();
        launch();
        DialogFragment track = openTrack();
        // An empty id is refused before any lookup.
        track.requireDialog().findViewById(R.id.btnOk).performClick();
        waitForDialog(Messages.TRACK_ID_EMPTY).dismiss();
        ((TextView) track.requireDialog().findViewById(R.id.etTrackId)).setText("CL999999");
        // A CheckBox click toggles it, so cbCleaning is tapped once and the later lookup keeps
        // this choice.
        track.requireDialog().findViewById(R.id.cbCleaning).performClick();
        track.requireDialog().findViewById(R.id.btnOk).performClick();
        // An unknown id shows the not-found message and leaves the track dialog open for another
        // try.
        waitForDialog("Cleaning request not found").dismiss();
        assertTrue(track.requireDialog().isShowing());
        ((TextView) track.requireDialog().findViewById(R.id.etTrackId)).setText(id);
        track.requireDialog().findViewById(R.id.btnOk).performClick();
        // A found id opens the item screen and the track dialog goes away.
        waitFor(() -> tab() instanceof CleaningItemFragment && tab().getView() != null
                && activity.getSupportFragmentManager().findFragmentByTag(TrackDialogFragment.class.getSimpleName()) == null);
        assertEquals("(Tracking ID is " + id + ")", text(tab(), R.id.tvCleaningRequestId));
        assertEquals("Cleaner assigned", text(tab(), R.id.btnStatus));
    }

    @Test
    public void cleaningItemShowsTheRequestAndItsInvoiceAndOffersATipWhenCompleted() throws Exception {
        Fragment item = completedItem();
        assertEquals("Hourly cleaning", text(item, R.id.tvCleaningType));
        assertEquals("Peter Novak", text(item, R.id.tvCustomerName));
        assertEquals("+15550100304", text(item, R.id.tvCustomerPhoneNumber));
        assertEquals("2030-01-02", text(item, R.id.tvStartDate));
        assertEquals("10:00", text(item, R.id.tvStartTime));
        assertEquals("3", text(item, R.id.tvCleaningLabelOneValue));
        assertEquals("18$", text(item, R.id.tvCleaningLabelTwoValue));
        assertEquals("Market St", text(item, R.id.tvCleaningLocation));
        assertEquals("Bring a ladder", text(item, R.id.tvCleaningNotes));
        // 3 hours at 18$ give 54$; adding 4.99$ service and no tip gives 58.99$.
        assertEquals("54$", text(item, R.id.tvCleaningCharges));
        assertEquals("4.99$", text(item, R.id.tvServiceCharges));
        assertEquals("0$", text(item, R.id.tvTipAmount));
        assertEquals("58.99$", text(item, R.id.tvTotal));
        // A completed request without a tip offers one in its status.
        assertEquals("Completed (Want to give any tip?)", text(item, R.id.btnStatus));

        // a zero tip written with cents, on the item screen and in the final fares
        CleaningRequestData cents = new Gson().fromJson(server.cleanings(me.getData().getId()).get(0), CleaningRequestData.class);
        // A tip written as 0.00 must still count as none: the total stays the same and the status
        // keeps offering a tip.
        cents.setTipAmount("0.00");
        CommonMethods.callFragment(CleaningItemFragment.newInstance(cents), R.id.flFragmentTabContainer, 0, 0, activity, true);
        waitFor(() -> tab() != item && tab().getView() != null);
        assertEquals("0.00$", text(tab(), R.id.tvTipAmount));
        assertEquals("58.99$", text(tab(), R.id.tvTotal));
        assertEquals("Completed (Want to give any tip?)", text(tab(), R.id.btnStatus));
        // The final fares dialog is shown directly with the same data to check that its total
        // agrees.
        FinalFaresCleaningRequestDialogFragment fares = new FinalFaresCleaningRequestDialogFragment();
        fares.setCleaningRequestData(cents);
        fares.show(activity.getSupportFragmentManager(), FinalFaresCleaningRequestDialogFragment.class.getSimpleName());
        assertEquals("58.99$", ((TextView) finalFares().requireDialog().findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void itemStatusOffersATipOnlyForACompletedRequestWithoutOne() throws Exception {
        me = signedIn("ada@example.com");
        String assigned = addCleaning(me.getData().getId(), PETER, 2).get("u_cleaner_id").getAsString();
        JsonObject tipped = addCleaning(me.getData().getId(), PETER, 4);
        // A tip of 5 is set through the API, so this completed request no longer offers one.
        assertTrue(call("PUT", "api/cleaner/update/tip", json("{\"cleaning_request_id\":" + tipped.get("id") + ",\"tip\":5}")).get("status").getAsBoolean());
        launch();
        for (String[] expected : new String[][]{{assigned, "Cleaner assigned"}, {tipped.get("u_cleaner_id").getAsString(), "Completed"}}) {
            Fragment item = track(expected[0]);
            assertEquals(expected[1], text(item, R.id.btnStatus));
            // Tapping the status of an assigned or already tipped request keeps the item screen
            // and opens no tip dialog.
            click(item, R.id.btnStatus);
            assertTrue(tab() == item && activity.getSupportFragmentManager().findFragmentByTag(TipDialogFragment.class.getSimpleName()) == null);
        }
    }

    @Test
    public void tipAndRatingReachTheServerAndTheFinalFaresFollow() throws Exception {
        DialogFragment tip = tipDialog();
        // Adding without a rating is refused.
        tip.requireDialog().findViewById(R.id.btnAdd).performClick();
        waitForDialog(Messages.RATING_EMPTY).dismiss();
        ((RatingBar) tip.requireDialog().findViewById(R.id.rbRateAgent)).setRating(5);
        ((TextView) tip.requireDialog().findViewById(R.id.etTip)).setText("5");
        // With rating 5 and tip 5, the fares show 58.99 + 5 = 63.99$ and the server stores
        // tip_amount 5.
        tip.requireDialog().findViewById(R.id.btnAdd).performClick();
        DialogFragment fares = finalFares();
        assertEquals("5$", ((TextView) fares.requireDialog().findViewById(R.id.tvTipAmount)).getText().toString());
        assertEquals("63.99$", ((TextView) fares.requireDialog().findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("5", server.cleanings(me.getData().getId()).get(0).get("tip_amount").getAsString());
        waitFor(() -> server.user(PETER).get("avg_rating").getAsDouble() == 4.0);
        // OK on the fares closes them and leaves the select-type screen in the tab.
        fares.requireDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> tab() instanceof SelectTypeFragment
                && activity.getSupportFragmentManager().findFragmentByTag(FinalFaresCleaningRequestDialogFragment.class.getSimpleName()) == null);
    }

    @Test
    public void ratingWithoutATipSendsAndShowsATipOfZero() throws Exception {
        DialogFragment tip = tipDialog();
        ((RatingBar) tip.requireDialog().findViewById(R.id.rbRateAgent)).setRating(3);
        // With no tip entered, 0 is sent and the total stays at 58.99$.
        tip.requireDialog().findViewById(R.id.btnAdd).performClick();
        DialogFragment fares = finalFares();
        assertEquals("0$", ((TextView) fares.requireDialog().findViewById(R.id.tvTipAmount)).getText().toString());
        assertEquals("58.99$", ((TextView) fares.requireDialog().findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("0", server.cleanings(me.getData().getId()).get(0).get("tip_amount").getAsString());
    }

    @Test
    public void anAddressFoundForAPlaceTheMapHasLeftIsNotShown() throws Exception {
        // The latch keeps the geocoder thread in GeocoderShadow.held from answering while the form
        // opens, so its answer arrives late.
        GeocoderShadow.hold = new CountDownLatch(1);
        try {
            me = home("ada@example.com");
            openForm();
            // The lookup is still pending once the form is open.
            assertTrue(GeocoderShadow.held.isAlive());
        } finally {
            // Released in finally so that the thread is let go even when an assertion fails.
            GeocoderShadow.hold.countDown();
            GeocoderShadow.hold = null;
        }
        GeocoderShadow.held.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the late answer is delivered, the map's title must still show coordinates, not the
        // address found.
        assertEquals("37.77490, -122.41940", text(tab(), R.id.tvTitleCleaningLocation));
    }

    // ---- helpers ----

    /** Select type -> cleaning map -> the pin at the device's location -> Next. */
    private Fragment openForm() {
        click(tab(), R.id.llCleaning);
        // the geocoder answers off the main thread, the map's first place before the device's
        waitFor(() -> tab() instanceof CleaningHomeMapFragment && tab().getView() != null
                && text(tab(), R.id.tvTitleCleaningLocation).equals("37.77490, -122.41940"));
        // Next must be visible before it is tapped, and the form then opens in the popup
        // container.
        assertEquals(View.VISIBLE, view(tab(), R.id.btnNext).getVisibility());
        click(tab(), R.id.btnNext);
        waitFor(() -> popup() instanceof AddNewCleaningRequestFragment && popup().getView() != null);
        return popup();
    }

    /** Today, as the date picker offers it. */
    private void pickDate(Fragment form) {
        click(form, R.id.tvDate);
        // The picker is a fragment tagged Select Start Date; its OK keeps the date it opened on,
        // today, which is the start_date asserted.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Select Start Date") != null);
        activity.getSupportFragmentManager().findFragmentByTag("Select Start Date").requireView().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTime(Fragment form) {
        click(form, R.id.tvTime);
        // The time dialog is the latest one shown; 10:30 is set before its positive button is
        // pressed.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps Next and expects the given error dialog, dismissing it so the next step can go on.
     */
    private void next(Fragment form, String message) {
        click(form, R.id.btnNext);
        waitForDialog(message).dismiss();
    }

    /** The texts of one view in each row of a fragment's list. */
    private static List<String> column(Fragment fragment, int id) {
        // Only laid-out rows are counted, so tests that read whole lists run with h1000dp.
        RecyclerView list = fragment.requireView().findViewById(R.id.rvListItems);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private DialogFragment openTrack() {
        click(screen(), R.id.ibMenu);
        click(screen(), R.id.btnTrackPick);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(TrackDialogFragment.class.getSimpleName()) != null);
        // The dialog is found by its class's simple name, used as its tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TrackDialogFragment.class.getSimpleName());
    }

    /** Drawer -> Track -> cleaning -> the id -> the item screen. */
    private Fragment track(String id) {
        DialogFragment track = openTrack();
        ((TextView) track.requireDialog().findViewById(R.id.etTrackId)).setText(id);
        track.requireDialog().findViewById(R.id.cbCleaning).performClick();
        track.requireDialog().findViewById(R.id.btnOk).performClick();
        // The wait also checks the id shown, because the tab may still hold an earlier item
        // screen.
        waitFor(() -> tab() instanceof CleaningItemFragment && tab().getView() != null && text(tab(), R.id.tvCleaningRequestId).contains(id));
        return tab();
    }

    /** A completed hourly request of Peter's (18$ an hour, 3 hours) on its item screen. */
    private Fragment completedItem() throws Exception {
        me = home("ada@example.com");
        // A status-4 request with the cleaner in PETER gives the fixed values the item test
        // asserts.
        return track(addCleaning(me.getData().getId(), PETER, 4).get("u_cleaner_id").getAsString());
    }

    private DialogFragment tipDialog() throws Exception {
        // Tapping the status of a completed request without a tip opens the tip dialog and moves
        // the tab to the cleaning map.
        click(completedItem(), R.id.btnStatus);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(TipDialogFragment.class.getSimpleName()) != null
                && tab() instanceof CleaningHomeMapFragment);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TipDialogFragment.class.getSimpleName());
    }

    private DialogFragment finalFares() {
        String tag = FinalFaresCleaningRequestDialogFragment.class.getSimpleName();
        // Waits for the dialog itself and not only the fragment, because callers read views
        // through requireDialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
