/*
 * Drives the account screens that home's drawer opens (log out, profile and change password)
 * through the running app against the backend replacement. It then checks the screen, the server's
 * record of the user and the stored preferences. Each test begins with home(), which signs a user
 * up on the server, stores that session and launches to home. The three logout tests differ only
 * in whether the logout request can succeed, and all of them expect the login screen and an
 * emptied session. The form-check tests use rejects, so each bad field shows its message without a
 * request, and then they confirm the server still holds the old values.
 */
package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.ChangeCurrentPasswordFragment;
import com.garledor.customer.fragments.LoginFragment;
import com.garledor.customer.fragments.UpdateProfileFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants.Messages;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccountTest extends AppTestBase {

    @Test
    public void logOutEndsTheSessionOnTheServerAndOnTheDevice() throws Exception {
        home("ada@example.com");
        // The token is read before logging out so that it can be sent again afterwards.
        String token = CommonObjects.getSignInResponse().getData().getActiveJwtToken();
        drawer(R.id.btnLogout);
        waitFor(() -> screen() instanceof LoginFragment);
        assertSignedOut();
        // The server refusing the old token as expired shows that the logout request reached it,
        // not only that the device forgot the session.
        assertEquals("Token has expired", call("GET", "api/user/logout?token=" + token, null).getAsJsonArray("message").get(0).getAsString());
    }

    @Test
    public void logOutSignsOutOffline() throws Exception {
        home("ada@example.com");
        // With no active network the device looks offline, so the sign-out has to finish without
        // any request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer(R.id.btnLogout);
        waitFor(() -> screen() instanceof LoginFragment);
        assertSignedOut();
    }

    @Test
    public void logOutSignsOutWhenTheServerCannotBeReached() throws Exception {
        home("ada@example.com");
        // With the server stopped the logout request fails, and the device must still sign out.
        server.stop();
        drawer(R.id.btnLogout);
        waitFor(() -> screen() instanceof LoginFragment);
        assertSignedOut();
    }

    @Test
    public void profileShowsTheUserAndUpdatesNamesAndPicture() throws Exception {
        home("ada@example.com");
        String token = CommonObjects.getSignInResponse().getData().getActiveJwtToken();
        Fragment profile = drawer(R.id.btnProfile);
        assertTrue(profile instanceof UpdateProfileFragment);
        assertEquals("Ada", text(profile, R.id.etFirstName));
        assertEquals("Lovelace", text(profile, R.id.etLastName));
        assertEquals("ada@example.com", text(profile, R.id.tvEmail));
        assertEquals("+15550100", text(profile, R.id.tvPhoneNumber));
        // The test does not set the mail box number, so the expected value is whatever the server
        // gave the user at sign-up.
        assertEquals(server.user("ada@example.com").get("mail_box").getAsString(), text(profile, R.id.tvMailBoxNumber));

        // The picture tap must start an ACTION_GET_CONTENT picker for a result. The test then
        // registers the bytes "picture" under a made-up content URI and hands that URI back as the
        // picker's result, so the app reads those bytes.
        click(profile, R.id.ivProfilePicture);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://com.garledor.customer.test/picked/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("picture".getBytes()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits for the picture's progress dialog to close before editing names, so the update is
        // not sent while the upload is in flight.
        waitFor(() -> !CommonMethods.isDialogShown());
        type(profile, R.id.etFirstName, "Augusta");
        type(profile, R.id.etLastName, "King");
        tap(profile, R.id.btnUpdate);
        waitForDialog(Messages.PROFILE_UPDATED);

        JsonObject user = server.user("ada@example.com");
        assertEquals("Augusta", user.get("first_name").getAsString());
        assertEquals("King", user.get("last_name").getAsString());
        // Downloading the media URL the server now holds and getting "picture" back proves that
        // the picked bytes were uploaded.
        try (Response media = new OkHttpClient().newCall(new Request.Builder().url(user.get("media").getAsString()).build()).execute()) {
            assertEquals("picture", media.body().string());
        }
        // The stored session and the in-memory one both take the new names, and the stored one
        // keeps the same token.
        SignInResponse stored = new Gson().fromJson(stored("SignInResponse"), SignInResponse.class);
        assertEquals("Augusta", stored.getData().getFirstName());
        assertEquals(token, stored.getData().getActiveJwtToken());
        assertEquals("King", CommonObjects.getSignInResponse().getData().getLastName());
    }

    @Test
    public void profileFormChecks() throws Exception {
        home("ada@example.com");
        Fragment profile = drawer(R.id.btnProfile);
        type(profile, R.id.etFirstName, "");
        rejects(profile, R.id.btnUpdate, Messages.FIRST_NAME_EMPTY);
        type(profile, R.id.etFirstName, "Augusta");
        type(profile, R.id.etLastName, "");
        rejects(profile, R.id.btnUpdate, Messages.LAST_NAME_EMPTY);
        // Nothing was sent by the rejected taps, so the server still has the first name from
        // sign-up.
        assertEquals("Ada", server.user("ada@example.com").get("first_name").getAsString());
    }

    @Test
    public void changePasswordIsAcceptedByTheServer() throws Exception {
        home("ada@example.com");
        Fragment form = drawer(R.id.btnChangePassword);
        assertTrue(form instanceof ChangeCurrentPasswordFragment);
        type(form, R.id.etOldPassword, PASSWORD);
        type(form, R.id.etNewPassword, "newer-secret");
        type(form, R.id.etConfirmNewPassword, "newer-secret");
        tap(form, R.id.btnUpdatePassword);
        waitForDialog("Password changed successfully");
        // The old password stops working and the new one works, checked with direct calls to the
        // server.
        assertFalse(logsIn("ada@example.com", PASSWORD));
        assertTrue(logsIn("ada@example.com", "newer-secret"));
    }

    @Test
    public void changePasswordFormChecks() throws Exception {
        home("ada@example.com");
        Fragment form = drawer(R.id.btnChangePassword);
        // The checks run in a fixed order (old, new, confirm, then match), and each step fills
        // only enough to reach the next message.
        rejects(form, R.id.btnUpdatePassword, Messages.OLD_PASSWORD_EMPTY);
        type(form, R.id.etOldPassword, PASSWORD);
        rejects(form, R.id.btnUpdatePassword, Messages.NEW_PASSWORD_EMPTY);
        type(form, R.id.etNewPassword, "newer-secret");
        rejects(form, R.id.btnUpdatePassword, Messages.CONFIRM_NEW_PASSWORD_EMPTY);
        // This differs from the new password only in the case of its last letter, so the match
        // check must be case-sensitive.
        type(form, R.id.etConfirmNewPassword, "newer-secreT");
        rejects(form, R.id.btnUpdatePassword, Messages.CONFIRM_AND_NEW_PASSWORD_MATCH);
        // A wrong old password passes every local check, so the refusal here comes from the
        // server, and the account keeps its password.
        type(form, R.id.etOldPassword, "not-mine");
        type(form, R.id.etConfirmNewPassword, "newer-secret");
        tap(form, R.id.btnUpdatePassword);
        waitForDialog("The old password is incorrect.");
        assertTrue(logsIn("ada@example.com", PASSWORD));
    }

    /** A tap that leaves the main looper to waitFor (a request's progress dialog animates on). */
    private void tap(Fragment fragment, int id) {
        view(fragment, id).performClick();
    }

    private void assertSignedOut() {
        // stored gives "" both for a cleared key and a missing one, so these hold whichever way
        // the app empties its preferences.
        assertNull(CommonObjects.getSignInResponse());
        assertEquals("", stored("SignInResponse"));
        assertEquals("", stored("SignInInput"));
    }

    private boolean logsIn(String email, String password) throws Exception {
        // Posts the login straight to the server, as another client would, and reads its status
        // flag instead of going through the app.
        return call("POST", "api/user/log_in", new FormBody.Builder().add("email", email).add("password", password).build())
                .get("status").getAsBoolean();
    }
}
