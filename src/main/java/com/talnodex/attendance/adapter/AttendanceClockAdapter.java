/*
 * Lists one kind of clock exception as an expandable group, with the header text taken from the
 * string resource id passed as name. Each row shows the date, the clock time when there is one,
 * and the place. Tapping a row asks the hosting AttendanceActivity to open its calendar at that
 * date.
 */
package com.talnodex.attendance.adapter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

/**
 * 迟到、早退、缺卡：每一次的日期、打卡时间和地点，点了到那一天的打卡月历；组头是次数，有时标红。
 */
public class AttendanceClockAdapter extends AttendanceStatisticsDescAdapter<AttendanceData.ClockRecord> {
    private final int name;
    private final AttendanceData.ClockRecordStat statistics;

    public AttendanceClockAdapter(int name, AttendanceData.ClockRecordStat statistics) {
        this.name = name;
        this.statistics = statistics;
        setItems(statistics.getList());
    }

    @Override
    protected void bindExtendHolder(AttendanceExtendViewHolder holder) {
        holder.setContent(StringResources.getString(name),
                statistics.getAmount() + StringResources.getString(R.string.ci), this, isExpanded(), isExpandable());
        // Any nonzero count is drawn in red and zero in the hint color.
        holder.tvDesc.setTextColor(StringResources.getColor(statistics.getAmount() > 0 ? com.talnodex.api.R.color.main_red : R.color.hint_edittext_value));
        holder.imgArrow.setAlpha(statistics.getAmount() > 0 ? 1f : 0.6f);
    }

    @Override
    protected void bindDescHolder(AttendanceData.ClockRecord item, DescHolder holder) {
        // A record with no clock time shows the date alone.
        String time = item.getClockOn() > 0 ? DateUtils.format(item.getClockOn(), "HH:mm") : "";
        holder.tvLeft.setText(DateUtils.format(item.getAttendDate(), "yyyy-MM-dd （E）") + time);
        // The POI name is preferred; the area address is used only when the POI name is empty.
        holder.tvDesc.setText(TextUtils.isEmpty(item.getPoiName()) ? item.getClockAreaAddress() : item.getPoiName());
        // Copied into a final local so the listener keeps this row's date. The view's context must
        // be an AttendanceActivity for the cast to succeed.
        final long attendDate = item.getAttendDate();
        holder.itemView.setOnClickListener(v -> ((AttendanceActivity) v.getContext()).showCalendarAt(attendDate));
    }
}
