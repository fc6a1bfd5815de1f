/*
 * Shows a full-screen, non-cancellable receipt for a cleaning request, which must be handed in
 * through setCleaningRequestData before the dialog is created. onCreateDialog inflates the layout,
 * binds every row view, then calls setUpReceipt. setUpReceipt fills the rows and totals only when
 * the request's status is Completed. It takes either the hourly branch (rate times hours) or the
 * custom branch, which adds up the room, bathroom, supplies and extra charges. hideAllExtras and
 * setLabelForExtra first hide the eight extra rows, then reveal only those whose row matches a
 * chosen extra. The OK button replaces the tab container with SelectTypeFragment and dismisses the
 * dialog; back presses and outside taps do not close it.
 */
package com.garledor.customer.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garledor.customer.R;
import com.garledor.customer.business.models.Charge;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.fragments.SelectTypeFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

public class FinalFaresCleaningRequestDialogFragment extends DialogFragment
{
    private Context context;
    private View customView;
    private TextView tvInvoiceNumber, tvNumberOfBathRoomsBedRoomsKey, tvAdditionalRoomsKey, tvMasterBathRoomIncludedKey, tvCleaningSuppliesKey, tvNumberOfBathRoomsBedRooms, tvAdditionalRooms, tvMasterBathRoomIncluded,
            tvCleaningSupplies, tvPetsInHouseKey, tvInsideWindowsKey, tvInsideCabinetsKey, tvInsideFridgeKey, tvInsideOvenKey, tvWallsKey, tvLoadAndFoldLaundryKey, tvCompleteLaundryKey, tvServiceCharges, tvTipAmount,
            tvSubTotal, tvSalesTax, tvDiscount, tvTotal, tvCleaningChargesKey, tvCleaningCharges, tvPetsInHouse, tvInsideWindows, tvInsideCabinets, tvInsideFridge, tvInsideOven, tvWalls, tvLoadAndFoldLaundry, tvCompleteLaundry;

    private LinearLayout llCustomCleaning, llExtraLabels;
    private View viewCustomCleaningLine, viewExtrasLine;

    private CleaningRequestData cleaningRequestData;

