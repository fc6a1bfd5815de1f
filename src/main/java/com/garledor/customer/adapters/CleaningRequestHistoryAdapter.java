/*
 * Lists a customer's past cleaning requests, showing status label, cleaner photo and name,
 * tracking id, start date and time, and destination. A tap opens CleaningItemFragment for that
 * request in the tab container. The list is held by reference, so addListItems appends into the
 * list the caller supplied.
 */
package com.garledor.customer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.R;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.fragments.CleaningItemFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

import java.util.ArrayList;

public class CleaningRequestHistoryAdapter extends RecyclerView.Adapter<CleaningRequestHistoryAdapter.ViewHolder> {

    /**
     * Taken from the first parent that creates a holder and reused for fragment calls from row
     * clicks.
     */
    private Context context;
    /**
     * The constructor always overwrites this starting list.
     */
    private ArrayList<CleaningRequestData> listItems = new ArrayList<>();

    public CleaningRequestHistoryAdapter(ArrayList<CleaningRequestData> listItems) {
        this.listItems = listItems;
    }

    public ArrayList<CleaningRequestData> getListItems() {
        return listItems;
    }

    /**
     * Appends without notifying; the caller must notify the adapter for new rows to appear.
     */
    public void addListItems(ArrayList<CleaningRequestData> listItems) {
        this.listItems.addAll(listItems);
    }

    /**
     * Replaces the reference only; later appends go into the new list.
     */
    public void setListItems(ArrayList<CleaningRequestData> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        View view = CommonMethods.createView(context, R.layout.list_item_history_cleaning_request, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final CleaningRequestData cleaningRequestData = listItems.get(position);
        // Status is a 1-based numeric string. For a status list of size 4, statuses 1 to 4 get
        // labels (index status-1), while 5 and above keep whatever text the recycled view holder
        // had. Status 0 passes the check and indexes -1. A non-numeric status throws
        // NumberFormatException.
        if (Integer.parseInt(cleaningRequestData.getStatus()) <= Constants.getCleaningRequestStatus().size()) {
            viewHolder.tvStatus.setText(Constants.getCleaningRequestStatus().get(Integer.parseInt(cleaningRequestData.getStatus()) - 1));
        }
        // The placeholder goes in first, so a row with no cleaner or no photo does not keep the
        // picture of the request the recycled view showed before.
        CommonMethods.universalImageLoadTask(null, viewHolder.ivCleanerImage, R.drawable.user_place_holder);
        if (cleaningRequestData.getCleaner() != null) {
            if (cleaningRequestData.getCleaner().getMedia() != null) {
                CommonMethods.universalImageLoadTask(cleaningRequestData.getCleaner().getMedia(), viewHolder.ivCleanerImage, R.drawable.user_place_holder);
            }
            viewHolder.tvUsername.setText(cleaningRequestData.getCleaner().getFirstName() + " " + cleaningRequestData.getCleaner().getLastName());
        } else {
            // With no assigned cleaner the name field shows a fixed label.
            viewHolder.tvUsername.setText("Date Time");
        }
        // The text comes from getUCleanerId and is shown in the tracking-id field.
        viewHolder.tvTrackId.setText(cleaningRequestData.getUCleanerId());
        // Date and time are joined with one space, e.g. "2/3" and "10:00" show as "2/3 10:00".
        viewHolder.tvDateTime.setText(cleaningRequestData.getStartDate() + " " + cleaningRequestData.getStartTime());

        viewHolder.tvCleaningLocation.setText(cleaningRequestData.getToLocation());

        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured request is the one bound at this position, so each row opens its
                // own data.
                CommonMethods.callFragment(CleaningItemFragment.newInstance(cleaningRequestData), R.id.flFragmentTabContainer, 0, 0, context, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView tvUsername;
        private TextView tvDateTime;
        private TextView tvStatus;
        private TextView tvCleaningLocation;
        private TextView tvTrackId;
        private ImageView ivCleanerImage;

        private ViewHolder(View view) {
            super(view);
            mView = view;

            ivCleanerImage = mView.findViewById(R.id.ivCleanerImage);
            tvUsername = mView.findViewById(R.id.tvUsername);
            tvDateTime = mView.findViewById(R.id.tvDateTime);
            tvStatus = mView.findViewById(R.id.tvStatus);
            tvCleaningLocation = mView.findViewById(R.id.tvCleaningLocation);
            tvTrackId = mView.findViewById(R.id.tvTrackId);
        }
    }
}
