/*
 * Plays the splash animation and, once it ends, chooses the next screen from what preferences
 * hold. With no stored sign-in input it opens Login. Otherwise it restores the stored sign-in
 * response into CommonObjects, opens Home, and then starts two background calls. The first caches
 * custom cleaning charges, and the second resends the profile with the current token and device so
 * it can store the refreshed profile. The screen does nothing until the animation end listener
 * fires.
 */
package com.garledor.customer.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.CustomCleaningChargesResponse;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.business.models.UpdateProfileInput;
import com.garledor.customer.business.models.User;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

public class SplashFragment extends BaseFragment {

    private LottieAnimationView lotieSplashScreen;

    public SplashFragment() {
    }

    @Override
    protected void initView() {
        // Sets the shared context before any other step in this screen.
        CommonObjects.setContext(mActivity);
        lotieSplashScreen = mView.findViewById(R.id.lotieSplashScreen);
        lotieSplashScreen.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With nothing stored, the default "" makes Gson return null, which sends the user
                // to Login.
                SignInInput signInInput = new Gson().fromJson(CommonMethods.getStringPreference(mActivity, getString(R.string.app_name), SignInInput.class.getSimpleName(),""),SignInInput.class);
                if (signInInput==null){
                    CommonMethods.callFragment(LoginFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                }else{
                    // Restores the session saved at sign-up or by an earlier profile update.
                    CommonObjects.setSignInResponse(new Gson().fromJson(CommonMethods.getStringPreference(mActivity,getString(R.string.app_name), SignInResponse.class.getSimpleName(), ""),SignInResponse.class));
                    CommonMethods.callFragment(HomeFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                    // Both calls start after Home is opened and report back only through
                    // CommonObjects and preferences.
                    loadCustomCleaningCharges();
                    updateProfile();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void loadData() {
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_splash, null);
    }

    @Override
    public String getFragmentTag() {
        return SplashFragment.class.getSimpleName();
    }

    /**
     * This method calls the server for custom cleaning charges
     */
    private void loadCustomCleaningCharges() {
        AppHandler.customCleaningCharges(new AppHandler.CustomCleaningChargesListener() {
            @Override
            public void onCustomCleaningCharges(CustomCleaningChargesResponse customCleaningChargesResponse) {
                // Cached globally for any screen that reads the cleaning charges.
                CommonObjects.setCustomCleaningChargesData(customCleaningChargesResponse.getData());
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * This method updates user profile
     */
    private void updateProfile() {
        UpdateProfileInput updateProfileInput = new UpdateProfileInput();
        SignInResponse signInResponse = CommonObjects.getSignInResponse();
        // With no session, only the token and device fields are sent.
        if (signInResponse != null) {
            User user = signInResponse.getData();
            // The numeric id is sent as a string.
            updateProfileInput.setId("" + user.getId());
            updateProfileInput.setUuid(user.getUuid());
            updateProfileInput.setEmail(user.getEmail());
            updateProfileInput.setPhoneNo(user.getPhoneNo());
            updateProfileInput.setFirstName(user.getFirstName());
            updateProfileInput.setLastName(user.getLastName());
            updateProfileInput.setAddress(user.getAddress());
            updateProfileInput.setCountry(user.getCountry());
            updateProfileInput.setCity(user.getCity());
            updateProfileInput.setState(user.getState());
            updateProfileInput.setZip(user.getZip());
        }
        updateProfileInput.setFcmToken(getFcmToken());
        updateProfileInput.setCurrentDevice(Constants.DEVICE);
        updateProfileInput.setApi(true);
        AppHandler.updateProfile(updateProfileInput, null, new AppHandler.SignInListener() {
            @Override
            public void onSignIn(SignInResponse signInResponse) {
                // The update response keeps the current token in place of the one it carries, so
                // the stored session keeps the same token; with no session stored it keeps its own.
                if (CommonObjects.getSignInResponse() != null)
                    signInResponse.getData().setActiveJwtToken(CommonObjects.getSignInResponse().getData().getActiveJwtToken());
                CommonObjects.setSignInResponse(signInResponse);
                // Overwrites the stored session with the refreshed profile, under the key the
                // splash screen reads next launch. Home has replaced this screen by now, so the
                // name is read from the activity.
                CommonMethods.setStringPreference(mActivity, mActivity.getString(R.string.app_name), SignInResponse.class.getSimpleName(), new Gson().toJson(signInResponse));
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
