/*
 * Hosts the signed-in shell: a top bar with menu, back and refresh buttons, a left navigation
 * drawer, and a tab container into which each drawer entry loads a screen. The drawer is locked
 * closed and opens only from the menu button. On a fresh view it loads the type-selection screen
 * into the tab container. A static reference lets other screens call hideMenu, showMenu,
 * showRefresh and hideRefresh to toggle the top-bar buttons. Logout always clears the stored
 * sign-in and replaces the outer container with the login screen, whether the server call
 * succeeds, fails or is skipped for lack of network.
 */
package com.garledor.customer.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.business.models.User;
import com.garledor.customer.fragments.dialogs.TrackDialogFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;

public class HomeFragment extends BaseFragment {

	private DrawerLayout drawer;
	private NavigationView nvLeft;
	/**
	 * Static handle that lets other screens toggle the top-bar buttons; each view this screen
	 * builds, a recreated one too, overwrites it.
	 */
	private static HomeFragment fragment;

	private TextView tvUsername;
	private ImageView ivProfilePicture;
	/**
	 * Whether this view is rebuilt from saved state, as after a rotation; the system then restores
	 * the tab's screen itself.
	 */
	private boolean restored;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Set before super.onViewCreated runs; initView reads it to decide whether to load the
		// starting tab screen.
		restored = savedInstanceState != null;
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void initView() {
		// Point the static handle at the instance whose view is now built, so the static toggles
		// reach the current mView.
		fragment = this;
		drawer = mView.findViewById(R.id.drawer_layout);
		// Locked closed, the drawer ignores swipe gestures; the menu button still opens it through
		// openDrawer.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		nvLeft = mView.findViewById(R.id.nvLeft);

		mView.findViewById(R.id.ibMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header is refilled each time the menu opens, so profile edits show up; with
				// no sign-in response, or no media, the previous name or image stays.
				SignInResponse signInResponse = CommonObjects.getSignInResponse();
				if (signInResponse != null) {
					User user = signInResponse.getData();
					tvUsername.setText(user.getFirstName() + " " + user.getLastName());
					if (user.getMedia() != null) {
						CommonMethods.universalImageLoadTask(user.getMedia(), ivProfilePicture, R.drawable.user_place_holder);
					}
				}

				drawer.openDrawer(nvLeft);
			}
		});

		mView.findViewById(R.id.ibRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonMethods.showProgressDialog(mActivity);
				CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of 1 means this pop empties the back stack, so the menu button comes
				// back in place of the back button.
				if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
					showMenu();
				}

				mActivity.getSupportFragmentManager().popBackStack();
			}
		});

		mView.findViewById(R.id.btnProfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Profile, Payment, Change password, History and Help hide the refresh button;
				// Home and Track leave it as it is.
				drawer.closeDrawer(nvLeft);
				hideRefresh();

				CommonMethods.callFragment(UpdateProfileFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.closeDrawer(nvLeft);

				CommonMethods.callFragment(SelectTypeFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.btnPayment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.closeDrawer(nvLeft);
				hideRefresh();

				CommonMethods.callFragment(PaymentFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.btnTrackPick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.closeDrawer(nvLeft);

				// Track opens a dialog over the current screen instead of replacing the tab
				// container.
				new TrackDialogFragment().show(mActivity.getSupportFragmentManager(), TrackDialogFragment.class.getSimpleName());
			}
		});

		mView.findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.closeDrawer(nvLeft);
				hideRefresh();

				CommonMethods.callFragment(ChangeCurrentPasswordFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawer.closeDrawer(nvLeft);
				hideRefresh();

				CommonMethods.callFragment(HistoryFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawer.closeDrawer(nvLeft);
				hideRefresh();

				CommonMethods.callFragment(HelpFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
			}
		});

		mView.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawer.closeDrawer(nvLeft);
				// The server logout is tried only with a network, and its outcome does not change
				// what happens locally.
				if (CommonMethods.isNetworkAvailable(mActivity)) {
					AppHandler.logout(new AppHandler.SimpleResultListener() {
						@Override
						public void onSimpleResult(SimpleResponse simpleResponse) {
							// Each logout path clears the in-memory response, blanks both stored
							// sign-in preferences, then loads login into the outer container,
							// replacing this whole shell.
							CommonObjects.setSignInResponse(null);
							CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), "");
							CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInInput.class.getSimpleName(), "");

							CommonMethods.callFragment(LoginFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
						}

						@Override
						public void onError(String error) {
							CommonObjects.setSignInResponse(null);
							CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), "");
							CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInInput.class.getSimpleName(), "");

							CommonMethods.callFragment(LoginFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
						}
					});
				} else {
					// With no network, the server call is skipped and the same local sign-out runs
					// at once.
					CommonObjects.setSignInResponse(null);
					CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInResponse.class.getSimpleName(), "");
					CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), SignInInput.class.getSimpleName(), "");

					CommonMethods.callFragment(LoginFragment.newInstance(), R.id.flFragmentContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
				}
			}
		});

		tvUsername = mView.findViewById(R.id.tvUsername);
		ivProfilePicture = mView.findViewById(R.id.ivProfilePicture);

		// Once the top bar is laid out, push the drawer below it
		ViewTreeObserver vto = mView.findViewById(R.id.llTop).getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {

					// The listener removes itself first, so the margin is applied once; left in
					// place, each layout pass would reset the params and request another layout.
					// The older removal name is used below API 16.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						mView.findViewById(R.id.llTop).getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						mView.findViewById(R.id.llTop).getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) nvLeft.getLayoutParams();
					// Top margin equals the bar's measured height; for a 56 px bar the drawer
					// starts 56 px down and leaves the bar visible.
					mlp.setMargins(0, mView.findViewById(R.id.llTop).getHeight(), 0, 0);
					nvLeft.setLayoutParams(mlp);
					nvLeft.requestLayout();
				}
			});
		}

		setIbBack(mView.findViewById(R.id.ibBack));

		if (!restored)
			CommonMethods.callFragment(SelectTypeFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
	}

	@Override
	protected void loadData() {

	}

	public static HomeFragment newInstance() {
		// The static handle is set here too, before any view exists, and is replaced again in
		// initView.
		fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container are not used; the drawer layout is built by
		// CommonMethods.createView with no parent.
		return CommonMethods.createView(mActivity, R.layout.fragment_drawer_home, null);
	}

	@Override
	public String getFragmentTag() {
		return HomeFragment.class.getSimpleName();
	}

	/**
	 * Swaps the menu button for the back button; showMenu does the reverse, so exactly one of the
	 * two is visible.
	 */
	public static void hideMenu() {
		// Any exception from the lookup, such as a handle whose view is not yet built, is caught
		// and only logged.
		try {
			fragment.mView.findViewById(R.id.ibMenu).setVisibility(View.GONE);
			fragment.mView.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showMenu() {
		try {
			fragment.mView.findViewById(R.id.ibMenu).setVisibility(View.VISIBLE);
			fragment.mView.findViewById(R.id.ibBack).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike hideMenu and showMenu, the refresh toggles have no try/catch, so a failed lookup
	 * propagates to the caller.
	 */
	public static void showRefresh() {
		fragment.mView.findViewById(R.id.ibRefresh).setVisibility(View.VISIBLE);
	}

	public static void hideRefresh() {
		fragment.mView.findViewById(R.id.ibRefresh).setVisibility(View.GONE);
	}
}
