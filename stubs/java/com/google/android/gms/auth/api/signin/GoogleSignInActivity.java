// Stands in for Google's account chooser behind GoogleSignInClient.getSignInIntent() (sign-in needs
// Google Play services): a form where the user types the account's email, given name and family
// name. OK (email with an "@" and a given name required) returns RESULT_OK with the account, the
// email only when the options asked for it; Cancel returns RESULT_CANCELED with no account. Views
// carry tags for tests: "email", "given_name", "family_name", "ok", "cancel".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GoogleSignInActivity extends Activity {

    static final String EXTRA_REQUEST_EMAIL = "signin.request_email";
    static final String EXTRA_EMAIL = "signin.email";
    static final String EXTRA_GIVEN_NAME = "signin.given_name";
    static final String EXTRA_FAMILY_NAME = "signin.family_name";

    private EditText etEmail, etGivenName, etFamilyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        form.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        title.setTextSize(20);
        title.setTextColor(0xFF212121);
        form.addView(title);

        etEmail = addField(form, "email", "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etGivenName = addField(form, "given_name", "First name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etFamilyName = addField(form, "family_name", "Last name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, "cancel", "Cancel", 0xFF8A9BA8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        addButton(buttons, "ok", "OK", 0xFF1565C0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        form.addView(buttons);
        setContentView(form);
    }

    private void signIn() {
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

    private EditText addField(LinearLayout form, String tag, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setTextColor(0xFF212121);
        form.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private Button addButton(LinearLayout row, String tag, String text, int colour) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(colour);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }
}
