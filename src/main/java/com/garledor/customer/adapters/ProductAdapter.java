/*
 * Lists products as tiles that can be sized to a given width, each with a cross button that
 * removes its product from the list. The list passed to the constructor is kept by reference, so
 * additions through addListItem and removals through the cross show in the caller's list too.
 * getItemCount also hides the RecyclerView handed over by setRvListItems while the list is empty
 * and shows it otherwise, so that view must be set before the adapter is attached.
 */
package com.garledor.customer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garledor.customer.R;
import com.garledor.customer.business.models.ProductData;
import com.garledor.customer.utility.CommonMethods;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
	private ArrayList<ProductData> listItems = new ArrayList<>();
	private               Context          context;
	private RecyclerView rvListItems;
	/**
	 * Tile width in pixels; 0 leaves the layout's own sizes untouched.
	 */
	private int width;

	public void setRvListItems(RecyclerView rvListItems) {
		this.rvListItems = rvListItems;
	}

	public ProductAdapter(ArrayList<ProductData> listItems) {
		this.listItems = listItems;
	}

	/**
	 * Appends a single product to the list.
	 */
	public void addListItem(ProductData productData) {
		this.listItems.add(productData);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (context == null) {
			this.context = parent.getContext();
		}
		View view = CommonMethods.createView(context, R.layout.list_item_product, parent);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final ProductData productData = listItems.get(position);
		if(width!=0) {
			// The local width shadows the field. The image gets a square side of the field width
			// minus _5sdp, and the row gets that value plus _5sdp, which is the field width again.
			// For example, width 300 with _5sdp at 10 px gives a 290 by 290 image in a 300 px row.
			int width=this.width-((int) context.getResources().getDimension(R.dimen._5sdp));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,width);
			holder.ivProductImage.setLayoutParams( params );
			ViewGroup.LayoutParams lp = holder.mView.getLayoutParams();
			lp.width=width+((int) context.getResources().getDimension(R.dimen._5sdp));
			holder.mView.setLayoutParams(lp);
		}
		CommonMethods.universalImageLoadTask(productData.getImage(), holder.ivProductImage, R.drawable.user_place_holder);
		holder.tvName.setText(productData.getName());
		// Rows are recycled, so visibility is reset on every bind and the check below hides the
		// button again when getCrossShow is false.
		holder.ibCross.setVisibility(View.VISIBLE);
		holder.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		if (!productData.getCrossShow()) {
			holder.ibCross.setVisibility(View.GONE);
		}

		holder.ibCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's own product is removed, not the position captured at bind time, which
				// after an earlier removal without a rebind can point at another item or past the
				// end. The full notifyDataSetChanged rebinds every row.
				listItems.remove(productData);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		if(listItems.size()==0)
		{
			rvListItems.setVisibility(View.GONE);
		}
		else
		{
			rvListItems.setVisibility(View.VISIBLE);
		}
		return listItems.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private View mView;
		private TextView tvName;
		private ImageView ivProductImage;
		private ImageButton ibCross;

		private ViewHolder(View view) {
			super(view);
			mView = view;
			ivProductImage = view.findViewById(R.id.ivProductImage);
			tvName = mView.findViewById(R.id.tvName);
			ibCross = mView.findViewById(R.id.ibCross);

		}
	}
}
