/*
 * Offers a choice between delivery and cleaning, and opens the matching map screen in the tab
 * container with a fade when one is tapped.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garledor.customer.R;
import com.garledor.customer.utility.CommonMethods;

public class SelectTypeFragment extends BaseFragment {

    public SelectTypeFragment() {
    }

    @Override
    protected void initView() {
        mView.findViewById(R.id.llDelivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery opens its map screen in place of this one within the tab container.
                CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
            }
        });

        mView.findViewById(R.id.llCleaning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleaning opens its own map screen the same way.
                CommonMethods.callFragment(CleaningHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
            }
        });
    }

    /**
     * Nothing is fetched here; both choices come from the layout.
     */
    @Override
    protected void loadData() {

    }

    public static SelectTypeFragment newInstance() {
        return new SelectTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout holding the two choices.
        return CommonMethods.createView(mActivity, R.layout.fragment_select_type, null);
    }

    @Override
    public String getFragmentTag() {
        return SelectTypeFragment.class.getSimpleName();
    }
}
