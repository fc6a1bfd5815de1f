/*
 * Robolectric tests of the payment screen's card list, where a card is added by playing the part
 * of the card editor activity that the screen starts for a result. The result is then handed back
 * to the app, and the list, the add/delete button and the server's stored cards are compared.
 * payments() reaches the screen through the side menu on every call, which also reloads the list.
 * enterCard answers the editor the app has just started, and cardsShown and serverCards read the
 * two sides being compared.
 */
package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.PaymentFragment;
import com.garledor.customer.utility.Constants.Messages;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.FormBody;

public class CardsTest extends AppTestBase {

    @Test
    public void cardsAreListedAddedThroughTheEditorAndStripeAndDeletedOneAtATime() throws Exception {
        SignInResponse me = signedIn("ada@example.com");
        launch();
        Fragment payment = payments();
        // Before any card exists the message view is shown; once a card is listed it goes to GONE
        // and the button's label turns to Delete card, as checked below.
        assertEquals(View.VISIBLE, view(payment, R.id.tvMessage).getVisibility());
        // With no card listed this button adds: it starts the card editor for a result, which
        // enterCard picks up next.
        click(payment, R.id.btnAddDelete);
        enterCard(new String[]{"4242 4242 4242 4242", "12/30", "123", "Ada Lovelace"});
        waitFor(() -> cardsShown(payment).size() == 1);
        // Only the last four digits are checked, so however the list formats the rest of the
        // number does not matter here.
        assertTrue(cardsShown(payment).get(0).getAsString().endsWith("4242"));
        assertEquals("Delete card", ((TextView) view(payment, R.id.btnAddDelete)).getText().toString());
        assertEquals(View.GONE, view(payment, R.id.tvMessage).getVisibility());
        // The stored card is read back through the API; last4, card_type and full_name must match
        // what the editor returned for this number.
        JsonArray saved = serverCards(me);
        assertEquals(1, saved.size());
        assertEquals("4242", saved.get(0).getAsJsonObject().get("last4").getAsString());
        assertEquals("visa", saved.get(0).getAsJsonObject().get("card_type").getAsString());
        assertEquals("Ada Lovelace", saved.get(0).getAsJsonObject().get("full_name").getAsString());
        // the token stands for the card: the CVC is not sent on (issue 19)
        assertFalse(server.lastRequest("api/stripe/card/add_new").has("cvc"));

        // a second card saved elsewhere; delete takes the first card only, on the server and on screen
        assertTrue(call("POST", "api/stripe/card/add_new", new FormBody.Builder().add("user_id", me.getData().getId() + "")
                .add("token", "tok_other").add("last4", "4444").add("exp_month", "1").add("exp_year", "2031")
                .add("card_type", "master").build()).get("status").getAsBoolean());
        // Opening the screen again reloads the list, so the second card, saved straight through
        // the API and not through the editor, is listed next to the first.
        Fragment again = payments();
        waitFor(() -> cardsShown(again).size() == 2);
        // With cards listed the same button deletes, and only the first card (4242) goes; the 4444
        // card stays both on screen and on the server.
        click(again, R.id.btnAddDelete);
        waitFor(() -> cardsShown(again).size() == 1);
        assertTrue(cardsShown(again).get(0).getAsString().endsWith("4444"));
        assertEquals(1, serverCards(me).size());
        assertEquals("4444", serverCards(me).get(0).getAsJsonObject().get("last4").getAsString());
    }

    @Test
    public void cardEditorResultIsCheckedFieldByFieldAndReopenedWithWhatWasEntered() throws Exception {
        SignInResponse me = signedIn("ada@example.com");
        launch();
        Fragment payment = payments();
        click(payment, R.id.btnAddDelete);
        // Each form fills one more field than the one before, so each check fails on the next
        // field in editor order: empty number, empty expiry, expiry 1230 without a slash, empty
        // CVV, empty name.
        String[][] forms = {{"", "", "", ""}, {"4242424242424242", "", "", ""}, {"4242424242424242", "1230", "", ""},
                {"4242424242424242", "12/30", "", ""}, {"4242424242424242", "12/30", "123", ""}};
        String[] messages = {Messages.CARD_NUMBER_EMPTY, Messages.EXPIRY_EMPTY, Messages.INVALID_EXPIRY_EMPTY,
                Messages.CVV_EMPTY, Messages.NAME_EMPTY};
        for (int i = 0; i < forms.length; i++) {
            // Every round needs a freshly started editor, so after each error the app must start
            // the editor again for enterCard to find it.
            String reopenedWith = enterCard(forms[i]);
            // The editor is reopened with the number typed in the round before: round 0 and round
            // 1 (after an empty number) expect null, and rounds 2 to 4 expect 4242424242424242.
            assertEquals(i == 0 || forms[i - 1][0].isEmpty() ? null : forms[i - 1][0], reopenedWith);
            waitForDialog(messages[i]).dismiss();
        }
        // No form passed every check, so nothing may be listed or stored.
        assertEquals(0, cardsShown(payment).size());
        assertEquals(0, serverCards(me).size());
    }

    /**
     * Waits until the container holds PaymentFragment with its view built, because callers read
     * its views straight away.
     */
    private Fragment payments() {
        click(screen(), R.id.ibMenu);
        click(screen(), R.id.btnPayment);
        waitFor(() -> fragmentIn(R.id.flFragmentTabContainer) instanceof PaymentFragment
                && fragmentIn(R.id.flFragmentTabContainer).getView() != null);
        return fragmentIn(R.id.flFragmentTabContainer);
    }

    /** Fills the card editor the screen started (number, expiry, CVV, name), taps Done; answers the number it was opened with. */
    private String enterCard(String[] fields) {
        // Precondition: the app has just started an activity for result; the shadow hands back the
        // next one not yet taken, and the class check makes sure it is the card editor.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CardEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor is built from the very intent the app sent, so extras such as card_number
        // reach it as the app set them.
        CardEditActivity editor = Robolectric.buildActivity(CardEditActivity.class, started.intent).setup().get();
        int[] ids = {R.id.ccd_etCardNumber, R.id.ccd_etCardExpiry, R.id.ccd_etCardCvv, R.id.ccd_etCardHolderName};
        // fields must hold four strings in the same order as ids.
        for (int i = 0; i < ids.length; i++) ((TextView) editor.findViewById(ids[i])).setText(fields[i]);
        editor.findViewById(R.id.ccd_btnDone).performClick();
        // The editor's result code and intent go back to the app's activity as if the editor had
        // finished; idling the main looper lets the app handle them before the caller checks
        // anything.
        shadowOf(activity).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent.getStringExtra("card_number");
    }

    /** The card numbers the list shows. */
    private JsonArray cardsShown(Fragment payment) {
        RecyclerView list = view(payment, R.id.rvListItems);
        JsonArray numbers = new JsonArray();
        // Only rows laid out as children are read, so a list longer than the screen yields just
        // the visible rows.
        for (int i = 0; i < list.getChildCount(); i++)
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.ccd_card_number)).getText().toString());
        return numbers;
    }

    private JsonArray serverCards(SignInResponse me) throws Exception {
        // Returns the data array of the user's stored cards, whose size and fields the tests
        // compare with the list.
        return call("GET", "api/stripe/user/card?user_id=" + me.getData().getId(), null).getAsJsonArray("data");
    }
}
