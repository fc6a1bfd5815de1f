/*
 * Looks up a pick or a cleaning request by a tracking id the user types in. On success it opens
 * PickItemFragment or CleaningItemFragment in the tab container and closes. Two checkboxes act
 * like a pair of radio buttons that choose which lookup runs. The OK button validates the id,
 * shows a progress dialog and calls the matching AppHandler detail request. Cancel only dismisses.
 */
package com.garledor.customer.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.CleaningRequestIdInput;
import com.garledor.customer.business.models.CleaningRequestResponse;
import com.garledor.customer.business.models.PickIdInput;
import com.garledor.customer.business.models.PickResponse;
import com.garledor.customer.fragments.CleaningItemFragment;
import com.garledor.customer.fragments.PickItemFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

public class TrackDialogFragment extends DialogFragment {

    private View customView;
    private Context context;

    private EditText etTrackId;
    private CheckBox cbDelivery;
    private CheckBox cbCleaning;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Storing getContext() here gives the field that the result callbacks and
        // checkFieldsAreFill use.
        customView = CommonMethods.createView(context = getContext(), R.layout.fragment_dialog_track, null);
        Dialog dialog = new Dialog(context, R.style.AppTheme);

        if(dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorBlackTrans)));
        }
        // This, together with setCanceledOnTouchOutside(false) and the back-key listener, leaves
        // the OK and Cancel buttons as the only ways to close.
        dialog.setCancelable(false);

        etTrackId = customView.findViewById(R.id.etTrackId);
        cbDelivery = customView.findViewById(R.id.cbDelivery);
        cbCleaning = customView.findViewById(R.id.cbCleaning);

        cbDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting this box checked and the other unchecked on every click keeps at most
                // one ticked. Clicking a box that is already ticked leaves it ticked rather than
                // clearing it.
                cbDelivery.setChecked(true);
                cbCleaning.setChecked(false);
            }
        });

        cbCleaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbDelivery.setChecked(false);
                cbCleaning.setChecked(true);
            }
        });

        customView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFieldsAreFill()){

                    // The progress dialog is shown on CommonObjects' context before either request
                    // starts.
                    CommonMethods.showProgressDialog(CommonObjects.getContext());

                    // Any state other than delivery ticked takes the cleaning path, and that
                    // includes neither box being ticked.
                    if (cbDelivery.isChecked()){
                        PickIdInput pickIdInput = new PickIdInput();

                        // The typed id is sent exactly as entered, with no trimming.
                        pickIdInput.setuPickId(etTrackId.getText().toString());
                        AppHandler.pickDetail(pickIdInput, new AppHandler.PickListener() {
                            @Override
                            public void onPick(PickResponse pickResponse) {
                                // The lookup result replaces what flFragmentTabContainer shows,
                                // with no animations, and the dialog is dismissed after that.
                                CommonMethods.callFragment(PickItemFragment.newInstance(pickResponse.getData()), R.id.flFragmentTabContainer,
                                        0, 0, context, true);
                                dismiss();
                            }

                            @Override
                            public void onError(String message) {
                                // On error the message is shown and the dialog stays open, so the
                                // user can correct the id and retry.
                                CommonMethods.showMessage(context, message);
                            }
                        });
                    }else{
                        CleaningRequestIdInput cleaningRequestIdInput = new CleaningRequestIdInput();

                        // The same typed id is sent through setuCleanerId for the cleaning lookup.
                        cleaningRequestIdInput.setuCleanerId(etTrackId.getText().toString());
                        AppHandler.cleaningRequestDetail(cleaningRequestIdInput, new AppHandler.CleaningRequestListener() {
                            @Override
                            public void onCleaningRequest(CleaningRequestResponse cleaningRequestResponse) {
                                CommonMethods.callFragment(CleaningItemFragment.newInstance(cleaningRequestResponse.getData()), R.id.flFragmentTabContainer,
                                        0, 0, context, true);
                                dismiss();
                            }

                            @Override
                            public void onError(String message) {
                                CommonMethods.showMessage(context, message);
                            }
                        });
                    }
                }
            }
        });

        customView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no request and only closes the dialog.
                dismiss();
            }
        });

        customView.setFocusableInTouchMode(true);
        customView.requestFocus();
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A back-key press is consumed on key-down and goes no further. Other keys and
                    // key-up events return false.
                    return keyCode == KeyEvent.KEYCODE_BACK;

                }
                return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(customView);
        CommonMethods.setupUI(customView, context);

        return dialog;
    }

    /**
     * Returns true when the tracking id is filled in. Otherwise it shows the TRACK_ID_EMPTY
     * message and returns false, so no request is sent.
     */
    public boolean checkFieldsAreFill() {

        String message = "";

        // Only a fully empty field is rejected. An id made of spaces passes and is sent as it is.
        if (etTrackId.getText().toString().equals("")) {
            message = Constants.Messages.TRACK_ID_EMPTY;
        }

        if (message.equals(""))
            return true;
        else{
            CommonMethods.showMessage(context, message);
            return false;
        }
    }
}
