/*
 * Lets a user ask for a password reset by email. The send button checks the address with
 * checkFieldsAreFill and, only when that passes, sends it in an EmailInput through
 * AppHandler.forgotPassword. The result is shown with CommonMethods.showMessage: the response data
 * on success, or the error message on failure.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.EmailInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

public class ForgotPasswordFragment extends BaseFragment {

    private EditText etEmail;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_forgot_password, null);
    }

    @Override
    protected void initView() {
        setIbBack(mView.findViewById(R.id.ibBack));
        etEmail = mView.findViewById(R.id.etEmail);

        mView.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; on failure, checkFieldsAreFill has
                // already shown the reason.
                if(checkFieldsAreFill()){
                    EmailInput emailInput = new EmailInput();
                    emailInput.setEmail(etEmail.getText().toString());
                    AppHandler.forgotPassword(emailInput, new AppHandler.SimpleResultListener() {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse) {
                            CommonMethods.showMessage(mActivity, simpleResponse.getData());
                        }

                        @Override
                        public void onError(String message) {
                            CommonMethods.showMessage(mActivity, message);
                        }
                    });
                }
            }
        });

        // This screen uses the back button in place of the menu button.
        mView.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        mView.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
        CommonMethods.setupUI(mView, mActivity);
    }

    /**
     * Empty because there is nothing to load; the screen only collects input.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Checks for an empty email first, then for an invalid one, so only the first problem is
     * reported. For example, "" gives EMAIL_EMPTY and "abc" gives EMAIL_INVALID.
     */
    public boolean checkFieldsAreFill() {
        String error = "";
        if (etEmail.getText().toString().equals("")){
            error = Constants.Messages.EMAIL_EMPTY;
        } else if (!CommonMethods.isEmailValid(etEmail.getText().toString())) {
            error = Constants.Messages.EMAIL_INVALID;
        }


        if (error.equals("")) {
            return true;
        } else {
            CommonMethods.showMessage(mActivity, error);
            return false;
        }
    }

    @Override
    public String getFragmentTag() {
        return ForgotPasswordFragment.class.getSimpleName();
    }
}
