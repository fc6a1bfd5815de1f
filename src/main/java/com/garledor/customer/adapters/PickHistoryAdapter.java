package com.garledor.customer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.R;
import com.garledor.customer.business.models.PickData;
import com.garledor.customer.fragments.PickItemFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

import java.util.ArrayList;

/**
 * Shows a customer's pick history. The list passed in is kept by reference, so changes made by the
 * caller or through addListItems show in both places, and the adapter must be notified
 * afterwards.
 */
public class PickHistoryAdapter extends RecyclerView.Adapter<PickHistoryAdapter.ViewHolder> {
	private ArrayList<PickData> listItems = new ArrayList<>();
	private Context                   context;

	public PickHistoryAdapter(ArrayList<PickData> listItems) {
		this.listItems = listItems;
	}

	public ArrayList<PickData> getListItems() {
		return listItems;
	}

	/**
	 * Appends to the current list rather than replacing it, which suits paging. Because the list
	 * is shared, the caller's list grows as well.
	 */
	public void addListItems(ArrayList<PickData> listItems) {
		this.listItems.addAll(listItems);
	}

	public void setListItems(ArrayList<PickData> listItems) {
		this.listItems = listItems;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured only once, from the first parent, and is reused for every later
        // view and click.
        if(context==null)
        {
            this.context=parent.getContext();
        }
		View view = CommonMethods.createView(context,R.layout.list_item_history_pick, parent);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
        final PickData pickData = listItems.get(position);
		CommonMethods.universalImageLoadTask(pickData.getPickMedia(),holder.ivPickImage,R.drawable.user_place_holder);

        // The status string is parsed as a 1-based index into the status list. For example, status
        // "2" shows entry 1, and a status equal to the list size shows the last entry. Status "0"
        // would index -1 and throw, and a non-numeric status throws NumberFormatException.
        if(Integer.parseInt(pickData.getStatus())<=Constants.getPickStatus().size()) {
            holder.tvStatus.setText(Constants.getPickStatus().get(Integer.parseInt(pickData.getStatus()) - 1));
        }
		if(pickData.getUser()!=null) {
			holder.tvUsername.setText(pickData.getUser().getFirstName()+" "+ pickData.getUser().getLastName());
		}
		else
		{
			// Fallback label used when the pick has no user attached.
			holder.tvUsername.setText("Pick Location");
		}
		holder.tvTrackId.setText(pickData.getUPickId());
		holder.tvPickUpLocation.setText(pickData.getFromLocation());
		holder.tvDropUpLocation.setText(pickData.getToLocation());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pick's detail screen in the tab container. The context used is the one
                // captured from the first parent in onCreateViewHolder.
                CommonMethods.callFragment(PickItemFragment.newInstance(pickData),R.id.flFragmentTabContainer,0,0, context,true);
            }
        });
	}

	@Override
	public int getItemCount() {
		return listItems.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private   View     mView;
		private  TextView tvUsername;
		private  TextView tvPickUpLocation;
		private  TextView tvDropUpLocation;
		private  TextView tvTrackId;
		private  TextView tvStatus;
		private  ImageView ivPickImage;

		private ViewHolder(View view) {
			super(view);
			mView = view;
			ivPickImage=view.findViewById(R.id.ivPickImage);
			tvUsername = mView.findViewById(R.id.tvUsername);
			tvPickUpLocation = mView.findViewById(R.id.tvPickUpLocation);
			tvStatus = mView.findViewById(R.id.tvStatus);
			tvDropUpLocation = mView.findViewById(R.id.tvDropUpLocation);
			tvTrackId = mView.findViewById(R.id.tvTrackId);
		}
	}
}
