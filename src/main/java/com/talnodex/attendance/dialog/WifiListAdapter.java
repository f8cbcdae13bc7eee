/*
 * Binds each attendance location to a list row, showing its name and, in the SSID label, its MAC
 * address.
 */
package com.talnodex.attendance.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.mgm.R;

public class WifiListAdapter extends BaseQuickAdapter<AttendanceLocationInfo, BaseViewHolder> {

    public WifiListAdapter() {
        super(R.layout.dialog_item_wifi);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceLocationInfo item) {
        setTextOrEmpty((TextView) helper.getView(R.id.tv_name), item.getName());
        setTextOrEmpty((TextView) helper.getView(R.id.tv_ssid), item.getMacAddress());
    }

    /**
     * Text is set on every bind, even when empty, so a recycled row never keeps the previous
     * item's value. A null or empty value becomes "".
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

}
