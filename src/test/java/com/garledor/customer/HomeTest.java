package com.garledor.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garledor.customer.fragments.AddNewCleaningRequestFragment;
import com.garledor.customer.fragments.ChangeCurrentPasswordFragment;
import com.garledor.customer.fragments.CleaningHomeMapFragment;
import com.garledor.customer.fragments.HelpFragment;
import com.garledor.customer.fragments.HistoryFragment;
import com.garledor.customer.fragments.HomeFragment;
import com.garledor.customer.fragments.PaymentFragment;
import com.garledor.customer.fragments.SelectTypeFragment;
import com.garledor.customer.fragments.UpdateProfileFragment;
import com.garledor.customer.fragments.dialogs.TrackDialogFragment;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void drawerShowsTheUserOpensEachScreenAndBackRestoresTheMenu() throws Exception {
        home("ada@example.com");
        Fragment home = screen();
        DrawerLayout drawer = view(home, R.id.drawer_layout);
        View menu = view(home, R.id.nvLeft);
        click(home, R.id.ibMenu);
        waitFor(() -> drawer.isDrawerOpen(menu));
        assertEquals("Ada Lovelace", ((TextView) view(home, R.id.tvUsername)).getText().toString());

        int[] buttons = {R.id.btnProfile, R.id.btnPayment, R.id.btnHistory, R.id.btnChangePassword, R.id.btnHelp, R.id.btnHome};
        Class<?>[] screens = {UpdateProfileFragment.class, PaymentFragment.class, HistoryFragment.class,
                ChangeCurrentPasswordFragment.class, HelpFragment.class, SelectTypeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Class<?> expected = screens[i];
            click(home, R.id.ibMenu);
            click(home, buttons[i]);
            waitFor(() -> expected.isInstance(fragmentIn(R.id.flFragmentTabContainer)) && !drawer.isDrawerOpen(menu));
        }
        click(home, R.id.ibMenu);
        click(home, R.id.btnTrackPick);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(TrackDialogFragment.class.getSimpleName()) != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TrackDialogFragment.class.getSimpleName())).dismiss();

        // a screen over the tab swaps the menu for back; the back key goes through the back button;
        // after a rotation too, on the restored home (issue 19)
        home = recreate();
        assertTrue(home instanceof HomeFragment);
        click(fragmentIn(R.id.flFragmentTabContainer), R.id.llCleaning);
        waitFor(() -> fragmentIn(R.id.flFragmentTabContainer) instanceof CleaningHomeMapFragment
                && view(fragmentIn(R.id.flFragmentTabContainer), R.id.btnNext).getVisibility() == View.VISIBLE);
        click(fragmentIn(R.id.flFragmentTabContainer), R.id.btnNext);
        waitFor(() -> fragmentIn(R.id.flFragmentPopup) instanceof AddNewCleaningRequestFragment);
        assertEquals(View.GONE, view(home, R.id.ibMenu).getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.ibBack).getVisibility());
        fragmentIn(R.id.flFragmentPopup).requireView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> fragmentIn(R.id.flFragmentPopup) == null);
        assertEquals(View.VISIBLE, view(home, R.id.ibMenu).getVisibility());
        assertEquals(View.GONE, view(home, R.id.ibBack).getVisibility());
    }

    @Test
    public void helpCallsMessagesMailsAndOpensTheSocialPages() throws Exception {
        signedIn("ada@example.com");
        launch();
        Fragment home = screen();
        click(home, R.id.ibMenu);
        click(home, R.id.btnHelp);
        waitFor(() -> fragmentIn(R.id.flFragmentTabContainer) instanceof HelpFragment);
        Fragment help = fragmentIn(R.id.flFragmentTabContainer);

        click(help, R.id.tvCallMessage);
        chooseInSheet("Call");
        assertStarted(Intent.ACTION_DIAL, "tel:5550100100");
        click(help, R.id.tvCallMessage);
        chooseInSheet("Message");
        assertStarted(Intent.ACTION_SENDTO, "smsto:5550100100");
        click(help, R.id.tvEmail);
        Intent email = assertStarted(Intent.ACTION_SENDTO, "mailto:");
        assertArrayEquals(new String[]{"support@company.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        click(help, R.id.ibFacebookLink);
        assertStarted(Intent.ACTION_VIEW, "https://www.facebook.com/exampleshop");
        click(help, R.id.ibInstagramLink);
        assertStarted(Intent.ACTION_VIEW, "https://www.instagram.com/exampleshop");
        click(help, R.id.ibTwitterLink);
        assertStarted(Intent.ACTION_VIEW, "https://twitter.com/exampleshop");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private Intent assertStarted(String action, String data) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getData().toString());
        return intent;
    }
}
