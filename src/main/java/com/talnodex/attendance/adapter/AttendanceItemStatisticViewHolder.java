/*
 * Shows a day's attendance summary line in a list row: bind casts the item's raw object to
 * AttendDayInfo and sets tvTitle to the text that AttendDayInfo.Helper.formGeneralStatis builds
 * from it.
 */
package com.talnodex.attendance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;

public class AttendanceItemStatisticViewHolder extends ItemViewHolder {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    /**
     * This id comes from com.talnodex.api.R, so the row layout must use that resource id.
     */
    @BindView(com.talnodex.api.R.id.tv_title)
    TextView tvTitle;

    public AttendanceItemStatisticViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(DataItem item, int position) {
        AttendDayInfo data = (AttendDayInfo) item.getRaw();
        tvTitle.setText(AttendDayInfo.Helper.formGeneralStatis(data));
    }
}
