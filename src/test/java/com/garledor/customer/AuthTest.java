/*
 * Drives sign-in, forgot-password and sign-up from a launch with no stored session, against the
 * backend replacement. Tests that need an existing account create it with signedIn and then clear
 * the preferences, so the app starts on the login screen while the server keeps the user. Sign-up
 * goes from the phone number to the SMS code, read back from the server with smsCode, and then to
 * the form. Along the way it rotates with recreate, plays countdowns out by moving the main
 * looper's clock, and answers the social sign-in activities with fillStandIn. The form-check tests
 * use rejects to confirm that each bad field shows its message and sends nothing.
 */
package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookActivity;
import com.garledor.customer.fragments.ActivationCodeFragment;
import com.garledor.customer.fragments.ForgotPasswordFragment;
import com.garledor.customer.fragments.HomeFragment;
import com.garledor.customer.fragments.LoginFragment;
import com.garledor.customer.fragments.PhoneNumberFragment;
import com.garledor.customer.fragments.SignUpFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants.Messages;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AuthTest extends AppTestBase {

    @Test
    public void signInShowsTheServersRefusalThenReachesHome() throws Exception {
        signedIn("ada@example.com");
        // signedIn stored a session; clearing the same preferences file that stored() reads leaves
        // the account only on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("Garledor", Context.MODE_PRIVATE).edit().clear().commit();
        launch();
        Fragment login = screen();
        type(login, R.id.etEmail, "ada@example.com");
        type(login, R.id.etPassword, "wrong-one");
        click(login, R.id.btnLogin);
        // The server's refusal is shown in a dialog, and the app stays on the login screen.
        waitForDialog("These credentials do not match our records.").dismiss();
        assertTrue(screen() instanceof LoginFragment);

        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnLogin);
        waitFor(() -> screen() instanceof HomeFragment);
        assertEquals("ada@example.com", CommonObjects.getSignInResponse().getData().getEmail());
        // The token the app now holds in memory is also the one saved in preferences.
        assertTrue(stored("SignInResponse").contains(CommonObjects.getSignInResponse().getData().getActiveJwtToken()));
        // the sign-in is kept without its password (issue 19)
        assertTrue(stored("SignInInput").contains("ada@example.com"));
        assertFalse(stored("SignInInput").contains(PASSWORD));
        // The server records the device type sent with the login.
        assertEquals("android", server.user("ada@example.com").get("current_device").getAsString());
    }

    @Test
    public void loginFormChecks() {
        launch();
        Fragment login = screen();
        // Order of the login checks: empty email, an email without an @, then empty password.
        rejects(login, R.id.btnLogin, Messages.EMAIL_EMPTY);
        type(login, R.id.etEmail, "ada.example.com");
        rejects(login, R.id.btnLogin, Messages.EMAIL_INVALID);
        type(login, R.id.etEmail, "ada@example.com");
        rejects(login, R.id.btnLogin, Messages.PASSWORD_EMPTY);
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        signedIn("ada@example.com");
        RuntimeEnvironment.getApplication().getSharedPreferences("Garledor", Context.MODE_PRIVATE).edit().clear().commit();
        launch();
        click(screen(), R.id.btnForgotPassword);
        Fragment forgot = screen();
        assertTrue(forgot instanceof ForgotPasswordFragment);
        // the server's text shows as sent, its apostrophe not escaped (issue 14)
        type(forgot, R.id.etEmail, "nobody@example.com");
        click(forgot, R.id.btnSend);
        // An unknown email gets the server's message shown in a dialog; a known one gets the
        // reset-link message.
        waitForDialog("We can't find a user with that email address.").dismiss();
        type(forgot, R.id.etEmail, "ada@example.com");
        click(forgot, R.id.btnSend);
        waitForDialog("We have emailed your password reset link to ada@example.com");
    }

    @Test
    public void forgotPasswordFormChecks() {
        launch();
        click(screen(), R.id.btnForgotPassword);
        Fragment forgot = screen();
        rejects(forgot, R.id.btnSend, Messages.EMAIL_EMPTY);
        type(forgot, R.id.etEmail, "ada@");
        rejects(forgot, R.id.btnSend, Messages.EMAIL_INVALID);
    }

    @Test
    public void signUpFromPhoneCodeAndPrefilledFormReachesHome() {
        // deviceAt sets a last fix, which is saved here and then removed so that the app has no
        // last fix to use. The saved fix is fed in later through simulateLocation.
        deviceAt(37.7749, -122.4194);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        launch();
        click(screen(), R.id.btnSignUp);
        // back from the code screen to correct the number: its countdown ends with no crash (issue 14)
        type(screen(), R.id.etPhoneNumber, "7700900123");
        click(screen(), R.id.btnSendVerificationCode);
        waitFor(() -> screen() instanceof ActivationCodeFragment);
        // Back from the code screen, then two minutes of looper clock, so the countdown finishes
        // while its screen is no longer shown.
        click(screen(), R.id.ibBack);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Fragment phoneForm = screen();
        assertTrue(phoneForm instanceof PhoneNumberFragment);
        // The country list opens in a dialog; clickText taps the entry whose text matches exactly,
        // and the chosen code replaces the default.
        click(phoneForm, R.id.tvCountryCode);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "United Kingdom (+44)");
        assertEquals("+44", ((TextView) view(phoneForm, R.id.tvCountryCode)).getText().toString());
        type(phoneForm, R.id.etPhoneNumber, "7700900123");
        click(phoneForm, R.id.btnSendVerificationCode);
        waitFor(() -> screen() instanceof ActivationCodeFragment);

        // the resend button counts down from two minutes, then a resend sends a new code
        Fragment codeForm = screen();
        assertTrue(((TextView) view(codeForm, R.id.tvNumber)).getText().toString().contains("+447700900123"));
        Button resend = view(codeForm, R.id.btnResendActivationCode);
        // After 61 s the button is still disabled and shows under a minute left; 59 s more makes
        // 120 s, and it turns back into "Resend code".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().startsWith("Can Resend in 0:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(resend.isEnabled());
        assertEquals("Resend code", resend.getText().toString());
        click(codeForm, R.id.btnResendActivationCode);
        // The resend disables the button again, so the countdown has restarted.
        waitFor(() -> !resend.isEnabled());
        // a rotation keeps the screen, its number and the resent code's id (issue 19)
        codeForm = recreate();
        assertTrue(((TextView) view(codeForm, R.id.tvNumber)).getText().toString().contains("+447700900123"));
        // The code is looked up under the full number, the chosen +44 followed by the typed
        // digits.
        type(codeForm, R.id.etActivationCode, server.smsCode("+447700900123"));
        click(codeForm, R.id.btnActivateAccount);
        waitFor(() -> screen() instanceof SignUpFragment);

        // rotated while the device location is looked up: the old activity's lookup ends with it
        Fragment signUp = recreate();
        assertTrue(signUp instanceof SignUpFragment);
        // Only one GPS request is outstanding after the rotation, so the simulated fix reaches a
        // single lookup.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        shadowOf(locations).simulateLocation(fix);
        // The fix saved earlier is the one the app's lookup receives.
        waitFor(() -> !CommonMethods.isDialogShown()); // the device location has been looked up
        click(signUp, R.id.ibFacebookSignUp);
        fillStandIn(FacebookActivity.class, "first_name", "Grace", "last_name", "Hopper", "email", "grace@example.com");
        waitFor(() -> text(signUp, R.id.etLastName).equals("Hopper"));
        assertEquals("Grace", text(signUp, R.id.etFirstName));
        assertEquals("grace@example.com", text(signUp, R.id.etEmail));
        click(signUp, R.id.ibGoogleSignUp);
        fillStandIn(GoogleSignInActivity.class, "email", "ada@example.com", "given_name", "Ada", "family_name", "Lovelace");
        assertEquals("Ada", text(signUp, R.id.etFirstName));
        assertEquals("Lovelace", text(signUp, R.id.etLastName));
        assertEquals("ada@example.com", text(signUp, R.id.etEmail));
        type(signUp, R.id.etPassword, PASSWORD);
        click(signUp, R.id.btnRegister);
        waitFor(() -> screen() instanceof HomeFragment);

        JsonObject user = server.user("ada@example.com");
        assertEquals("Ada", user.get("first_name").getAsString());
        assertEquals("+447700900123", user.get("phone_no").getAsString());
        // The address is the fix written with five decimals: 37.7749 becomes 37.77490 and
        // -122.4194 becomes -122.41940.
        assertEquals("37.77490, -122.41940", user.get("address").getAsString());
        // The in-memory session belongs to the user the server created.
        assertEquals(user.get("id").getAsInt(), (int) CommonObjects.getSignInResponse().getData().getId());
        assertTrue(stored("SignInInput").contains("ada@example.com"));
        assertFalse(stored("SignInInput").contains(PASSWORD));
    }

    @Test
    public void signUpWithTheDeviceLocationOffGoesOnWithoutAnAddress() {
        launch();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network turned off, sign-up warns that location is disabled. Its
        // positive button lets the form go on, and the user is created with no address.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(screen(), R.id.btnSignUp);
        // No country is chosen, so the default +1 is put in front of the number, as the lookup
        // under +15550100 shows.
        type(screen(), R.id.etPhoneNumber, "5550100");
        click(screen(), R.id.btnSendVerificationCode);
        waitFor(() -> screen() instanceof ActivationCodeFragment);
        type(screen(), R.id.etActivationCode, server.smsCode("+15550100"));
        click(screen(), R.id.btnActivateAccount);
        waitFor(() -> screen() instanceof SignUpFragment);
        ((AlertDialog) waitForDialog("Location is disabled!")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fragment signUp = screen();
        type(signUp, R.id.etFirstName, "Ada");
        type(signUp, R.id.etLastName, "Lovelace");
        type(signUp, R.id.etEmail, "ada@example.com");
        type(signUp, R.id.etPassword, PASSWORD);
        click(signUp, R.id.btnRegister);
        waitFor(() -> screen() instanceof HomeFragment);
        assertFalse(server.user("ada@example.com").has("address"));
    }

    @Test
    public void signUpFormsChecks() {
        deviceAt(37.7749, -122.4194);
        launch();
        click(screen(), R.id.btnSignUp);
        Fragment phoneForm = screen();
        rejects(phoneForm, R.id.btnSendVerificationCode, Messages.PHONE_NUMBER_EMPTY);
        type(phoneForm, R.id.etPhoneNumber, "5550100");
        click(phoneForm, R.id.btnSendVerificationCode);
        waitFor(() -> screen() instanceof ActivationCodeFragment);
        Fragment codeForm = screen();
        rejects(codeForm, R.id.btnActivateAccount, Messages.ACTIVATION_CODE_EMPTY);
        // Putting "x" in front of the right code makes it wrong, so the server refuses it; the
        // right code then passes.
        type(codeForm, R.id.etActivationCode, "x" + server.smsCode("+15550100"));
        click(codeForm, R.id.btnActivateAccount);
        waitForDialog("The verification code is invalid.").dismiss();
        type(codeForm, R.id.etActivationCode, server.smsCode("+15550100"));
        click(codeForm, R.id.btnActivateAccount);
        waitFor(() -> screen() instanceof SignUpFragment);

        Fragment signUp = screen();
        // Waits for the location lookup's dialog to close, since rejects asserts that no progress
        // dialog is shown.
        waitFor(() -> !CommonMethods.isDialogShown());
        rejects(signUp, R.id.btnRegister, Messages.FIRST_NAME_EMPTY);
        type(signUp, R.id.etFirstName, "Ada");
        rejects(signUp, R.id.btnRegister, Messages.LAST_NAME_EMPTY);
        type(signUp, R.id.etLastName, "Lovelace");
        rejects(signUp, R.id.btnRegister, Messages.EMAIL_EMPTY);
        type(signUp, R.id.etEmail, "ada");
        rejects(signUp, R.id.btnRegister, Messages.EMAIL_INVALID);
        type(signUp, R.id.etEmail, "ada@example.com");
        rejects(signUp, R.id.btnRegister, Messages.PASSWORD_EMPTY);

        // issue 10 item 12: BASE_URL already ends in a slash
        assertLinks(signUp);
        click(signUp, R.id.ibBack);
        assertTrue(screen() instanceof LoginFragment);
        assertLinks(screen());
    }

    private void assertLinks(Fragment fragment) {
        // Each link opens the base URL followed by its path, which holds only if the two join with
        // a single slash.
        click(fragment, R.id.btnTermsAndCondition);
        assertEquals(server.baseUrl() + "terms-and-conditions", shadowOf(activity).getNextStartedActivity().getDataString());
        click(fragment, R.id.btnPrivacyPolicy);
        assertEquals(server.baseUrl() + "privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Fills the stand-in activity the app just started for a result and hands its result back. */
    private void fillStandIn(Class<? extends Activity> standIn, String... tagsAndValues) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(standIn, started.intent).setup().get();
        View root = form.getWindow().getDecorView();
        for (int i = 0; i < tagsAndValues.length; i += 2)
            ((EditText) root.findViewWithTag(tagsAndValues[i])).setText(tagsAndValues[i + 1]);
        root.findViewWithTag("ok").performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and clicks every TextView whose whole text matches, running the looper
     * after each click.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } else if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
    }
}
