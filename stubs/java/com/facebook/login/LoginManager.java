// Stands in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login needs Facebook's
// app or servers): logInWithReadPermissions starts the stand-in com.facebook.FacebookActivity for the
// fragment's result under LOGIN_REQUEST_CODE; the CallbackManager passed to registerCallback turns
// that result into onSuccess (an AccessToken carrying the entered profile) or onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), profileFrom(data))));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), FacebookActivity.class), LOGIN_REQUEST_CODE);
    }

    private static JSONObject profileFrom(Intent data) {
        String firstName = data.getStringExtra(FacebookActivity.EXTRA_FIRST_NAME);
        String lastName = data.getStringExtra(FacebookActivity.EXTRA_LAST_NAME);
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
            profile.put("first_name", firstName);
            profile.put("last_name", lastName);
            profile.put("name", (firstName + " " + lastName).trim());
            profile.put("email", data.getStringExtra(FacebookActivity.EXTRA_EMAIL));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return profile;
    }
}
