// Stands in for the Facebook SDK's com.facebook.FacebookActivity, the login screen (Facebook login
// needs Facebook's app or servers): a form where the user types the profile's first name, last name
// and email. OK (first name required; email may be empty, as on Facebook) returns RESULT_OK with the
// profile and a new user id; Cancel returns RESULT_CANCELED. Views carry tags
// for tests: "first_name", "last_name", "email", "ok", "cancel".
package com.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;
import stubs.StandInFormActivity;

public class FacebookActivity extends StandInFormActivity {

    public static final String EXTRA_USER_ID = "facebook.user_id";
    public static final String EXTRA_FIRST_NAME = "facebook.first_name";
    public static final String EXTRA_LAST_NAME = "facebook.last_name";
    public static final String EXTRA_EMAIL = "facebook.email";

    private EditText etFirstName, etLastName, etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = form("Log in with Facebook");

        etFirstName = addField(form, "first_name", "First name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etLastName = addField(form, "last_name", "Last name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etEmail = addField(form, "email", "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        show(form);
    }

    @Override
    protected void onOk() {
        String firstName = etFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            etFirstName.setError("Required");
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_USER_ID, UUID.randomUUID().toString());
        result.putExtra(EXTRA_FIRST_NAME, firstName);
        result.putExtra(EXTRA_LAST_NAME, etLastName.getText().toString().trim());
        result.putExtra(EXTRA_EMAIL, etEmail.getText().toString().trim());
        setResult(RESULT_OK, result);
        finish();
    }

}
