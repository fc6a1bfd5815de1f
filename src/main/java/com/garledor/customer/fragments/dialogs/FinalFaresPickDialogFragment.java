/*
 * Shows a full-screen receipt for a finished pick that cannot be cancelled. It fills the receipt's
 * text views from a PickData and, on OK, puts a new SelectTypeFragment into the tab container and
 * closes. onCreateDialog first inflates the layout and binds every view, then makes sure pickData
 * is set, and only then calls setUpReceipt, which writes to those views.
 */
package com.garledor.customer.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.fragments.SelectTypeFragment;
import com.garledor.customer.utility.CommonMethods;

import java.util.Locale;

/**
 * Read-only receipt for a finished pick. Call setPickData before show, because onCreateDialog
 * reads pickData at once; setPickData also keeps it in the arguments, from which a dialog the
 * system recreates reads it back.
 */
public class FinalFaresPickDialogFragment extends DialogFragment {

    private View customView;
    private Context context;

    private TextView tvInvoiceNumber;
    private TextView tvCharges;
    private TextView tvReceiptCharges;
    private TextView tvTipAmount;
    private TextView tvSubTotal;
    private TextView tvSalesTax;
    private TextView tvDeliveryFee;
    private TextView tvDiscount;
    private TextView tvTotal;

    private PickData pickData;

    /**
     * Serialises pickData to JSON under PickData's simple class name and sets a new arguments
     * bundle in place of any earlier one.
     */
    public void setPickData(PickData pickData) {
        this.pickData = pickData;
        Bundle arguments = new Bundle();
        arguments.putString(PickData.class.getSimpleName(), new Gson().toJson(pickData));
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The assignment inside the call stores getContext() in the field, and the OK handler
        // later passes that field to callFragment.
        customView = CommonMethods.createView(context = getContext(), R.layout.fragment_dialog_final_fares_pick, null);
        Dialog dialog = new Dialog(context, R.style.AppTheme);

        if(dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorBlackTrans)));
        }
        // This works with setCanceledOnTouchOutside(false) and the key listener below, so the OK
        // button is the only way to close the receipt.
        dialog.setCancelable(false);

        tvInvoiceNumber = customView.findViewById(R.id.tvInvoiceNumber);
        tvCharges = customView.findViewById(R.id.tvCharges);
        tvReceiptCharges = customView.findViewById(R.id.tvReceiptCharges);
        tvTipAmount = customView.findViewById(R.id.tvTipAmount);
        tvSubTotal = customView.findViewById(R.id.tvSubTotal);
        tvSalesTax = customView.findViewById(R.id.tvSalesTax);
        tvDeliveryFee = customView.findViewById(R.id.tvDeliveryFee);
        tvDiscount = customView.findViewById(R.id.tvDiscount);
        tvTotal = customView.findViewById(R.id.tvTotal);

        // If setPickData was never called, getArguments() returns null here, so a receipt must
        // always get its data through setPickData.
        if (pickData == null)
            pickData = new Gson().fromJson(getArguments().getString(PickData.class.getSimpleName()), PickData.class);
        setUpReceipt();
        customView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces what flFragmentTabContainer shows with a new SelectTypeFragment, using
                // fade animations, and only then dismisses this dialog.
                CommonMethods.callFragment(SelectTypeFragment.newInstance(), R.id.flFragmentTabContainer,
                        R.anim.fade_in, R.anim.fade_out, context, false);
                dismiss();
            }
        });

        // The view must be focusable and hold focus, or the key listener below would receive no
        // key events.
        customView.setFocusableInTouchMode(true);
        customView.requestFocus();
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A back-key press is consumed on key-down and goes no further. Other keys,
                    // and all key-up events, return false and pass on.
                    return keyCode == KeyEvent.KEYCODE_BACK;

                }
                return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(customView);
        return dialog;
    }

    /**
     * Estimated charges, receipt amount and tip must all be numeric strings. parseDouble throws on
     * null, empty or non-numeric values. For example, "10" + "5.5" + "2" shows "17.50$".
     */
    private void setUpReceipt() {

        tvInvoiceNumber.setText(pickData.getUPickId());
        // Each line shows the stored string as it is with "$" added, so "5.5" shows as "5.5$",
        // while the subtotal is rounded to two decimals.
        tvCharges.setText(pickData.getEstCharges() + "$");
        tvReceiptCharges.setText(pickData.getReceiptAmount() + "$");
        tvTipAmount.setText(pickData.getTipAmount() + "$");
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        tvSubTotal.setText(String.format(Locale.US, "%.2f$", Double.parseDouble(pickData.getEstCharges()) + Double.parseDouble(pickData.getReceiptAmount()) + Double.parseDouble(pickData.getTipAmount())));
        // Tax, delivery fee and discount are fixed at zero, which is why the total simply copies
        // the subtotal.
        tvSalesTax.setText("0$");
        tvDeliveryFee.setText("0$");
        tvDiscount.setText("0$");
        tvTotal.setText(tvSubTotal.getText());
    }
}
