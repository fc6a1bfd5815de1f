// Stands in for Google Places' com.google.android.libraries.places.widget.AutocompleteActivity (the
// Places search needs a Google API account): a form where the user types the place's name, address,
// latitude and longitude. OK returns RESULT_OK with the Place (only the fields the intent asked for),
// or RESULT_ERROR with a Status when Places was not initialized or the location is not a valid
// latitude/longitude; Cancel returns RESULT_CANCELED. Views carry tags for tests:
// "name", "address", "latitude", "longitude", "ok", "cancel".
package com.google.android.libraries.places.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import stubs.StandInFormActivity;

public class AutocompleteActivity extends StandInFormActivity {

    public static final int RESULT_ERROR = 2;

    private EditText etName, etAddress, etLatitude, etLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = form("Search a place");

        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        etName = addField(form, "name", "Name", InputType.TYPE_CLASS_TEXT);
        etAddress = addField(form, "address", "Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        etLatitude = addField(form, "latitude", "Latitude", decimal);
        etLongitude = addField(form, "longitude", "Longitude", decimal);
        show(form);
    }

    @Override
    protected void onOk() {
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

}
