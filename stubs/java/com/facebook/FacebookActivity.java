// Stands in for the Facebook SDK's com.facebook.FacebookActivity, the login screen (Facebook login
// needs Facebook's app or servers): a form where the user types the profile's first name, last name
// and email. OK (first name required; email may be empty, as on Facebook) returns RESULT_OK with the
// profile, a new user id and the asked permissions; Cancel returns RESULT_CANCELED. Views carry tags
// for tests: "first_name", "last_name", "email", "ok", "cancel".
package com.facebook;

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

import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "facebook.permissions";
    public static final String EXTRA_USER_ID = "facebook.user_id";
    public static final String EXTRA_FIRST_NAME = "facebook.first_name";
    public static final String EXTRA_LAST_NAME = "facebook.last_name";
    public static final String EXTRA_EMAIL = "facebook.email";

    private EditText etFirstName, etLastName, etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        form.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        title.setTextSize(20);
        title.setTextColor(0xFF212121);
        form.addView(title);

        etFirstName = addField(form, "first_name", "First name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etLastName = addField(form, "last_name", "Last name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etEmail = addField(form, "email", "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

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
                logIn();
            }
        });
        form.addView(buttons);
        setContentView(form);
    }

    private void logIn() {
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
        result.putStringArrayListExtra(EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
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
