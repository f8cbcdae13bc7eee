/*
 * Shows approval entries as list rows: the library adapter inflates attendance_item_approve for
 * each row and calls convert, which fills the title, time range and icon from ExamineListHelper
 * lookups on that row's ExamineListData.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.attendance.util.ExamineListHelper;
import com.talnodex.mgm.R;
import com.talnodex.net.approve.entity.ExamineListData;

import java.util.List;

public class AttendanceApproveAdapter extends BaseQuickAdapter<ExamineListData, BaseViewHolder> {

    public AttendanceApproveAdapter(@Nullable List<ExamineListData> data) {
        super(R.layout.attendance_item_approve, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamineListData item) {
        // The title id comes from com.talnodex.api.R, not the module's R, so the row layout must
        // carry that id.
        holder.setText(com.talnodex.api.R.id.tv_title, ExamineListHelper.getTypeText(item));
        holder.setText(R.id.tv_time, ExamineListHelper.getTimeRangeText(item));
        holder.setImageResource(R.id.iv_icon, ExamineListHelper.getTypeIconRes(item));
    }
}
