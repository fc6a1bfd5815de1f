// Stands in for Google's account chooser behind GoogleSignInClient.getSignInIntent() (sign-in needs
// Google Play services): a form where the user types the account's email, given name and family
// name. OK returns RESULT_OK with the account; Cancel returns RESULT_CANCELED with no account. Views
// carry tags for tests: "email", "given_name", "family_name", "ok", "cancel".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import stubs.StandInFormActivity;

public class GoogleSignInActivity extends StandInFormActivity {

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
        Intent result = new Intent();
        result.putExtra(EXTRA_EMAIL, etEmail.getText().toString().trim());
        result.putExtra(EXTRA_GIVEN_NAME, etGivenName.getText().toString().trim());
        result.putExtra(EXTRA_FAMILY_NAME, etFamilyName.getText().toString().trim());
        setResult(RESULT_OK, result);
        finish();
    }

}
