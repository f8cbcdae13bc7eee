/*
 * Lists upcoming schedules in a RecyclerView, one row per schedule with its name and start time.
 * setItems copies the given list into the adapter's own list and redraws every row. A row click
 * reports its position, which is the index into the list last given to setItems.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 工作记录页顶部的未来日程: 每行日程名和开始时间, 点击报告行号
 */
public class CurrentScheduleAdapter extends RecyclerView.Adapter<CurrentScheduleAdapter.ScheduleHolder> {
    private final Context context;
    /**
     * The adapter owns this list, so later changes to the caller's list do not reach it until
     * setItems is called again.
     */
    private final List<ScheduleEntity> items = new ArrayList<>();
    private OnScheduleClickListener onScheduleClickListener;

    public CurrentScheduleAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ScheduleEntity> schedules) {
        items.clear();
        // A null list leaves the adapter empty rather than failing.
        if (schedules != null) {
            items.addAll(schedules);
        }
        notifyDataSetChanged();
    }

    public void setOnScheduleClickListener(OnScheduleClickListener listener) {
        this.onScheduleClickListener = listener;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleHolder(LayoutInflater.from(context).inflate(R.layout.item_customer_current_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, final int position) {
        ScheduleEntity schedule = items.get(position);
        holder.name.setText(schedule.getName());
        // startTime is in epoch milliseconds and is formatted in the device locale and time zone;
        // for example 5 March at 14:05 local time shows as 03-05 14:05.
        holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(schedule.getStartTime())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click is ignored.
                if (onScheduleClickListener != null) {
                    onScheduleClickListener.onScheduleClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ScheduleHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        ScheduleHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_schedule_name);
            time = (TextView) itemView.findViewById(R.id.tv_schedule_time);
        }
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(int position);
    }
}
