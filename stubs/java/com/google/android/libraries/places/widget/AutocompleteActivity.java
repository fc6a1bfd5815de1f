// Stands in for Google Places' com.google.android.libraries.places.widget.AutocompleteActivity (the
// Places search needs a Google API account): a form where the user types the place's name, address,
// latitude and longitude. OK returns RESULT_OK with the Place (only the fields the intent asked for),
// or RESULT_ERROR with a Status when Places was not initialized or the location is not a valid
// latitude/longitude; Cancel returns RESULT_CANCELED. Views carry tags for tests:
// "name", "address", "latitude", "longitude", "ok", "cancel".
package com.google.android.libraries.places.widget;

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

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText etName, etAddress, etLatitude, etLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        form.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("Search a place");
        title.setTextSize(20);
        title.setTextColor(0xFF212121);
        form.addView(title);

        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        etName = addField(form, "name", "Name", InputType.TYPE_CLASS_TEXT);
        etAddress = addField(form, "address", "Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        etLatitude = addField(form, "latitude", "Latitude", decimal);
        etLongitude = addField(form, "longitude", "Longitude", decimal);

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
                choosePlace();
            }
        });
        form.addView(buttons);
        setContentView(form);
    }

    private void choosePlace() {
        if (!Places.isInitialized()) {
            returnError(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized with an API key"));
            return;
        }
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            etName.setError("Required");
            return;
        }
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(etLatitude.getText().toString().trim());
            longitude = Double.parseDouble(etLongitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            returnError(new Status(CommonStatusCodes.ERROR, "invalid location"));
            return;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            returnError(new Status(CommonStatusCodes.ERROR, "invalid location"));
            return;
        }
        String[] asked = getIntent().getStringArrayExtra(Autocomplete.EXTRA_FIELDS);
        List<String> fields = asked != null ? Arrays.asList(asked) : Collections.<String>emptyList();
        Intent result = new Intent();
        if (fields.contains(Place.Field.NAME.name())) {
            result.putExtra(Autocomplete.EXTRA_NAME, name);
        }
        if (fields.contains(Place.Field.ADDRESS.name())) {
            result.putExtra(Autocomplete.EXTRA_ADDRESS, etAddress.getText().toString().trim());
        }
        if (fields.contains(Place.Field.LAT_LNG.name())) {
            result.putExtra(Autocomplete.EXTRA_LATITUDE, latitude);
            result.putExtra(Autocomplete.EXTRA_LONGITUDE, longitude);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void returnError(Status status) {
        Intent result = new Intent();
        result.putExtra(Autocomplete.EXTRA_STATUS, status);
        setResult(RESULT_ERROR, result);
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
