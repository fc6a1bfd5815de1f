// Stands in for Google Places' com.google.android.libraries.places.widget.AutocompleteActivity (the
// Places search needs a Google API account): a form where the user types the place's name, address,
// latitude and longitude. OK returns RESULT_OK with the Place, or RESULT_ERROR with a Status when
// the location is not a valid latitude/longitude; Cancel returns RESULT_CANCELED. Views carry tags
// for tests: "name", "address", "latitude", "longitude", "ok", "cancel".
package com.google.android.libraries.places.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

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
        Intent result = new Intent();
        result.putExtra(Autocomplete.EXTRA_NAME, name);
        result.putExtra(Autocomplete.EXTRA_ADDRESS, etAddress.getText().toString().trim());
        result.putExtra(Autocomplete.EXTRA_LATITUDE, latitude);
        result.putExtra(Autocomplete.EXTRA_LONGITUDE, longitude);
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
