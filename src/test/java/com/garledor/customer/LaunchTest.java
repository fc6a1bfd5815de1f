package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garledor.customer.fragments.HomeFragment;
import com.garledor.customer.fragments.LoginFragment;
import com.garledor.customer.utility.CommonObjects;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutSavedSignInTheSplashEndsOnLogin() {
        launch();
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void withSavedSignInTheSplashEndsOnHomeWithSessionChargesAndProfile() throws Exception {
        signedIn("ada@example.com");
        launch();
        assertTrue(screen() instanceof HomeFragment);
        waitFor(() -> CommonObjects.getCustomCleaningChargesData() != null);
        assertEquals("ada@example.com", CommonObjects.getSignInResponse().getData().getEmail());
        // the profile refresh sent this installation's messaging token to the server
        waitFor(() -> server.user("ada@example.com").has("fcm_token"));
    }
}
