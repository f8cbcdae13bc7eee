/*
 * Renders filter items as checkable rows. Each bind picks the checkbox image and text colour from
 * the item's check state, then swaps in the item's own icon and another colour when the icon is
 * non-zero. The row layout carries the item as a tag along with the owner's click listener, which
 * decides what a tap does. clearChecks unchecks every item in the shared list and redraws.
 */
package com.talnodex.product.productfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.deprecated._customernew.entity.CustomerFilterItem;
import com.talnodex.mgm.R;

import java.util.List;

class FilterItemAdapter extends
		RecyclerView.Adapter<FilterItemAdapter.FilterItemViewHolder> {
	private List<CustomerFilterItem> filterItems;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Attached during binding, so it reaches only rows bound after it was set.
	 */
	private View.OnClickListener itemClickListener;

	public FilterItemAdapter(Context context, List<CustomerFilterItem> filterItems) {
		this.filterItems = filterItems;
		this.context=context;
		init();
	}
	private void init() {
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Changes the items in place, so the owner's list sees them unchecked too. filterItems must be
	 * non-null here.
	 */
	public void clearChecks() {
		for (CustomerFilterItem item : filterItems) {
			item.setIsCheck(false);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.customer_filter_fragment_item1,
				parent, false);
		FilterItemViewHolder viewHolder = new FilterItemViewHolder(view);
		viewHolder.contentLayout = (RelativeLayout) view
				.findViewById(R.id.rl_content);
		viewHolder.titleText = (TextView) view
				.findViewById(R.id.tv_sift_org_title);
		viewHolder.iconView = (ImageView) view.findViewById(R.id.imageview);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(FilterItemViewHolder holder, int position) {
		CustomerFilterItem item = filterItems.get(position);
		if (item.isCheck()) {
			holder.iconView.setImageResource(com.talnodex.api.R.drawable.checkbox_select);
			holder.titleText.setTextColor(context.getResources().getColor(com.talnodex.api.R.color.main_red));
		} else {
			holder.iconView.setImageResource(com.talnodex.api.R.drawable.checkbox_normal);
			holder.titleText.setTextColor(context.getResources().getColor(com.talnodex.api.R.color.tabbar_text_select));
		}
		// A non-zero icon replaces the checkbox image and colour, so such rows look the same
		// whether checked or not.
		if (item.getIcon()!=0){
			holder.iconView.setImageResource(item.getIcon());
			holder.titleText.setTextColor(context.getResources().getColor(com.talnodex.api.R.color.tabbar_text_nor));
		}
		holder.titleText.setText(item.getName());
		holder.contentLayout.setTag(item);
		if (itemClickListener != null) {
			holder.contentLayout.setOnClickListener(itemClickListener);
		}
	}

	@Override
	public int getItemCount() {
		return filterItems == null ? 0 : filterItems.size();
	}

	class FilterItemViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout contentLayout;
		TextView titleText;
		ImageView iconView;

		public FilterItemViewHolder(View itemView) {
			super(itemView);
		}
	}
}
