/*
 * Shows the clock-in records held by one ClockRecordStat as an expandable statistics section. The
 * list from that stat is handed to the base AttendanceStatisticsDescAdapter through setItems.
 * bindDescHolder then fills one row per record, and bindExtendHolder fills the header from the
 * stat's amount. The type given at construction picks the header label. Tapping a row asks the
 * hosting AttendanceActivity to show its calendar at that record's attend date.
 */
package com.talnodex.attendance.adapter;

import android.text.TextUtils;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AttendanceAddressAdapter extends AttendanceStatisticsDescAdapter<AttendanceData.ClockRecord> {


    /**
     * Marker annotation for the constructor's type argument; it declares no allowed values, so any
     * int passes, and only 1 and 2 produce a header.
     */
    @interface AttendanceAddressType{}
    /**
     * Static, so every instance shares these formatters; the date pattern puts the weekday in
     * full-width parentheses after the date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd （E）", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final int type;
    private final AttendanceData.ClockRecordStat statistics;

    public AttendanceAddressAdapter(@AttendanceAddressType int type, AttendanceData.ClockRecordStat statistics) {
        this.type = type;
        this.statistics = statistics;
        // Rows come from the same statistics object whose amount the header shows, so rows and
        // header describe one stat.
        setItems(statistics.getList());
    }

    @Override
    protected void bindDescHolder(AttendanceData.ClockRecord item, DescHolder holder) {
        StringBuffer sb = new StringBuffer();
        sb.append(dateFormat.format(item.getAttendDate()));
        // A clockOn of zero or less shows only the date; otherwise the HH:mm text is appended
        // directly after the date pattern with no extra separator.
        if (item.getClockOn() > 0) {
            sb.append(timeFormat.format(item.getClockOn()));
        }
        holder.tvLeft.setText(sb.toString());
        // The POI name wins; TextUtils.isEmpty treats null and "" alike, so either one falls back
        // to the clock area address.
        holder.tvDesc.setText(TextUtils.isEmpty(item.getPoiName()) ? item.getClockAreaAddress() : item.getPoiName());
        // Copied into a final local for the anonymous listener; the click casts the view's context
        // to AttendanceActivity, so a row hosted by any other context throws ClassCastException.
        final long attendDate = item.getAttendDate();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AttendanceActivity) v.getContext()).showCalendarAt(attendDate);
            }
        });
    }

    @Override
    protected void bindExtendHolder(AttendanceExtendViewHolder holder) {
        // Types other than 1 and 2 skip setContent, so the header keeps whatever text and colours
        // it last had.
        switch (type) {
            case 1:
                // The text is the amount followed by R.string.ci; an amount of 0 or less uses the
                // hint colour and a 0.6 alpha arrow, for example 0 shows "0" plus ci dimmed.
                holder.setContent(StringResources.getString(R.string.baifang), statistics.getAmount() + StringResources.getString(R.string.ci), this, isExpanded(), isExpandable());
                if (statistics.getAmount() > 0) {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.light_black));
                    holder.imgArrow.setAlpha(1f);
                } else {
                    holder.tvDesc.setTextColor(StringResources.getColor(R.color.hint_edittext_value));
                    holder.imgArrow.setAlpha(0.6f);
                }
                break;
            case 2:
                holder.setContent(StringResources.getString(R.string.waiqin), statistics.getAmount() + StringResources.getString(R.string.ci), this, isExpanded(), isExpandable());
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
