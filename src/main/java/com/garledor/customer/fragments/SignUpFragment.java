/*
 * Registers a new customer from a form of first name, last name, email and password, together with
 * a phone number passed in through newInstance. The Facebook and Google buttons only prefill name
 * and email from the provider's profile; the user still presses Register. loadData requests the
 * device location, and its result is stored in address, which the Register handler reads at submit
 * time. On a successful sign-up the session is stored in preferences and in CommonObjects, and the
 * screen is replaced by Home. onActivityResult sends Google results to handleSignInResult and
 * every other result to the Facebook callback manager.
 */
package com.garledor.customer.fragments;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.handlers.CallForServer;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.business.models.SignUpInput;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment {

    /**
     * Form fields filled by the user or by either social prefill.
     */
    private EditText etFirstName, etLastName, etEmail, etPassword;
    /**
     * Set by the location callback from loadData; stays null until a location arrives.
     */
    private Address address ;
    private String number;
    private CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that marks the Google sign-in result in onActivityResult.
     */
    private int RC_SIGN_IN = 1000;

    @Override
    protected void initView() {

        // Reads the number stored by newInstance.
        number = getArguments().getString("number");
        setIbBack(mView.findViewById(R.id.ibBack));
        // Created before the Facebook callback is registered and before any login result reaches
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // Asks for email scope so handleSignInResult can read the account's email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful login does not register anything; it only fetches the
                        // user's profile to prefill the form.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            // A missing field throws and skips the rest; with no
                                            // email in the reply, none of the three fields is
                                            // filled, since email comes first.
                                            etEmail.setText(object.getString("email"));
                                            etFirstName.setText(object.getString("first_name"));
                                            etLastName.setText(object.getString("last_name"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Limits the profile reply to the three fields read above.
                        parameters.putString("fields", "first_name,last_name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // Cancel and error leave the form unchanged and show nothing.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
        // Looked up after the callbacks are registered; those callbacks run only after a user tap,
        // when these fields are already set.
        etFirstName = mView.findViewById(R.id.etFirstName);
        etLastName = mView.findViewById(R.id.etLastName);
        etEmail = mView.findViewById(R.id.etEmail);
        etPassword = mView.findViewById(R.id.etPassword);

        mView.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text fields are checked; address comes from loadData, and if no
                // location has arrived yet the user signs up without an address.
                if (checkFieldsAreFill()) {
                    // Builds the request from the form, the number from the arguments and, when
                    // present, the address.
                    SignUpInput signUpInput = new SignUpInput();
                    signUpInput.setFirstName(etFirstName.getText().toString());
                    signUpInput.setLastName(etLastName.getText().toString());
                    signUpInput.setEmail(etEmail.getText().toString());
                    signUpInput.setPassword(etPassword.getText().toString());
                    signUpInput.setPhoneNo(number);
                    if (address != null) {
                        // Only the first address line is sent.
                        signUpInput.setAddress(address.getAddressLine(0));
                        signUpInput.setCountry(address.getCountryName());
                        signUpInput.setCity(address.getLocality());
                        signUpInput.setState(address.getAdminArea());
                        signUpInput.setZip(address.getPostalCode());
                    }
                    signUpInput.setFcmToken(getFcmToken());
                    // The role is fixed to customer for every sign-up.
                    signUpInput.setRoleId(Constants.Roles.CUSTOMER);
                    signUpInput.setCurrentDevice(Constants.DEVICE);
                    AppHandler.signUp(signUpInput, new AppHandler.SignInListener() {
                        @Override
                        public void onSignIn(SignInResponse signInResponse) {
                            // Saves the login data used for this sign-up, without the password, so
                            // the splash screen can restore the session on later launches.
                            SignInInput signInInput = new SignInInput();
                            signInInput.setEmail(etEmail.getText().toString());
                            signInInput.setFcmToken(signUpInput.getFcmToken());
                            signInInput.setRoleId(Constants.Roles.CUSTOMER);
                            // Both values are written under the app name; the splash screen treats
                            // a stored SignInInput as a signed-in user.
                            CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), new Gson().toJson(signInResponse));
                            CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInInput.class.getSimpleName(), new Gson().toJson(signInInput));
                            CommonObjects.setSignInResponse(signInResponse);
                            // Replaces the screen with Home in the main container.
                            CommonMethods.callFragment(HomeFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                        }

                        @Override
                        public void onError(String error) {
                            // The server's error is shown and the form keeps its contents.
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });

        mView.findViewById(R.id.ibFacebookSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult to callbackManager, which fires
                // the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(SignUpFragment.this, Arrays.asList("public_profile", "email"));
            }
        });

        mView.findViewById(R.id.ibGoogleSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // Handled in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        mView.findViewById(R.id.btnTermsAndCondition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both legal pages are paths on the server's base URL.
                CommonMethods.openUrl(mActivity, CallForServer.BASE_URL + "terms-and-conditions");
            }
        });
        mView.findViewById(R.id.btnPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.openUrl(mActivity, CallForServer.BASE_URL + "privacy-policy");
            }
        });

        mView.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        mView.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name with the inclusive flag pops every entry on the back stack, not only
                // this screen.
                mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        CommonMethods.setupUI(mView, mActivity);
    }

    @Override
    protected void loadData() {
        ((MainActivity) mActivity).getCurrentLocation(new MainActivity.Closure() {
            @Override
            public void exec(Object obj) {
                address = (Address) obj;
            }
        });
    }

    public static SignUpFragment newInstance(String number) {
        SignUpFragment fragment = new SignUpFragment();
        // Phone number is kept in the arguments bundle, so it survives when the system recreates
        // the fragment.
        Bundle arguments = new Bundle();
        arguments.putString("number", number);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_signup, null);
    }

    /**
     * This method checks that all fields are fill properly
     */
    public boolean checkFieldsAreFill() {
        // An empty message means every check passed.
        String message = "";
        // Checks run in order and only the first failure is reported; with last name empty and an
        // invalid email, only the last-name message appears.
        if (etFirstName.getText().toString().equals("")) {
            message = Constants.Messages.FIRST_NAME_EMPTY;
        } else if (etLastName.getText().toString().equals("")) {
            message = Constants.Messages.LAST_NAME_EMPTY;
        } else if (etEmail.getText().toString().equals("")) {
            message = Constants.Messages.EMAIL_EMPTY;
        } else if (!CommonMethods.isEmailValid(etEmail.getText().toString())) {
            message = Constants.Messages.EMAIL_INVALID;
        } else if (etPassword.getText().toString().equals("")) {
            message = Constants.Messages.PASSWORD_EMPTY;
        }
        if (message.equals("")) {
            return true;
        } else {
            // Shows the single message for the first failed check.
            CommonMethods.showMessage(mActivity, message);
            return false;
        }
    }


    @Override
    public String getFragmentTag() {
        return SignUpFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than RC_SIGN_IN is passed to the Facebook callback manager.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when Google sign-in fails or is cancelled; the form is then left
            // as it was.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            etEmail.setText(account.getEmail());
            etFirstName.setText(account.getGivenName());
            etLastName.setText(account.getFamilyName());
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
