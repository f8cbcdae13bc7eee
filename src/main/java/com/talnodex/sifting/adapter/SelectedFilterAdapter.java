/*
 * Backs the horizontal strip of chosen filters, where each chip shows an item's name and label.
 * The fragment edits the list through select, toggleItem, removeItemsOfType, removeItem and clear
 * and then refreshes the view itself, because none of these methods notifies the adapter. A chip
 * tap reports only its bound position to ItemClickListener, and the listener fetches the item with
 * getItem. setItems and getItems pass the live list reference, not a copy.
 */
package com.talnodex.sifting.adapter;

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

public class SelectedFilterAdapter extends RecyclerView.Adapter<SelectedFilterAdapter.SelectedViewHolder> {
    private ItemClickListener listener;
    private List<SiftItem> items = null;
    private LayoutInflater inflater;

    public List<SiftItem> getItems() {
        return items;
    }

    public void setItems(List<SiftItem> items) {
        this.items = items;
    }

    public SelectedFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * Appends the item only when no equal entry is present, so repeated selection leaves one chip;
     * on a match the list stays unchanged and the passed-in item is marked checked.
     */
    public void select(SiftItem siftItem) {
        boolean exists = false;
        for (SiftItem item: items) {
            if (item.equals(siftItem)) {
                siftItem.setIsCheck(true);
                exists = true;
            }
        }

        if (!exists) {
            items.add(siftItem);
        }
    }

    public SiftItem getItem(int position) {
       return items.get(position);
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the list follow the item's current check state: a checked item is appended unless an
     * equal one is present, an unchecked one has its first equal entry removed. The break right
     * after remove leaves the for-each loop before its iterator is used again, which would
     * otherwise throw ConcurrentModificationException.
     */
    public void toggleItem(SiftItem siftItem) {
        if (siftItem.isCheck()) {
            boolean exists = false;
            for (SiftItem item: items) {
                if (item.equals(siftItem)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                items.add(siftItem);
            }
        } else {
            for (SiftItem item: items) {
                if (item.equals(siftItem)) {
                    items.remove(item);
                    break;
                }
            }
        }
    }

    public void removeItemsOfType(String type) {
        // Walks from the end so a removal never shifts an index still to be visited; for types [A,
        // B, A] and type A, index 2 goes, index 1 stays, index 0 goes, leaving [B]. Every item's
        // getType must be non-null.
        for (int i = items.size() -1; i>=0; i--) {
            if (items.get(i).getType().equals(type)) {
                items.remove(i);
            }
        }
    }

    public void clear() {
        items.clear();
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_filter_item, parent, false);
        SelectedViewHolder holder = new SelectedViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int position) {
        // The holder keeps the position of its latest bind so its click can report it directly.
        holder.position = position;
        holder.nameView.setText(items.get(position).getName());
        holder.labelView.setText(items.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        LinearLayout layout;
        TextView labelView;
        TextView nameView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);
            labelView = (TextView)itemView.findViewById(R.id.tv_label);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