    /**
     * Must be called before the dialog is created, because setUpReceipt reads this field from
     * onCreateDialog; with null, no row is filled and the layout's default content stays.
     */
    public void setCleaningRequestData(CleaningRequestData cleaningRequestData)
    {
        this.cleaningRequestData = cleaningRequestData;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        context = getContext();
        customView = CommonMethods.createView(context, R.layout.fragment_dialog_final_fares_cleaning_request, null);
        // Built with the app theme instead of a dialog theme, and given the translucent colour
        // resource as its window background behind the custom view.
        final Dialog dialog = new Dialog(context, R.style.AppTheme);
        if (dialog.getWindow() != null)
        {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorBlackTrans)));
        }
        // Together with setCanceledOnTouchOutside(false) and the key listener below, this leaves
        // the OK button as the only way to close the dialog.
        dialog.setCancelable(false);

        tvInvoiceNumber = customView.findViewById(R.id.tvInvoiceNumber);

        tvNumberOfBathRoomsBedRoomsKey = customView.findViewById(R.id.tvNumberOfBathRoomsBedRoomsKey);
        tvAdditionalRoomsKey = customView.findViewById(R.id.tvAdditionalRoomsKey);
        tvMasterBathRoomIncludedKey = customView.findViewById(R.id.tvMasterBathRoomIncludedKey);
        tvCleaningSuppliesKey = customView.findViewById(R.id.tvCleaningSuppliesKey);
        tvNumberOfBathRoomsBedRooms = customView.findViewById(R.id.tvNumberOfBathRoomsBedRooms);
        tvAdditionalRooms = customView.findViewById(R.id.tvAdditionalRooms);
        tvMasterBathRoomIncluded = customView.findViewById(R.id.tvMasterBathRoomIncluded);
        tvCleaningSupplies = customView.findViewById(R.id.tvCleaningSupplies);
        viewCustomCleaningLine = customView.findViewById(R.id.viewCustomCleaningLine);
        llCustomCleaning = customView.findViewById(R.id.llCustomCleaning);
        viewExtrasLine = customView.findViewById(R.id.viewExtrasLine);
        llExtraLabels = customView.findViewById(R.id.llExtraLabels);

        tvPetsInHouseKey = customView.findViewById(R.id.tvPetsInHouseKey);
        tvInsideWindowsKey = customView.findViewById(R.id.tvInsideWindowsKey);
        tvInsideCabinetsKey = customView.findViewById(R.id.tvInsideCabinetsKey);
        tvInsideFridgeKey = customView.findViewById(R.id.tvInsideFridgeKey);
        tvInsideOvenKey = customView.findViewById(R.id.tvInsideOvenKey);
        tvWallsKey = customView.findViewById(R.id.tvWallsKey);
        tvLoadAndFoldLaundryKey = customView.findViewById(R.id.tvLoadAndFoldLaundryKey);
        tvCompleteLaundryKey = customView.findViewById(R.id.tvCompleteLaundryKey);

        tvPetsInHouse = customView.findViewById(R.id.tvPetsInHouse);
        tvInsideWindows = customView.findViewById(R.id.tvInsideWindows);
        tvInsideCabinets = customView.findViewById(R.id.tvInsideCabinets);
        tvInsideFridge = customView.findViewById(R.id.tvInsideFridge);
        tvInsideOven = customView.findViewById(R.id.tvInsideOven);
        tvWalls = customView.findViewById(R.id.tvWalls);
        tvLoadAndFoldLaundry = customView.findViewById(R.id.tvLoadAndFoldLaundry);
        tvCompleteLaundry = customView.findViewById(R.id.tvCompleteLaundry);

        tvCleaningChargesKey = customView.findViewById(R.id.tvCleaningChargesKey);
        tvCleaningCharges = customView.findViewById(R.id.tvCleaningCharges);
        tvServiceCharges = customView.findViewById(R.id.tvServiceCharges);
        tvTipAmount = customView.findViewById(R.id.tvTipAmount);
        tvSubTotal = customView.findViewById(R.id.tvSubTotal);
        tvSalesTax = customView.findViewById(R.id.tvSalesTax);
        tvDiscount = customView.findViewById(R.id.tvDiscount);
        tvTotal = customView.findViewById(R.id.tvTotal);

        setUpReceipt();

        customView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Swaps in the fragment before dismissing, while the dialog's context is still
                // usable for the fragment transaction.
                CommonMethods.callFragment(SelectTypeFragment.newInstance(), R.id.flFragmentTabContainer,
                        R.anim.fade_in, R.anim.fade_out, context, false);
                dismiss();
            }
        });

        // The view must be focusable in touch mode and hold focus, otherwise the key listener
        // never receives the back key.
        customView.setFocusableInTouchMode(true);
        customView.requestFocus();
        customView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Consume the back key so the dialog cannot be dismissed with it
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(customView);
        return dialog;
    }

    private void setUpReceipt()
    {
        if (cleaningRequestData != null)
        {
            // The status arrives as a String and is parsed here, so a non-numeric status throws
            // NumberFormatException. Any status other than Completed leaves every row as laid out.
            if(Integer.parseInt(cleaningRequestData.getStatus()) == Constants.CleaningRequestStatus.Completed.getCode())
            {
                // Collects the whole-number cleaning charges only; the tip and service charge are
                // added later as doubles.
                Integer totalAmount = 0;

                // Both optional sections start hidden, and only the custom-cleaning branch shows
                // them again, so the hourly receipt shows just the cleaning charge.
                viewCustomCleaningLine.setVisibility(View.GONE);
                llCustomCleaning.setVisibility(View.GONE);

                viewExtrasLine.setVisibility(View.GONE);
                llExtraLabels.setVisibility(View.GONE);

                // A null or zero cleaning type means hourly cleaning.
                if (cleaningRequestData.getCleaningType() == null || cleaningRequestData.getCleaningType() == 0)
                {
                    // Both values are numeric strings; for example 25 per hour for 4 hours gives
                    // 100.
                    totalAmount = Integer.valueOf(cleaningRequestData.getChargesPerHour()) * Integer.valueOf(cleaningRequestData.getHoursOfCleaning());
                }
                else
                {
                    viewCustomCleaningLine.setVisibility(View.VISIBLE);
                    llCustomCleaning.setVisibility(View.VISIBLE);

                    if (cleaningRequestData.getNumberOfBedroomsBathrooms() != null)
                    {
                        tvNumberOfBathRoomsBedRoomsKey.setText(cleaningRequestData.getNumberOfBedroomsBathrooms().getName());
                        tvNumberOfBathRoomsBedRooms.setText(cleaningRequestData.getNumberOfBedroomsBathrooms().getChargesWithCurrency());
                        // Assigns rather than adds because this is the first charge of the custom
                        // branch. When no bedroom/bathroom option exists, the total stays 0 and
                        // its row keeps its layout text.
                        totalAmount = cleaningRequestData.getNumberOfBedroomsBathrooms().getCharges();
                    }

                    if (cleaningRequestData.getAdditionalRooms() != null)
                    {
                        // For example, 3 additional rooms at 20 each produce the label "(3x20$)"
                        // and a value of 60$, and 60 is added to the total.
                        Integer additionalRoomsCharges = cleaningRequestData.getAdditionalRooms().getCharges() * cleaningRequestData.getAdditionalRooms().getNumberOfBedrooms();
                        tvAdditionalRoomsKey.setText(getString(R.string.additional_rooms) + " (" + cleaningRequestData.getAdditionalRooms().getNumberOfBedrooms() + "x" + cleaningRequestData.getAdditionalRooms().getCharges() + "$)");
                        tvAdditionalRooms.setText(additionalRoomsCharges + "$");
                        totalAmount += additionalRoomsCharges;
                    }
                    else
                    {
                        tvAdditionalRoomsKey.setVisibility(View.GONE);
                        tvAdditionalRooms.setVisibility(View.GONE);
                    }

                    if (cleaningRequestData.getMasterBathroomIncluded() != null)
                    {
                        tvMasterBathRoomIncludedKey.setText(cleaningRequestData.getMasterBathroomIncluded().getName());
                        tvMasterBathRoomIncluded.setText(cleaningRequestData.getMasterBathroomIncluded().getChargesWithCurrency());
                        totalAmount += cleaningRequestData.getMasterBathroomIncluded().getCharges();
                    }
                    else
                    {
                        tvMasterBathRoomIncludedKey.setVisibility(View.GONE);
                        tvMasterBathRoomIncluded.setVisibility(View.GONE);
                    }

                    if (cleaningRequestData.getCleaningSupplies() != null)
                    {
                        tvCleaningSuppliesKey.setText(cleaningRequestData.getCleaningSupplies().getName());
                        tvCleaningSupplies.setText(cleaningRequestData.getCleaningSupplies().getChargesWithCurrency());
                        totalAmount += cleaningRequestData.getCleaningSupplies().getCharges();
                    }

                    // getExtras must not be null here; an empty list hides the extras section.
                    if (cleaningRequestData.getExtras().size() != 0)
                    {
                        viewExtrasLine.setVisibility(View.VISIBLE);
                        llExtraLabels.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewExtrasLine.setVisibility(View.GONE);
                        llExtraLabels.setVisibility(View.GONE);
                    }
                    // Every extra row is hidden first, and the loop below shows again only the
                    // rows an extra matches.
                    hideAllExtras();

                    // Each extra is tested against all eight rows, and its charge is added once
                    // whether or not any row matched it.
                    for (Charge charge : cleaningRequestData.getExtras())
                    {
                        setLabelForExtra(tvPetsInHouseKey, tvPetsInHouse, charge);
                        setLabelForExtra(tvInsideWindowsKey, tvInsideWindows, charge);
                        setLabelForExtra(tvInsideCabinetsKey, tvInsideCabinets, charge);
                        setLabelForExtra(tvInsideFridgeKey, tvInsideFridge, charge);
                        setLabelForExtra(tvInsideOvenKey, tvInsideOven, charge);
                        setLabelForExtra(tvWallsKey, tvWalls, charge);
                        setLabelForExtra(tvLoadAndFoldLaundryKey, tvLoadAndFoldLaundry, charge);
                        setLabelForExtra(tvCompleteLaundryKey, tvCompleteLaundry, charge);

                        totalAmount += charge.getCharges();
                    }
                }

                // The tip and the service charge may be decimals. For example, a total of 120, a
                // tip of 10 and a service charge of 4.5 give 134.50. Subtotal and total are the
                // same because tax and discount are fixed at 0.
                double grandTotal = totalAmount + Double.valueOf(cleaningRequestData.getTipAmount()) + Double.valueOf(cleaningRequestData.getServiceCharges());
                // The cleaning charge is the integer sum, while service charge and tip are printed
                // as their stored strings; only subtotal and total are rounded to two decimals.
                tvCleaningCharges.setText(totalAmount + "$");
                tvServiceCharges.setText(cleaningRequestData.getServiceCharges() + "$");
                tvTipAmount.setText(cleaningRequestData.getTipAmount() + "$");
                tvSubTotal.setText(String.format("%.2f$", grandTotal));
                tvSalesTax.setText("0$");
                tvDiscount.setText("0$");
                tvTotal.setText(String.format("%.2f$", grandTotal));
            }
        }
    }

    /**
     * Matches case-insensitively when the value view's current text contains the extra's name; the
     * layout text of each value view therefore decides which extra it shows. For example, a value
     * view reading "Inside Fridge" matches an extra named "fridge", and its text then becomes that
     * extra's charge with currency.
     */
    private void setLabelForExtra(TextView key, TextView value, Charge extra)
    {
        if (value.getText().toString().toLowerCase().contains(extra.getName().toLowerCase()))
        {
            key.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            value.setText(extra.getChargesWithCurrency());
        }
    }

    /**
     * Hides every key and value view for the eight extras so that rows no extra matches stay
     * hidden.
     */
    private void hideAllExtras()
    {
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
