/*
 * Shows the signed-in user's paged history, either pick records or cleaning requests, filtered to
 * current or past entries. The type comes from an action sheet, and the filter comes from two
 * checkboxes that act as a radio pair. Any type or filter change resets page to 1, swaps in an
 * empty adapter if needed and calls loadListData, which chooses the loader. Each loader sends a
 * 20-per-page request and then either replaces (page 1) or appends to the adapter's items before
 * advancing page. Scrolling to the end asks for the next page, and listRequest numbering discards
 * replies that a later request has overtaken.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.garledor.customer.R;
import com.garledor.customer.adapters.CleaningRequestHistoryAdapter;
import com.garledor.customer.adapters.PickHistoryAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.CleaningRequestAllResponse;
import com.garledor.customer.business.models.PaginationAllInput;
import com.garledor.customer.business.models.PickAllResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment {

	/**
	 * When cbCurrent is unchecked the loaders send the past flag, so every request carries exactly
	 * one of the two filters.
	 */
	private CheckBox cbCurrent, cbPast;
	private RecyclerView rvListItems;
	private TextView tvType;
	/**
	 * Position in R.array.types: 0 means picks, any other value means cleaning requests.
	 */
	private int indexType = 0;
	/**
	 * One-based number of the next page to request; it advances only after a successful reply.
	 */
	private int page = 1;
	/**
	 * Counts the list requests; a reply to any but the latest, sent before a type, filter or page
	 * change, is dropped.
	 */
	private int listRequest = 0;

	@Override
	protected void initView() {
		tvType = mView.findViewById(R.id.tvType);

		rvListItems = mView.findViewById(R.id.rvListItems);
		rvListItems.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));

		// indexType outlives a rebuilt view, so the label and an empty adapter of the matching
		// kind are restored from it.
		if (indexType == 0) {
			tvType.setText(getResources().getStringArray(R.array.types)[0]);
			rvListItems.setAdapter(new PickHistoryAdapter(new ArrayList<>()));
		} else {
			tvType.setText(getResources().getStringArray(R.array.types)[1]);
			rvListItems.setAdapter(new CleaningRequestHistoryAdapter(new ArrayList<>()));
		}

		cbCurrent = mView.findViewById(R.id.cbCurrent);
		cbPast = mView.findViewById(R.id.cbPast);
		cbCurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both boxes are set on every click, so tapping an already checked box cannot
				// leave neither checked.
				cbCurrent.setChecked(true);
				cbPast.setChecked(false);

				page = 1;
				loadListData();
			}
		});
		cbPast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbCurrent.setChecked(false);
				cbPast.setChecked(true);

				page = 1;
				loadListData();
			}
		});

		tvType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager()).setCancelButtonTitle("Cancel")
						.setOtherButtonTitles(getResources().getStringArray(R.array.types)).setCancelableOnTouchOutside(true)
						.setListener(new ActionSheet.ActionSheetListener() {

							@Override
							public void onOtherButtonClick(ActionSheet actionSheet, int index) {
								// The sheet's buttons come from the same R.array.types, so its
								// index maps straight onto the type label.
								indexType = index;
								tvType.setText(getResources().getStringArray(R.array.types)[index]);

								page = 1;
								// The adapter is swapped before loading so loadListData routes to
								// the matching loader and the cast in its callback succeeds.
								if (indexType == 0) {
									rvListItems.setAdapter(new PickHistoryAdapter(new ArrayList<>()));
								} else {
									rvListItems.setAdapter(new CleaningRequestHistoryAdapter(new ArrayList<>()));
								}
								loadListData();
							}

							@Override
							public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
							}
						}).show();
			}
		});

		// Further pages are only fetched after the first page has loaded
		rvListItems.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore() {
				// Because page rises only on success, an error leaves it unchanged and the next
				// scroll to the end retries the same page.
				if (page != 1) {
					loadListData();
				}
			}
		});

		// Start each new view from the first page.
		page = 1;
	}

	@Override
	protected void loadData() {
		// Only the first page is fetched here; later pages come from the scroll listener.
		if (page == 1) {
			loadListData();
		}
	}

	private void loadListData() {
		// Both the type and the adapter kind must say picks; any other combination loads cleaning
		// requests.
		if (indexType == 0 && rvListItems.getAdapter() instanceof PickHistoryAdapter) {
			loadPickList();
		} else {
			loadCleaningRequestList();
		}
	}

	private void loadPickList() {
		// Only the first page shows the progress dialog; later pages load without blocking the
		// screen.
		if (page == 1) {
			CommonMethods.showProgressDialog(mActivity);
		}

		PaginationAllInput paginationAllInput = new PaginationAllInput();
		paginationAllInput.setPage(page);
		paginationAllInput.setPagination(1);
		paginationAllInput.setPerPage(20);

		// Requests are scoped to the signed-in user's id.
		paginationAllInput.setUserId(CommonObjects.getSignInResponse().getData().getId());
		// Example: while Current page 1 is in flight as request 3, tapping Past sends request 4,
		// and when reply 3 arrives, 3 != 4, so it is dropped instead of overwriting the Past list.
		final int request = ++listRequest;
		if (cbCurrent.isChecked()) {
			paginationAllInput.setCurrent(1);
		} else {
			paginationAllInput.setPast(1);
		}

		AppHandler.userPicks(paginationAllInput, new AppHandler.PickAllListener() {
			@Override
			public void onPickAll(PickAllResponse pickAllResponse) {
				// A stale reply returns before hiding the dialog; the newer request's reply hides
				// it.
				if (request != listRequest) return;
				CommonMethods.hideProgressDialog();
				// Example: the page 1 reply sets 20 items and page becomes 2; the next scroll
				// appends page 2's items and page becomes 3.
				if (page == 1) {
					((PickHistoryAdapter) rvListItems.getAdapter()).setListItems(pickAllResponse.getData().getData());
				} else {
					((PickHistoryAdapter) rvListItems.getAdapter()).addListItems(pickAllResponse.getData().getData());
				}

				page++;
				rvListItems.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				// Errors are shown for any request, current or not, and page is left as it was.
				CommonMethods.hideProgressDialog();
				CommonMethods.showMessage(mActivity, error);
			}
		});
	}

	/**
	 * Same steps as loadPickList, but for cleaning requests and CleaningRequestHistoryAdapter; it
	 * shares listRequest, so switching type also drops a pending reply from the other loader.
	 */
	private void loadCleaningRequestList() {
		if (page == 1) {
			CommonMethods.showProgressDialog(mActivity);
		}

		PaginationAllInput paginationAllInput = new PaginationAllInput();
		paginationAllInput.setPage(page);
		paginationAllInput.setPagination(1);
		paginationAllInput.setPerPage(20);

		paginationAllInput.setUserId(CommonObjects.getSignInResponse().getData().getId());
		final int request = ++listRequest;
		if (cbCurrent.isChecked()) {
			paginationAllInput.setCurrent(1);
		} else {
			paginationAllInput.setPast(1);
		}

		AppHandler.userCleaningRequests(paginationAllInput, new AppHandler.CleaningRequestAllListener() {
			@Override
			public void onCleaningRequestAll(CleaningRequestAllResponse cleaningRequestAllResponse) {
				if (request != listRequest) return;
				CommonMethods.hideProgressDialog();
				if (page == 1) {
					((CleaningRequestHistoryAdapter) rvListItems.getAdapter()).setListItems(cleaningRequestAllResponse.getData().getData());
				} else {
					((CleaningRequestHistoryAdapter) rvListItems.getAdapter()).addListItems(cleaningRequestAllResponse.getData().getData());
				}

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

	public static HistoryFragment newInstance() {
		return new HistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container are not used; the view comes from CommonMethods.createView
		// with no parent.
		return CommonMethods.createView(mActivity, R.layout.fragment_history, null);
	}

	@Override
	public String getFragmentTag() {
		return HistoryFragment.class.getSimpleName();
	}

}
