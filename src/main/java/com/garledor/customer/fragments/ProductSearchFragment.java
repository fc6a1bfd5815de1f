/*
 * Searches products by keyword in pages of 20 and hands the tapped product to a caller-supplied
 * closure. initView wires three triggers that all end in loadProductList: the keyboard search
 * action, typing past three characters, and scrolling to the end of the list. The search triggers
 * reset the shared page counter to 1 first, while scrolling reuses whatever page the last reply
 * left. loadProductList sends the request and, on reply, either replaces or extends the adapter's
 * list. setClosure must be called before a product is tapped, because the tap handler calls it
 * directly.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.adapters.ProductSearchAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.ProductAllInput;
import com.garledor.customer.business.models.ProductAllResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

public class ProductSearchFragment extends BaseFragment {

    private EditText etSearch;
    private RecyclerView rvListItems;
    /**
     * Next page to request, counted from 1; set back to 1 by a new search and moved forward only
     * by a non-empty reply.
     */
    private int page = 1;
    private MainActivity.Closure closure;

    public ProductSearchFragment() {
    }

    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    @Override
    protected void initView() {
        HomeFragment.hideMenu();
        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back removes only this search screen from the back stack.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        etSearch = mView.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // EditText handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Restarting at page 1 makes the reply replace the list rather than append to
                    // it.
                    page = 1;
                    loadProductList();
                    return true;
                }
                return false;
            }
        });

        rvListItems = mView.findViewById(R.id.rvListItems);
        rvListItems.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
        // The list starts empty. On a tap, this screen is popped first and the object is then
        // passed on, so the closure runs with the previous screen back on top.
        rvListItems.setAdapter(new ProductSearchAdapter(new ArrayList<>(), new MainActivity.Closure() {
            @Override
            public void exec(final Object obj) {
                mActivity.getSupportFragmentManager().popBackStack();
                closure.exec(obj);
            }
        }));
        rvListItems.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page currently held in page, which a previous non-empty reply has
                // already advanced, e.g. to 2 after a first page of results.
                loadProductList();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text longer than three characters triggers a search, so "soap" (4) searches and
                // "soa" (3) does not; each further keystroke sends a new request.
                if (etSearch.getText().toString().length()>3){
                    page = 1;
                    loadProductList();
                }
            }
        });

        CommonMethods.setupUI(mView, mActivity);
    }

    @Override
    protected void loadData() {
        // Issues the first request with the current page and search text, which is page 1 on a new
        // fragment.
        loadProductList();
    }

    /**
     * This method calls the server for list
     */
    private void loadProductList() {
        // The reply is judged by the page and keyword this request asks for, not by the shared
        // counter or the search box, which may have moved on by the time it comes.
        final int requestedPage = page;
        final String keyword = etSearch.getText().toString();
        ProductAllInput productAllInput = new ProductAllInput();
        // Uses page, which equals requestedPage at this moment.
        productAllInput.setPage(page);
        productAllInput.setPagination(1);
        // Results are asked for 20 at a time.
        productAllInput.setPerPage(20);
        productAllInput.setKeyword(etSearch.getText().toString());
        AppHandler.productSearch(productAllInput, new AppHandler.ProductAllListener() {
            @Override
            public void onProductAll(ProductAllResponse productAllResponse) {
                // A reply for a keyword no longer in the search box is dropped. A first page
                // replaces the list even when it is empty. An empty later page changes nothing,
                // and page is not advanced.
                if (!keyword.equals(etSearch.getText().toString()))
                    return;
                // Example: page 1 with 5 items replaces the list and sets page to 2; page 2 with 0
                // items skips this block.
                if (requestedPage == 1 || productAllResponse.getData().getData().size()!=0) {
                    if (requestedPage == 1)
                        ((ProductSearchAdapter) rvListItems.getAdapter()).setListItems((ArrayList) productAllResponse.getData().getData());
                    else
                        ((ProductSearchAdapter) rvListItems.getAdapter()).addListItems((ArrayList) productAllResponse.getData().getData());

                    if (productAllResponse.getData().getData().size()!=0)
                        page = requestedPage + 1;
                    // A full refresh covers both the replace and the append case.
                    rvListItems.getAdapter().notifyDataSetChanged();
                }
            }

            // Errors are ignored; the list and page keep their values.
            @Override
            public void onError(String error) {
            }
        });
    }

    public static ProductSearchFragment newInstance() {
        return new ProductSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_product_search, null);
    }

    @Override
    public String getFragmentTag() {
        // The class name serves as the fragment's tag.
        return ProductSearchFragment.class.getSimpleName();
    }
}
