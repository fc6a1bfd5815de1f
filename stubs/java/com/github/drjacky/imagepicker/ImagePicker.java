// Stands in for com.github.drjacky.imagepicker.ImagePicker (library not served on Maven Central):
// Companion.with(activity).createIntent() is the system's ACTION_GET_CONTENT image-choosing intent,
// whose result carries the picked Uri as its data; RESULT_ERROR is the result code of a failed pick
// and Companion.getError reads that result's message.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder();
        }

        public String getError(Intent data) {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            return error != null ? error : "Unknown Error";
        }
    }

    public static class Builder {
        Builder() {
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return intent;
        }
    }
}
