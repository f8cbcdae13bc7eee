/*
 * Shows examine records (start, end and duration) from one ExamineStat as an expandable statistics
 * section. Each row shows a duration split into hours and minutes and a start–end time range.
 * Tapping a row opens an approval detail page by one of two routes, chosen per record. The header
 * shows the stat's total duration under a label picked by type, and is dimmed when that total
 * rounds down to zero minutes.
 */
package com.talnodex.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AttendanceAmountAndExamineAdapter extends AttendanceStatisticsDescAdapter<AttendanceData.ExamineRecord> {



    @interface AmountAndExamineType{}

    /**
     * Static and shared by all instances; used for both ends of each row's time range.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    private final int type;

    private final AttendanceData.ExamineStat statistics;

    public AttendanceAmountAndExamineAdapter(@AmountAndExamineType int type, AttendanceData.ExamineStat statistics) {
        this.type = type;
        this.statistics = statistics;
        setItems(statistics.getList());
    }

    @Override
    protected void bindDescHolder(AttendanceData.ExamineRecord item, DescHolder holder) {
        // Milliseconds are split into whole hours and leftover whole minutes, and seconds are
        // dropped; 5,430,000 ms gives hourLong 1, a remainder of 1,830,000 ms, and minute 30.
        long hourLong = item.getDuration() / (3600 * 1000);
        long minute = (item.getDuration() - hourLong * 3600 * 1000) / (1000 * 60);
        StringBuffer sb = new StringBuffer();
        if (hourLong > 0) {
            sb.append(hourLong + StringResources.getString(R.string.xiaoshi));
        }
        if (minute > 0) {
            sb.append(minute + StringResources.getString(R.string.fenzhong));
        }
        // With both parts zero, as for a 59,000 ms duration, the row shows "0" plus
        // R.string.xiaoshi rather than an empty text.
        if (hourLong <= 0 && minute <= 0) {
            sb.append("0" + StringResources.getString(R.string.xiaoshi));
        }
        holder.tvLeft.setText(sb.toString());
        long startTime = item.getStartTime();
        long endTime = item.getEndTime();
        holder.tvDesc.setText(dateFormat.format(startTime) + " - " + dateFormat.format(endTime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = v.getContext();
                // New examines go through the ApprovalPageSkipService found by ARouter with the id
                // as a string, and the rest go to ApprovesDetailActivity; both routes cast the
                // context to Activity.
                if (item.isNewExamine()) {
                    ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage((Activity) c, 0, -1, Long.toString(item.getExamineId()));
                } else {
                    ApprovesDetailActivity.start((Activity) c, String.valueOf(item.getExamineId()));
                }
            }
        });
    }

    @Override
    protected void bindExtendHolder(AttendanceExtendViewHolder holder) {
        // The header uses the stat's total duration, split the same way as the rows, so 7,200,000
        // ms shows 2 hours and no minutes part.
        long hourLong = statistics.getDuration() / (3600 * 1000);
        long minute = (statistics.getDuration() - hourLong * 3600 * 1000) / (1000 * 60);
        StringBuffer sb = new StringBuffer();
        if (hourLong == 0 && minute == 0) {
            sb.append("0" + StringResources.getString(R.string.xiaoshi));
        } else {
            if (hourLong > 0) {
                sb.append(hourLong + StringResources.getString(R.string.xiaoshi));
            }
            if (minute > 0) {
                sb.append(minute + StringResources.getString(R.string.fenzhong));
            }
        }

        // Only types 1 to 3 set a label; any other type leaves the old text, but the colour and
        // arrow below are still updated.
        switch (type) {
            case 1:
                holder.setContent(StringResources.getString(R.string.waichu), sb.toString(), this, isExpanded(), isExpandable());
                break;
            case 2:
                holder.setContent(StringResources.getString(R.string.chuchai), sb.toString(), this, isExpanded(), isExpandable());
                break;
            case 3:
                holder.setContent(StringResources.getString(R.string.qingjia), sb.toString(), this, isExpanded(), isExpandable());
                break;
        }
        // The dimming follows the derived hours and minutes, not the raw total, so a positive
        // total under one minute still shows greyed as zero.
        if (hourLong <= 0 && minute <= 0) {
            holder.tvDesc.setTextColor(StringResources.getColor(R.color.hint_edittext_value));
            holder.imgArrow.setAlpha(0.6f);
        } else {
            holder.tvDesc.setTextColor(StringResources.getColor(R.color.light_black));
            holder.imgArrow.setAlpha(1f);
        }
    }

}
