/*
 * Shows one pick's details, its product images, a status-driven action and, once the pick is
 * completed, its receipt. newInstance hands in the PickData and also keeps it as JSON in the
 * arguments, and initView restores it from there when the field is empty. initView finds the views
 * and sets up the horizontal product list. loadData then fills those views from pickData through
 * setUpPickData and setUpReceipt, so it depends on initView having run first. The status button
 * opens the map, offers a tip or deletes the pick, depending on the status.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.adapters.ProductAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.DeleteInput;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.fragments.dialogs.TipDialogFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;

import java.util.ArrayList;
import java.util.Locale;

public class PickItemFragment extends BaseFragment
{
    /**
     * Set by newInstance or restored in initView; every method that loadData calls reads it.
     */
    private PickData pickData = null;
    private TextView tvCharges, tvReceiptCharges, tvTipAmount, tvSubTotal, tvSalesTax, tvDeliveryFee, tvDiscount, tvTotal, tvPickName, tvPicKNotes, tvSenderName, tvSenderPhoneNumber, tvPickAppLocation, tvDropOffLocation, tvCourierTrackingId, tvEstimatedTime, tvEstimatedCharges, tvEstimatedDistance;
    private ImageView ivReceiptImage, ivPickImage, ivReceivedItemImage;
    private Button btnStatus;
    private LinearLayout llInvoice, llCourierTrackingId;
    private RecyclerView rvListItems;

    @Override
    protected void initView()
    {
        // Back pops this fragment and brings back the menu that initView hides.
        getIbBack().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mActivity.getSupportFragmentManager().popBackStack();
                HomeFragment.showMenu();
            }
        });

        ivReceiptImage = mView.findViewById(R.id.ivReceiptImage);
        ivPickImage = mView.findViewById(R.id.ivPickImage);
        ivReceivedItemImage = mView.findViewById(R.id.ivReceivedItemImage);
        tvPickName = mView.findViewById(R.id.tvPickName);
        tvPicKNotes = mView.findViewById(R.id.tvPicKNotes);
        tvSenderName = mView.findViewById(R.id.tvSenderName);
        tvSenderPhoneNumber = mView.findViewById(R.id.tvSenderPhoneNumber);
        tvPickAppLocation = mView.findViewById(R.id.tvPickAppLocation);
        tvDropOffLocation = mView.findViewById(R.id.tvDropOffLocation);
        llCourierTrackingId = mView.findViewById(R.id.llCourierTrackingId);
        tvCourierTrackingId = mView.findViewById(R.id.tvCourierTrackingId);
        tvEstimatedTime = mView.findViewById(R.id.tvEstimatedTime);
        tvEstimatedCharges = mView.findViewById(R.id.tvEstimatedCharges);
        tvEstimatedDistance = mView.findViewById(R.id.tvEstimatedDistance);
        llInvoice = mView.findViewById(R.id.llInvoice);
        tvCharges = mView.findViewById(R.id.tvCharges);
        tvReceiptCharges = mView.findViewById(R.id.tvReceiptCharges);
        tvTipAmount = mView.findViewById(R.id.tvTipAmount);
        tvSubTotal = mView.findViewById(R.id.tvSubTotal);
        tvSalesTax = mView.findViewById(R.id.tvSalesTax);
        tvDeliveryFee = mView.findViewById(R.id.tvDeliveryFee);
        tvDiscount = mView.findViewById(R.id.tvDiscount);
        tvTotal = mView.findViewById(R.id.tvTotal);
        btnStatus = mView.findViewById(R.id.btnStatus);

        rvListItems = mView.findViewById(R.id.rvListItems);
        rvListItems.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // pickData is set through newInstance; a fragment the system recreates with the empty
        // constructor reads it back from the arguments newInstance saved it in.
        if (pickData == null)
            pickData = new Gson().fromJson(getArguments().getString(PickData.class.getSimpleName()), PickData.class);
        // The raw cast requires getProducts to return an ArrayList instance at runtime, or it
        // throws ClassCastException.
        rvListItems.setAdapter(new ProductAdapter((ArrayList) pickData.getProducts()));
        ((ProductAdapter) rvListItems.getAdapter()).setRvListItems(rvListItems);

        // Once laid out, size each product item to a third of the list width
        rvListItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first means the resize runs only on the first layout pass,
                // not again on the relayouts that notifyDataSetChanged causes.
                rvListItems.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Uses integer division: a list 1000 pixels wide gives items 333 pixels wide, so
                // three fit across.
                int width = rvListItems.getMeasuredWidth() / 3;
                if (rvListItems.getAdapter() != null)
                {
                    ((ProductAdapter) rvListItems.getAdapter()).setWidth(width);
                    rvListItems.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // The menu stays hidden while this detail shows. Back, both map-opening actions and a
        // successful delete each call showMenu again.
        HomeFragment.hideMenu();
    }

    public PickItemFragment() { }

    @Override
    protected void loadData()
    {
        setUpPickData();
        setUpReceipt();
    }

    private void setUpPickData()
    {
        CommonMethods.universalImageLoadTask(pickData.getPickMedia(), ivPickImage, 0);
        // The heading shows the tracking id and then the pick type name. Pick types start at 1, so
        // type "1" reads index 0 of pick_types, and a type that is not a number throws
        // NumberFormatException.
        tvPickName.setText("(Tracking ID is " + pickData.getUPickId() + ")\n" + getResources().getStringArray(R.array.pick_types)[Integer.parseInt(pickData.getPickType()) - 1]);

        if (pickData.getStatus() != null)
        {
            // Statuses start at 1 in the status name list, so status "3" shows entry 2. Only
            // values up to the list size get a label; larger ones leave the button as laid out.
            if (Integer.parseInt(pickData.getStatus()) <= Constants.getPickStatus().size())
            {
                btnStatus.setText(Constants.getPickStatus().get(Integer.parseInt(pickData.getStatus()) - 1));

                // Both follow-up actions need the stored context; without it the button shows only
                // the status name.
                if(CommonObjects.getContext() != null)
                {
                    // Any status below Completed offers the live map.
                    if (Integer.parseInt(pickData.getStatus()) < Constants.PickStatus.Completed.getCode())
                    {
                        btnStatus.setText(btnStatus.getText() + " (View On Map?)");

                        btnStatus.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                HomeFragment.showMenu();
                                // The pick is written to preferences as JSON before
                                // MainActivity.setPickData runs. The stored context must be a
                                // MainActivity, or the cast on the next line throws
                                // ClassCastException.
                                CommonMethods.setStringPreference(mActivity, getString(R.string.app_name), PickData.class.getSimpleName(), new Gson().toJson(pickData));
                                ((MainActivity) CommonObjects.getContext()).setPickData();

                                CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);
                            }
                        });
                    }
                    else if(Integer.parseInt(pickData.getStatus()) == Constants.PickStatus.Completed.getCode() && pickData.getTipAmount().equals("0"))
                    {
                        // Only a completed pick whose tip is exactly the string "0" offers a tip.
                        // A value such as "0.00" does not match and keeps the plain status label.
                        btnStatus.setText(btnStatus.getText() + " (Want to give any tip?)");

                        btnStatus.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Opens the map first, then shows the tip dialog above it with
                                // this pick attached.
                                HomeFragment.showMenu();
                                CommonMethods.callFragment(DeliveryHomeMapFragment.newInstance(), R.id.flFragmentTabContainer, R.anim.fade_in, R.anim.fade_out, mActivity, false);

                                TipDialogFragment tipDialogFragment = new TipDialogFragment();
                                tipDialogFragment.setPickData(pickData);
                                tipDialogFragment.show(mActivity.getSupportFragmentManager(), TipDialogFragment.class.getSimpleName());
                            }
                        });
                    }
                }
            }
        }
        else
        {
            // A pick with no status gets a delete action instead of a status label.
            btnStatus.setText("Delete Pick");
            btnStatus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeleteInput deleteInput = new DeleteInput();
                    // DeleteInput carries a list of ids, and only this pick's id is added.
                    deleteInput.getIds().add(pickData.getId());

                    AppHandler.deletePick(deleteInput, new AppHandler.SimpleResultListener()
                    {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse)
                        {
                            // On success the menu returns and this detail is popped; on error the
                            // screen stays and shows the message.
                            HomeFragment.showMenu();
                            mActivity.getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void onError(String message)
                        {
                            CommonMethods.showMessage(mActivity, message);
                        }
                    });
                }
            });
        }

        // Without an assigned driver, both the name and phone fields show N/A.
        if (pickData.getDriver() != null)
        {
            tvSenderName.setText(pickData.getDriver().getFirstName() + " " + pickData.getDriver().getLastName());
            tvSenderPhoneNumber.setText(pickData.getDriver().getPhoneNo());
        }
        else
        {
            tvSenderName.setText("N/A");
            tvSenderPhoneNumber.setText("N/A");
        }

        tvPickAppLocation.setText(pickData.getFromLocation());
        tvDropOffLocation.setText(pickData.getToLocation());

        // Values are shown as the model gives them with a unit appended, for example "12" becomes
        // "12 min".
        tvEstimatedTime.setText(pickData.getEstTime() + " min");
        tvEstimatedCharges.setText(pickData.getEstCharges() + "$");
        tvEstimatedDistance.setText(pickData.getEstDuration() + " miles");

        // The tracking row is shown only for a non-empty courier id; otherwise it keeps its
        // laid-out visibility.
        if (pickData.getCourierId() != null && !pickData.getCourierId().equals(""))
        {
            llCourierTrackingId.setVisibility(View.VISIBLE);
            tvCourierTrackingId.setText(pickData.getCourierId());
        }

        if (pickData.getPickNotes() != null && !pickData.getPickNotes().equals(""))
            tvPicKNotes.setText(pickData.getPickNotes());
        else
            tvPicKNotes.setText("N/A");
    }

    private void setUpReceipt()
    {
        // The receipt shows only for Completed status. Any other status, including none, hides the
        // invoice block.
        if (pickData != null && pickData.getStatus() != null && Integer.parseInt(pickData.getStatus()) == Constants.PickStatus.Completed.getCode())
        {
            llInvoice.setVisibility(View.VISIBLE);
            tvCharges.setText(pickData.getEstCharges() + "$");
            tvReceiptCharges.setText(pickData.getReceiptAmount() + "$");
            tvTipAmount.setText(pickData.getTipAmount() + "$");
            // Subtotal is charges plus receipt amount plus tip, for example 10 + 25.5 + 2 = 37.50.
            // Any non-numeric value throws NumberFormatException.
            tvSubTotal.setText(String.format(Locale.US, "%.2f$", Double.parseDouble(pickData.getEstCharges()) + Double.parseDouble(pickData.getReceiptAmount()) + Double.parseDouble(pickData.getTipAmount())));
            // Tax, fee and discount are fixed at zero, so the total copies the subtotal text.
            tvSalesTax.setText("0$");
            tvDeliveryFee.setText("0$");
            tvDiscount.setText("0$");
            tvTotal.setText(tvSubTotal.getText());

            CommonMethods.universalImageLoadTask(pickData.getReceiptImage(), ivReceiptImage, 0);
            CommonMethods.universalImageLoadTask(pickData.getReceivedItemMedia(), ivReceivedItemImage, 0);
        }
        else
        {
            llInvoice.setVisibility(View.GONE);
        }
    }

    /**
     * The JSON is stored under the PickData simple class name, which is the same key initView
     * reads back.
     */
    public static PickItemFragment newInstance(PickData pickData)
    {
        PickItemFragment pickItemFragment = new PickItemFragment();
        pickItemFragment.pickData = pickData;
        Bundle arguments = new Bundle();
        arguments.putString(PickData.class.getSimpleName(), new Gson().toJson(pickData));
        pickItemFragment.setArguments(arguments);

        return pickItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return CommonMethods.createView(mActivity, R.layout.fragment_pick_item, null);
    }

    @Override
    public String getFragmentTag()
    {
        return PickItemFragment.class.getSimpleName();
    }
}
