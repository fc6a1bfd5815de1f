/*
 * Checks how the app's server-call layer handles failures against the test server. An expired
 * token on any call wipes the session and returns to login, and a missing network makes each kind
 * of call report "No internet connection". Refusals and transport errors reach the listeners
 * without ending the session. noNetwork() sets the shadowed ConnectivityManager's active network
 * to null so that the app's connectivity check fails.
 */
package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.handlers.CallForServer;
import com.garledor.customer.business.models.EmailInput;
import com.garledor.customer.business.models.SignUpInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.HomeFragment;
import com.garledor.customer.fragments.LoginFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

public class HandlerErrorsTest extends AppTestBase {

    @Test
    public void tokenHasExpiredOnAnyCallWipesTheSessionAndShowsLogin() throws Exception {
        home("ada@example.com");
        // signing in elsewhere gives the user a new token: the app's one has expired
        assertTrue(call("POST", "api/user/log_in", new FormBody.Builder()
                .add("email", "ada@example.com").add("password", PASSWORD).build()).get("status").getAsBoolean());
        // A new login elsewhere has replaced the app's token on the server, so the next call the
        // app makes is refused.
        Fragment home = screen();
        click(home, R.id.ibMenu);
        // Opening payments makes that call, since the cards screen asks for the user's cards.
        view(home, R.id.btnPayment).performClick(); // the cards screen asks for the user's cards
        waitFor(() -> screen() instanceof LoginFragment);
        // The wipe stores "" rather than removing the keys, so getString returns "" and not the
        // null default.
        assertNull(CommonObjects.getSignInResponse());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", context.getSharedPreferences("Garledor", Context.MODE_PRIVATE).getString("SignInResponse", null));
        assertEquals("", context.getSharedPreferences("Garledor", Context.MODE_PRIVATE).getString("SignInInput", null));
        // The user sees both a toast and a dialog carrying the server's message.
        assertEquals("Logging out due to (Token has expired)", ShadowToast.getTextOfLatestToast());
        waitForDialog("Token has expired");
    }

    @Test
    public void withNoNetworkServerCallsReportNoInternetConnection() {
        launch();
        noNetwork();
        Fragment login = screen();
        type(login, R.id.etEmail, "ada@example.com");
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnLogin);
        // Dismissing the dialog lets the checks below see that the user stays on login and that no
        // dialog is left showing.
        waitForDialog("No internet connection").dismiss();
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(CommonMethods.isDialogShown());
    }

    @Test
    public void callForServerWithNoNetworkReportsAnErrorFromEveryKindOfCall() {
        launch();
        noNetwork();
        List<String> results = new ArrayList<>();
        // Each result is recorded as "isError result", so one string comparison checks both parts.
        CallForServer.OnServerResultNotifier notifier = (isError, result) -> results.add(isError + " " + result);
        new CallForServer("user/logout", notifier).callForServerGet();
        new CallForServer("user/log_in", notifier, new HashMap<>()).callForServerPost();
        new CallForServer("pick/update/tip", notifier, "{\"tip\":1}").callForServerPut();
        new CallForServer("user/edit", notifier, new HashMap<>(), new ArrayList<>()).callForServerFilePost();
        new CallForServer("stripe/card/delete", notifier, new HashMap<>()).callForServerDelete();
        new CallForServer("distance", notifier, new HashMap<>()).callForServerGoogleGet();
        // The Amazon call takes a full URL built from the server's base, while the others take
        // relative paths.
        new CallForServer(server.baseUrl() + "amz/amazon-search-by-keyword-asin", notifier, new HashMap<>()).callForServerAmazonGet();
        // Idling the main looper delivers the callbacks posted to it; seven results mean one for
        // each kind of call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, results.size());
        for (String result : results) assertEquals("true No internet connection", result);
    }

    @Test
    public void handlerPassesRefusalsAndTransportErrorsOnAndKeepsTheSession() throws Exception {
        home("ada@example.com");
        List<String> errors = new ArrayList<>();

        // status false: the server's messages, flattened to text
        SignUpInput signUpInput = new SignUpInput();
        // Only the email is set, so the server refuses the sign-up with one message per missing
        // field.
        signUpInput.setEmail("grace@example.com");
        AppHandler.signUp(signUpInput, new AppHandler.SignInListener() {
            @Override
            public void onSignIn(SignInResponse signInResponse) {
                errors.add("signed up");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        waitFor(() -> errors.size() == 1);
        // The messages are joined by commas with no spaces, in the order they appear here.
        assertEquals("The first name field is required.,The last name field is required.,"
                + "The password field is required.,The phone no field is required.", errors.get(0));
        assertFalse(CommonMethods.isDialogShown());

        // transport error: the cause, with the dialog hidden
        server.stop();
        // With the server stopped, this request fails in transport, and onError gets the fixed
        // prefix followed by the cause.
        EmailInput emailInput = new EmailInput();
        emailInput.setEmail("ada@example.com");
        AppHandler.forgotPassword(emailInput, new AppHandler.SimpleResultListener() {
            @Override
            public void onSimpleResult(SimpleResponse simpleResponse) {
                errors.add("sent");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        waitFor(() -> errors.size() == 2);
        assertTrue(errors.get(1), errors.get(1).startsWith("Unable to get data from server. Due to "));
        assertFalse(CommonMethods.isDialogShown());

        // neither error signs the user out
        assertNotNull(CommonObjects.getSignInResponse());
        // Neither a refusal nor a transport error signs the user out, so the home screen stays.
        assertTrue(screen() instanceof HomeFragment);
    }

    private void noNetwork() {
        // With no active network info, the app treats the device as offline before sending any
        // request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
