/*
 * Shows the sign-in form, checks the email and password on the device, and then sends a sign-in
 * request through AppHandler. The login button builds a SignInInput from the two fields, the FCM
 * token, the customer role and the device constant. On success, the response and the input (with
 * its password cleared) are stored as JSON preferences and the response is put in CommonObjects.
 * The home screen then replaces this one. The other buttons open the forgot-password or
 * phone-number screens, or the terms and privacy pages under the server base URL.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.handlers.CallForServer;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

public class LoginFragment extends BaseFragment {

    /**
     * Bound in initView from mView; checkFieldsAreFill reads both, so it must not run before
     * initView.
     */
    private EditText etEmail, etPassword;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built by CommonMethods.createView from the fragment_login layout, not from
        // the inflater and container passed in.
        return CommonMethods.createView(mActivity, R.layout.fragment_login, null);
    }

    @Override
    protected void initView() {
        etEmail = mView.findViewById(R.id.etEmail);
        etPassword = mView.findViewById(R.id.etPassword);
        mView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; on failure checkFieldsAreFill has
                // already shown the reason.
                if (checkFieldsAreFill()) {
                    final SignInInput signInInput = new SignInInput();
                    signInInput.setEmail(etEmail.getText().toString());
                    signInInput.setPassword(etPassword.getText().toString());
                    signInInput.setFcmToken(getFcmToken());
                    signInInput.setRoleId(Constants.Roles.CUSTOMER);
                    signInInput.setCurrentDevice(Constants.DEVICE);
                    // signInInput is final so the success callback can clear its password before
                    // storing it.
                    AppHandler.signIn(signInInput, new AppHandler.SignInListener() {
                        @Override
                        public void onSignIn(SignInResponse signInResponse) {
                            // The sign-in input is kept without its password.
                            signInInput.setPassword(null);
                            // Both objects are stored as Gson JSON under their simple class names,
                            // in a preference file named by the app_name string. Gson leaves out
                            // null fields by default, so the stored input carries no password
                            // entry.
                            CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), new Gson().toJson(signInResponse));
                            CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInInput.class.getSimpleName(), new Gson().toJson(signInInput));
                            CommonObjects.setSignInResponse(signInResponse);
                            // The fade animations and the false flag are used only for this
                            // switch; the forgot-password and sign-up screens pass 0, 0 and true.
                            CommonMethods.callFragment(HomeFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                        }

                        @Override
                        public void onError(String error) {
                            // The error text from the handler is shown as it is, and the form
                            // stays open for another try.
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });
        mView.findViewById(R.id.btnForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.callFragment(ForgotPasswordFragment.newInstance(), R.id.flFragmentContainer, 0, 0, mActivity, true);
            }
        });
        mView.findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.callFragment(PhoneNumberFragment.newInstance(), R.id.flFragmentContainer, 0, 0, mActivity, true);
            }
        });
        mView.findViewById(R.id.btnTermsAndCondition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both legal pages are built by appending a fixed path to CallForServer.BASE_URL.
                CommonMethods.openUrl(mActivity, CallForServer.BASE_URL + "terms-and-conditions");
            }
        });
        mView.findViewById(R.id.btnPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.openUrl(mActivity, CallForServer.BASE_URL + "privacy-policy");
            }
        });
        CommonMethods.setupUI(mView, mActivity);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Runs three checks in order (empty email, malformed email, empty password) and reports only
     * the first one that fails. With both fields empty, only EMAIL_EMPTY is shown. The text is not
     * trimmed, so a password of spaces counts as filled.
     */
    public boolean checkFieldsAreFill() {
        String message = "";
        if (etEmail.getText().toString().equals("")) {
            message = Constants.Messages.EMAIL_EMPTY;
        } else if (!CommonMethods.isEmailValid(etEmail.getText().toString())) {
            message = Constants.Messages.EMAIL_INVALID;
        } else if (etPassword.getText().toString().equals("")) {
            message = Constants.Messages.PASSWORD_EMPTY;
        }
        // An empty message means no check set one, so the form may be sent.
        if (message.equals("")) {
            return true;
        }
        CommonMethods.showMessage(mActivity, message);
        return false;
    }

    @Override
    public String getFragmentTag() {
        // Returns the simple class name, "LoginFragment".
        return LoginFragment.class.getSimpleName();
    }


}
