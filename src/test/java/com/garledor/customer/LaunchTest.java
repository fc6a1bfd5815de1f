package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.fragments.HomeFragment;
import com.garledor.customer.fragments.LoginFragment;
import com.garledor.customer.utility.CommonObjects;

import org.junit.Test;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutSavedSignInTheSplashEndsOnLogin() {
        launch();
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void withSavedSignInTheSplashEndsOnHomeWithSessionChargesAndProfile() throws Exception {
        SignInResponse saved = signedIn("ada@example.com");
        server.moveUser(saved.getData().getId(), 37.5, -122.5);
        synchronized (server) { // the server answers once the splash has faded out
            launch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(screen() instanceof HomeFragment);
        waitFor(() -> CommonObjects.getCustomCleaningChargesData() != null);
        assertEquals("ada@example.com", CommonObjects.getSignInResponse().getData().getEmail());
        // the profile refresh sent this installation's messaging token to the server
        waitFor(() -> server.user("ada@example.com").has("fcm_token"));
        // and the refreshed profile (here the position the server knows) is stored, under the same
        // token (issue 19)
        waitFor(() -> stored("SignInResponse").contains("\"lat\":\"37.5\""));
        assertTrue(stored("SignInResponse").contains(saved.getData().getActiveJwtToken()));
    }
}
