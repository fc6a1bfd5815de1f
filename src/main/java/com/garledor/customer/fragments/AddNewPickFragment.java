/*
 * Collects a pick between two addresses chosen before this form opens: a type from the pick_types
 * action sheet, a description, products picked in ProductSearchFragment, and an optional photo.
 * Results go back through the caller's closure, always after this fragment is popped. exec(true)
 * signals back, exec(1) or exec(2) asks to re-choose the pickup or drop-off address, and the
 * created pick's data follows a successful AppHandler.addPick. The photo is chosen through an
 * activity-result launcher and loaded on a worker thread by ImageLoadTask, which writes photoFile;
 * the Next button reads that field when it sends the pick.
 */
package com.garledor.customer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.github.drjacky.imagepicker.ImagePicker;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.adapters.ProductAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.AddPickInput;
import com.garledor.customer.business.models.FareCalculationInput;
import com.garledor.customer.business.models.PickResponse;
import com.garledor.customer.business.models.ProductData;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * Form for a new pick. The caller must set both addresses, the fare input, the fare response and
 * the closure before the view is built, because initView and the Next button read them without
 * null checks; a form the system recreates without them closes itself.
 */
public class AddNewPickFragment extends BaseFragment {

    /**
     * Index into pick_types chosen in the action sheet, -1 until one is picked. As a field it
     * outlives a rebuilt view while the fragment instance lives.
     */
    private int indexType = -1;
    private RecyclerView rvListItems;

    private TextView tvSelectPick;
    private TextView tvPickAppLocation;
    private TextView tvDropOffLocation;
    private ImageButton ibCross;
    private Address addressFrom;
    private Address addressTo;
    private MainActivity.Closure closure;
    private EditText etPickDescription;
    /**
     * The same list instance is given to ProductAdapter. Products chosen in the search screen are
     * appended to it, and Next joins their ids.
     */
    private ArrayList<ProductData> productDataItems = new ArrayList<>();
    private FareCalculationInput fareCalculationInput;
    private SimpleResponse simpleResponse;
    ImageView ivPickImage;
    /**
     * Photo file set by ImageLoadTask on a worker thread, hence volatile; null when no photo was
     * chosen.
     */
    volatile File photoFile;

    public void setFareCalculationInput(FareCalculationInput fareCalculationInput) {
        this.fareCalculationInput = fareCalculationInput;
    }

    public void setSimpleResponse(SimpleResponse simpleResponse) {
        this.simpleResponse = simpleResponse;
    }

    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    public void setAddressFrom(Address addressFrom) {
        this.addressFrom = addressFrom;
    }

    public void setAddressTo(Address addressTo) {
        this.addressTo = addressTo;
    }

    public AddNewPickFragment() {
    }

