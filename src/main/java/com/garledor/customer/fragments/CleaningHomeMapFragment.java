/*
 * Lets the user pick where a cleaning should happen, first on an embedded map and then through a
 * Places autocomplete search, and opens the request form for that spot. The MapViewFragment placed
 * in flMapView reports back through a closure: an Address is stored and shown in the location
 * panel, and a Boolean shows the map pin. Tapping the location panel opens the autocomplete
 * screen, and its result puts the chosen place on the map as a destination. The Next button opens
 * AddNewCleaningRequestFragment as a popup, whose closure either resets this screen or opens
 * CleaningItemFragment for the request it returns.
 */
package com.garledor.customer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.utility.CommonMethods;

import java.util.Arrays;
import java.util.List;

public class CleaningHomeMapFragment extends BaseFragment {

    /**
     * Last address the map reported; the Next and back handlers read this field when they run.
     */
    private Address addressCleaning;

    /**
     * The value 1 is both the request code for the autocomplete screen and the integer the request
     * popup sends back to make this screen reset its map.
     */
    private int PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE = 1;

    private MapViewFragment mapViewFragment;

    private LinearLayout llTopView, llBottomView, llCleaningLocation;

    private TextView tvTitleCleaningLocation, tvAddressDetailCleaning;

    private Button btnNext;


    @Override
    protected void initView() {
        setBackClick();

        mapViewFragment = MapViewFragment.newInstance(null);

        // The closure is set before the fragment is added, so callbacks from the map reach this
        // screen from the start.
        mapViewFragment.setClosure(new MainActivity.Closure() {
            @Override
            public void exec(Object o) {
                if (o instanceof Address) {
                    addressCleaning = (Address) o;
                    showFrom(addressCleaning);
                } else if (o instanceof Boolean) {
                    mView.findViewById(R.id.llMapPin).setVisibility(View.VISIBLE);
                }
            }
        });

        CommonMethods.callFragment(mapViewFragment, R.id.flMapView, -1, -1, mActivity, false);


        llTopView = mView.findViewById(R.id.llTopView);
        llBottomView = mView.findViewById(R.id.llBottomView);
        llCleaningLocation = mView.findViewById(R.id.llCleaningLocation);
        tvTitleCleaningLocation = mView.findViewById(R.id.tvTitleCleaningLocation);
        tvAddressDetailCleaning = mView.findViewById(R.id.tvAddressDetailCleaning);
        btnNext = mView.findViewById(R.id.btnNext);

        CommonMethods.setupUI(mView, mActivity);
    }

    private void setBackClick() {
        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the map destination, hides every panel, brings the menu back, then
                // shows the location panel again for the last address, along with the pin; with no
                // address yet, only the top and location panels return.
                mapViewFragment.setDestination(null, null, false);
                hideAll();
                HomeFragment.showMenu();
                showFrom(addressCleaning);
                mView.findViewById(R.id.llMapPin).setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideAll() {
        HomeFragment.hideRefresh();
        llTopView.setVisibility(View.GONE);
        llBottomView.setVisibility(View.GONE);
        llCleaningLocation.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
    }

    /**
     * Runs again each time an address arrives, so its listeners are set anew and replace the
     * earlier ones; with a null address, the bottom panel and Next keep whatever visibility they
     * had.
     */
    private void showFrom(Address address) {
        llTopView.setVisibility(View.VISIBLE);
        llCleaningLocation.setVisibility(View.VISIBLE);

        llCleaningLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, fields).build(mActivity);
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE);
            }
        });

        if (address != null) {
            llBottomView.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /// Add New Cleaning Request
                    AddNewCleaningRequestFragment addNewCleaningRequestFragment = AddNewCleaningRequestFragment.newInstance();
                    // Reads the field when Next is tapped, so the popup gets the latest address
                    // the map reported.
                    addNewCleaningRequestFragment.setAddressCleaningLocation(addressCleaning);
                    addNewCleaningRequestFragment.setClosure(new MainActivity.Closure() {
                        @Override
                        public void exec(Object o) {
                            // Puts this fragment's back handler on the back button again when the
                            // popup reports back, since a button keeps only the last click
                            // listener set on it.
                            setBackClick();
                            HomeFragment.showMenu();

                            // An Integer equal to the autocomplete request code resets the map and
                            // panels the way the back button does; any Integer shows the pin
                            // again.
                            if (o instanceof Integer) {
                                if ((int) o == PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE) {
                                    mapViewFragment.setDestination(null, null, false);
                                    hideAll();
                                    showFrom(addressCleaning);
                                }

                                mView.findViewById(R.id.llMapPin).setVisibility(View.VISIBLE);
                            } else if (o instanceof CleaningRequestData) {
                                CleaningItemFragment cleaningItemFragment = CleaningItemFragment.newInstance((CleaningRequestData) o);
                                CommonMethods.callFragment(cleaningItemFragment, R.id.flFragmentTabContainer, 0, 0, mActivity, true);
                            }
                        }
                    });
                    CommonMethods.callFragment(addNewCleaningRequestFragment, R.id.flFragmentPopup, 0, 0, mActivity, true);
                }
            });


            tvTitleCleaningLocation.setText(address.getAddressLine(0));
            tvAddressDetailCleaning.setText(address.getAddressLine(1));
        }
    }

    public static CleaningHomeMapFragment newInstance() {
        return new CleaningHomeMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_cleaning_home_map, null);
    }

    @Override
    public String getFragmentTag() {
        return CleaningHomeMapFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success, the place's coordinates go to the map as its destination and Next is shown;
        // an autocomplete error shows its status message, and any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);

            if (requestCode == PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE) {
                btnNext.setVisibility(View.VISIBLE);
                mapViewFragment.setDestination(place.getLatLng(), place, false);
            }

        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            Status status = Autocomplete.getStatusFromIntent(data);
            CommonMethods.showMessage(mActivity, "Error while getting location due to " + status.getStatusMessage());
        }
    }
}
