package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.business.models.PickData;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.DeliveryHomeMapFragment;
import com.garledor.customer.fragments.PickItemFragment;
import com.garledor.customer.fragments.SelectTypeFragment;
import com.garledor.customer.fragments.dialogs.FinalFaresPickDialogFragment;
import com.garledor.customer.fragments.dialogs.TipDialogFragment;
import com.garledor.customer.fragments.dialogs.TrackDialogFragment;
import com.garledor.customer.utility.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

/** Jobs 16-18 for picks: the pick item screen, track by id, tip and rating. */
public class PickTest extends AppTestBase {

    @After
    public void stopLeftPollers() {
        for (Thread poller : DeliveryTest.pollers()) poller.interrupt();
    }

    @Test
    public void aPastPickFromHistoryShowsItsDetailsAndTakesARatingWithoutATip() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        JsonObject pick = pickOnServer(user.getData().getId(), 6);
        deviceAt(37.7749, -122.4194);
        launch();
        click(screen(), R.id.btnHistory);
        click(tab(), R.id.cbPast);
        RecyclerView rows = view(tab(), R.id.rvListItems);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // the last status, Completed, is shown too (issue 10 item 4)
        assertEquals("Completed", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStatus)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tab() instanceof PickItemFragment);
        // after a rotation the screen reads its pick back from its arguments (issue 20 find 24)
        recreate();
        assertTrue(tab() instanceof PickItemFragment);
        assertEquals("(Tracking ID is " + pick.get("u_pick_id").getAsString() + ")\nGroceries", text(tab(), R.id.tvPickName));
        assertEquals("Dana Reyes", text(tab(), R.id.tvSenderName));
        assertEquals("Market St", text(tab(), R.id.tvPickAppLocation));
        assertEquals("9.75$", text(tab(), R.id.tvTotal));
        assertEquals("Completed (Want to give any tip?)", text(tab(), R.id.btnStatus));
        click(tab(), R.id.btnStatus);

        // a rating with the tip left empty sends a tip of 0 (issue 10 item 5)
        Dialog tip = dialog(TipDialogFragment.class);
        ((RatingBar) tip.findViewById(R.id.rbRateAgent)).setRating(5);
        // the activity is recreated while the tip is sent, the dialog with it: the reply shows
        // the receipt in the new activity and closes the dialog's copy there (issue 20 find 33)
        synchronized (server) {
            tip.findViewById(R.id.btnAdd).performClick();
            recreate();
        }
        waitFor(() -> shownDialog(FinalFaresPickDialogFragment.class));
        assertFalse(shownDialog(TipDialogFragment.class));
        assertEquals("0$", ((TextView) dialog(FinalFaresPickDialogFragment.class).findViewById(R.id.tvTipAmount)).getText().toString());
        assertEquals("0", server.picks(user.getData().getId()).get(0).get("tip_amount").getAsString());
        waitFor(() -> server.user("dana.reyes@drivers.example").has("avg_rating"));
        assertEquals(5.0, server.user("dana.reyes@drivers.example").get("avg_rating").getAsDouble(), 0);
    }

    @Test
    public void trackByIdOpensThePickItemScreenAndItsMap() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        JsonObject pick = pickOnServer(user.getData().getId(), 2);
        launch();
        click(screen(), R.id.btnTrackPick);
        Dialog track = dialog(TrackDialogFragment.class);
        ((EditText) track.findViewById(R.id.etTrackId)).setText("PK999999");
        track.findViewById(R.id.btnOk).performClick();
        waitForDialog("Pick not found");
        ((EditText) track.findViewById(R.id.etTrackId)).setText(pick.get("u_pick_id").getAsString());
        track.findViewById(R.id.btnOk).performClick();

        waitFor(() -> tab() instanceof PickItemFragment && tab().getView() != null);
        assertEquals("Driver assigned (View On Map?)", text(tab(), R.id.btnStatus));
        assertEquals("Dana Reyes", text(tab(), R.id.tvSenderName));
        assertEquals("Mission St", text(tab(), R.id.tvDropOffLocation));
        click(tab(), R.id.btnStatus);
        waitFor(() -> tab() instanceof DeliveryHomeMapFragment && tab().getView() != null);
        assertEquals("Tracking ID is " + pick.get("u_pick_id").getAsString(), text(tab(), R.id.tvPickName));
    }

    @Test
    public void aPickNeverSearchedIsDeletedFromItsItemScreen() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        JsonObject draft = call("POST", "api/pick/add?user_id=" + user.getData().getId()
                + "&from_lat=37.7749&from_lng=-122.4194&to_lat=37.7849&to_lng=-122.4194&pick_type=1", null).getAsJsonObject("data");
        launch();
        click(screen(), R.id.btnTrackPick);
        Dialog track = dialog(TrackDialogFragment.class);
        ((EditText) track.findViewById(R.id.etTrackId)).setText(draft.get("u_pick_id").getAsString());
        track.findViewById(R.id.btnOk).performClick();
        waitFor(() -> tab() instanceof PickItemFragment && tab().getView() != null);
        assertEquals("Delete Pick", text(tab(), R.id.btnStatus));
        click(tab(), R.id.btnStatus);
        waitFor(() -> server.picks(user.getData().getId()).isEmpty());
    }

    @Test
    public void aTrackedPickOnceCompletedTakesATipAndARatingThenShowsTheFinalFares() throws Exception {
        SignInResponse user = signedIn("ada@example.com");
        JsonObject pick = pickOnServer(user.getData().getId(), 5);
        deviceAt(37.7749, -122.4194);
        launch();
        click(tab(), R.id.llDelivery);
        waitFor(() -> tab() instanceof DeliveryHomeMapFragment && tab().getView() != null && text(tab(), R.id.tvPickStatus).equals("Delivered"));
        // the driver completes the pick; the user refreshes the tracked pick
        server.advancePick(pick.get("id").getAsInt(), 6);
        click(screen(), R.id.ibRefresh);
        waitFor(() -> shownDialog(TipDialogFragment.class));
        // after a rotation the dialog reads its pick back from its arguments
        recreate();
        Dialog tip = dialog(TipDialogFragment.class);
        ((RatingBar) tip.findViewById(R.id.rbRateAgent)).setRating(4);
        // a tip in cents is refused with a message (issue 20 find 26)
        ((EditText) tip.findViewById(R.id.etTip)).setText("2.5");
        tip.findViewById(R.id.btnAdd).performClick();
        waitForDialog(Constants.Messages.TIP_INVALID).dismiss();
        ((EditText) tip.findViewById(R.id.etTip)).setText("3");
        tip.findViewById(R.id.btnAdd).performClick();

        waitFor(() -> shownDialog(FinalFaresPickDialogFragment.class));
        // after a rotation the receipt reads its pick back from its arguments (issue 20 find 16)
        recreate();
        Dialog fares = dialog(FinalFaresPickDialogFragment.class);
        assertEquals("3$", ((TextView) fares.findViewById(R.id.tvTipAmount)).getText().toString());
        assertEquals("12.75$", ((TextView) fares.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("3", server.picks(user.getData().getId()).get(0).get("tip_amount").getAsString());
        waitFor(() -> server.user("dana.reyes@drivers.example").has("avg_rating"));
        assertEquals(4.0, server.user("dana.reyes@drivers.example").get("avg_rating").getAsDouble(), 0);
        // cent amounts add up to cents (issue 20 find 32)
        FinalFaresPickDialogFragment receipt = new FinalFaresPickDialogFragment();
        receipt.setPickData(new Gson().fromJson("{\"est_charges\":\"1.03\",\"receipt_amount\":\"0\",\"tip_amount\":\"1\"}", PickData.class));
        receipt.show(activity.getSupportFragmentManager(), "cents");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.03$", ((TextView) receipt.getDialog().findViewById(R.id.tvTotal)).getText().toString());
        receipt.dismiss();
        fares.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab() instanceof SelectTypeFragment);
    }

    private boolean shownDialog(Class<? extends DialogFragment> type) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    private Dialog dialog(Class<? extends DialogFragment> type) {
        waitFor(() -> shownDialog(type));
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName())).getDialog();
    }
}
