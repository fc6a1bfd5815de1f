// Stands in for Google's account chooser behind GoogleSignInClient.getSignInIntent() (sign-in needs
// Google Play services): a form where the user types the account's email, given name and family
// name. OK (email with an "@" and a given name required) returns RESULT_OK with the account, the
// email only when the options asked for it; Cancel returns RESULT_CANCELED with no account. Views
// carry tags for tests: "email", "given_name", "family_name", "ok", "cancel".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import stubs.StandInFormActivity;

public class GoogleSignInActivity extends StandInFormActivity {

    static final String EXTRA_REQUEST_EMAIL = "signin.request_email";
    static final String EXTRA_EMAIL = "signin.email";
    static final String EXTRA_GIVEN_NAME = "signin.given_name";
    static final String EXTRA_FAMILY_NAME = "signin.family_name";

    private EditText etEmail, etGivenName, etFamilyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = form("Sign in with Google");

        etEmail = addField(form, "email", "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etGivenName = addField(form, "given_name", "First name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etFamilyName = addField(form, "family_name", "Last name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        show(form);
    }

    @Override
    protected void onOk() {
        String email = etEmail.getText().toString().trim();
        String givenName = etGivenName.getText().toString().trim();
        if (!email.contains("@")) {
            etEmail.setError("Enter the account's email");
            return;
        }
        if (givenName.isEmpty()) {
            etGivenName.setError("Required");
            return;
        }
        Intent result = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            result.putExtra(EXTRA_EMAIL, email);
        }
        result.putExtra(EXTRA_GIVEN_NAME, givenName);
        result.putExtra(EXTRA_FAMILY_NAME, etFamilyName.getText().toString().trim());
        setResult(RESULT_OK, result);
        finish();
    }

}
