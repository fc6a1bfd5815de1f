/*
 * Builds the help screen and wires its contact controls. Tapping the call/message text opens an
 * action sheet whose buttons either dial a fixed number or open an SMS composer for it. The email
 * text opens a mail composer, and three image buttons open social-profile pages in a browser.
 * Nothing is fetched, so all behaviour lives in the click listeners set up by initView.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.actionsheet.ActionSheet;
import com.garledor.customer.R;
import com.garledor.customer.utility.CommonMethods;

public class HelpFragment extends BaseFragment {

	@Override
	protected void initView() {
		mView.findViewById(R.id.tvCallMessage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
						.setCancelButtonTitle("Cancel").setOtherButtonTitles("Call", "Message").setCancelableOnTouchOutside(true)
						.setListener(new ActionSheet.ActionSheetListener() {

							@Override
							public void onOtherButtonClick(ActionSheet actionSheet, int index) {
								// The index follows the order given to setOtherButtonTitles: 0 is
								// Call, and any other index, here only 1, is Message.
								if (index == 0) {
									CommonMethods.callPhone(mActivity, "5550100100");
								} else {
									CommonMethods.openSMS(mActivity, "5550100100");
								}
							}

							@Override
							public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
							}
						}).show();
			}
		});
		mView.findViewById(R.id.tvEmail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonMethods.composeEmail(mActivity, "support@company.example", "Feedback", null, "");
			}
		});
		mView.findViewById(R.id.ibFacebookLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonMethods.openUrl(mActivity, "https://www.facebook.com/exampleshop");
			}
		});
		mView.findViewById(R.id.ibInstagramLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonMethods.openUrl(mActivity, "https://www.instagram.com/exampleshop");
			}
		});
		mView.findViewById(R.id.ibTwitterLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonMethods.openUrl(mActivity, "https://twitter.com/exampleshop");
			}
		});
	}

	/**
	 * The screen shows no remote data, so there is nothing to load.
	 */
	@Override
	protected void loadData() {

	}

	public static HelpFragment newInstance() {
		return new HelpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container are not used; the view comes from CommonMethods.createView
		// with a null parent.
		return CommonMethods.createView(mActivity, R.layout.fragment_help, null);
	}

	@Override
	public String getFragmentTag() {
		// The tag is the simple class name, the same string for every instance of this screen.
		return HelpFragment.class.getSimpleName();
	}

}
