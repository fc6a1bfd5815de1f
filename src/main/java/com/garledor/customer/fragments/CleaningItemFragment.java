/*
 * Shows one cleaning request in detail: tracking ID, status button, assigned cleaner, schedule,
 * location, notes and an invoice. newInstance stores the request, initView looks up every view and
 * hides the home menu, and loadData fills the request details and then builds the receipt from the
 * same CleaningRequestData. A non-zero cleaning type switches both the detail labels and the
 * receipt to the custom layout, with itemised charges and extras. Otherwise the hourly rate times
 * the hours is charged. A completed request with no tip turns the status button into an entry
 * point to a tip dialog.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garledor.customer.R;
import com.garledor.customer.business.models.Charge;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.fragments.dialogs.TipDialogFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

public class CleaningItemFragment extends BaseFragment {

    /**
     * Each "Key" view holds the label of a row and its partner without "Key" holds the value.
     * Extras rows are shown and hidden in key/value pairs.
     */
    private TextView tvCleaningRequestId,
            tvCleaningNotes,
            tvCustomerName,
            tvCustomerPhoneNumber,
            tvStartDate,
            tvStartTime,
            tvCleaningType,
            tvCleaningLabelOneKey,
            tvCleaningLabelTwoKey,
            tvCleaningLabelOneValue,
            tvCleaningLabelTwoValue,
            tvCleaningLocation,
            tvNumberOfBathRoomsBedRoomsKey,
            tvAdditionalRoomsKey,
            tvMasterBathRoomIncludedKey,
            tvCleaningSuppliesKey,
            tvPetsInHouseKey,
            tvInsideWindowsKey,
            tvInsideCabinetsKey,
            tvInsideFridgeKey,
            tvInsideOvenKey,
            tvWallsKey,
            tvLoadAndFoldLaundryKey,
            tvCompleteLaundryKey,
            tvNumberOfBathRoomsBedRooms,
            tvAdditionalRooms,
            tvMasterBathRoomIncluded,
            tvCleaningSupplies,
            tvCompleteLaundry,
            tvLoadAndFoldLaundry,
            tvWalls,
            tvInsideOven,
            tvInsideFridge,
            tvInsideCabinets,
            tvInsideWindows,
            tvPetsInHouse,
            tvCleaningChargesKey,
            tvCleaningCharges,
            tvServiceCharges,
            tvTipAmount,
            tvSubTotal,
            tvSalesTax,
            tvDiscount,
            tvTotal;
    /**
     * Hidden as a whole when there is no request to bill.
     */
    private LinearLayout llInvoice;
    private View viewCustomCleaningLine, viewExtrasLine;
    private LinearLayout llCustomCleaning, llExtraLabels;

    private Button btnStatus;
    /**
     * Set only by newInstance and read by both loaders, so it must be set before loadData runs.
     */
    private CleaningRequestData cleaningRequestData;

    /**
     * The request is kept in a field, not in the arguments Bundle.
     */
    public static CleaningItemFragment newInstance(CleaningRequestData cleaningRequestData) {
        CleaningItemFragment f = new CleaningItemFragment();
        f.cleaningRequestData = cleaningRequestData;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through CommonMethods.createView; the inflater and container passed in are not
        // used.
        return CommonMethods.createView(mActivity, R.layout.fragment_cleaning_item, null);
    }

    @Override
    protected void initView() {
        // Popping this screen also brings the home menu back, undoing the hideMenu call at the end
        // of initView.
        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
                HomeFragment.showMenu();
            }
        });
        tvCleaningRequestId = mView.findViewById(R.id.tvCleaningRequestId);
        tvCleaningNotes = mView.findViewById(R.id.tvCleaningNotes);
        tvCustomerName = mView.findViewById(R.id.tvCustomerName);
        tvCustomerPhoneNumber = mView.findViewById(R.id.tvCustomerPhoneNumber);
        tvStartDate = mView.findViewById(R.id.tvStartDate);
        tvStartTime = mView.findViewById(R.id.tvStartTime);
        tvCleaningType = mView.findViewById(R.id.tvCleaningType);
        tvCleaningLabelOneKey = mView.findViewById(R.id.tvCleaningLabelOneKey);
        tvCleaningLabelTwoKey = mView.findViewById(R.id.tvCleaningLabelTwoKey);
        tvCleaningLabelOneValue = mView.findViewById(R.id.tvCleaningLabelOneValue);
        tvCleaningLabelTwoValue = mView.findViewById(R.id.tvCleaningLabelTwoValue);
        tvCleaningLocation = mView.findViewById(R.id.tvCleaningLocation);
        llInvoice = mView.findViewById(R.id.llInvoice);

        tvNumberOfBathRoomsBedRoomsKey = mView.findViewById(R.id.tvNumberOfBathRoomsBedRoomsKey);
        tvAdditionalRoomsKey = mView.findViewById(R.id.tvAdditionalRoomsKey);
        tvMasterBathRoomIncludedKey = mView.findViewById(R.id.tvMasterBathRoomIncludedKey);
        tvCleaningSuppliesKey = mView.findViewById(R.id.tvCleaningSuppliesKey);
        tvNumberOfBathRoomsBedRooms = mView.findViewById(R.id.tvNumberOfBathRoomsBedRooms);
        tvAdditionalRooms = mView.findViewById(R.id.tvAdditionalRooms);
        tvMasterBathRoomIncluded = mView.findViewById(R.id.tvMasterBathRoomIncluded);
        tvCleaningSupplies = mView.findViewById(R.id.tvCleaningSupplies);

        viewCustomCleaningLine = mView.findViewById(R.id.viewCustomCleaningLine);
        llCustomCleaning = mView.findViewById(R.id.llCustomCleaning);
        viewExtrasLine = mView.findViewById(R.id.viewExtrasLine);
        llExtraLabels = mView.findViewById(R.id.llExtraLabels);

        tvPetsInHouseKey = mView.findViewById(R.id.tvPetsInHouseKey);
        tvInsideWindowsKey = mView.findViewById(R.id.tvInsideWindowsKey);
        tvInsideCabinetsKey = mView.findViewById(R.id.tvInsideCabinetsKey);
        tvInsideFridgeKey = mView.findViewById(R.id.tvInsideFridgeKey);
        tvInsideOvenKey = mView.findViewById(R.id.tvInsideOvenKey);
        tvWallsKey = mView.findViewById(R.id.tvWallsKey);
        tvLoadAndFoldLaundryKey = mView.findViewById(R.id.tvLoadAndFoldLaundryKey);
        tvCompleteLaundryKey = mView.findViewById(R.id.tvCompleteLaundryKey);
        tvPetsInHouse = mView.findViewById(R.id.tvPetsInHouse);
        tvInsideWindows = mView.findViewById(R.id.tvInsideWindows);
        tvInsideCabinets = mView.findViewById(R.id.tvInsideCabinets);
        tvInsideFridge = mView.findViewById(R.id.tvInsideFridge);
        tvInsideOven = mView.findViewById(R.id.tvInsideOven);
        tvWalls = mView.findViewById(R.id.tvWalls);
        tvLoadAndFoldLaundry = mView.findViewById(R.id.tvLoadAndFoldLaundry);
        tvCompleteLaundry = mView.findViewById(R.id.tvCompleteLaundry);

        tvCleaningChargesKey = mView.findViewById(R.id.tvCleaningChargesKey);
        tvCleaningCharges = mView.findViewById(R.id.tvCleaningCharges);
        tvServiceCharges = mView.findViewById(R.id.tvServiceCharges);
        tvTipAmount = mView.findViewById(R.id.tvTipAmount);
        tvSubTotal = mView.findViewById(R.id.tvSubTotal);
        tvSalesTax = mView.findViewById(R.id.tvSalesTax);
        tvDiscount = mView.findViewById(R.id.tvDiscount);
        tvTotal = mView.findViewById(R.id.tvTotal);

        btnStatus = mView.findViewById(R.id.btnStatus);
        // Hidden while this detail screen is open; the back button and the tip button show it
        // again.
        HomeFragment.hideMenu();
    }

    @Override
    protected void loadData() {
        // Details are filled first and the receipt second. Both rely on the views looked up in
        // initView.
        setUpCleaningRequestData();
        setUpReceipt();
    }

    @Override
    public String getFragmentTag() {
        return CleaningItemFragment.class.getSimpleName();
    }

    private void setUpCleaningRequestData(){
        // Shows the value of getUCleanerId inside the tracking text, for example "(Tracking ID is
        // 42)".
        tvCleaningRequestId.setText("(Tracking ID is " + cleaningRequestData.getUCleanerId() + ")");
        if(cleaningRequestData.getStatus() != null){
            // The status is a 1-based code stored as a string. Codes above the size of the status
            // list leave the button text from the layout unchanged.
            if(Integer.parseInt(cleaningRequestData.getStatus()) <= Constants.getCleaningRequestStatus().size()){
                // The code maps to index code minus one, so status "2" shows the second label in
                // the list.
                btnStatus.setText(Constants.getCleaningRequestStatus().get(Integer.parseInt(cleaningRequestData.getStatus()) - 1));
                if(CommonObjects.getContext() != null){
                    // Below Completed the label stays as set above; only a Completed request whose
                    // tip is zero, such as "0" or "0.00", gets the tip prompt and a click handler.
                    if(Integer.parseInt(cleaningRequestData.getStatus()) < Constants.CleaningRequestStatus.Completed.getCode()){
                        btnStatus.setText(btnStatus.getText());
                    }else if(Integer.parseInt(cleaningRequestData.getStatus()) == Constants.CleaningRequestStatus.Completed.getCode() && Double.valueOf(cleaningRequestData.getTipAmount()) == 0){
                        btnStatus.setText(btnStatus.getText() + " (Want to give any tip?)");
                        btnStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeFragment.showMenu();
                                CommonMethods.callFragment(CleaningHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                                TipDialogFragment tipDialogFragment = new TipDialogFragment();
                                tipDialogFragment.setCleaningRequestData(cleaningRequestData);
                                tipDialogFragment.show(mActivity.getSupportFragmentManager(), TipDialogFragment.class.getSimpleName());
                            }
                        });
                    }
                }
            }
        }else{
            // With no status, the first label in the list is shown.
            btnStatus.setText(Constants.getCleaningRequestStatus().get(0));
        }
        // Cleaner name and phone fill the customer fields. With no cleaner, each shows "N/A" and a
        // toast explains the wait.
        if(cleaningRequestData.getCleaner() != null){
            tvCustomerName.setText(cleaningRequestData.getCleaner().getFirstName() + " " + cleaningRequestData.getCleaner().getLastName());
            tvCustomerPhoneNumber.setText(cleaningRequestData.getCleaner().getPhoneNo());
            // Set in both branches, but a custom cleaning below replaces this row with the
            // carpet-included label.
            tvCleaningLabelTwoKey.setText(getString(R.string.charges_per_hour));
            tvCleaningLabelTwoValue.setText(cleaningRequestData.getChargesPerHour() + "$");
        }else{
            tvCustomerName.setText("N/A");
            tvCustomerPhoneNumber.setText("N/A");
            tvCleaningLabelTwoKey.setText(getString(R.string.charges_per_hour));
            tvCleaningLabelTwoValue.setText("N/A");
            CommonMethods.showToast("Cleaner not assigned. You will be notified when a suitable cleaner is assigned to your request", Toast.LENGTH_SHORT);
        }
        // Date, time and location are shown as received, with no formatting.
        tvStartDate.setText(cleaningRequestData.getStartDate());
        tvStartTime.setText(cleaningRequestData.getStartTime());
        tvCleaningLocation.setText(cleaningRequestData.getToLocation());
        // Null and empty notes both display "N/A".
        if(cleaningRequestData.getNotes() != null && !cleaningRequestData.getNotes().equals("")){
            tvCleaningNotes.setText(cleaningRequestData.getNotes());
        }else{
            tvCleaningNotes.setText("N/A");
        }
        // A null or zero cleaning type means hourly cleaning. Any other value means custom
        // cleaning.
        if(cleaningRequestData.getCleaningType() != null && cleaningRequestData.getCleaningType() != 0){
            tvCleaningType.setText(getString(R.string.custom_cleaning));
            tvCleaningLabelTwoKey.setText(getString(R.string.carpet_included));
            // getCarpetIncluded is used directly as an index into bool_types.
            tvCleaningLabelTwoValue.setText(getResources().getStringArray(R.array.bool_types)[cleaningRequestData.getCarpetIncluded()]);
            tvCleaningLabelOneKey.setText(getString(R.string.custom_cleaning_type));
            // The custom cleaning type is 1-based, so type 1 reads the first entry of
            // cleaning_types.
            tvCleaningLabelOneValue.setText(getResources().getStringArray(R.array.cleaning_types)[cleaningRequestData.getCustomCleaningType() - 1]);
        }else{
            tvCleaningType.setText(getString(R.string.hourly_cleaning));
            tvCleaningLabelOneKey.setText(getString(R.string.hours_of_cleaning));
            // Shows the hours string as received.
            tvCleaningLabelOneValue.setText(cleaningRequestData.getHoursOfCleaning());
        }
    }

    private void setUpReceipt(){
        if(cleaningRequestData != null){
            llInvoice.setVisibility(View.VISIBLE);
            // Running total of whole-unit charges before tip and service charges are added.
            Integer calculatedValue = 0;
            double subTotal = 0;
            // Every optional section starts hidden so that only the branch below reopens what
            // applies.
            viewCustomCleaningLine.setVisibility(View.GONE);
            llCustomCleaning.setVisibility(View.GONE);
            viewExtrasLine.setVisibility(View.GONE);
            llExtraLabels.setVisibility(View.GONE);
            if(cleaningRequestData.getCleaningType() != null && cleaningRequestData.getCleaningType() != 0){
                viewCustomCleaningLine.setVisibility(View.VISIBLE);
                llCustomCleaning.setVisibility(View.VISIBLE);
                // When this charge is null, its row keeps the layout text and adds nothing to the
                // total.
                if(cleaningRequestData.getNumberOfBedroomsBathrooms() != null){
                    tvNumberOfBathRoomsBedRoomsKey.setText(cleaningRequestData.getNumberOfBedroomsBathrooms().getName());
                    tvNumberOfBathRoomsBedRooms.setText(cleaningRequestData.getNumberOfBedroomsBathrooms().getChargesWithCurrency());
                    // Assigns rather than adds, because this is the first charge in the sum.
                    calculatedValue = cleaningRequestData.getNumberOfBedroomsBathrooms().getCharges();
                }
                if(cleaningRequestData.getAdditionalRooms() != null){
                    // Per-room charge times room count, for example 20 × 3 = 60. The label then
                    // reads the additional-rooms text followed by " (3x20$)".
                    Integer additionalRoomsCharges = cleaningRequestData.getAdditionalRooms().getCharges() * cleaningRequestData.getAdditionalRooms().getNumberOfBedrooms();
                    tvAdditionalRoomsKey.setText(getString(R.string.additional_rooms) + " (" + cleaningRequestData.getAdditionalRooms().getNumberOfBedrooms() + "x" + cleaningRequestData.getAdditionalRooms().getCharges() + "$)");
                    tvAdditionalRooms.setText(additionalRoomsCharges + "$");
                    calculatedValue = calculatedValue + additionalRoomsCharges;
                }else{
                    // Unlike the bedrooms and supplies rows, these rows are hidden when absent.
                    tvAdditionalRoomsKey.setVisibility(View.GONE);
                    tvAdditionalRooms.setVisibility(View.GONE);
                }
                if(cleaningRequestData.getMasterBathroomIncluded() != null){
                    tvMasterBathRoomIncludedKey.setText(cleaningRequestData.getMasterBathroomIncluded().getName());
                    tvMasterBathRoomIncluded.setText(cleaningRequestData.getMasterBathroomIncluded().getChargesWithCurrency());
                    calculatedValue = calculatedValue + cleaningRequestData.getMasterBathroomIncluded().getCharges();
                }else{
                    tvMasterBathRoomIncludedKey.setVisibility(View.GONE);
                    tvMasterBathRoomIncluded.setVisibility(View.GONE);
                }
                if(cleaningRequestData.getCleaningSupplies() != null){
                    tvCleaningSuppliesKey.setText(cleaningRequestData.getCleaningSupplies().getName());
                    tvCleaningSupplies.setText(cleaningRequestData.getCleaningSupplies().getChargesWithCurrency());
                    calculatedValue = calculatedValue + cleaningRequestData.getCleaningSupplies().getCharges();
                }
                // The extras header and line appear only when the list has at least one item.
                if(cleaningRequestData.getExtras().size() != 0){
                    viewExtrasLine.setVisibility(View.VISIBLE);
                    llExtraLabels.setVisibility(View.VISIBLE);
                }else{
                    viewExtrasLine.setVisibility(View.GONE);
                    llExtraLabels.setVisibility(View.GONE);
                }
                // All eight extras rows are hidden first, so only rows matched in the loop below
                // are shown.
                hideAllExtras();
                // Each extra is tried against all eight rows. Its charge is added once, whether or
                // not any row matched.
                for (Charge extra: cleaningRequestData.getExtras()) {
                    setLabelForExtra(tvPetsInHouseKey, tvPetsInHouse, extra);
                    setLabelForExtra(tvInsideWindowsKey, tvInsideWindows, extra);
                    setLabelForExtra(tvInsideCabinetsKey, tvInsideCabinets, extra);
                    setLabelForExtra(tvInsideFridgeKey, tvInsideFridge, extra);
                    setLabelForExtra(tvInsideOvenKey, tvInsideOven, extra);
                    setLabelForExtra(tvWallsKey, tvWalls, extra);
                    setLabelForExtra(tvLoadAndFoldLaundryKey, tvLoadAndFoldLaundry, extra);
                    setLabelForExtra(tvCompleteLaundryKey, tvCompleteLaundry, extra);
                    calculatedValue = calculatedValue + extra.getCharges();
                }
            }else{
                if(cleaningRequestData.getChargesPerHour() != null && !cleaningRequestData.getChargesPerHour().equals("")){
                    // Both strings are parsed as integers, for example "25" per hour × "3" hours =
                    // 75. An empty or null rate leaves the total at 0.
                    calculatedValue = Integer.valueOf(cleaningRequestData.getChargesPerHour()) * Integer.valueOf(cleaningRequestData.getHoursOfCleaning());
                }
            }

            // The subtotal is charges plus tip plus service charges, both parsed as doubles. For
            // example, 60 + 5 + 2.5 = 67.50. Tax and discount are shown as 0, so the total equals
            // the subtotal.
            subTotal = calculatedValue + Double.valueOf(cleaningRequestData.getTipAmount()) + Double.valueOf(cleaningRequestData.getServiceCharges());
            // Printed as a whole number with "$" appended, for example "75$".
            tvCleaningCharges.setText(calculatedValue + "$");
            tvServiceCharges.setText(cleaningRequestData.getServiceCharges() + "$");
            tvTipAmount.setText(cleaningRequestData.getTipAmount() + "$");
            // Formatted to two decimals, for example 67.5 becomes "67.50$".
            tvSubTotal.setText(String.format("%.2f$", subTotal));
            tvSalesTax.setText("0$");
            tvDiscount.setText("0$");
            tvTotal.setText(String.format("%.2f$", subTotal));
        }else{
            llInvoice.setVisibility(View.GONE);
        }
    }

    private void setLabelForExtra(TextView textKey, TextView textValue, Charge extra){
        // A row matches when its current value text contains the extra's name, ignoring case. The
        // match then overwrites that text with the charge.
        if(textValue.getText().toString().toLowerCase().contains(extra.getName().toLowerCase())){
            textKey.setVisibility(View.VISIBLE);
            textValue.setVisibility(View.VISIBLE);
            textValue.setText(extra.getChargesWithCurrency());
        }
    }

    /**
     * Hides both the label and the value of every extras row.
     */
    private void hideAllExtras(){
        tvPetsInHouseKey.setVisibility(View.GONE);
        tvInsideWindowsKey.setVisibility(View.GONE);
        tvInsideCabinetsKey.setVisibility(View.GONE);
        tvInsideFridgeKey.setVisibility(View.GONE);
        tvInsideOvenKey.setVisibility(View.GONE);
        tvWallsKey.setVisibility(View.GONE);
        tvLoadAndFoldLaundryKey.setVisibility(View.GONE);
        tvCompleteLaundryKey.setVisibility(View.GONE);
        tvPetsInHouse.setVisibility(View.GONE);
        tvInsideWindows.setVisibility(View.GONE);
        tvInsideCabinets.setVisibility(View.GONE);
        tvInsideFridge.setVisibility(View.GONE);
        tvInsideOven.setVisibility(View.GONE);
        tvWalls.setVisibility(View.GONE);
        tvLoadAndFoldLaundry.setVisibility(View.GONE);
        tvCompleteLaundry.setVisibility(View.GONE);
    }
}
