/*
 * Lets the signed-in customer edit their first and last name and profile picture, and sends those
 * edits to the server together with stored account and address details. initView wires everything:
 * it registers the image-picker result handler, binds the views and fills them from the cached
 * sign-in response. It also may refresh the user's address from the device location. The update
 * button validates the name fields, builds an UpdateProfileInput from the cached user plus the
 * edited names, and passes it with any picked image file to AppHandler.updateProfile. On success,
 * the returned response replaces the cached and persisted sign-in response.
 */
package com.garledor.customer.fragments;

import android.app.Activity;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.drjacky.imagepicker.ImagePicker;
import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.business.models.UpdateProfileInput;
import com.garledor.customer.business.models.User;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

import java.io.File;

public class UpdateProfileFragment extends BaseFragment
{
    private EditText etFirstName, etLastName;
    private TextView tvEmail, tvPhoneNumber, tvMailBoxNumber;
    ImageView ivProfilePicture;
    /**
     * Stays null until a picture has been picked; it is passed to updateProfile as it is, null
     * included.
     */
    File imageFile;
    /**
     * Set only when a cached sign-in response exists; the update sends its address, country, city,
     * state and zip fields.
     */
    private User user;

    public static UpdateProfileFragment newInstance()
    {
        return new UpdateProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return CommonMethods.createView(mActivity, R.layout.fragment_update_profile, null);
    }

    @Override
    public String getFragmentTag()
    {
        return UpdateProfileFragment.class.getSimpleName();
    }

    @Override
    protected void initView()
    {
        // The picker is started from the profile picture's click handler through
        // checkPermissionAndPic, which receives this launcher.
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) ->
        {
            if (result.getResultCode() == Activity.RESULT_OK)
            {
                if (result.getData() != null)
                {
                    final Uri data = result.getData().getData();

                    CommonMethods.showProgressDialog(mActivity);
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Runs off the main thread because it turns the returned content URI
                            // into a real file path and loads the image from it. The result lands
                            // in imageFile, which the next update sends.
                            imageFile = CommonMethods.loadImageFromUri(ivProfilePicture, Uri.fromFile(new File(FileUriUtils.INSTANCE.getRealPath(mActivity, data))), mActivity);
                        }
                    }).start();
                }
            }
            else if (result.getResultCode() == ImagePicker.RESULT_ERROR)
            {
                CommonMethods.showMessage(mActivity, ImagePicker.Companion.getError(result.getData()));
            }
        });

        etFirstName = mView.findViewById(R.id.etFirstName);
        etLastName = mView.findViewById(R.id.etLastName);
        tvEmail = mView.findViewById(R.id.tvEmail);
        tvPhoneNumber = mView.findViewById(R.id.tvPhoneNumber);
        tvMailBoxNumber = mView.findViewById(R.id.tvMailBoxNumber);
        mView.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkFieldsAreFill())
                {
                    UpdateProfileInput input = new UpdateProfileInput();

                    // Id, uuid, email and phone come from the cached session, not from the screen,
                    // so the email and phone text views only display them.
                    SignInResponse signInResponse = CommonObjects.getSignInResponse();
                    if(signInResponse != null)
                    {
                        User data = signInResponse.getData();
                        // Concatenating with an empty string turns the id into the String that
                        // setId takes.
                        input.setId("" + data.getId());
                        input.setUuid(data.getUuid());
                        input.setEmail(data.getEmail());
                        input.setPhoneNo(data.getPhoneNo());
                    }

                    input.setApi(true);
                    input.setFirstName(etFirstName.getText().toString());
                    input.setLastName(etLastName.getText().toString());
                    // These address fields may have been replaced by the location callback in
                    // initView, so the update sends the device location when that callback has
                    // run.
                    input.setAddress(user.getAddress());
                    input.setCountry(user.getCountry());
                    input.setCity(user.getCity());
                    input.setState(user.getState());
                    input.setZip(user.getZip());

                    CommonMethods.showProgressDialog(CommonObjects.getContext());
                    AppHandler.updateProfile(input, imageFile, new AppHandler.SignInListener()
                    {
                        @Override
                        public void onSignIn(SignInResponse signInResponse)
                        {
                            // Copies the active JWT token held by the current session into the new
                            // response, so replacing the cached response below keeps that token.
                            signInResponse.getData().setActiveJwtToken(CommonObjects.getSignInResponse().getData().getActiveJwtToken());
                            CommonObjects.setSignInResponse(signInResponse);
                            // Persists the response as JSON in the preference file named after the
                            // app_name string, under the key "SignInResponse", alongside the
                            // in-memory copy set just above.
                            CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), new Gson().toJson(signInResponse));
                            CommonMethods.showMessage(mActivity, Constants.Messages.PROFILE_UPDATED);
                        }

                        @Override
                        public void onError(String error)
                        {
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });

        ivProfilePicture = mView.findViewById(R.id.ivProfilePicture);
        ivProfilePicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommonMethods.checkPermissionAndPic(launcher, mActivity);
            }
        });

        CommonMethods.setupUI(mView, mActivity);

        SignInResponse signInResponse = CommonObjects.getSignInResponse();
        if (signInResponse != null)
        {
            user = signInResponse.getData();
            etFirstName.setText(user.getFirstName());
            etLastName.setText(user.getLastName());
            tvEmail.setText(user.getEmail());
            tvPhoneNumber.setText(user.getPhoneNo());
            tvMailBoxNumber.setText(user.getMailBox());
            if (user.getMedia() != null)
            {
                CommonMethods.universalImageLoadTask(user.getMedia(), ivProfilePicture, R.drawable.user_place_holder);
            }

            // Only users who already have an address get it overwritten. The cast requires the
            // host activity to be MainActivity, and the callback receives an
            // android.location.Address.
            if (user.getAddress() != null)
            {
                ((MainActivity) mActivity).getCurrentLocation(new MainActivity.Closure()
                {
                    @Override
                    public void exec(Object data)
                    {
                        Address address = (Address) data;
                        // Takes only the first address line; country, city (locality), state
                        // (admin area) and postal code are copied as the Address reports them,
                        // possibly null.
                        user.setAddress(address.getAddressLine(0));
                        user.setCountry(address.getCountryName());
                        user.setCity(address.getLocality());
                        user.setState(address.getAdminArea());
                        user.setZip(address.getPostalCode());
                    }
                });
            }
        }
    }

    @Override
    protected void loadData()
    {

    }

    /**
     * Checks the first name before the last name, so if both are empty only the first-name message
     * is shown. Text made only of spaces counts as filled because nothing is trimmed.
     */
    public boolean checkFieldsAreFill()
    {
        String error = "";

        if (etFirstName.getText().toString().equals(""))
        {
            error = Constants.Messages.FIRST_NAME_EMPTY;
        } else if (etLastName.getText().toString().equals(""))
        {
            error = Constants.Messages.LAST_NAME_EMPTY;
        }
        if (error.equals(""))
        {
            return true;
        } else
        {
            CommonMethods.showMessage(mActivity, error);
        }

        return false;
    }
}
