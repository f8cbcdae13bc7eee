/*
 * Lists day timestamps from one DaysStat as an expandable statistics section. Each row is a single
 * Long, formatted as a date. Tapping a row opens the hosting AttendanceActivity's calendar at that
 * day. The header shows the stat's amount in R.string.tian units under one of four labels chosen
 * by type. Positive amounts are coloured by type, and zero dims the header.
 */
package com.talnodex.attendance.adapter;

import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Items are raw millisecond timestamps, bound through the simple row layout of
 * AttendanceStatisticsSimpleAdapter.
 */
public class AttendanceAmountAndTimeAdapter extends AttendanceStatisticsSimpleAdapter<Long> {


    @interface AmountAndTimeType{}
    /**
     * Static and shared across instances; the pattern adds the weekday in full-width parentheses.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd （E）", Locale.getDefault());


    private final int type;

    private final AttendanceData.DaysStat statistics;

    public AttendanceAmountAndTimeAdapter(@AmountAndTimeType int type, AttendanceData.DaysStat statistics) {
        this.type = type;
        this.statistics = statistics;
        // Row count follows the stat's list, while the header shows the stat's amount, so the two
        // can differ.
        setItems(statistics.getList());
    }


    @Override
    protected void bindSimpleHolder(final Long item, SimpleHolder holder) {
        // SimpleDateFormat.format(Object) accepts a Number as milliseconds, so the boxed Long is
        // formatted directly.
        holder.tvLeft.setText(dateFormat.format(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AttendanceActivity) v.getContext()).showCalendarAt(item.longValue());
            }
        });
    }


    @Override
    protected void bindExtendHolder(AttendanceExtendViewHolder holder) {
        // Types outside 1 to 4 leave the header as last bound.
        switch (type) {
            case 1:
                holder.setContent(StringResources.getString(R.string.chuqintianshu), statistics.getAmount() + StringResources.getString(R.string.tian), this, isExpanded(), isExpandable());
                if (statistics.getAmount() > 0) {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.light_black));
                    holder.imgArrow.setAlpha(1f);
                } else {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.hint_edittext_value));
                    holder.imgArrow.setAlpha(0.6f);
                }
                break;
            case 2:
                // Types 2 and 3 colour a positive amount with main_red from the com.talnodex.api
                // resources, while types 1 and 4 use light_black; any amount of 0 or less is
                // greyed with a 0.6 alpha arrow.
                holder.setContent(StringResources.getString(R.string.kuanggong), statistics.getAmount() + StringResources.getString(R.string.tian), this, isExpanded(), isExpandable());
                if (statistics.getAmount() > 0) {
                    holder.tvDesc.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                    holder.imgArrow.setAlpha(1f);
                } else {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.hint_edittext_value));
                    holder.imgArrow.setAlpha(0.6f);
                }
                break;
            case 3:
                holder.setContent(StringResources.getString(R.string.gongshibuzu), statistics.getAmount() + StringResources.getString(R.string.tian), this, isExpanded(), isExpandable());
                if (statistics.getAmount() > 0) {
                    holder.tvDesc.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                    holder.imgArrow.setAlpha(1f);
                } else {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.hint_edittext_value));
                    holder.imgArrow.setAlpha(0.6f);
                }
                break;

            case 4:
                holder.setContent(StringResources.getString(R.string.xiuxitianshu), statistics.getAmount() + StringResources.getString(R.string.tian), this, isExpanded(), isExpandable());
                if (statistics.getAmount() > 0) {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.light_black));
                    holder.imgArrow.setAlpha(1f);
                } else {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.hint_edittext_value));
                    holder.imgArrow.setAlpha(0.6f);
                }
                break;
        }
    }


}
