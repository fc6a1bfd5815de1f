/*
 * Runs the customer's delivery home screen. The customer picks a pickup and then a drop-off
 * address, either by moving the map pin or through Places autocomplete, gets a distance and fare
 * quote, and hands everything to AddNewPickFragment to create a pick. The active step lives in
 * which bottom buttons are visible (Confirm Pick, Confirm Drop-off, Add Drop-off, Go), and the map
 * closure, the back button and activity results all read that to decide what a new address means.
 * Once a pick exists, findDriver polls until a driver is assigned. pickStatusCheck then shows a
 * tracking view, refreshed by a thread that polls the driver's location every 20 seconds, while a
 * second thread refreshes nearby drivers every 30 seconds. The current pick is held in pickData
 * and mirrored as JSON in a shared preference that MainActivity reloads through setPickData.
 */
package com.garledor.customer.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.DeleteInput;
import com.garledor.customer.business.models.DriverInput;
import com.garledor.customer.business.models.FareCalculationInput;
import com.garledor.customer.business.models.FindDriverResponse;
import com.garledor.customer.business.models.GetUserLocationResponse;
import com.garledor.customer.business.models.GoogleDistanceInput;
import com.garledor.customer.business.models.GoogleDistanceResponse;
import com.garledor.customer.business.models.NearbyDriverResponse;
import com.garledor.customer.business.models.PaginationAllInput;
import com.garledor.customer.business.models.PickAllResponse;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.business.models.PickIdInput;
import com.garledor.customer.business.models.PickResponse;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.business.models.User;
import com.garledor.customer.business.models.UserIdInput;
import com.garledor.customer.fragments.dialogs.TipDialogFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Most state changes that involve a pick store it and then replace this fragment with a fresh
 * instance in the tab container, so the new instance rebuilds its view from the stored pick rather
 * than patching the current one.
 */
public class DeliveryHomeMapFragment extends BaseFragment {

    private TextView tvTitleFromLocation, tvTitleToLocation, tvAddressDetailFrom, tvAddressDetailTo, tvEstimatedTitle, tvEstimatedTime, tvEstimatedCharges, tvEstimatedDistance, tvUsername, tvPickName, tvPickStatus, tvPickAppLocation, tvDropOffLocation, tvEstimatedPrice;
    private LinearLayout llTopView, llBottomView, llFrom, llTo, llUserProfile, llAddCreditCard;
    private Button btnConfirmPick, btnConfirmDropOff, btnAddCreditCard, btnAddDropOff, btnGoPick;
    /**
     * The chosen pickup and drop-off. Only the map closure in initView writes them, and the
     * confirm handlers read them at click time, so either can still be null when the screen first
     * appears.
     */
    private Address addressFrom, addressTo;
    /**
     * Request codes for the two autocomplete screens. The same two values also come back as
     * Integers from AddNewPickFragment's closure, to say which step the user wants to return to.
     */
    private int PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE = 1;
    private int PLACE_AUTOCOMPLETE_DROP_REQUEST_CODE = 2;
    private ImageView ivProfilePicture;
    /**
     * A null value means that polling loop is not running. The stop methods interrupt the thread
     * and set the field back to null, which lets the start methods create a new one.
     */
    private Thread updateLocationThread, nearbyDriversThread;
    /**
     * The active pick, or null when the customer has none. pickStatusCheck, loadNearbyDrivers and
     * the contact buttons all branch on it.
     */
    private PickData pickData;
    /**
     * Non-null while the no-driver dialog is open, so showRetryMessage never stacks a second one;
     * each dialog button clears it again.
     */
    private AlertDialog alertDialogRetry;
    private MapViewFragment mapViewFragment;
    /**
     * The fare input and server reply from the last successful quote. Go passes both to
     * AddNewPickFragment, and the map closure reshows the reply's price.
     */
    private FareCalculationInput fareCalculationInput;
    private SimpleResponse simpleResponse;

