/*
 * Lists typed statistic items beneath one extend header. Position 0 has view type 0 and gets the
 * parent's extend holder. Each later position inflates the single-line row into a SimpleHolder,
 * which the subclass binds from the matching list item. Data rows alternate background by position
 * parity.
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

public abstract class AttendanceStatisticsSimpleAdapter<T> extends AttendanceExtendAdapter {


    protected abstract void bindExtendHolder(AttendanceExtendViewHolder holder);

    protected abstract void bindSimpleHolder(T data, SimpleHolder holder);

    /**
     * Held by reference once setItems is called; this class does not notify the view of the
     * change.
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
            View v = inflater.inflate(R.layout.item_kaoqin_kaoqintongji_expend_single, parent, false);
            vh = new SimpleHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The parent's resolveViewType maps the holder's raw type before the header test.
        if (resolveViewType(holder.getItemViewType()) == 0) {
            bindExtendHolder((AttendanceExtendViewHolder) holder);
        } else {
            // position 0 is the extend header, so data items start at 1
            bindSimpleHolder(items.get(position - 1), (SimpleHolder) holder);
            // Bit 0 of position picks the color: position 1 (the first item) is light gray
            // 0xfff8f8f8, position 2 is opaque white, and so on.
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
        // Only position 0 is the header; every position after it is an item row.
        return position == 0 ? 0 : 1;
    }

    @Override
    protected boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    @Override
    protected int getItemsCount() {
        return items.size();
    }

    public static class SimpleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_left)
        TextView tvLeft;

        SimpleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
