/*
 * Shows a row of suggested cleaners that can be given a fixed item width. It also hides its own
 * RecyclerView whenever the list is empty. setListItems and getItemCount both re-check visibility,
 * so any notify that makes the RecyclerView ask for the count updates it. A tap passes the chosen
 * User to the closure.
 */
package com.garledor.customer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.models.User;
import com.garledor.customer.utility.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class MostRelevantCleanerAdapter extends RecyclerView.Adapter<MostRelevantCleanerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<User> listItems;
    /**
     * Must be set before a row is tapped, because the click handler calls it directly.
     */
    private MainActivity.Closure closure;
    private int width;
    /**
     * Must be set before setListItems or the first layout, because both call showHideList.
     */
    private RecyclerView rvListItems;

    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    public void setRvListItems(RecyclerView rvListItems) {
        this.rvListItems = rvListItems;
    }

    /**
     * Zero keeps the width from the item layout; for example 300 makes every item 300 pixels wide.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Copies into the existing list instead of replacing it, so a list obtained from getListItems
     * stays current. setRvListItems must have been called first, or showHideList throws.
     */
    public void setListItems(List<User> listItems) {
        this.listItems.clear();
        // Passing this adapter's own list leaves it empty, because clear runs before addAll.
        this.listItems.addAll(listItems);
        showHideList();
    }

    public ArrayList<User> getListItems() {
        return listItems;
    }

    /**
     * The passed list is kept as is, so the later clear and addAll in setListItems change the
     * caller's list too.
     */
    public MostRelevantCleanerAdapter(ArrayList<User> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        View view = CommonMethods.createView(context, R.layout.layout_item_most_relevant_cleaner, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final User user = listItems.get(position);
        // Setting the width on each bind also resets recycled views to the chosen width.
        if (width != 0) {
            ViewGroup.LayoutParams layoutParams = viewHolder.mView.getLayoutParams();
            layoutParams.width = width;
            viewHolder.mView.setLayoutParams(layoutParams);
        }


        if (user.getMedia() != null) {
            CommonMethods.universalImageLoadTask(user.getMedia(), viewHolder.ivCleaner, R.drawable.user_place_holder);
        }
        viewHolder.tvName.setText(user.getFirstName() + " " + user.getLastName());
        viewHolder.tvRating.setText(user.getAvgRating() + "");
        viewHolder.tvChargesPerHour.setText(user.getChargesPerHour() + "$");


        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closure.exec(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The RecyclerView asks for the count on each layout, so this keeps visibility in step
        // with the list even after direct edits to getListItems.
        showHideList();
        return listItems.size();
    }

    private void showHideList() {
        // For example, clearing the list hides the view, and adding one user shows it again.
        if (listItems.size() == 0) {
            rvListItems.setVisibility(View.GONE);
        } else {
            rvListItems.setVisibility(View.VISIBLE);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView ivCleaner;
        private TextView tvName;
        private TextView tvRating;
        private TextView tvChargesPerHour;


        private ViewHolder(View view) {
            super(view);
            mView = view;
            ivCleaner = view.findViewById(R.id.ivCleaner);
            tvName = mView.findViewById(R.id.tvName);
            tvRating = mView.findViewById(R.id.tvRating);
            tvChargesPerHour = mView.findViewById(R.id.tvCleaningLabelTwoValue);

        }
    }
}
