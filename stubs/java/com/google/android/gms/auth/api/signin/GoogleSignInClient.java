// Stands in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInClient: its
// sign-in intent opens the stand-in GoogleSignInActivity with the options asked for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, GoogleSignInActivity.class);
        intent.putExtra(GoogleSignInActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }
}
