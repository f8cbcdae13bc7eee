/*
 * Lists typed statistic items under one extend header row. Position 0 has view type 0 and uses the
 * parent's extend holder. Every later position inflates the with-desc layout into a DescHolder,
 * which the subclass fills from the matching list item. Subclasses supply both binders and fill
 * the list through setItems. Data rows alternate background by position parity.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AttendanceStatisticsDescAdapter<T> extends AttendanceExtendAdapter {

    protected abstract void bindExtendHolder(AttendanceExtendViewHolder holder);

    protected abstract void bindDescHolder(T data, DescHolder holder);

    /**
     * Starts empty; setItems swaps in the caller's list by reference, and nothing here refreshes
     * the view afterwards.
     */
    private List<T> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            vh = createExtendViewHolder(inflater, parent);
        } else {
            View v = inflater.inflate(R.layout.item_kaoqin_kaoqintongji_expend_with_desc, parent, false);
            vh = new DescHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's type goes through the parent's resolveViewType before the header test.
        if (resolveViewType(holder.getItemViewType()) == 0) {
            bindExtendHolder((AttendanceExtendViewHolder) holder);
        } else {
            // position 0 is the extend header, so data items start at 1
            bindDescHolder(items.get(position - 1), (DescHolder) holder);
            // Even positions get opaque white and odd ones light gray, so the first data row
            // (position 1) is gray and the second is white.
            if ((position & (1)) == 0) {
                holder.itemView.setBackgroundColor(0xffffffff);
            } else {
                holder.itemView.setBackgroundColor(0xfff8f8f8);
            }
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    protected boolean hasItems() {
        // A null list counts as empty here.
        return items != null && !items.isEmpty();
    }

    @Override
    protected int getItemsCount() {
        return items.size();
    }

    public static class DescHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_left)
        TextView tvLeft;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        DescHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
