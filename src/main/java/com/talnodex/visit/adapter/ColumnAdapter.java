/*
 * Binds each ScheduleColumn in the list to an item_schedule_column row and lets the checkbox edit
 * that same object. The list handed in therefore holds the user's choices with no separate save
 * step, and the required flag is stored as the text "1" or "0".
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleColumn;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * The schedule columns: each row shows the column's label and whether it must be filled; ticking
 * the box changes the column in place.
 */
public class ColumnAdapter extends BaseRecyclerAdapter<ScheduleColumn> {

    public ColumnAdapter(Context context, List<ScheduleColumn> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_schedule_column;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        final ScheduleColumn column = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(column.getColumnName());
        CheckBox required = (CheckBox) holder.itemView.findViewById(R.id.cb_column_required);
        // Removes the listener left by an earlier bind of this recycled row. Without this,
        // setChecked below would fire that listener and write this row's state into the previous
        // column.
        required.setOnCheckedChangeListener(null);
        required.setChecked("1".equals(column.getIsNotnull()));
        required.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                column.setIsNotnull(isChecked ? "1" : "0");
            }
        });
    }
}
