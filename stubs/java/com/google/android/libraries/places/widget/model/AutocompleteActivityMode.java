// Stands in for Google Places' com.google.android.libraries.places.widget.model.AutocompleteActivityMode:
// how the autocomplete screen is shown (the stand-in always shows a full-screen form).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    /**
     * Only FULLSCREEN exists here; Places also offers OVERLAY.
     */
    FULLSCREEN
}
