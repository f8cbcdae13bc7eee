/*
 * Lists the items of the group currently shown, each with a title and a checkbox image that
 * follows its check state unless the item carries its own icon. An item whose value is "0" is the
 * group's default entry, and uncheckNonDefault and uncheckDefault let the caller keep it exclusive
 * of the other entries. Taps go to ItemClickListener with the row's position and item; the adapter
 * itself neither toggles checks nor refreshes views. setItems keeps the caller's list, so when a
 * group's own item list is passed in, check changes reach that group.
 */
package com.talnodex.sifting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.sifting.entity.SiftItem;

import java.util.ArrayList;
import java.util.List;

public class SiftItemAdapter extends RecyclerView.Adapter<SiftItemAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    private List<SiftItem> items;
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SiftItem> items) {
        this.items = items;
    }

    public List<SiftItem> getItems() {
        return items;
    }

    public SiftItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * Unchecks every item except those valued "0"; each item's getValue must be non-null.
     */
    public void uncheckNonDefault() {
        for (SiftItem item: items) {
            if (!item.getValue().equals("0")) {
                item.setIsCheck(false);
            }
        }
    }

    /**
     * Unchecks only the first item valued "0" and stops, so any later item valued "0" keeps its
     * state.
     */
    public void uncheckDefault() {
        for (SiftItem item: items) {
            if (item.getValue().equals("0")) {
                item.setIsCheck(false);
                break;
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_item1, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        holder.titleView = (TextView) view.findViewById(R.id.tv_sift_org_title);
        holder.iconView = (ImageView) view.findViewById(R.id.imageview);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        SiftItem item = items.get(position);
        if (item.isCheck()) {
            holder.iconView.setImageResource(com.talnodex.api.R.drawable.checkbox_select);
        } else {
            holder.iconView.setImageResource(com.talnodex.api.R.drawable.checkbox_normal);
        }

        // A non-zero icon resource replaces the checkbox image set just above, so such an item
        // shows no check state.
        if (item.getIcon() != 0) {
            holder.iconView.setImageResource(item.getIcon());
        }

        holder.titleView.setText(item.getName());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is read again through the captured position, so it comes from the
                    // list as it is at click time.
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView titleView;
        ImageView iconView;
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position, SiftItem siftItem);
    }
}
