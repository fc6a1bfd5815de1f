/*
 * Gives the app's screens a shared lifecycle. onCreate captures the activity. onViewCreated stores
 * the view, installs a back-key handler, calls the subclass's initView, then reloads the FCM
 * token. onResume calls loadData every time the fragment resumes. The FCM token and the back
 * button are static, so every fragment shares them, and the latest setIbBack call wins.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garledor.customer.R;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;

public abstract class BaseFragment extends Fragment {

    /**
     * "N/A" marks that no token is known. getFcmToken starts a load when it sees this value, but
     * it returns at once, and the load finishes later.
     */
    private static String fcmToken = "N/A";
    private static ImageButton ibBack;

    protected FragmentActivity mActivity;
    protected View mView;

    public static String getFcmToken() {
        if (fcmToken == null || fcmToken.equals("N/A")) {
            loadFcmToken();
        }

        return fcmToken;
    }

    public static void setFcmToken(String fcmToken) {
        BaseFragment.fcmToken = fcmToken;
    }

    public void setIbBack(ImageButton ibBack) {
        // Writes the static field, so this button becomes the back button for every fragment's key
        // handler.
        this.ibBack = ibBack;

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top fragment and shows the home menu again.
                mActivity.getSupportFragmentManager().popBackStack();
                HomeFragment.showMenu();
            }
        });
    }

    public ImageButton getIbBack() {
        return ibBack;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mView = view;

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of the back key is handled; returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // With nothing to pop and no visible back button, returning false leaves the
                    // back key to the activity.
                    if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0
                            && (ibBack == null || ibBack.getVisibility() == View.GONE)) {
                        return false;
                    }

                    if (ibBack == null) {
                        mActivity.getSupportFragmentManager().popBackStack();
                    } else {
                        // performClick makes the back key act like the on-screen back button,
                        // including any listener a subclass set on it.
                        ibBack.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // initView runs after mView is set, so subclasses can look up their views in it.
        initView();

        // Takes the cached token from the preferences file named by app_name, under the key
        // FirebaseMessaging's simple class name, then asks for a fresh one.
        fcmToken = CommonMethods.getStringPreference(CommonObjects.getContext(),
                CommonObjects.getContext().getString(R.string.app_name), FirebaseMessaging.class.getSimpleName(), "N/A");
        loadFcmToken();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before onCreateView, so subclasses can use it when building their
        // views.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    public void requestFocus() {
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
    }

    public abstract String getFragmentTag();

    protected abstract void initView();

    protected abstract void loadData();

    private static void loadFcmToken() {
        // Without a network, no request is made and the token keeps its current value.
        if (CommonMethods.isNetworkAvailable(CommonObjects.getContext())) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {

                        // A successful result is stored in memory and in preferences. A failed
                        // task leaves both unchanged.
                        fcmToken = task.getResult();

                        CommonMethods.setStringPreference(CommonObjects.getContext(),
                                CommonObjects.getContext().getString(R.string.app_name),
                                FirebaseMessaging.class.getSimpleName(), fcmToken);
                    }
                }
            });
        }
    }
}
