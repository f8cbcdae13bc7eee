/*
 * Shows the filter groups as a vertical list of names, with the row at selectedPosition drawn with
 * a white background and a visible line and every other row with the plain background and the line
 * hidden. A tap on a row stores its position and reports the group to the GroupClickListener; the
 * highlight only moves after someone calls notifyDataSetChanged, which the fragment's listener
 * does. setGroups keeps the caller's list by reference, so clearItemCheck changes the same
 * SiftItem objects the fragment hands to the item list.
 */
package com.talnodex.sifting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.sifting.entity.SiftGroup;
import com.talnodex.sifting.entity.SiftItem;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    /**
     * Index of the highlighted row; it starts at 0, so the first group is highlighted before any
     * tap, matching the fragment showing the first group's items once loading finishes.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    private List<SiftGroup> groups;
    private GroupClickListener listener;

    public void setListener(GroupClickListener listener) {
        this.listener = listener;
    }

    public List<SiftGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<SiftGroup> groups) {
        this.groups = groups;
    }

    public GroupAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        groups = new ArrayList<>();
    }

    /**
     * Visits every item of every group and unchecks each one equal to the given item, so an entry
     * that appears in several groups is cleared in all of them; no view is refreshed here, the
     * caller must notify.
     */
    public void clearItemCheck(SiftItem item) {
        for (SiftGroup group: groups) {
            List<SiftItem> items = group.getSiftItems();
            for (SiftItem siftItem:items) {
                if (siftItem.equals(item)) {
                    siftItem.setIsCheck(false);
                }
            }
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        holder.textView = (TextView) view.findViewById(R.id.textview);
        holder.lineView = view.findViewById(R.id.view_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {
        holder.textView.setText(groups.get(position).getName());
        if (selectedPosition == position) {
            holder.textView.setBackgroundResource(com.talnodex.api.R.color.white);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setBackgroundResource(R.color.new_bg_color);
            holder.lineView.setVisibility(View.GONE);
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was last bound, so that is the
                // index stored and reported.
                selectedPosition = position;
                if (listener != null) {
                    listener.onGroupClick(null, position, groups.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View lineView;

        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface GroupClickListener {
        void onGroupClick(View itemView, int position, SiftGroup group);
    }
}
