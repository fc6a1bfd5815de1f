// Stands in for Google Places' com.google.android.libraries.places.api.Places (the Places service
// needs a Google API account): the key is not used, as the stand-in AutocompleteActivity asks no
// service.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }
}
