/*
 * Shows a list of cleaners, each with photo, name, rating and hourly charge. A tap pops the
 * current back-stack entry and hands the chosen User to the closure set by the caller. The list is
 * held by reference, so appends through addListItems also change the list the caller passed in.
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

public class CleanerAdapter extends RecyclerView.Adapter<CleanerAdapter.ViewHolder> {


    /**
     * Taken from the first parent in onCreateViewHolder; the click handler casts it to
     * MainActivity, so the list must be shown inside that activity.
     */
    private Context context;
    private ArrayList<User> listItems;
    /**
     * Optional; see the note in the click handler.
     */
    private MainActivity.Closure closure;

    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    /**
     * Replaces the reference without notifying; the caller must notify the adapter afterwards.
     */
    public void setListItems(ArrayList<User> listItems) {
        this.listItems = listItems;
    }

    /**
     * Appends to the current list, so it throws if the list given to the constructor was null.
     */
    public void addListItems(ArrayList<User> listItems) {
        this.listItems.addAll(listItems);
    }

    public ArrayList<User> getListItems() {
        return listItems;
    }

    public CleanerAdapter(ArrayList<User> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        View view = CommonMethods.createView(context, R.layout.layout_item_cleaner, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final User user = listItems.get(position);
        if (user.getMedia() != null) {
            CommonMethods.universalImageLoadTask(user.getMedia(), viewHolder.ivCleaner, R.drawable.user_place_holder);
        }
        viewHolder.tvName.setText(user.getFirstName() + " " + user.getLastName());
        // Appending "" turns the number into text, so it is not taken as a resource id.
        viewHolder.tvRating.setText(user.getAvgRating() + "");
        // The charge is followed by a dollar sign, so 25 shows as "25$".
        viewHolder.tvChargesPerHour.setText(user.getChargesPerHour() + "$");


        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).getSupportFragmentManager().popBackStack();
                // A list recreated by the system has no closure, so the tap only dismisses it. The
                // pop happens first, so the closure runs after the list screen is dismissed.
                if (closure != null)
                    closure.exec(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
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