    @Override
    protected void initView() {
        setBackClick();
        // The map reports back through this closure. An Address means the pin settled on a place,
        // and a Boolean means the pin should be shown again.
        mapViewFragment = MapViewFragment.newInstance(null);
        mapViewFragment.setClosure(new MainActivity.Closure() {
            @Override
            public void exec(Object obj) {
                // Map events are ignored entirely while the tracking view is showing, so driver
                // tracking never changes the addresses.
                if (llUserProfile.getVisibility() != View.VISIBLE) {
                    if (obj instanceof Address) {
                        // In the drop-off step (Add Drop-off or Confirm Drop-off visible), the
                        // pin's address becomes the drop-off.
                        if (btnAddDropOff.getVisibility() == View.VISIBLE || btnConfirmDropOff.getVisibility() == View.VISIBLE) {
                            addressTo = (Address) obj;
                            showTo(addressTo);
                        } else if (btnAddDropOff.getVisibility() == View.GONE && btnConfirmDropOff.getVisibility() == View.GONE && btnAddCreditCard.getVisibility() == View.GONE && btnGoPick.getVisibility() == View.GONE) {
                            addressFrom = (Address) obj;
                            showFrom(addressFrom);
                        } else if (btnGoPick.getVisibility() == View.VISIBLE || llUserProfile.getVisibility() == View.VISIBLE) {
                            mView.findViewById(R.id.llMapPin).setVisibility(View.GONE);
                        }
                    } else if (obj instanceof Boolean) {
                        mView.findViewById(R.id.llMapPin).setVisibility(View.VISIBLE);
                        // When the pin reappears after a move, a fare quote already received is
                        // shown again while its route is still the one quoted (Go is shown).
                        if (simpleResponse != null && btnGoPick.getVisibility() == View.VISIBLE) {
                            tvEstimatedTitle.setText("Estimated fare");
                            tvEstimatedPrice.setText("$" + simpleResponse.getData());
                        }
                    }
                }
            }
        });
        CommonMethods.callFragment(mapViewFragment, R.id.flMapView, -1, -1, mActivity, false);

        llTopView = mView.findViewById(R.id.llTopView);
        llBottomView = mView.findViewById(R.id.llBottomView);
        llFrom = mView.findViewById(R.id.llFrom);
        llTo = mView.findViewById(R.id.llTo);
        llAddCreditCard = mView.findViewById(R.id.llAddCreditCard);
        tvTitleFromLocation = mView.findViewById(R.id.tvTitleFromLocation);
        tvAddressDetailFrom = mView.findViewById(R.id.tvAddressDetailFrom);
        tvTitleToLocation = mView.findViewById(R.id.tvTitleToLocation);
        tvAddressDetailTo = mView.findViewById(R.id.tvAddressDetailTo);
        tvEstimatedTitle = mView.findViewById(R.id.tvEstimatedTitle);
        tvEstimatedPrice = mView.findViewById(R.id.tvEstimatedPrice);
        btnAddCreditCard = mView.findViewById(R.id.btnAddCreditCard);
        btnConfirmPick = mView.findViewById(R.id.btnConfirmPick);
        btnConfirmDropOff = mView.findViewById(R.id.btnConfirmDropOff);
        btnAddDropOff = mView.findViewById(R.id.btnAddDropOff);
        btnGoPick = mView.findViewById(R.id.btnGoPick);
        llUserProfile = mView.findViewById(R.id.llUserProfile);
        ivProfilePicture = mView.findViewById(R.id.ivProfilePicture);
        tvUsername = mView.findViewById(R.id.tvUsername);
        tvPickName = mView.findViewById(R.id.tvPickName);
        tvPickStatus = mView.findViewById(R.id.tvPickStatus);
        tvPickAppLocation = mView.findViewById(R.id.tvPickAppLocation);
        tvDropOffLocation = mView.findViewById(R.id.tvDropOffLocation);
        tvEstimatedTime = mView.findViewById(R.id.tvEstimatedTime);
        tvEstimatedCharges = mView.findViewById(R.id.tvEstimatedCharges);
        tvEstimatedDistance = mView.findViewById(R.id.tvEstimatedDistance);
        // These placeholders matter to other code. loadNearbyDrivers switches the price to
        // "Checking now..." only when it reads exactly "N/A", and showTo puts "N/A" back over a
        // "$" quote.
        tvEstimatedTitle.setText("Nearest ride is");
        tvEstimatedPrice.setText("N/A");

        mView.findViewById(R.id.btnContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both contact buttons act only when there is a pick, and they use the assigned
                // driver's phone number from it.
                if (pickData != null) {
                    CommonMethods.callPhone(mActivity, pickData.getDriver().getPhoneNo());
                }
            }
        });
        mView.findViewById(R.id.btnMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickData != null) {
                    CommonMethods.openSMS(mActivity, pickData.getDriver().getPhoneNo());
                }
            }
        });
        // The cross cancels a tracked pick after a Yes/No confirmation. deletePick then clears the
        // stored pick and reloads the screen.
        mView.findViewById(R.id.ibCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("PickApp");
                builder.setMessage("If you cancel, you will not be able to track this pick.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deletePick(pickData);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        CommonMethods.setupUI(mView, mActivity);
        // The pick comes from MainActivity before pickStatusCheck runs, because pickStatusCheck
        // uses it to choose between the tracking view and an empty pickup step.
        pickData = ((MainActivity) mActivity).getPickData();
        pickStatusCheck();
    }

    /**
     * Back from the drop-off step clears both map markers and reopens the pickup step with the
     * last pickup. Back from a shown quote clears only the destination and returns to the drop-off
     * step. Either way the pin is shown again so the map can report addresses.
     */
    private void setBackClick() {
        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnAddDropOff.getVisibility() == View.VISIBLE || btnConfirmDropOff.getVisibility() == View.VISIBLE) {
                    mapViewFragment.setCustomerLocation(null, null, false);
                    mapViewFragment.setDestination(null, null, false);
                    hideAll();
                    HomeFragment.showMenu();
                    showFrom(addressFrom);
                } else if (btnGoPick.getVisibility() == View.VISIBLE) {
                    mapViewFragment.setDestination(null, null, false);
                    showTo(addressTo);
                }
                mView.findViewById(R.id.llMapPin).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets the panel to nothing visible and hides HomeFragment's refresh control; callers then
     * show a single step. stopLocationThread also calls this, so stopping tracking always empties
     * the panel.
     */
    private void hideAll() {
        HomeFragment.hideRefresh();
        llTopView.setVisibility(View.GONE);
        llBottomView.setVisibility(View.GONE);
        llFrom.setVisibility(View.GONE);
        llTo.setVisibility(View.GONE);
        llAddCreditCard.setVisibility(View.GONE);
        llUserProfile.setVisibility(View.GONE);
        btnAddCreditCard.setVisibility(View.GONE);
        btnConfirmPick.setVisibility(View.GONE);
        btnConfirmDropOff.setVisibility(View.GONE);
        btnAddDropOff.setVisibility(View.GONE);
        btnGoPick.setVisibility(View.GONE);
    }

    /**
     * Pickup step. Tapping the From row opens full-screen autocomplete under the pickup request
     * code, and its result arrives in onActivityResult. With a null address only the From row is
     * shown; the bottom panel and Confirm Pick stay hidden.
     */
    private void showFrom(Address address) {
        llTopView.setVisibility(View.VISIBLE);
        llFrom.setVisibility(View.VISIBLE);
        llFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(mActivity);
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE);
            }
        });
        if (address != null) {
            llBottomView.setVisibility(View.VISIBLE);
            btnConfirmPick.setVisibility(View.VISIBLE);
            btnConfirmPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm Pick reads addressFrom and addressTo at click time, not the
                    // argument. It marks the pickup on the map and moves to the drop-off step with
                    // any drop-off chosen earlier. That destination is cleared and set again so
                    // the map draws it afresh.
                    mapViewFragment.setCustomerLocation(new LatLng(addressFrom.getLatitude(), addressFrom.getLongitude()), null, true);
                    showTo(addressTo);
                    if (addressTo != null) {
                        mapViewFragment.setDestination(null, null, false);
                        mapViewFragment.setDestination(new LatLng(addressTo.getLatitude(), addressTo.getLongitude()), null, false);
                    }
                }
            });
            tvTitleFromLocation.setText(address.getAddressLine(0));
            tvAddressDetailFrom.setText(address.getAddressLine(1));
        }
    }

    /**
     * Drop-off step. It hides Confirm Pick, Add Drop-off and Go, and shows the To row, whose tap
     * opens autocomplete under the drop-off request code.
     */
    private void showTo(Address address) {
        HomeFragment.hideMenu();
        btnConfirmPick.setVisibility(View.GONE);
        btnAddDropOff.setVisibility(View.GONE);
        btnGoPick.setVisibility(View.GONE);
        llBottomView.setVisibility(View.VISIBLE);
        llTo.setVisibility(View.VISIBLE);
        llTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(mActivity);
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_DROP_REQUEST_CODE);
            }
        });
        if (address != null) {
            // With a drop-off chosen, Confirm Drop-off builds a quote in three steps: the Google
            // distance service between pickup and drop-off in imperial units, then the server's
            // fare calculation, then showing Go.
            btnConfirmDropOff.setVisibility(View.VISIBLE);
            btnConfirmDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonMethods.showProgressDialog(mActivity);
                    GoogleDistanceInput googleDistanceInput = new GoogleDistanceInput();
                    googleDistanceInput.setUnits("imperial");
                    googleDistanceInput.setKey(getString(R.string.google_api_id));
                    googleDistanceInput.setOrigins(addressFrom.getLatitude() + "," + addressFrom.getLongitude());
                    googleDistanceInput.setDestinations(addressTo.getLatitude() + "," + addressTo.getLongitude());
                    AppHandler.calculateDistance(googleDistanceInput, new AppHandler.GoogleDistanceListener() {
                        @Override
                        public void onGoogleDistance(final GoogleDistanceResponse googleDistanceResponse) {
                            // Only the first row and element are read, because there is one origin
                            // and one destination. If either distance or duration is missing, no
                            // fare is requested and a message is shown instead.
                            if (googleDistanceResponse.getRows().get(0).getElements().get(0).getDistance() != null && googleDistanceResponse.getRows().get(0).getElements().get(0).getDuration() != null) {
                                FareCalculationInput fareCalculationInput = new FareCalculationInput();
                                fareCalculationInput.setId(CommonObjects.getSignInResponse().getData().getId());
                                // Metres become whole miles and seconds become whole minutes, each
                                // cut down by the int cast. For example, 8047 m and 754 s are sent
                                // as 5 miles and 12 minutes.
                                fareCalculationInput.setDistance((int) getMiles(googleDistanceResponse.getRows().get(0).getElements().get(0).getDistance().getValue().intValue()));
                                fareCalculationInput.setDuration((int) getMinutes(googleDistanceResponse.getRows().get(0).getElements().get(0).getDuration().getValue().intValue()));
                                AppHandler.fareCalculation(fareCalculationInput, new AppHandler.SimpleResultListener() {
                                    @Override
                                    public void onSimpleResult(SimpleResponse response) {
                                        CommonMethods.hideProgressDialog();
                                        // The local input is copied into the field so that Go
                                        // passes exactly the quoted values. The reply is kept so
                                        // the map closure can show the price again.
                                        DeliveryHomeMapFragment.this.fareCalculationInput = fareCalculationInput;
                                        simpleResponse = response;
                                        // Hiding the pin stops the map from changing an address
                                        // while the quote is on screen, and Go replaces Confirm
                                        // Drop-off.
                                        mView.findViewById(R.id.llMapPin).setVisibility(View.GONE);
                                        tvEstimatedTitle.setText("Estimated fare");
                                        tvEstimatedPrice.setText("$" + response.getData());
                                        btnGoPick.setVisibility(View.VISIBLE);
                                        btnConfirmDropOff.setVisibility(View.GONE);
                                        mapViewFragment.setDestination(new LatLng(addressTo.getLatitude(), addressTo.getLongitude()), null, true);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        CommonMethods.hideProgressDialog();
                                        CommonMethods.showMessage(mActivity, error);
                                    }
                                });
                            } else {
                                CommonMethods.hideProgressDialog();
                                CommonMethods.showMessage(mActivity, "Unable to calculate distance, duration and fare for these location points");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.hideProgressDialog();
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            });
            // Go opens AddNewPickFragment as a popup with both addresses and the quote. It reports
            // back either an Integer request code, meaning go back to that step the same way the
            // back button does, or the created PickData, which starts the driver search.
            btnGoPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddNewPickFragment addNewPickFragment = AddNewPickFragment.newInstance();
                    addNewPickFragment.setAddressFrom(addressFrom);
                    addNewPickFragment.setAddressTo(addressTo);
                    addNewPickFragment.setFareCalculationInput(fareCalculationInput);
                    addNewPickFragment.setSimpleResponse(simpleResponse);
                    addNewPickFragment.setClosure(new MainActivity.Closure() {
                        @Override
                        public void exec(Object obj) {
                            // The back listener is attached again each time the popup reports
                            // back.
                            setBackClick();
                            if (obj instanceof Integer) {
                                int requestCode = (int) obj;
                                if (requestCode == PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE) {
                                    mapViewFragment.setCustomerLocation(null, null, false);
                                    mapViewFragment.setDestination(null, null, false);
                                    hideAll();
                                    HomeFragment.showMenu();
                                    showFrom(addressFrom);
                                } else if (requestCode == PLACE_AUTOCOMPLETE_DROP_REQUEST_CODE) {
                                    mapViewFragment.setDestination(null, null, false);
                                    showTo(addressTo);
                                }
                                mView.findViewById(R.id.llMapPin).setVisibility(View.VISIBLE);
                            } else if (obj instanceof PickData) {
                                // The new pick clears the map, restores the home menu and hides
                                // the pin, then begins the driver search with attempt count 1.
                                pickData = (PickData) obj;
                                mapViewFragment.setCustomerLocation(null, null, false);
                                mapViewFragment.setDestination(null, null, false);
                                hideAll();
                                HomeFragment.showMenu();
                                mView.findViewById(R.id.llMapPin).setVisibility(View.GONE);
                                findDriver(pickData, 1);
                            }
                        }
                    });
                    CommonMethods.callFragment(addNewPickFragment, R.id.flFragmentPopup, 0, 0, mActivity, true);
                }
            });
            tvTitleToLocation.setText(address.getAddressLine(0));
            tvAddressDetailTo.setText(address.getAddressLine(1));
        } else {
            // With no drop-off, only a "$" quote is reset to "N/A". A nearby-driver text such as
            // "5 mins away" is kept, and Add Drop-off just does what a tap on the To row does.
            tvEstimatedTitle.setText("Nearest ride is");
            if (tvEstimatedPrice.getText().toString().contains("$")) {
                tvEstimatedPrice.setText("N/A");
            }
            btnAddDropOff.setVisibility(View.VISIBLE);
            btnAddDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llTo.performClick();
                }
            });
        }
    }

    /**
     * Refreshes the pick state once the view is ready, then starts the nearby-driver polling.
     */
    @Override
    protected void loadData() {
        final AppHandler.PickListener pickListener = new AppHandler.PickListener() {
            @Override
            public void onPick(PickResponse pickResponse) {
                CommonMethods.hideProgressDialog();
                // Statuses are compared as strings. Only a changed status rewrites the stored pick
                // and reloads the screen, and tracking is stopped first so the old thread does not
                // keep running.
                if (!pickData.getStatus().equals(pickResponse.getData().getStatus())) {
                    pickData = pickResponse.getData();
                    CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickResponse.getData()));
                    ((MainActivity) CommonObjects.getContext()).setPickData();
                    stopLocationThread();
                    CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                }
            }

            @Override
            public void onError(String error) {
                CommonMethods.hideProgressDialog();
                CommonMethods.showToast(error, Toast.LENGTH_SHORT);
                // Any error while refreshing is treated as the pick being gone: the stored pick is
                // cleared and the screen reloads with no pick.
                CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), "");
                ((MainActivity) CommonObjects.getContext()).setPickData();
                CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
            }
        };
        if (pickData != null) {
            // A stored pick below DriverAssigned is not refreshed here.
            if (Integer.parseInt(pickData.getStatus()) >= Constants.PickStatus.DriverAssigned.getCode()) {
                PickIdInput pickIdInput = new PickIdInput();
                pickIdInput.setPickId(pickData.getId() + "");
                AppHandler.pickDetailDev(pickIdInput, pickListener);
            }
        } else if (CommonObjects.getSignInResponse() != null) {
            // With no stored pick, the user's first 100 picks are scanned so an assigned pick can
            // be resumed. The first one with a driver that is not yet Completed wins; a Completed
            // one would be cleared again by pickStatusCheck and found again here.
            PaginationAllInput paginationInput = new PaginationAllInput();
            paginationInput.setPage(1);
            paginationInput.setPagination(1);
            paginationInput.setPerPage(100);
            paginationInput.setUserId(CommonObjects.getSignInResponse().getData().getId());
            paginationInput.setCurrent(1);
            AppHandler.userPicks(paginationInput, new AppHandler.PickAllListener() {
                @Override
                public void onPickAll(PickAllResponse pickAllResponse) {
                    // The loop variable shadows the field, so the field is assigned through
                    // DeliveryHomeMapFragment.this.
                    for (PickData pickData : pickAllResponse.getData().getData()) {
                        if (Integer.parseInt(pickData.getStatus()) >= Constants.PickStatus.DriverAssigned.getCode() && Integer.parseInt(pickData.getStatus()) < Constants.PickStatus.Completed.getCode() && pickData.getDriver() != null) {
                            // Any open no-driver dialog is closed, because an assigned pick was
                            // found.
                            if (alertDialogRetry != null) {
                                alertDialogRetry.dismiss();
                            }
                            DeliveryHomeMapFragment.this.pickData = pickData;
                            CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickData));
                            ((MainActivity) CommonObjects.getContext()).setPickData();
                            CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                            break;
                        }
                    }
                }

                // Errors are ignored, and the screen stays on the empty pickup step.
                @Override
                public void onError(String error) {
                }
            });
        }
        // The nearby thread starts whether or not there is a pick; loadNearbyDrivers does nothing
        // while pickData is non-null.
        startNearbyThread();
    }

    public static DeliveryHomeMapFragment newInstance() {
        return new DeliveryHomeMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_delivery_home_map, null);
    }

    @Override
    public String getFragmentTag() {
        return DeliveryHomeMapFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries a chosen Place, and RESULT_ERROR the autocomplete's error. Any other
        // result, such as a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // This method never sets addressFrom or addressTo; only the map closure writes them.
            // Here, the buttons pick the step and the map marker moves to the chosen place.
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (requestCode == PLACE_AUTOCOMPLETE_PICK_REQUEST_CODE) {
                btnAddCreditCard.setVisibility(View.GONE);
                // This button state means the closure's pickup branch handles the next Address
                // from the map, because the four buttons it tests are all hidden.
                btnConfirmPick.setVisibility(View.VISIBLE);
                btnConfirmDropOff.setVisibility(View.GONE);
                btnAddDropOff.setVisibility(View.GONE);
                btnGoPick.setVisibility(View.GONE);
                mapViewFragment.setCustomerLocation(place.getLatLng(), place, false);
            }
            if (requestCode == PLACE_AUTOCOMPLETE_DROP_REQUEST_CODE) {
                btnAddCreditCard.setVisibility(View.GONE);
                btnConfirmPick.setVisibility(View.GONE);
                // Showing Confirm Drop-off means the closure's drop-off branch assigns the next
                // Address from the map to addressTo.
                btnConfirmDropOff.setVisibility(View.VISIBLE);
                btnAddDropOff.setVisibility(View.GONE);
                btnGoPick.setVisibility(View.GONE);
                mapViewFragment.setDestination(place.getLatLng(), place, false);
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            Status status = Autocomplete.getStatusFromIntent(data);
            CommonMethods.showMessage(mActivity, "Error while getting location due to " + status.getStatusMessage());
        }
    }

    /**
     * One round tries up to six attempts. Each retry passes count + 1, and once count is above 5 a
     * failure opens the retry dialog. For example, attempts 1 to 5 retry, while attempt 6 shows
     * the dialog.
     */
    private void findDriver(final PickData pickData, final int count) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        DriverInput driverInput = new DriverInput();
        driverInput.setPickId(pickData.getId());
        // The server returns the pickup coordinates as strings, and the search is made around
        // them.
        driverInput.setLat(Double.valueOf(pickData.getFromLat()));
        driverInput.setLng(Double.valueOf(pickData.getFromLng()));
        AppHandler.findDriver(driverInput, new AppHandler.FindDriverListener() {
            @Override
            public void onFindDriver(FindDriverResponse findDriverResponse) {
                if (findDriverResponse.getStatus()) {
                    CommonMethods.showToast("Waiting for driver to accept the request", Toast.LENGTH_LONG);
                    // A true status means a driver was asked. After a 20-second wait, the pick is
                    // fetched again to see whether anyone accepted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PickIdInput pickIdInput = new PickIdInput();
                            pickIdInput.setPickId(pickData.getId() + "");
                            AppHandler.pickDetailDev(pickIdInput, new AppHandler.PickListener() {
                                @Override
                                public void onPick(PickResponse pickResponse) {
                                    // The range includes both ends, so a pick that is already
                                    // Completed also ends the search and reloads the screen.
                                    if (Integer.parseInt(pickResponse.getData().getStatus()) >= Constants.PickStatus.DriverAssigned.getCode() && Integer.parseInt(pickResponse.getData().getStatus()) <= Constants.PickStatus.Completed.getCode()) {
                                        CommonMethods.hideProgressDialog();
                                        CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickResponse.getData()));
                                        ((MainActivity) mActivity).setPickData();
                                        DeliveryHomeMapFragment.this.pickData = pickResponse.getData();
                                        stopLocationThread();
                                        CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                                    } else {
                                        if (count <= 5) {
                                            CommonMethods.showToast("Waiting for driver to accept the request", Toast.LENGTH_LONG);
                                            // The next attempt uses the freshly fetched pick, not
                                            // the one this call received.
                                            findDriver(pickResponse.getData(), count + 1);
                                        } else {
                                            CommonMethods.hideProgressDialog();
                                            showRetryMessage(pickData);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    CommonMethods.hideProgressDialog();
                                    showRetryMessage(pickData);
                                }
                            });
                        }
                    }, 20 * 1000);
                } else {
                    if (count <= 5) {
                        CommonMethods.showToast("Please wait while we find you a driver...", Toast.LENGTH_LONG);
                        findDriver(pickData, count + 1);
                    } else {
                        CommonMethods.hideProgressDialog();
                        showRetryMessage(pickData);
                    }
                }
            }

            @Override
            public void onError(String error) {
                CommonMethods.hideProgressDialog();
                showRetryMessage(pickData);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Both buttons first fetch the pick, so
     * a driver who accepted in the meantime is still shown.
     */
    private void showRetryMessage(final PickData pickData) {
        if (alertDialogRetry == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("No driver found!");
            builder.setMessage("There are no drivers currently available please call 5550100123 to be assigned a driver or try again to find driver again or cancel the request");
            builder.setCancelable(false);
            builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clearing the field lets a later failure open a new dialog.
                    alertDialogRetry = null;
                    PickIdInput pickIdInput = new PickIdInput();
                    pickIdInput.setPickId(pickData.getId() + "");
                    AppHandler.pickDetailDev(pickIdInput, new AppHandler.PickListener() {
                        @Override
                        public void onPick(PickResponse pickResponse) {
                            // A status from DriverAssigned through Completed skips a new search.
                            if (Integer.parseInt(pickResponse.getData().getStatus()) >= Constants.PickStatus.DriverAssigned.getCode() && Integer.parseInt(pickResponse.getData().getStatus()) <= Constants.PickStatus.Completed.getCode()) {
                                CommonMethods.hideProgressDialog();
                                CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickResponse.getData()));
                                ((MainActivity) mActivity).setPickData();
                                DeliveryHomeMapFragment.this.pickData = pickResponse.getData();
                                CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                            } else {
                                // A pick still without a driver, or a failed fetch, starts a fresh
                                // round of six attempts from count 1.
                                findDriver(pickData, 1);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.hideProgressDialog();
                            findDriver(pickData, 1);
                        }
                    });
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel does not delete the pick here; it only fetches its status once.
                    alertDialogRetry = null;
                    PickIdInput pickIdInput = new PickIdInput();
                    pickIdInput.setPickId(pickData.getId() + "");
                    AppHandler.pickDetailDev(pickIdInput, new AppHandler.PickListener() {
                        @Override
                        public void onPick(PickResponse pickResponse) {
                            // On Cancel, only a pick from DriverAssigned through Completed changes
                            // the screen. Any other status leaves the pick state as it is.
                            if (Integer.parseInt(pickResponse.getData().getStatus()) >= Constants.PickStatus.DriverAssigned.getCode() && Integer.parseInt(pickResponse.getData().getStatus()) <= Constants.PickStatus.Completed.getCode()) {
                                CommonMethods.hideProgressDialog();
                                CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickResponse.getData()));
                                ((MainActivity) mActivity).setPickData();
                                DeliveryHomeMapFragment.this.pickData = pickResponse.getData();
                                CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.hideProgressDialog();
                        }
                    });
                }
            });
            alertDialogRetry = builder.create();
            alertDialogRetry.show();
        }
    }

    /**
     * Chooses between the tracking view and the pickup step. A pick is tracked when it has a
     * driver and its status is anything other than Completed.
     */
    public void pickStatusCheck() {
        hideAll();
        if (pickData != null && pickData.getDriver() != null && Integer.parseInt(pickData.getStatus()) != Constants.PickStatus.Completed.getCode()) {
            // Stopping first nulls the thread field, so the startLocationThread call below always
            // starts a new loop, including when this method is called from that loop's error path.
            stopLocationThread();
            CommonMethods.hideProgressDialog();
            llUserProfile.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.llMapPin).setVisibility(View.GONE);
            HomeFragment.showRefresh();
            tvPickName.setText("Tracking ID is " + pickData.getUPickId());
            // Status codes start at 1, so the label list is read at code minus one; for example,
            // code 3 shows element 2.
            tvPickStatus.setText(Constants.getPickStatus().get(Integer.parseInt(pickData.getStatus()) - 1));
            tvUsername.setText(pickData.getDriver().getFirstName() + " " + pickData.getDriver().getLastName());
            tvPickAppLocation.setText(pickData.getFromLocation());
            tvDropOffLocation.setText(pickData.getToLocation());
            tvEstimatedTime.setText(pickData.getEstTime() + " min");
            tvEstimatedCharges.setText(pickData.getEstCharges() + "$");
            tvEstimatedDistance.setText(pickData.getEstDuration() + " miles");
            CommonMethods.universalImageLoadTask(pickData.getDriver().getMedia(), ivProfilePicture, R.drawable.user_place_holder);
            // Places the driver pin from the stored coordinates right away, before the first
            // 20-second poll.
            updateMapPins(Double.parseDouble(pickData.getDriver().getLat()), Double.parseDouble(pickData.getDriver().getLng()));
            startLocationThread();
        } else {
            if (pickData != null) {
                // A Completed pick offers a tip. In both cases the stored pick is then cleared, so
                // the next visit starts empty.
                if (Integer.parseInt(pickData.getStatus()) == Constants.PickStatus.Completed.getCode()) {
                    TipDialogFragment tipDialogFragment = new TipDialogFragment();
                    tipDialogFragment.setPickData(pickData);
                    tipDialogFragment.show(mActivity.getSupportFragmentManager(), TipDialogFragment.class.getSimpleName());
                }
                CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), "");
                ((MainActivity) CommonObjects.getContext()).setPickData();
                pickData = null;
            }
            stopLocationThread();
            showFrom(null);
        }
    }

    private void startLocationThread() {
        // At most one tracking thread exists, and none starts once the pick has reached Delivered.
        if (updateLocationThread == null && Integer.parseInt(pickData.getStatus()) < Constants.PickStatus.Delivered.getCode()) {
            updateLocationThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            if (CommonObjects.getSignInResponse() != null) {
                                UserIdInput userIdInput = new UserIdInput();
                                // The driver's id fills both id fields, and the request carries
                                // the current user's token.
                                userIdInput.setId(pickData.getDriver().getId() + "");
                                userIdInput.setUserId(pickData.getDriver().getId() + "");
                                userIdInput.setToken(CommonObjects.getSignInResponse().getData().getActiveJwtToken());
                                AppHandler.getUserLocation(userIdInput, new AppHandler.GetUserLocationListener() {
                                    @Override
                                    public void onGetUserLocation(GetUserLocationResponse getUserLocationResponse) {
                                        pickData.getDriver().setLat(getUserLocationResponse.getData().getLat());
                                        pickData.getDriver().setLng(getUserLocationResponse.getData().getLng());
                                        // Each position is saved into the stored pick, so a reload
                                        // places the driver where the last poll saw them.
                                        CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickData));
                                        ((MainActivity) CommonObjects.getContext()).setPickData();
                                        updateMapPins(Double.parseDouble(getUserLocationResponse.getData().getLat()), Double.parseDouble(getUserLocationResponse.getData().getLng()));
                                    }

                                    @Override
                                    public void onError(String error) {
                                        stopLocationThread();
                                        // A "not attached to a context" error means the fragment
                                        // has left its activity. In that case the thread stays
                                        // stopped instead of restarting. Otherwise pickStatusCheck
                                        // shows the tracking view that stopLocationThread hid and
                                        // starts the thread again.
                                        if (!error.contains("not attached to a context")) {
                                            CommonMethods.showToast(error, Toast.LENGTH_SHORT);
                                            pickStatusCheck();
                                        }
                                    }
                                });
                            } else {
                                // stopLocationThread interrupts this same thread. Because its
                                // interrupt flag is then set, the sleep below throws at once and
                                // the loop ends.
                                stopLocationThread();
                            }
                            // An interrupt from stopLocationThread during this sleep throws
                            // InterruptedException, which the catch below absorbs, and the loop
                            // ends.
                            Thread.sleep(20 * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            updateLocationThread.start();
        }
    }

    /**
     * Redraws the whole tracking map. While the driver is heading to pickup, the pickup is marked;
     * while heading to drop-off, the destination is marked; for other statuses, only the driver is
     * shown. The route is then drawn.
     */
    private void updateMapPins(Double latitude, Double longitude) {
        try {
            if (mapViewFragment != null) {
                mapViewFragment.clearMap();
                if (Integer.parseInt(pickData.getStatus()) == Constants.PickStatus.OnTheWayToPickLocation.getCode()) {
                    mapViewFragment.setCustomerLocation(new LatLng(Double.parseDouble(pickData.getFromLat()), Double.parseDouble(pickData.getFromLng())));
                } else if (Integer.parseInt(pickData.getStatus()) == Constants.PickStatus.OnTheWayToDropLocation.getCode()) {
                    mapViewFragment.setDestination(new LatLng(Double.parseDouble(pickData.getToLat()), Double.parseDouble(pickData.getToLng())), null, true);
                }
                mapViewFragment.setDriverLocation(new LatLng(latitude, longitude));
                mapViewFragment.drawRoute();
            }
        } catch (Exception e) {
            // On any failure, tracking stops. Unless the fragment has left its activity, it shows
            // the message and starts a new loop, because the stop cleared the thread field.
            stopLocationThread();
            if (!e.getMessage().contains("not attached to a context")) {
                CommonMethods.showToast(e.getMessage(), Toast.LENGTH_SHORT);
                startLocationThread();
            }
        }
    }

    /**
     * The panels are always hidden, but the map is cleared and the thread interrupted only when a
     * map fragment exists.
     */
    public void stopLocationThread() {
        hideAll();
        if (mapViewFragment != null) {
            mapViewFragment.clearMap();
            if (updateLocationThread != null) {
                updateLocationThread.interrupt();
                updateLocationThread = null;
            }
        }
    }

    /**
     * The delete request is sent without waiting for its result, and both callbacks ignore the
     * outcome. The local pick is cleared and the screen reloaded immediately.
     */
    private void deletePick(PickData pickData) {
        DeleteInput deleteInput = new DeleteInput();
        deleteInput.getIds().add(pickData.getId());
        AppHandler.deletePick(deleteInput, new AppHandler.SimpleResultListener() {
            @Override
            public void onSimpleResult(SimpleResponse pickResponse) {
            }

            @Override
            public void onError(String error) {
            }
        });
        CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), "");
        ((MainActivity) mActivity).setPickData();
        stopLocationThread();
        CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
    }

    @Override
    public void onDestroyView() {
        // Both loops are stopped before the view is torn down.
        stopNearbyThread();
        stopLocationThread();
        super.onDestroyView();
    }

    public void startNearbyThread() {
        // Stopping first keeps at most one nearby thread; none starts if the map fragment is
        // missing.
        stopNearbyThread();
        if (mapViewFragment != null && nearbyDriversThread == null) {
            nearbyDriversThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            // loadNearbyDrivers posts its work to the main looper, so this
                            // background loop only sets the pace of one refresh every 30 seconds.
                            loadNearbyDrivers();
                            Thread.sleep(30 * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            nearbyDriversThread.start();
        }
    }

    public void stopNearbyThread() {
        if (mapViewFragment != null) {
            mapViewFragment.clearNearbyMap();
            if (nearbyDriversThread != null) {
                nearbyDriversThread.interrupt();
                nearbyDriversThread = null;
            }
        }
    }

    /**
     * Runs on the main thread, because it reads and writes views. Nothing happens while a pick
     * exists, and while a quote is showing the nearby markers are cleared instead.
     */
    private void loadNearbyDrivers() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pickData == null && mapViewFragment != null) {
                    if (btnGoPick.getVisibility() != View.VISIBLE) {
                        // Without a known current location the tick is skipped, and the previous
                        // text and markers stay.
                        if (mapViewFragment.getCurrentLocation() != null) {
                            tvEstimatedTitle.setText("Nearest ride");
                            if (btnGoPick.getVisibility() == View.GONE && tvEstimatedPrice.getText().equals("N/A")) {
                                tvEstimatedPrice.setText("Checking now...");
                            }
                            DriverInput driverInput = new DriverInput();
                            driverInput.setLat(mapViewFragment.getCurrentLocation().latitude);
                            driverInput.setLng(mapViewFragment.getCurrentLocation().longitude);
                            AppHandler.nearbyDriver(driverInput, new AppHandler.NearbyDriverListener() {
                                @Override
                                public void onNearbyDriver(NearbyDriverResponse nearbyDriverResponse) {
                                    // pickData is checked again because a pick may have been
                                    // created while the request was in flight.
                                    if (pickData == null) {
                                        if (btnGoPick.getVisibility() == View.GONE) {
                                            tvEstimatedTitle.setText("Nearest ride is");
                                        }
                                        if (nearbyDriverResponse.getData().size() != 0) {
                                            // Sorts the list in place, ascending by each User's
                                            // calculationByDistance from the current location, so
                                            // element 0 is the driver used for the travel-time
                                            // request below.
                                            Collections.sort(nearbyDriverResponse.getData(), new Comparator<User>() {
                                                @Override
                                                public int compare(User userOne, User userTwo) {
                                                    return ((userOne.calculationByDistance(mapViewFragment.getCurrentLocation()).compareTo(userTwo.calculationByDistance(mapViewFragment.getCurrentLocation()))));
                                                }
                                            });
                                            GoogleDistanceInput googleDistanceInput = new GoogleDistanceInput();
                                            googleDistanceInput.setUnits("imperial");
                                            googleDistanceInput.setKey(getString(R.string.google_api_id));
                                            googleDistanceInput.setOrigins(mapViewFragment.getCurrentLocation().latitude + "," + mapViewFragment.getCurrentLocation().longitude);
                                            googleDistanceInput.setDestinations(nearbyDriverResponse.getData().get(0).getLat() + "," + nearbyDriverResponse.getData().get(0).getLng());
                                            AppHandler.calculateDistance(googleDistanceInput, new AppHandler.GoogleDistanceListener() {
                                                @Override
                                                public void onGoogleDistance(final GoogleDistanceResponse googleDistanceResponse) {
                                                    if (googleDistanceResponse.getRows().get(0).getElements().get(0).getDistance() != null && googleDistanceResponse.getRows().get(0).getElements().get(0).getDuration() != null && btnGoPick.getVisibility() == View.GONE) {
                                                        // The driving time becomes whole minutes; for
                                                        // example, 754 s shows "12 mins away". The text is
                                                        // written only while no quote is showing.
                                                        tvEstimatedPrice.setText(getMinutes(googleDistanceResponse.getRows().get(0).getElements().get(0).getDuration().getValue().intValue()) + " mins away");
                                                    }
                                                }

                                                @Override
                                                public void onError(String error) {

                                                }
                                            });
                                        } else {
                                            if (btnGoPick.getVisibility() == View.GONE) {
                                                tvEstimatedPrice.setText("N/A");
                                            }
                                        }
                                        // Markers are cleared and redrawn on every tick, so
                                        // drivers missing from the new response disappear.
                                        mapViewFragment.clearNearbyMap();
                                        if (pickData == null) {
                                            mapViewFragment.addNearbyMarkers(nearbyDriverResponse.getData());
                                        }
                                    } else {
                                        mapViewFragment.clearNearbyMap();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    mapViewFragment.clearNearbyMap();
                                    if (btnGoPick.getVisibility() == View.GONE) {
                                        tvEstimatedPrice.setText("N/A");
                                    }
                                }
                            });
                        }
                    } else {
                        mapViewFragment.clearNearbyMap();
                        if (btnGoPick.getVisibility() == View.GONE) {
                            tvEstimatedPrice.setText("N/A");
                        }
                    }
                }
            }
        });
    }

    // meters to miles
    private double getMiles(long meters) {
        // For example, 8047 m gives about 5.0002 miles, and the int cast at the call site turns
        // that into 5.
        return meters * 0.00062137;
    }

    // seconds to minutes; durations between 10 and 60 seconds count as one minute
    private long getMinutes(long time) {
        // Worked values: 45 s gives 1, 119 s gives 1 by integer division, 754 s gives 12, and
        // exactly 10 s gives 0.
        if (time > 10 && time < 60) {
            return 1;
        }
        return (time / 60);
    }
}
