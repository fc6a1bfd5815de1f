/*
 * Asks for a rating of the driver or cleaner and an optional whole-number tip, sends both, and
 * then opens the matching final fares receipt. Which path runs depends on which setter was called:
 * a non-null pickData takes the pick path everywhere, and otherwise cleaningRequestData is used.
 * Add first validates the input, then starts the tip request and the rating request one after the
 * other. Only a successful tip leads to the receipt. Not now sends nothing: it sets the tip to "0"
 * and shows the receipt at once.
 */
package com.garledor.customer.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.AddTipInput;
import com.garledor.customer.business.models.AddUserRatingInput;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

public class TipDialogFragment extends DialogFragment {

    private View customView;
    private Context context;

    private RatingBar rbRateAgent;
    private EditText etTip;
    /**
     * Only one of these two should be set. Each setter replaces the whole arguments bundle, so
     * after a recreation only the data of the setter called last comes back.
     */
    private PickData pickData;
    private CleaningRequestData cleaningRequestData;

    public void setPickData(PickData pickData) {
        this.pickData = pickData;
        Bundle arguments = new Bundle();
        arguments.putString(PickData.class.getSimpleName(), new Gson().toJson(pickData));
        setArguments(arguments);
    }

    public void setCleaningRequestData(CleaningRequestData cleaningRequestData) {
        this.cleaningRequestData = cleaningRequestData;
        Bundle arguments = new Bundle();
        arguments.putString(CleaningRequestData.class.getSimpleName(), new Gson().toJson(cleaningRequestData));
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Storing getContext() here gives the field that Not now uses for its fragment manager and
        // that checkFieldsAreFill uses for messages.
        customView = CommonMethods.createView(context = getContext(), R.layout.fragment_dialog_tip, null);
        Dialog dialog = new Dialog(context, R.style.AppTheme);

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorBlackTrans)));
        }
        dialog.setCancelable(false);

        rbRateAgent = customView.findViewById(R.id.rbRateAgent);
        etTip = customView.findViewById(R.id.etTip);
        // A dialog the system recreates reads back what its setter kept in the arguments.
        if (pickData == null && cleaningRequestData == null) {
            pickData = new Gson().fromJson(getArguments().getString(PickData.class.getSimpleName()), PickData.class);
            // In a restored dialog only one key is present. getString returns null for the other,
            // and Gson's fromJson returns null for a null string, so the other field stays null.
            cleaningRequestData = new Gson().fromJson(getArguments().getString(CleaningRequestData.class.getSimpleName()), CleaningRequestData.class);
        }

        customView.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On invalid input checkFieldsAreFill has already shown a message, and nothing is
                // sent.
                if (checkFieldsAreFill()){

                    final AddUserRatingInput addUserRatingInput = new AddUserRatingInput();
                    final AddTipInput addTipInput = new AddTipInput();

                    // An empty tip field leaves the tip at whatever default AddTipInput holds.
                    // checkFieldsAreFill has let through whole numbers only, which parseInt takes.
                    if (!etTip.getText().toString().equals("")){
                        addTipInput.setTip(Integer.parseInt(etTip.getText().toString()));
                    }

                    if (pickData != null){
                        addTipInput.setPickId(pickData.getId());

                        addUserRatingInput.setPickId(pickData.getId());
                        // The rating is for the pick's driver. On the cleaning path it is for the
                        // cleaner instead.
                        addUserRatingInput.setRateUserId(pickData.getDriver().getId());

                        AppHandler.addTipPick(addTipInput, new AppHandler.SimpleResultListener() {
                            @Override
                            public void onSimpleResult(SimpleResponse simpleResponse) {

                                // The tip is stored as the text of the int that was sent, for
                                // example 5 becomes "5". The pick receipt later parses this as a
                                // double for its subtotal.
                                pickData.setTipAmount(addTipInput.getTip() + "");
                                // Dismiss first and then show the receipt on the fragment manager
                                // of the current activity, not the captured context's.
                                FragmentManager fragmentManager = dismissShownDialog();

                                FinalFaresPickDialogFragment finalFaresDialogFragment = new FinalFaresPickDialogFragment();
                                finalFaresDialogFragment.setPickData(pickData);
                                finalFaresDialogFragment.show(fragmentManager, FinalFaresPickDialogFragment.class.getSimpleName());
                            }

                            @Override
                            public void onError(String message) {
                                // On error the tip dialog stays open, so the user can press Add
                                // again.
                                CommonMethods.showMessage(CommonObjects.getContext(), message);
                            }
                        });
                    }else{
                        addTipInput.setCleaningRequestId(cleaningRequestData.getId());

                        addUserRatingInput.setCleaningRequestId(cleaningRequestData.getId());
                        addUserRatingInput.setRateUserId(cleaningRequestData.getCleaner().getId());

                        AppHandler.addTipCleaningRequest(addTipInput, new AppHandler.SimpleResultListener() {
                            @Override
                            public void onSimpleResult(SimpleResponse simpleResponse) {
                                cleaningRequestData.setTipAmount(addTipInput.getTip() + "");
                                // This follows the same order as the pick path: record the tip,
                                // dismiss the shown tip dialog, then show the receipt on that
                                // activity's manager.
                                FragmentManager fragmentManager = dismissShownDialog();

                                FinalFaresCleaningRequestDialogFragment finalFaresDialogFragment = new FinalFaresCleaningRequestDialogFragment();
                                finalFaresDialogFragment.setCleaningRequestData(cleaningRequestData);
                                finalFaresDialogFragment.show(fragmentManager, FinalFaresCleaningRequestDialogFragment.class.getSimpleName());
                            }

                            @Override
                            public void onError(String message) {
                                CommonMethods.showMessage(CommonObjects.getContext(), message);
                            }
                        });
                    }

                    // The rating request starts right after the tip request, not after it
                    // succeeds, and its result and errors are ignored. The cast drops any
                    // fraction, so a rating of 3.5 is sent as 3.
                    addUserRatingInput.setRating((int) rbRateAgent.getRating());
                    // The rating is sent as coming from the signed-in user, read from the sign-in
                    // response held in CommonObjects.
                    addUserRatingInput.setUserId(CommonObjects.getSignInResponse().getData().getId());
                    AppHandler.addUserRating(addUserRatingInput, new AppHandler.SimpleResultListener() {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            }
        });
        customView.findViewById(R.id.btnNotNOW).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickData != null){
                    // A tip of "0" adds nothing to the receipt's subtotal. Unlike the Add path,
                    // this path uses the captured context's fragment manager.
                    pickData.setTipAmount("0");
                    dismiss();

                    FinalFaresPickDialogFragment finalFaresDialogFragment = new FinalFaresPickDialogFragment();
                    finalFaresDialogFragment.setPickData(pickData);
                    finalFaresDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), FinalFaresPickDialogFragment.class.getSimpleName());
                }else{
                    cleaningRequestData.setTipAmount("0");
                    dismiss();

                    FinalFaresCleaningRequestDialogFragment finalFaresDialogFragment = new FinalFaresCleaningRequestDialogFragment();
                    finalFaresDialogFragment.setCleaningRequestData(cleaningRequestData);
                    finalFaresDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), FinalFaresCleaningRequestDialogFragment.class.getSimpleName());
                }

            }
        });

        customView.setFocusableInTouchMode(true);
        customView.requestFocus();
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A back-key press is consumed on key-down, as in the receipt dialog, so only
                    // Add or Not now can leave the dialog.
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
     * Dismisses the tip dialog that the current activity shows and returns that activity's fragment
     * manager. An activity recreated while the tip was sent holds its own copy of this dialog,
     * which is the one dismissed.
     */
    private FragmentManager dismissShownDialog() {
        // The cast requires CommonObjects.getContext() to be a FragmentActivity.
        FragmentManager fragmentManager = ((FragmentActivity) CommonObjects.getContext()).getSupportFragmentManager();
        // The lookup is by tag, so the tip dialog must have been shown under TipDialogFragment's
        // simple class name. If nothing is found, nothing is dismissed, but the manager is still
        // returned.
        DialogFragment shown = (DialogFragment) fragmentManager.findFragmentByTag(TipDialogFragment.class.getSimpleName());
        if (shown != null)
            shown.dismiss();
        return fragmentManager;
    }

    /**
     * The rating must be non-zero. The tip field is optional; when given it must be a whole number
     * of at most nine digits, so that it parses as an int.
     */
    public boolean checkFieldsAreFill() {

        String message = "";

        // Rating is checked first, so when both fields are wrong only the empty-rating message is
        // shown.
        if (rbRateAgent.getRating() == 0) {
            message = Constants.Messages.RATING_EMPTY;
        } else if (!etTip.getText().toString().matches("[0-9]{0,9}")) {
            message = Constants.Messages.TIP_INVALID;
        }

        // An empty message means no check failed.
        if (message.equals(""))
            return true;
        else{
            CommonMethods.showMessage(context, message);
            return false;
        }
    }
}