    @Override
    protected void initView() {
        // A form the system recreates has lost the addresses, fare and closure its caller set, so
        // it closes and the booking starts again from the map.
        if (closure == null) {
            mActivity.getSupportFragmentManager().popBackStack();
            return;
        }
        // The launcher is passed to CommonMethods.checkPermissionAndPic when the photo area is
        // tapped.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            // The progress dialog is shown before the worker thread starts.
                            // ImageLoadTask resolves the Uri to a real file path and loads it into
                            // ivPickImage.
                            Uri fileUri = result.getData().getData();
                            CommonMethods.showProgressDialog(mActivity);
                            new Thread(new ImageLoadTask(this, fileUri)).start();
                        }
                    } else if (result.getResultCode() == ImagePicker.RESULT_ERROR) {
                        CommonMethods.showMessage(mActivity, ImagePicker.Companion.getError(result.getData()));
                    }
                });

        HomeFragment.hideMenu();
        // getIbBack returns the back button shared through BaseFragment. Its listener is replaced
        // here so that back pops the form and reports exec(true). BaseFragment's back-key handler
        // calls performClick on this button, so the hardware back key takes the same path.
        getIbBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getSupportFragmentManager().popBackStack();
                closure.exec(true);
            }
        });

        etPickDescription = mView.findViewById(R.id.etPickDescription);

        tvSelectPick = mView.findViewById(R.id.tvSelectPick);
        tvSelectPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getResources().getStringArray(R.array.pick_types))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // The chosen index is kept for Next and for restoring the label.
                                indexType = index;
                                tvSelectPick.setText(getResources().getStringArray(R.array.pick_types)[index]);
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }
                        }).show();
            }
        });

        // Restores the type label when the view is rebuilt while indexType is still set.
        if (indexType != -1) {
            tvSelectPick.setText(getResources().getStringArray(R.array.pick_types)[indexType]);
        }

        tvPickAppLocation = mView.findViewById(R.id.tvPickAppLocation);
        tvPickAppLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 tells the caller to re-choose the pickup address and 2 the drop-off address.
                // Popping first removes this form before the caller acts.
                mActivity.getSupportFragmentManager().popBackStack();
                closure.exec(1);
            }
        });

        tvDropOffLocation = mView.findViewById(R.id.tvDropOffLocation);
        tvDropOffLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getSupportFragmentManager().popBackStack();
                closure.exec(2);
            }
        });

        ibCross = mView.findViewById(R.id.ibCross);
        ibCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the cross, clears the preview and drops the file, so no photo is sent.
                ibCross.setVisibility(View.GONE);
                ivPickImage.setImageURI(null);
                photoFile = null;
            }
        });

        mView.findViewById(R.id.tvSearchItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchFragment productSearchFragment = new ProductSearchFragment();
                productSearchFragment.setClosure(new MainActivity.Closure() {
                    @Override
                    public void exec(Object obj) {
                        // Each product chosen in the search screen is appended; the same product
                        // chosen twice is added twice.
                        productDataItems.add((ProductData) obj);
                    }
                });
                CommonMethods.callFragment(productSearchFragment, R.id.flFragmentPopup, 0, 0, mActivity, true);
            }
        });

        rvListItems = mView.findViewById(R.id.rvListItems);
        // Products scroll horizontally in a single row.
        rvListItems.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvListItems.setAdapter(new ProductAdapter(productDataItems));
        ((ProductAdapter) rvListItems.getAdapter()).setRvListItems(rvListItems);

        // The list's width is known only after layout, so item width is set on the first global
        // layout. The listener removes itself first, so this runs once. Example: a measured width
        // of 1080 px gives items 360 px wide; integer division drops any remainder.
        rvListItems.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rvListItems.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = rvListItems.getMeasuredWidth() / 3;

                        if (rvListItems.getAdapter() != null) {
                            ((ProductAdapter) rvListItems.getAdapter()).setWidth(width);
                            rvListItems.getAdapter().notifyDataSetChanged();
                        }
                    }
                });

        ivPickImage = mView.findViewById(R.id.ivPickImage);
        mView.findViewById(R.id.flAddPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.checkPermissionAndPic(launcher, mActivity);
            }
        });

        mView.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFieldsAreFill()) {
                    AddPickInput input = new AddPickInput();
                    // The user id comes from the stored sign-in response.
                    input.setUserId(CommonObjects.getSignInResponse().getData().getId());
                    input.setFromLat(addressFrom.getLatitude());
                    input.setFromLng(addressFrom.getLongitude());
                    // The location texts sent are the labels, which initView fills from each
                    // address's first line.
                    input.setFromLocation(tvPickAppLocation.getText().toString());
                    input.setToLat(addressTo.getLatitude());
                    input.setToLng(addressTo.getLongitude());
                    input.setToLocation(tvDropOffLocation.getText().toString());
                    // Types are sent 1-based: sheet index 0 becomes 1.
                    input.setPickType(indexType + 1);
                    input.setDeliveryMethod(1);
                    input.setPickNotes(etPickDescription.getText().toString());
                    // Estimated charges are the data of the fare response the caller set. Distance
                    // and duration from the fare input are turned into strings with + "".
                    input.setEstCharges(simpleResponse.getData());
                    input.setEstDuration(fareCalculationInput.getDistance() + "");
                    input.setEstTime(fareCalculationInput.getDuration() + "");

                    // Joins product ids with commas. Example: ids 4, 9 and 12 give "4,9,12". With
                    // no products, productIds stays null.
                    String productIds = null;
                    for (ProductData productData : productDataItems) {
                        if (productIds == null) {
                            productIds = productData.getId() + "";
                        } else {
                            productIds += "," + productData.getId();
                        }
                    }

                    input.setProductId(productIds);
                    // photoFile is null when no photo was chosen or the cross removed it.
                    AppHandler.addPick(input, photoFile, new AppHandler.PickListener() {
                        @Override
                        public void onPick(PickResponse pickResponse) {
                            mActivity.getSupportFragmentManager().popBackStack();
                            // The created pick's data is handed to the caller after the form is
                            // popped.
                            closure.exec(pickResponse.getData());
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });

        // These label texts are what Next later sends as the from and to locations.
        tvPickAppLocation.setText(addressFrom.getAddressLine(0));
        tvDropOffLocation.setText(addressTo.getAddressLine(0));

        CommonMethods.setupUI(mView, mActivity);
    }

    public static AddNewPickFragment newInstance() {
        return new AddNewPickFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_add_new_pick, null);
    }

    @Override
    public String getFragmentTag() {
        return AddNewPickFragment.class.getSimpleName();
    }

    /**
     * Checks the fields in order and reports only the first empty one. Example: with a type chosen
     * and an empty description, it shows DESCRIPTION_EMPTY.
     */
    public boolean checkFieldsAreFill() {
        String msg = "";
        if (tvSelectPick.getText().toString().equals("")) {
            msg = Constants.Messages.SELECT_PICK_TYPE;
        } else if (tvPickAppLocation.getText().toString().equals("")) {
            msg = Constants.Messages.SELECT_PICK_APP_LOCATION;
        } else if (tvDropOffLocation.getText().toString().equals("")) {
            msg = Constants.Messages.SELECT_DROP_OFF_LOCATION;
        } else if (etPickDescription.getText().toString().equals("")) {
            msg = Constants.Messages.DESCRIPTION_EMPTY;
        }

        if (msg.equals("")) {
            return true;
        } else {
            CommonMethods.showMessage(mActivity, msg);
            return false;
        }
    }

    @Override
    protected void loadData() {

    }

}
