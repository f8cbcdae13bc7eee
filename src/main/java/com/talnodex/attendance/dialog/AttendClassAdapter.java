/*
 * Binds each shift entry in the shift-selection list to one row, with a radio button that mirrors
 * the entry's selected flag. For an ordinary shift the row shows the shift's name and its schedule
 * description. For a rest entry it shows a single, larger rest label and hides the time label.
 * Empty text hides a label instead of leaving a blank line.
 */
package com.talnodex.attendance.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;
import com.talnodex.mgm.R;

/**
 * 班次列表
 */
class AttendClassAdapter extends BaseQuickAdapter<SimpleClassWrapperInfo, BaseViewHolder> {

    public AttendClassAdapter() {
        super(R.layout.item_select_class);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleClassWrapperInfo item) {
        helper.setChecked(R.id.rb_btn, item.isSelected());

        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);

        boolean isRest = item.isRest();

        // Rest rows use the title colour at 15sp and shift rows use the content colour at 13sp, so
        // the two kinds of row look different.
        tvName.setTextColor(StringResources.getColor(isRest ? com.talnodex.api.R.color.common_title : com.talnodex.api.R.color.common_content));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isRest ? 15f : 13f);

        if (isRest) {
            setTextOrHide(tvName, StringResources.getString(R.string.xiuxi));
            // Passing the empty string hides the time label on rest rows.
            setTextOrHide(tvTime, "");
        } else {
            setTextOrHide(tvName, item.getAttendClass().getName());
            setTextOrHide(tvTime, item.getAttendClass().getDetailListFormatDesc());
        }
    }

    /**
     * Visibility is set in both branches because rows are recycled: a label hidden for one item
     * must become visible again when the row is reused for another.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
