/*
 * Shows the attended-shift statistics as one expandable group. The header shows the total count,
 * and when expanded there is one row per shift with its own count. The statistics object supplies
 * both the header amount and the row list passed to setItems in the constructor.
 */
package com.talnodex.attendance.adapter;

import com.talnodex.StringResources;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.mgm.R;

/**
 * 出勤班次：每个班次出勤的次数；组头是总次数。
 */
public class AttendanceClassAdapter extends AttendanceStatisticsDescAdapter<AttendanceData.ClassItemStat> {
    private final AttendanceData.ClassListStat statistics;

    public AttendanceClassAdapter(AttendanceData.ClassListStat statistics) {
        this.statistics = statistics;
        setItems(statistics.getList());
    }

    @Override
    protected void bindExtendHolder(AttendanceExtendViewHolder holder) {
        holder.setContent(StringResources.getString(R.string.chuqinbanci),
                statistics.getAmount() + StringResources.getString(R.string.ci), this, isExpanded(), isExpandable());
        // A zero total uses the hint color and a dimmed arrow. For example, amount 0 gives alpha
        // 0.6 and amount 3 gives full alpha.
        holder.tvDesc.setTextColor(StringResources.getColor(statistics.getAmount() > 0 ? R.color.light_black : R.color.hint_edittext_value));
        holder.imgArrow.setAlpha(statistics.getAmount() > 0 ? 1f : 0.6f);
    }

    @Override
    protected void bindDescHolder(AttendanceData.ClassItemStat item, DescHolder holder) {
        holder.tvLeft.setText(item.getAttendClassName());
        holder.tvDesc.setText(item.getAmount() + StringResources.getString(R.string.ci));
    }
}
