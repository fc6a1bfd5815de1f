// Stands in for Google Places' com.google.android.libraries.places.api.Places (the Places service
// needs a Google API account): keeps the API key; the stand-in AutocompleteActivity reports an
// error while no key is set, as the real autocomplete does before initialize.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static boolean isInitialized() {
        return apiKey != null && !apiKey.isEmpty();
    }
}
