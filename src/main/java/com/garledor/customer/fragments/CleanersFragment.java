/*
 * Shows a paged list of cleaners for a search input, sorted by one of four choices picked from an
 * action sheet. newInstance stores the input on the field and as JSON in the arguments, and
 * initView restores it from there when the field is empty. loadCleanersList copies the page and
 * the chosen sort into that input and calls AppHandler.cleanerList, then replaces or appends the
 * adapter's rows and advances the page. The page counter is shared by loadData, the scroll
 * listener and the filter sheet: page 1 means nothing is loaded yet, so loadData loads only that
 * page and the scroll listener only later ones.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.adapters.CleanerAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.CleanerListInput;
import com.garledor.customer.business.models.CleanerListResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.EndlessRecyclerOnScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CleanersFragment extends BaseFragment {

    /**
     * Callback handed to the adapter in initView; set it through setClosure before initView runs,
     * because the adapter gets whatever value the field holds at that moment.
     */
    private MainActivity.Closure closure;

    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    private RecyclerView rvListItems;
    private CleanerListInput cleanerListInput;
    private TextView tvCleanerFilters;
    /**
     * Index into the cleaner_filters array, used both for the label shown and for which sort flag
     * loadCleanersList sends; it starts at 0, the first entry.
     */
    private int indexType = 0;
    /**
     * Next page to request, starting at 1; it is only incremented after a successful response, so
     * a failed request leaves it unchanged and the same page is asked for again.
     */
    private int page = 1;


    @Override
    protected void initView() {

        // A fragment recreated by the system has no input set, so it is read back from the
        // arguments.
        if (cleanerListInput == null)
            cleanerListInput = new Gson().fromJson(getArguments().getString(CleanerListInput.class.getSimpleName()), CleanerListInput.class);

        HomeFragment.hideMenu();

        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });

        tvCleanerFilters = mView.findViewById(R.id.tvCleanerFilters);
        tvCleanerFilters.setText(getResources().getStringArray(R.array.cleaner_filters)[indexType]);
        tvCleanerFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getResources().getStringArray(R.array.cleaner_filters))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // The sheet's button index is the position in the same
                                // cleaner_filters array that supplied the titles, so it maps
                                // straight onto indexType.
                                indexType = index;
                                tvCleanerFilters.setText(getResources().getStringArray(R.array.cleaner_filters)[indexType]);
                                // Back to page 1, so the next response replaces the list instead
                                // of appending to it and the progress dialog shows again.
                                page = 1;
                                loadCleanersList();
                            }
                        }).show();
            }
        });

        rvListItems = mView.findViewById(R.id.rvListItems);
        rvListItems.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvListItems.setAdapter(new CleanerAdapter(new ArrayList()));
        ((CleanerAdapter) rvListItems.getAdapter()).setClosure(closure);

        rvListItems.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Skipped while page is 1, so scrolling cannot start a first load that loadData or
                // a filter change already started; once the first page arrives page is 2, and each
                // later scroll to the end fetches the next page.
                if (page != 1)
                    loadCleanersList();
            }
        });
    }

    @Override
    protected void loadData() {
        // Only the first load goes through here; once a page has arrived, page is at least 2 and
        // later calls leave the list as it is.
        if (page == 1)
            loadCleanersList();
    }

    /**
     * The input is set straight on the field and is also written to the arguments bundle as JSON,
     * so that a fragment recreated by the system still has it.
     */
    public static CleanersFragment newInstance(CleanerListInput cleanerListInput) {
        CleanersFragment cleanersFragment = new CleanersFragment();

        cleanersFragment.cleanerListInput = cleanerListInput;
        Bundle arguments = new Bundle();
        arguments.putString(CleanerListInput.class.getSimpleName(), new Gson().toJson(cleanerListInput));
        cleanersFragment.setArguments(arguments);

        return cleanersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_cleaners, null);
    }

    @Override
    public String getFragmentTag() {
        return CleanersFragment.class.getSimpleName();
    }

    private void loadCleanersList() {
        if (page == 1)
            CommonMethods.showProgressDialog(mActivity);

        // Each request asks for 20 rows of the current page with pagination on; for example, after
        // two successful loads page is 3, so rows 41 to 60 are requested.
        cleanerListInput.setPage(page);
        cleanerListInput.setPagination(1);
        cleanerListInput.setPerPage(20);

        // 0 = Highest rated, 1 = Lowest rated, 2 = Highest price, 3 = Lowest price. All four flags
        // are cleared first, so only the chosen sort goes out.
        cleanerListInput.setHighestToLowestRating(0);
        cleanerListInput.setLowestToHighestRating(0);
        cleanerListInput.setHighestToLowestPrice(0);
        cleanerListInput.setLowestToHighestPrice(0);
        if (indexType == 0)
            cleanerListInput.setHighestToLowestRating(1);

        if (indexType == 1)
            cleanerListInput.setLowestToHighestRating(1);

        if (indexType == 2)
            cleanerListInput.setHighestToLowestPrice(1);

        if (indexType == 3)
            cleanerListInput.setLowestToHighestPrice(1);


        AppHandler.cleanerList(cleanerListInput, new AppHandler.CleanerListListener() {
            @Override
            public void onCleanerList(CleanerListResponse cleanerListResponse) {
                CommonMethods.hideProgressDialog();
                if (page == 1)
                    ((CleanerAdapter) rvListItems.getAdapter()).setListItems(cleanerListResponse.getData().getData());
                else
                    ((CleanerAdapter) rvListItems.getAdapter()).addListItems(cleanerListResponse.getData().getData());

                // Incremented only here, on success, which is how the scroll listener and loadData
                // tell a first load from a later one.
                page++;

                rvListItems.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                CommonMethods.hideProgressDialog();
                CommonMethods.showMessage(mActivity, error);
            }
        });
    }
}
