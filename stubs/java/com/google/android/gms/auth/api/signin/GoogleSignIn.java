// Stands in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignIn (sign-in needs
// Google Play services): gives the client, and reads the account from the stand-in
// GoogleSignInActivity's result intent as a completed task, failed with an ApiException (status
// CANCELED) when the result holds no account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(GoogleSignInActivity.EXTRA_GIVEN_NAME)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "No account was chosen")));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInActivity.EXTRA_GIVEN_NAME),
                data.getStringExtra(GoogleSignInActivity.EXTRA_FAMILY_NAME)));
    }
}
