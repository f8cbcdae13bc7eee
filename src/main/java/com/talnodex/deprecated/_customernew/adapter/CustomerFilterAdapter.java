/*
 * A RecyclerView adapter whose rows show the name and label of each SiftItem. A click on a row's
 * layout reports the row's stored position through FilterClickListener. The list is held by
 * reference, and setItems and removeItem do not call any notify method, so the caller must refresh
 * the view after changing items.
 */
package com.talnodex.deprecated._customernew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.sifting.entity.SiftItem;

import java.util.ArrayList;
import java.util.List;

public class CustomerFilterAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<SiftItem> items = null;
    private FilterClickListener listener;

    public CustomerFilterAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        // Starts with an empty list so getItemCount works before setItems.
        items = new ArrayList<SiftItem>();
    }

    public List<SiftItem> getItems() {
        return items;
    }

    public void setItems(List<SiftItem> newItems) {
        this.items = newItems;
    }

    public void removeItem(int position) {
        // Removes from the shared list without notifying; rows keep their old bound positions
        // until they are rebound.
        items.remove(position);
    }

    public void setListener(FilterClickListener listener) {
        this.listener = listener;
    }

    /**
     * The second argument receives the view type from onCreateViewHolder, not a position, and is
     * not used.
     */
    public CustomerFilterAdapter.FilterViewHolder createItemHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.customer_filter_item, parent, false);
        CustomerFilterAdapter.FilterViewHolder holder = new CustomerFilterAdapter.FilterViewHolder(view);
        return holder;
    }

    public void bindItem(FilterViewHolder holder, int position) {
        // Stores the position at bind time. After items.remove(0) without a rebind, the row that
        // showed item 1 still reports 1, which now names a different item.
        holder.position = position;
        holder.nameView.setText(items.get(position).getName());
        holder.labelView.setText(items.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((FilterViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        TextView labelView;
        TextView nameView;
        int position;

        public FilterViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set.
            if (listener != null) {
                listener.onFilterClick(position);
            }
        }
    }


    public interface FilterClickListener {
        void onFilterClick(int position);
    }
}
