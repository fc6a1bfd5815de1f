/*
 * Shows product search results as rows with an image and a name, and hands a tapped product to the
 * closure given at construction. Tapping sets the product's cross flag before handing it on, so a
 * ProductAdapter that later binds it shows its remove button. The list is held by reference:
 * addListItems appends into the caller's list, and setListItems swaps the list without notifying,
 * so callers must notify the adapter themselves.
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
import com.garledor.customer.business.models.ProductData;
import com.garledor.customer.utility.CommonMethods;

import java.util.ArrayList;

public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.ViewHolder> {
	private ArrayList<ProductData> listItems = new ArrayList<>();
	private Context                   context;
	private MainActivity.Closure closure;

	public ProductSearchAdapter(ArrayList<ProductData> listItems, MainActivity.Closure closure) {
		this.listItems = listItems;
		this.closure=closure;
	}

	public ArrayList<ProductData> getListItems() {
		return listItems;
	}

	public void addListItems(ArrayList<ProductData> listItems) {
		this.listItems.addAll(listItems);
	}

	public void setListItems(ArrayList<ProductData> listItems) {
		this.listItems = listItems;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent seen and reused for inflating rows and for
        // setupUI.
        if(context==null)
        {
            this.context=parent.getContext();
        }
		View view = CommonMethods.createView(context,R.layout.list_item_product_search, parent);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProductData productData = listItems.get(position);
		CommonMethods.universalImageLoadTask(productData.getImage(),holder.ivProduct,R.drawable.user_place_holder);
		holder.tvName.setText(productData.getName());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null closure a tap does nothing and the flag stays unchanged.
                if(closure!=null)
				{
					// The flag is set on the shared object itself, so it also stays set on this
					// list's item.
					productData.setCrossShow(true);
					closure.exec(productData);
				}
            }
        });
		CommonMethods.setupUI(holder.mView,context);
	}

	@Override
	public int getItemCount() {
		return listItems.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private   View     mView;
		private   TextView tvName;
		private  ImageView ivProduct;

		private ViewHolder(View view) {
			super(view);
			mView = view;
			ivProduct = view.findViewById(R.id.ivProduct);
			tvName = mView.findViewById(R.id.tvName);
		}
	}
}
