// Stands in for the Facebook SDK's com.facebook.CallbackManager: passes activity results to the
// Facebook callbacks registered for their request codes (see LoginManager.registerCallback).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** Returns true when the result belonged to a registered Facebook request. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
