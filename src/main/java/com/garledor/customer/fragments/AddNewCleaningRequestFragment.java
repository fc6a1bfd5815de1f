/*
 * Collects a new cleaning request and submits it through AppHandler.addCleaningRequest. In hourly
 * mode, changes to the date, time or hours call loadMostRelevantCleaners, which fills the
 * horizontal list; a cleaner tapped there, or returned from the pushed CleanersFragment, becomes
 * selectedCleaner and fills the cleaner card. In custom mode, picking a type resets the labels,
 * takes a charge list from the globally cached custom charges that loadData fetches, prices the
 * extras and shows only the fields that type uses. Most picks are kept as view tags (a Charge or
 * an Integer index) and read back on submit, so a field's visibility and its tag together decide
 * what is sent. The host must call setAddressCleaningLocation and setClosure before the view is
 * built; the closure then receives true on back, 1 on a location tap, or the created request data
 * on success.
 */
package com.garledor.customer.fragments;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.adapters.MostRelevantCleanerAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.AddCleaningRequestInput;
import com.garledor.customer.business.models.AdditionalRooms;
import com.garledor.customer.business.models.Charge;
import com.garledor.customer.business.models.CleanerListInput;
import com.garledor.customer.business.models.CleaningRequestResponse;
import com.garledor.customer.business.models.CustomCleaningChargesResponse;
import com.garledor.customer.business.models.MostRelevantCleanerResponse;
import com.garledor.customer.business.models.User;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is for showing the new cleaning request to user
 */
public class AddNewCleaningRequestFragment extends BaseFragment {

    /**
     * The first two act as an exclusive mode pair, enforced by their click listeners. The other
     * eight are extras: setExtrasLabel or showViewByCleaningType puts a Charge in each one's tag,
     * and addExtraCheckBoxItem sends that tag when the box is checked.
     */
    private CheckBox cbHourlyCleaning, cbCustomCleaning, cbPetsInHouse, cbInsideWindows, cbInsideCabinets,
            cbInsideFridge, cbInsideOven, cbWalls, cbLoadAndFoldLaundry, cbCompleteLaundry;

    /**
     * Empty text means "not chosen yet", and the validation checks rely on that.
     * tvCarpetIncluded's tag holds the chosen Integer index. The two room views,
     * tvMasterBathRoomIncluded and tvCleaningSupplies hold the chosen Charge as their tag.
     */
    private TextView tvCleaningLocation, tvCustomCleaningType, tvCarpetIncluded, tvNumberOfBedrooms,
            tvNumberOfBathRoomsBedRooms, tvMasterBathRoomIncluded, tvCleaningSupplies, tvNumberOfHours,
            tvName, tvRating, tvChargesPerHour, tvDate, tvTime;

    /**
     * etAdditionalRooms holds a typed room count as text, and its tag holds the per-room charge
     * amount that updateChargesArray sets.
     */
    private EditText etCleaningDescription, etAdditionalRooms;
    /**
     * llNumberOfHours and llTopCleaners belong to hourly mode and llCustomCleaning to custom mode;
     * llCleanerLayout is the selected-cleaner card and llExtras holds the extra checkboxes.
     */
    private LinearLayout llNumberOfHours, llTopCleaners, llCustomCleaning, llExtras, llCleanerLayout;
    /**
     * Horizontal list of the most relevant cleaners for the chosen location, date, time and hours.
     */
    private RecyclerView rvListItems;

    /**
     * Has to be set before initView, which reads its first address line, and before any cleaner
     * search or submit, which read its latitude and longitude.
     */
    private Address addressCleaningLocation;
    private ImageView ivCleaner;

    /**
     * Starts at 1; the minus button never lets it go below 1, and the plus button has no upper
     * limit.
     */
    private Integer numberOfHours = 1;
    /**
     * These mirror the picker results and are written back into tvDate and tvTime in initView, so
     * a rebuilt view shows the earlier picks.
     */
    private String date = "", time = "";

    /**
     * Null while no cleaner is chosen. Each successful cleaner search sets it back to null.
     */
    private User selectedCleaner;

    /**
     * Null until a type is picked from the action sheet, and set back to null by
     * clearAllCustomCleaningLabels.
     */
    private Constants.CleaningType selectedCleaningType;

    /**
     * Handed to the list adapter at setup; its size decides whether loadMostRelevantCleaners shows
     * a progress dialog.
     */
    private ArrayList<User> mostRelevantCleaners = new ArrayList<>();

    /**
     * The charge list for the current type and carpet answer. Its last entry is the per-room price
     * for additional rooms, so the room dropdowns leave it out.
     */
    private List<Charge> chargesForCleaningType = new ArrayList<>();

    /**
     * Set by the host and called without a null check by the back, location and submit actions.
     */
    private MainActivity.Closure closure;

    /**
     * default constructor
     */
    public AddNewCleaningRequestFragment() {
        // Required empty public constructor
    }

    /**
     * This method is used to set the closure variable so that can get called the method from the class member variable
     * @param closure type MainActivity.Closure
     */
    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    /**
     * This method sets the address of the selected cleaning location
     * @param addressCleaningLocation type Address
     */
    public void setAddressCleaningLocation(Address addressCleaningLocation) {
        this.addressCleaningLocation = addressCleaningLocation;
    }

