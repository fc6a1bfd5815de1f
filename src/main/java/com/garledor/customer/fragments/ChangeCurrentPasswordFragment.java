/*
 * Validates the old, new and confirmation password fields in order, then sends the old and new
 * passwords. The message from the response, or the error text, is shown, and the screen stays open
 * either way.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.ChangeCurrentPasswordInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

/**
 * Form for changing the password. A valid form is sent through AppHandler.changeCurrentPassword.
 */
public class ChangeCurrentPasswordFragment extends BaseFragment {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmNewPassword;

    public ChangeCurrentPasswordFragment() {
    }

    @Override
    protected void initView() {
        etOldPassword = mView.findViewById(R.id.etOldPassword);
        etNewPassword = mView.findViewById(R.id.etNewPassword);
        etConfirmNewPassword = mView.findViewById(R.id.etConfirmNewPassword);

        mView.findViewById(R.id.btnUpdatePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFieldsAreFill()) {
                    // The confirmation is checked only locally and is not sent.
                    ChangeCurrentPasswordInput changeCurrentPasswordInput = new ChangeCurrentPasswordInput();
                    changeCurrentPasswordInput.setOldPassword(etOldPassword.getText().toString());
                    changeCurrentPasswordInput.setNewPassword(etNewPassword.getText().toString());
                    AppHandler.changeCurrentPassword(changeCurrentPasswordInput, new AppHandler.SimpleResultListener() {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse) {
                            // The response data is shown as the message; the fields are not
                            // cleared.
                            CommonMethods.showMessage(mActivity, simpleResponse.getData());
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });

        CommonMethods.setupUI(mView, mActivity);
    }

    public static ChangeCurrentPasswordFragment newInstance() {
        return new ChangeCurrentPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built with the activity; the inflater and container are not used.
        return CommonMethods.createView(mActivity, R.layout.fragment_change_current_password, null);
    }

    /**
     * Checks run in order and only the first failure is shown. Example: old "a", new "b" and
     * confirm "c" all pass the empty checks and end on CONFIRM_AND_NEW_PASSWORD_MATCH. The match
     * check compares the exact text, so case and spaces count.
     */
    public boolean checkFieldsAreFill() {
        String msg = "";
        if (etOldPassword.getText().toString().equals("")) {
            msg = Constants.Messages.OLD_PASSWORD_EMPTY;
        } else if (etNewPassword.getText().toString().equals("")) {
            msg = Constants.Messages.NEW_PASSWORD_EMPTY;
        } else if (etConfirmNewPassword.getText().toString().equals("")) {
            msg = Constants.Messages.CONFIRM_NEW_PASSWORD_EMPTY;
        } else if (!etNewPassword.getText().toString().equals(etConfirmNewPassword.getText().toString())) {
            msg = Constants.Messages.CONFIRM_AND_NEW_PASSWORD_MATCH;
        }

        if (msg.equals("")) {
            return true;
        } else {
            CommonMethods.showMessage(mActivity, msg);
            return false;
        }
    }

    @Override
    public String getFragmentTag() {
        return ChangeCurrentPasswordFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {

    }

}
