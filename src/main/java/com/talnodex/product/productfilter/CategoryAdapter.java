/*
 * Shows filter groups as a single-select RecyclerView list. The row at selectedPosition gets a
 * white background and a visible line view, and every other row gets the default background with
 * the line hidden. Tapping a row moves the selection, redraws all rows, and then forwards the
 * click to the listener the owner set. Each row's text view carries its group as a tag, so the
 * listener can read which group was chosen.
 */
package com.talnodex.product.productfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.deprecated._customernew.entity.CustomerFilterGroup;
import com.talnodex.mgm.R;

import java.util.List;

class CategoryAdapter extends
        RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Holds the caller's list itself, so the caller's clear and addAll show up after a notify
     * call.
     */
    private List<CustomerFilterGroup> categories;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public CategoryAdapter(Context context, List<CustomerFilterGroup> categories) {
        inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not redraw; the caller calls notifyDataSetChanged afterwards, as ProductFilterFragment
     * does.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_item,
                parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        viewHolder.nameText = (TextView) view.findViewById(R.id.textview);
        viewHolder.lineView = view.findViewById(R.id.view_line);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        CustomerFilterGroup group = categories.get(position);
        holder.nameText.setText(group.getName());
        if(selectedPosition == position) {
            holder.nameText.setBackgroundResource(com.talnodex.api.R.color.white);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setBackgroundResource(R.color.new_bg_color);
            holder.lineView.setVisibility(View.GONE);
        }
        holder.nameText.setTag(categories.get(position));
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. The redraw happens before the
                // listener runs, so the highlight moves first. itemClickListener must be set
                // before any tap, because it is called without a null check.
                selectedPosition = position;
                // 刷新选中状态
                notifyDataSetChanged();
                itemClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return categories == null ? 0 : categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View lineView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