    /**
     * this will initialize all the views and handle all the events for the specific widget
     */
    @Override
    protected void initView() {
        // The menu stays hidden while this screen is shown; onDestroy shows it again.
        HomeFragment.hideMenu();

        // Pops this screen first and then reports true, so the host acts after this fragment is
        // gone.
        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getSupportFragmentManager().popBackStack();
                closure.exec(true);
            }
        });

        cbHourlyCleaning = mView.findViewById(R.id.cbHourlyCleaning);
        cbCustomCleaning = mView.findViewById(R.id.cbCustomCleaning);

        cbPetsInHouse = mView.findViewById(R.id.cbPetsInHouse);
        cbInsideWindows = mView.findViewById(R.id.cbInsideWindows);
        cbInsideCabinets = mView.findViewById(R.id.cbInsideCabinets);
        // With a deep clean these four extras are always included, so a click that unchecks one is
        // undone by checking it again. For other types the click toggles the box normally.
        cbInsideCabinets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCleaningType == Constants.CleaningType.DeepClean)
                    cbInsideCabinets.setChecked(true);
            }
        });
        cbInsideFridge = mView.findViewById(R.id.cbInsideFridge);
        cbInsideFridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCleaningType == Constants.CleaningType.DeepClean)
                    cbInsideFridge.setChecked(true);
            }
        });
        cbInsideOven = mView.findViewById(R.id.cbInsideOven);
        cbInsideOven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCleaningType == Constants.CleaningType.DeepClean)
                    cbInsideOven.setChecked(true);
            }
        });
        cbWalls = mView.findViewById(R.id.cbWalls);
        cbWalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCleaningType == Constants.CleaningType.DeepClean)
                    cbWalls.setChecked(true);
            }
        });
        cbLoadAndFoldLaundry = mView.findViewById(R.id.cbLoadAndFoldLaundry);
        cbCompleteLaundry = mView.findViewById(R.id.cbCompleteLaundry);

        llNumberOfHours = mView.findViewById(R.id.llNumberOfHours);
        llTopCleaners = mView.findViewById(R.id.llTopCleaners);
        llCleanerLayout = mView.findViewById(R.id.llCleanerLayout);
        llCustomCleaning = mView.findViewById(R.id.llCustomCleaning);
        llExtras = mView.findViewById(R.id.llExtras);

        // The card stays hidden until a cleaner is chosen; the setSelectedCleaner call at the end
        // of initView shows it again if one is still kept.
        llCleanerLayout.setVisibility(View.GONE);

        ivCleaner = mView.findViewById(R.id.ivCleaner);
        tvName = mView.findViewById(R.id.tvName);
        tvRating = mView.findViewById(R.id.tvRating);
        // The per-hour rate is shown in the view with the tvCleaningLabelTwoValue id.
        tvChargesPerHour = mView.findViewById(R.id.tvCleaningLabelTwoValue);

        tvCleaningLocation = mView.findViewById(R.id.tvCleaningLocation);
        etCleaningDescription = mView.findViewById(R.id.etCleaningDescription);

        // A click on an already checked box would uncheck it, so both states are forced here. The
        // cleaner search runs before the hourly layout is shown, and it does nothing until a date
        // and time exist.
        cbHourlyCleaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbHourlyCleaning.setChecked(true);
                cbCustomCleaning.setChecked(false);
                loadMostRelevantCleaners();
                showHourlyCleaning();
            }
        });
        // No cleaner search runs in custom mode. selectedCleaner is kept, so switching back to
        // hourly shows the same card again.
        cbCustomCleaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbHourlyCleaning.setChecked(false);
                cbCustomCleaning.setChecked(true);
                showCustomCleaning();
            }
        });

        // Leaves this screen and reports 1, so the host can take the user back to choose another
        // location.
        tvCleaningLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getSupportFragmentManager().popBackStack();
                closure.exec(1);
            }
        });

        tvDate = mView.findViewById(R.id.tvDate);
        tvTime = mView.findViewById(R.id.tvTime);

        tvCustomCleaningType = mView.findViewById(R.id.tvCustomCleaningType);
        // Offers the entries of the cleaning_types array. The chosen index is used both for the
        // label and for the Constants.CleaningType value.
        tvCustomCleaningType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getResources().getStringArray(R.array.cleaning_types))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Clearing sets the type to null before the new index is applied,
                                // so the labels, and with them the earlier selections
                                // checkFieldsAreFill looks at, start empty for the new type.
                                // The position in the cleaning_types array must match the order of
                                // Constants.CleaningType.values().
                                clearAllCustomCleaningLabels();
                                selectedCleaningType = Constants.CleaningType.values()[index];
                                tvCustomCleaningType.setText(getResources().getStringArray(R.array.cleaning_types)[index]);
                                // The charge list has to be chosen before setExtrasLabel and
                                // showViewByCleaningType run, since they show prices and fields
                                // for the new type.
                                updateChargesArray();
                                setExtrasLabel();

                                showViewByCleaningType();
                            }
                        }).show();
            }
        });

        // The tag keeps the chosen index, and getChargesByCleaningType reads index 1 as "with
        // carpet", so the order of bool_types matters. The other labels are cleared first because
        // the carpet answer switches the price list, and earlier room picks would refer to the old
        // list.
        tvCarpetIncluded = mView.findViewById(R.id.tvCarpetIncluded);
        tvCarpetIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getResources().getStringArray(R.array.bool_types))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                clearAllCustomCleaningLabelsByType();
                                tvCarpetIncluded.setTag(index);
                                tvCarpetIncluded.setText(getResources().getStringArray(R.array.bool_types)[index]);
                                updateChargesArray();
                            }
                        }).show();
            }
        });

        tvNumberOfBedrooms = mView.findViewById(R.id.tvNumberOfBedrooms);
        tvNumberOfBedrooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses skipLast 1, so the additional-room charge is not offered. Labels are built
                // from index 0 in list order, so the sheet index maps straight back into
                // chargesForCleaningType.
                final String[] items = getChargesStringArray(chargesForCleaningType, 1);
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(items)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // The Charge itself is stored as the tag, and the submit handler
                                // sends it as the bedroom and bathroom choice.
                                tvNumberOfBedrooms.setTag(chargesForCleaningType.get(index));
                                tvNumberOfBedrooms.setText(items[index]);
                            }
                        }).show();
            }
        });

        // Same as the bedroom dropdown, but for the combined field that the house cleaning types
        // show.
        tvNumberOfBathRoomsBedRooms = mView.findViewById(R.id.tvNumberOfBathRoomsBedRooms);
        tvNumberOfBathRoomsBedRooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] items = getChargesStringArray(chargesForCleaningType, 1);
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(items)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                tvNumberOfBathRoomsBedRooms.setTag(chargesForCleaningType.get(index));
                                tvNumberOfBathRoomsBedRooms.setText(items[index]);
                            }
                        }).show();
            }
        });

        etAdditionalRooms = mView.findViewById(R.id.etAdditionalRooms);

        tvMasterBathRoomIncluded = mView.findViewById(R.id.tvMasterBathRoomIncluded);
        tvMasterBathRoomIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without cached charge data the sheet offers no options, so no pick can happen.
                // With data, skipLast 0 offers every option.
                String[] labels = new String[0];
                if (CommonObjects.getCustomCleaningChargesData() != null && CommonObjects.getCustomCleaningChargesData().getCleaningOptions() != null)
                    labels = getChargesStringArray(CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getMasterBathroomInclude(), 0);

                final String[] items = labels;
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(labels)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // The list is read from the cache again. Its order matches the
                                // labels, so the index picks the same Charge that was shown.
                                tvMasterBathRoomIncluded.setTag(CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getMasterBathroomInclude().get(index));
                                tvMasterBathRoomIncluded.setText(items[index]);
                            }
                        }).show();
            }
        });

        tvCleaningSupplies = mView.findViewById(R.id.tvCleaningSupplies);
        tvCleaningSupplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] labels = new String[0];
                if (CommonObjects.getCustomCleaningChargesData() != null && CommonObjects.getCustomCleaningChargesData().getCleaningOptions() != null)
                    labels = getChargesStringArray(CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getCleaningSupplies(), 0);

                final String[] items = labels;
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(labels)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                tvCleaningSupplies.setTag(CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getCleaningSupplies().get(index));
                                tvCleaningSupplies.setText(items[index]);
                            }
                        }).show();
            }
        });

        tvNumberOfHours = mView.findViewById(R.id.tvNumberOfHours);

        // Restores the hours, date and time from the fields, so a rebuilt view keeps the earlier
        // values.
        tvNumberOfHours.setText(numberOfHours + "");
        tvDate.setText(date);
        tvTime.setText(time);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date is the picker's starting point; the same Calendar is then
                // overwritten with the picked year, month and day before it is formatted.
                final Calendar now = Calendar.getInstance();

                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        now.set(Calendar.YEAR, year);
                        now.set(Calendar.MONTH, monthOfYear);
                        now.set(Calendar.DATE, dayOfMonth);

                        // The field is taken from the formatted text, so the stored date is
                        // exactly what is shown and later sent.
                        tvDate.setText(CommonMethods.getStringDateFromDate(now));
                        date = tvDate.getText().toString();

                        loadMostRelevantCleaners();
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                        .show(getFragmentManager(), "Select Start Date");
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows only hours and minutes and starts at the current time. The picked time is
                // formatted into tvTime and copied into the time field.
                new SingleDateAndTimePickerDialog.Builder(mActivity)
                        .defaultDate(Calendar.getInstance().getTime())
                        .bottomSheet()
                        .curved()
                        .displayMinutes(true)
                        .displayHours(true)
                        .displayAmPm(false)
                        .displayDays(false)
                        .displayMonth(false)
                        .displayYears(false)
                        .displayDaysOfMonth(false)
                        .title("Select Start Time")
                        .mainColor(getResources().getColor(R.color.colorColdGrey))
                        .titleTextColor(getResources().getColor(R.color.colorColdGrey))
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                tvTime.setText(CommonMethods.getStringTimeFromDate(date));
                                AddNewCleaningRequestFragment.this.time = tvTime.getText().toString();

                                loadMostRelevantCleaners();
                            }
                        }).display();
            }
        });

        // At 1, the decrement gives 0 and the check resets it to 1. The cleaner search still runs
        // again with the unchanged value.
        mView.findViewById(R.id.btnMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberOfHours--;
                if (numberOfHours < 1) {
                    numberOfHours = 1;
                }
                tvNumberOfHours.setText(numberOfHours + "");

                loadMostRelevantCleaners();
            }
        });

        // Each step reloads the cleaner list, because availability depends on the number of hours.
        mView.findViewById(R.id.btnPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberOfHours++;
                tvNumberOfHours.setText(numberOfHours + "");

                loadMostRelevantCleaners();
            }
        });

        // Needs a location, date and time, and builds the same search input as
        // loadMostRelevantCleaners. It then opens CleanersFragment in the popup container, and the
        // cleaner picked there comes back through its closure.
        mView.findViewById(R.id.tvLoadMoreCleaners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCleanerSearchFieldsAreFill()) {
                    CleanerListInput cleanerListInput = new CleanerListInput();
                    cleanerListInput.setLat(addressCleaningLocation.getLatitude() + "");
                    cleanerListInput.setLng(addressCleaningLocation.getLongitude() + "");
                    cleanerListInput.setStartDate(tvDate.getText().toString());
                    cleanerListInput.setStartTime(tvTime.getText().toString());
                    // The text always holds numberOfHours, set by the buttons, so parsing it gives
                    // the current hour count.
                    cleanerListInput.setHoursOfCleaning(Integer.valueOf(tvNumberOfHours.getText().toString()));

                    CleanersFragment cleanersFragment = CleanersFragment.newInstance(cleanerListInput);
                    cleanersFragment.setClosure(new MainActivity.Closure() {
                        @Override
                        public void exec(Object object) {
                            selectedCleaner = (User) object;
                            setSelectedCleaner(selectedCleaner);
                        }
                    });
                    CommonMethods.callFragment(cleanersFragment, R.id.flFragmentPopup, 0, 0, mActivity, true);

                }
            }
        });

        rvListItems = mView.findViewById(R.id.rvListItems);
        rvListItems.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the same list object, and a tap on an item reports that cleaner through
        // the closure below.
        rvListItems.setAdapter(new MostRelevantCleanerAdapter(mostRelevantCleaners));
        ((MostRelevantCleanerAdapter) rvListItems.getAdapter()).setClosure(new MainActivity.Closure() {
            @Override
            public void exec(Object object) {
                selectedCleaner = (User) object;
                setSelectedCleaner(selectedCleaner);
            }
        });
        ((MostRelevantCleanerAdapter) rvListItems.getAdapter()).setRvListItems(rvListItems);
        // The listener removes itself before doing anything else, so it runs only once, on the
        // first layout. Each item is given a quarter of the list's measured width.
        rvListItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // gets called after layout has been done, so the measured width is known here

                rvListItems.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, a list 1080 pixels wide gives items 270 pixels wide, so four
                // cleaners fit across.
                int width = rvListItems.getMeasuredWidth() / 4;
                if (rvListItems.getAdapter() != null) {
                    ((MostRelevantCleanerAdapter) rvListItems.getAdapter()).setWidth(width);
                    rvListItems.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // Builds the request only after checkFieldsAreFill passes; otherwise that check has
        // already shown a message.
        mView.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFieldsAreFill()) {
                    AddCleaningRequestInput addCleaningRequestInput = new AddCleaningRequestInput();
                    // Requires a signed-in response to be cached, since its user id is read
                    // without a check.
                    addCleaningRequestInput.setUserId(CommonObjects.getSignInResponse().getData().getId() + "");
                    // The request has only one place, the cleaning location, so the "from" fields
                    // get fixed N/A values and the "to" fields carry the address.
                    addCleaningRequestInput.setFromLat("N/A");
                    addCleaningRequestInput.setFromLng("N/A");
                    addCleaningRequestInput.setFromLocation("N/A");
                    addCleaningRequestInput.setToLat(addressCleaningLocation.getLatitude() + "");
                    addCleaningRequestInput.setToLng(addressCleaningLocation.getLongitude() + "");
                    addCleaningRequestInput.setToLocation(tvCleaningLocation.getText().toString());

                    // A cleaner is optional. The cleaner id and hourly rate are sent only when one
                    // is chosen.
                    if (selectedCleaner != null) {
                        addCleaningRequestInput.setCleanerId(selectedCleaner.getId() + "");
                        addCleaningRequestInput.setChargesPerHour(selectedCleaner.getChargesPerHour());
                    }

                    // Type 0 sends the hour count. Type 1 sends the custom type code plus only the
                    // options visible for that type, read from their tags.
                    if (cbHourlyCleaning.isChecked()) {
                        addCleaningRequestInput.setCleaningType(0);
                        addCleaningRequestInput.setHoursOfCleaning(tvNumberOfHours.getText().toString());
                    } else {
                        addCleaningRequestInput.setCleaningType(1);
                        addCleaningRequestInput.setCustomCleaningType(selectedCleaningType.getCode());

                        if (tvCarpetIncluded.getVisibility() == View.VISIBLE)
                            addCleaningRequestInput.setCarpetIncluded((Integer) tvCarpetIncluded.getTag());

                        // Both room fields write to the same setter, but showViewByCleaningType
                        // never shows both at once, so at most one of them sets the value.
                        if (tvNumberOfBedrooms.getVisibility() == View.VISIBLE)
                            addCleaningRequestInput.setNumberOfBedroomsBathrooms((Charge) tvNumberOfBedrooms.getTag());

                        if (tvNumberOfBathRoomsBedRooms.getVisibility() == View.VISIBLE)
                            addCleaningRequestInput.setNumberOfBedroomsBathrooms((Charge) tvNumberOfBathRoomsBedRooms.getTag());

                        // Sent only when a count was typed. For example, "2" with a tag of the
                        // per-room charge gives two additional rooms at that charge, both taken
                        // from updateChargesArray's last charge.
                        if (!etAdditionalRooms.getText().toString().equals("")) {
                            AdditionalRooms additionalRooms = new AdditionalRooms();
                            additionalRooms.setCharges((Integer) etAdditionalRooms.getTag());
                            additionalRooms.setNumberOfBedrooms(Integer.valueOf(etAdditionalRooms.getText().toString()));
                            addCleaningRequestInput.setAdditionalRooms(additionalRooms);
                        }

                        if (tvMasterBathRoomIncluded.getVisibility() == View.VISIBLE)
                            addCleaningRequestInput.setMasterBathroomIncluded((Charge) tvMasterBathRoomIncluded.getTag());

                        if (tvCleaningSupplies.getVisibility() == View.VISIBLE)
                            addCleaningRequestInput.setCleaningSupplies((Charge) tvCleaningSupplies.getTag());

                        // Each checked extra adds the Charge from its tag, which was set when the
                        // labels were priced.
                        addExtraCheckBoxItem(addCleaningRequestInput, cbPetsInHouse);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbInsideWindows);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbInsideCabinets);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbInsideFridge);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbInsideOven);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbWalls);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbLoadAndFoldLaundry);
                        addExtraCheckBoxItem(addCleaningRequestInput, cbCompleteLaundry);
                    }
                    addCleaningRequestInput.setStartDate(tvDate.getText().toString());
                    addCleaningRequestInput.setStartTime(tvTime.getText().toString());
                    addCleaningRequestInput.setNotes(etCleaningDescription.getText().toString());

                    // On success the chosen cleaner object is attached to the returned data. The
                    // screen is then popped and the data handed to the host; on error only a
                    // message is shown and the form stays as it was.
                    AppHandler.addCleaningRequest(addCleaningRequestInput, new AppHandler.CleaningRequestListener() {
                        @Override
                        public void onCleaningRequest(CleaningRequestResponse cleaningRequestResponse) {
                            cleaningRequestResponse.getData().setCleaner(selectedCleaner);
                            mActivity.getSupportFragmentManager().popBackStack();
                            closure.exec(cleaningRequestResponse.getData());
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });

        // Reads the first address line without a check, so the address must be set before the view
        // is built.
        tvCleaningLocation.setText(addressCleaningLocation.getAddressLine(0));

        CommonMethods.setupUI(mView, mActivity);

        // Shows the card for a cleaner that was kept from before the view was built.
        setSelectedCleaner(selectedCleaner);
    }

    /**
     * This method is created for loading the data
     */
    @Override
    protected void loadData() {
        // Only the custom cleaning charges are loaded here; cleaner lists load later, when date
        // and time are chosen.
        loadCustomCleaningCharges();
    }

    /**
     * this method will create the instance of the single fragment class
     * and provide that instance to the fragment manager to handle it
     * @return type AddNewCleaningRequestFragment
     */
    public static AddNewCleaningRequestFragment newInstance() {
        return new AddNewCleaningRequestFragment();
    }

    /**
     * fragment life cycle function
     * returns the created view
     * @param inflater type LayoutInflater
     * @param container type ViewGroup
     * @param savedInstanceState type Bundle
     * @return type View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built through CommonMethods.createView rather than the given inflater and
        // container.
        return CommonMethods.createView(mActivity, R.layout.fragment_add_new_cleaning_request, null);
    }

    @Override
    public String getFragmentTag() {
        return AddNewCleaningRequestFragment.class.getSimpleName();
    }

    /**
     * Starts by hiding every type field and unchecking the extras. The house types (deep,
     * standard, move in/move out) then show the extras, the carpet answer, the combined room
     * count, additional rooms, master bathroom and supplies. The two carpet types show bedrooms,
     * additional rooms and supplies. A null type shows none of them.
     */
    private void showViewByCleaningType() {
        hideViewsForCustomCleaning();

        if (selectedCleaningType == Constants.CleaningType.DeepClean
                || selectedCleaningType == Constants.CleaningType.StandardClean
                || selectedCleaningType == Constants.CleaningType.MoveInMoveOutClean) {
            llExtras.setVisibility(View.VISIBLE);
            tvCarpetIncluded.setVisibility(View.VISIBLE);
            tvNumberOfBathRoomsBedRooms.setVisibility(View.VISIBLE);
            etAdditionalRooms.setVisibility(View.VISIBLE);
            tvMasterBathRoomIncluded.setVisibility(View.VISIBLE);
            tvCleaningSupplies.setVisibility(View.VISIBLE);

            // A deep clean includes these four extras, so they are checked here, and their click
            // listeners keep them checked.
            if (selectedCleaningType == Constants.CleaningType.DeepClean) {
                cbInsideCabinets.setChecked(true);
                cbInsideFridge.setChecked(true);
                cbInsideOven.setChecked(true);
                cbWalls.setChecked(true);

                // These charges carry only a name, with no price. The labels go back to their
                // plain text first, so the deep clean extras are tagged with price-less charges
                // that replace any priced tag set by setExtrasLabel, and show "Free" once.
                cbInsideCabinets.setText(getString(R.string.inside_cabinets));
                cbInsideFridge.setText(getString(R.string.inside_fridge));
                cbInsideOven.setText(getString(R.string.inside_oven));
                cbWalls.setText(getString(R.string.walls));
                Charge cabinetsCharge = new Charge();
                cabinetsCharge.setName(getString(R.string.inside_cabinets));
                setLabelForCheckBox(cbInsideCabinets, cabinetsCharge);
                Charge fridgeCharge = new Charge();
                fridgeCharge.setName(getString(R.string.inside_fridge));
                setLabelForCheckBox(cbInsideFridge, fridgeCharge);
                Charge ovenCharge = new Charge();
                ovenCharge.setName(getString(R.string.inside_oven));
                setLabelForCheckBox(cbInsideOven, ovenCharge);
                Charge wallsCharge = new Charge();
                wallsCharge.setName(getString(R.string.walls));
                setLabelForCheckBox(cbWalls, wallsCharge);
            }
        }

        // The carpet types use their own price lists, so the carpet answer and the bathroom fields
        // do not apply to them.
        if (selectedCleaningType == Constants.CleaningType.StandardCarpetClean
                || selectedCleaningType == Constants.CleaningType.CarpetCleanWithStairs) {
            tvNumberOfBedrooms.setVisibility(View.VISIBLE);
            etAdditionalRooms.setVisibility(View.VISIBLE);
            tvCleaningSupplies.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecks every extra without touching its label or tag.
     */
    private void uncheckAll() {
        cbPetsInHouse.setChecked(false);
        cbInsideWindows.setChecked(false);
        cbInsideCabinets.setChecked(false);
        cbInsideFridge.setChecked(false);
        cbInsideOven.setChecked(false);
        cbWalls.setChecked(false);
        cbLoadAndFoldLaundry.setChecked(false);
        cbCompleteLaundry.setChecked(false);
    }

    /**
     * Unchecking here means an extra ticked for one type is not carried into another type or into
     * hourly mode.
     */
    private void hideViewsForCustomCleaning() {
        uncheckAll();

        llExtras.setVisibility(View.GONE);
        tvCarpetIncluded.setVisibility(View.GONE);
        tvNumberOfBedrooms.setVisibility(View.GONE);
        tvNumberOfBathRoomsBedRooms.setVisibility(View.GONE);
        etAdditionalRooms.setVisibility(View.GONE);
        tvMasterBathRoomIncluded.setVisibility(View.GONE);
        tvCleaningSupplies.setVisibility(View.GONE);
    }

    /**
     * Clearing the type text makes checkFieldsAreFill ask for a type again in custom mode.
     */
    private void clearAllCustomCleaningLabels() {
        selectedCleaningType = null;
        tvCustomCleaningType.setText("");

        clearAllCustomCleaningLabelsByType();
    }

    /**
     * Only the texts are cleared and the tags stay. Because the checks look at the text, each
     * visible field needs a new pick before its tag is read on submit.
     */
    private void clearAllCustomCleaningLabelsByType() {
        tvCarpetIncluded.setText("");
        tvNumberOfBedrooms.setText("");
        tvNumberOfBathRoomsBedRooms.setText("");
        etAdditionalRooms.setText("");
        tvMasterBathRoomIncluded.setText("");
        tvCleaningSupplies.setText("");
    }

    /**
     * Shows the hour controls and the cleaner list, and shows the kept cleaner's card again. It
     * then drops the custom type and hides its fields, so no custom data is kept while in hourly
     * mode.
     */
    private void showHourlyCleaning() {
        llNumberOfHours.setVisibility(View.VISIBLE);
        llTopCleaners.setVisibility(View.VISIBLE);
        llCustomCleaning.setVisibility(View.GONE);

        setSelectedCleaner(selectedCleaner);

        clearAllCustomCleaningLabels();
        hideViewsForCustomCleaning();
    }

    /**
     * The cleaner card is hidden along with the hourly parts. When no type has been chosen yet,
     * showViewByCleaningType hides every type field.
     */
    private void showCustomCleaning() {
        llNumberOfHours.setVisibility(View.GONE);
        llTopCleaners.setVisibility(View.GONE);
        llCleanerLayout.setVisibility(View.GONE);
        llCustomCleaning.setVisibility(View.VISIBLE);

        showViewByCleaningType();
    }

    /**
     * This will check content of the UI fields and show error if any
     * @return true or false
     */
    public boolean checkCleanerSearchFieldsAreFill() {
        // The checks run in order and only the first missing value is reported: location, then
        // date, then time.
        String errorMessage = "";

        if (tvCleaningLocation.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_LOCATION;
        else if (tvDate.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_DATE;
        else if (tvTime.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_TIME;

        if (errorMessage.equals(""))
            return true;
        else {
            CommonMethods.showMessage(mActivity, errorMessage);
            return false;
        }
    }

    /**
     * This will check content of the UI fields and show error if any
     * @return true or false
     */
    public boolean checkFieldsAreFill() {
        // Extends the cleaner search checks with the custom type, its visible options and the
        // description. Only the first failing check is reported.
        String errorMessage = "";

        if (tvCleaningLocation.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_LOCATION;
        else if (tvDate.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_DATE;
        else if (tvTime.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_TIME;
        else if (cbCustomCleaning.isChecked() && tvCustomCleaningType.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_TYPE;
        else if (cbCustomCleaning.isChecked() && (tvCarpetIncluded.getVisibility() == View.VISIBLE) && tvCarpetIncluded.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CARPET_INCLUDED;
        else if (cbCustomCleaning.isChecked() && (tvNumberOfBathRoomsBedRooms.getVisibility() == View.VISIBLE) && tvNumberOfBathRoomsBedRooms.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_NUMBER_OF_BEDROOMS_BATHROOMS;
        else if (cbCustomCleaning.isChecked() && (tvMasterBathRoomIncluded.getVisibility() == View.VISIBLE) && tvMasterBathRoomIncluded.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_MASTER_BATHROOMS_INCLUDED;
        else if (cbCustomCleaning.isChecked() && (tvNumberOfBedrooms.getVisibility() == View.VISIBLE) && tvNumberOfBedrooms.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_NUMBER_OF_BEDROOMS;
        else if (cbCustomCleaning.isChecked() && tvCleaningSupplies.getText().toString().equals(""))
            errorMessage = Constants.Messages.SELECT_CLEANING_SUPPLIES;
        else if (etCleaningDescription.getText().toString().equals(""))
            errorMessage = Constants.Messages.DESCRIPTION_EMPTY;

        // An empty message means every check passed.
        if (errorMessage.equals(""))
            return true;
        else {
            CommonMethods.showMessage(mActivity, errorMessage);
            return false;
        }
    }

    /**
     * Does nothing unless hourly mode is on and both date and time are set. The progress dialog is
     * shown only while the list is empty, so later reloads refresh the list quietly.
     */
    private void loadMostRelevantCleaners() {
        if (cbHourlyCleaning.isChecked() && !tvDate.getText().toString().equals("") && !tvTime.getText().toString().equals("")) {
            if (mostRelevantCleaners.size() == 0)
                CommonMethods.showProgressDialog(mActivity);

            CleanerListInput cleanerListInput = new CleanerListInput();
            cleanerListInput.setLat(addressCleaningLocation.getLatitude() + "");
            cleanerListInput.setLng(addressCleaningLocation.getLongitude() + "");
            cleanerListInput.setStartDate(tvDate.getText().toString());
            cleanerListInput.setStartTime(tvTime.getText().toString());
            cleanerListInput.setHoursOfCleaning(Integer.valueOf(tvNumberOfHours.getText().toString()));

            // On success the adapter gets the new results and the selection is cleared, so each
            // new search starts with no cleaner chosen. On error the earlier list and selection
            // stay.
            AppHandler.mostRelevantCleaners(cleanerListInput, new AppHandler.MostRelevantCleanerListener() {
                @Override
                public void onMostRelevantCleaner(MostRelevantCleanerResponse mostRelevantCleanerResponse) {
                    ((MostRelevantCleanerAdapter) rvListItems.getAdapter()).setListItems(mostRelevantCleanerResponse.getData());
                    rvListItems.getAdapter().notifyDataSetChanged();

                    CommonMethods.hideProgressDialog();

                    selectedCleaner = null;
                    setSelectedCleaner(null);
                }

                @Override
                public void onError(String error) {
                    CommonMethods.showMessage(mActivity, error);
                    CommonMethods.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Null hides the card. Otherwise it shows the full name, rating and hourly rate with a "$"
     * suffix, for example 25 becomes "25$". The photo loads only when media is present.
     */
    private void setSelectedCleaner(User selectedCleaner) {
        if (selectedCleaner != null) {
            llCleanerLayout.setVisibility(View.VISIBLE);

            if (selectedCleaner.getMedia() != null)
                CommonMethods.universalImageLoadTask(selectedCleaner.getMedia(), ivCleaner, R.drawable.user_place_holder);

            tvName.setText(selectedCleaner.getFirstName() + " " + selectedCleaner.getLastName());
            tvRating.setText(selectedCleaner.getAvgRating() + "");
            tvChargesPerHour.setText(selectedCleaner.getChargesPerHour() + "$");
        } else
            llCleanerLayout.setVisibility(View.GONE);
    }

    /**
     * The charges are fetched once and cached globally. On error the message is shown and nothing
     * is stored, so the next loadData tries again.
     */
    private void loadCustomCleaningCharges() {
        if (CommonObjects.getCustomCleaningChargesData() == null) {
            CommonMethods.showProgressDialog(mActivity);
            AppHandler.customCleaningCharges(new AppHandler.CustomCleaningChargesListener() {
                @Override
                public void onCustomCleaningCharges(CustomCleaningChargesResponse customCleaningChargesResponse) {

                    // Stored globally, so the dropdowns, extras and price lists read it from
                    // CommonObjects.
                    CommonObjects.setCustomCleaningChargesData(customCleaningChargesResponse.getData());

                    CommonMethods.hideProgressDialog();
                }

                @Override
                public void onError(String error) {
                    CommonMethods.hideProgressDialog();
                    CommonMethods.showMessage(mActivity, error);
                }
            });
        }
    }

    /**
     * Builds the action sheet labels as "name (charge with currency)" for the first size minus
     * skipLast entries. The dropdowns for bedrooms and bathrooms pass 1, so the last charge,
     * which is reserved as the additional-room price, is not offered as a choice. For example,
     * four charges with skipLast 1 give three labels. An empty list returns an empty array
     * without subtracting, so a size of 0 never produces a negative array length.
     */
    private String[] getChargesStringArray(List<Charge> chargeList, int skipLast) {
        if (chargeList.size() != 0) {
            String[] labels = new String[chargeList.size() - skipLast];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = chargeList.get(i).getName() + " (" + chargeList.get(i).getChargesWithCurrency() + ")";
            }

            return labels;
        } else
            return new String[0];
    }

    /**
     * Returns the cached list that matches the type and carpet answer, and an empty new list when
     * nothing is cached or no type is chosen. For example, StandardClean with carpet index 1 gives
     * the standard-with-carpet list, and with index 0 the plain standard list.
     */
    private List<Charge> getChargesByCleaningType() {
        if (CommonObjects.getCustomCleaningChargesData() != null && CommonObjects.getCustomCleaningChargesData().getCleaningOptions() != null) {
            if (selectedCleaningType == Constants.CleaningType.StandardCarpetClean) {
                return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getStandardCarpetCleaning();
            } else if (selectedCleaningType == Constants.CleaningType.CarpetCleanWithStairs) {
                return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getCarpetCleaningWithStairs();
            } else if (tvCarpetIncluded.getTag() != null && (Integer) tvCarpetIncluded.getTag() == 1) {
                if (selectedCleaningType == Constants.CleaningType.DeepClean) {
                    return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getDeepWithCarpet();
                } else if (selectedCleaningType == Constants.CleaningType.StandardClean) {
                    return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getStandardWithCarpet();
                } else if (selectedCleaningType == Constants.CleaningType.MoveInMoveOutClean) {
                    return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getMoveInMoveOutWithCarpet();
                }
            } else {
                if (selectedCleaningType == Constants.CleaningType.DeepClean) {
                    return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getDeep();
                } else if (selectedCleaningType == Constants.CleaningType.StandardClean) {
                    return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getStandard();
                } else if (selectedCleaningType == Constants.CleaningType.MoveInMoveOutClean) {
                    return CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getMoveInMoveOut();
                }
            }
        }

        // With an empty result, updateChargesArray leaves the earlier hint and tag as they were.
        return new ArrayList<>();
    }

    /**
     * Labels are reset first, so prices are not appended twice. Each extra charge is then offered
     * to all eight boxes, and setLabelForCheckBox applies it only to a box whose text contains the
     * charge name.
     */
    private void setExtrasLabel() {
        clearAllExtras();
        if (CommonObjects.getCustomCleaningChargesData() != null && CommonObjects.getCustomCleaningChargesData().getCleaningOptions() != null) {
            for (int i = 0; i < CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().size(); i++) {
                setLabelForCheckBox(cbPetsInHouse, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbInsideWindows, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbInsideCabinets, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbInsideFridge, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbInsideOven, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbWalls, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbLoadAndFoldLaundry, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
                setLabelForCheckBox(cbCompleteLaundry, CommonObjects.getCustomCleaningChargesData().getCleaningOptions().getExtra().get(i));
            }
        }
    }

    /**
     * Puts back the plain string resources, removing any price text added earlier.
     */
    private void clearAllExtras() {
        cbPetsInHouse.setText(getString(R.string.pets_in_house));
        cbInsideWindows.setText(getString(R.string.inside_windows));
        cbInsideCabinets.setText(getString(R.string.inside_cabinets));
        cbInsideFridge.setText(getString(R.string.inside_fridge));
        cbInsideOven.setText(getString(R.string.inside_oven));
        cbWalls.setText(getString(R.string.walls));
        cbLoadAndFoldLaundry.setText(getString(R.string.load_and_fold_laundry));
        cbCompleteLaundry.setText(getString(R.string.complete_laundry));
    }

    /**
     * Matching ignores case and checks for containment. On a match the charge becomes the tag and
     * its price text is appended in brackets, so a box is tagged only when some charge name
     * appears in its text.
     */
    private void setLabelForCheckBox(CheckBox checkBox, Charge charge) {
        if (checkBox.getText().toString().toLowerCase().contains(charge.getName().toLowerCase())) {
            checkBox.setTag(charge);
            checkBox.setText(checkBox.getText().toString() + " (" + charge.getChargesWithCurrency() + ")");
        }
    }

    /**
     * The request's extras list must already exist, since the Charge is added to it directly.
     */
    private void addExtraCheckBoxItem(AddCleaningRequestInput addCleaningRequestInput, CheckBox checkBox) {
        if (checkBox.isChecked())
            addCleaningRequestInput.getExtras().add((Charge) checkBox.getTag());
    }

    /**
     * The last charge sets the additional-room hint and its amount is stored as the tag. For
     * example, with four charges the fourth is the per-room price and the room dropdowns offer the
     * first three.
     */
    private void updateChargesArray() {
        chargesForCleaningType = getChargesByCleaningType();

        if (chargesForCleaningType.size() != 0) {
            Charge charge = chargesForCleaningType.get(chargesForCleaningType.size() - 1);

            etAdditionalRooms.setHint(getString(R.string.additional_rooms) + " (" + charge.getChargesWithCurrency() + " per room)");
            etAdditionalRooms.setTag(charge.getCharges());
        }
    }

    @Override
    public void onDestroy() {
        // Brings the menu back that initView hid, before the usual teardown.
        HomeFragment.showMenu();
        super.onDestroy();
    }
}
