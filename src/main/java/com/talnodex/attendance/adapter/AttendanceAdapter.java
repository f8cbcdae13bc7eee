/*
 * Binds each on-duty or off-duty card of the clock-in page to the attendance_item_sign layout and
 * asks the presenter whether a clock is in progress and whether the day is today. convert fills in
 * the type and scheduled time, the clock time or the not-clocked text, an address line, and the
 * remark, re-clock and Wi-Fi controls. The card still waiting to be clocked also gets a sign
 * button, and ticker refreshes its time every second on the main thread. The handler, ticker and
 * signTimeText are shared by all rows, so only the last bound waiting card is updated, and the
 * loop runs until release is called.
 */
package com.talnodex.attendance.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.presenter.AttendancePresenter;
import com.talnodex.attendance.util.AttendanceResultUtil;
import com.talnodex.mgm.R;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.DateUtils;

/**
 * 打卡页的上下班卡：应打卡时间、已打的卡（时间、地点、查看备注、更新打卡），当前待打的卡显示打卡按钮，
 * 按钮上的时间每秒走一次，直到 release。
 */
public class AttendanceAdapter extends BaseQuickAdapter<AttendaceItem, BaseViewHolder> {
    private final AttendancePresenter presenter;
    /**
     * Uses the main looper so ticker can set text on views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView signTimeText;
    /**
     * Reposts itself every 1000 ms whether or not a text view is set, so only removeCallbacks in
     * convert or release ends the loop.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (signTimeText != null) {
                signTimeText.setText(DateUtils.format(TimeProvider.getInstance().getCurrentTime(), "HH:mm:ss"));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public AttendanceAdapter(AttendancePresenter presenter) {
        super(R.layout.attendance_item_sign, null);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder holder, AttendaceItem item) {
        // Any type other than 1 gets the off-duty label.
        String typeText = StringResources.getString(item.type == 1 ? R.string.shangban : R.string.xiaban);
        if (item.attendTime != 0) {
            typeText += " " + DateUtils.format(item.attendTime, "HH:mm");
        }
        holder.setText(R.id.tv_type, typeText);

        AttendanceRecord record = item.record;
        boolean hasRecord = item.hasRecord();
        holder.setText(R.id.tv_clock_time, hasRecord
                ? StringResources.getString(R.string.dakashijian) + " " + DateUtils.format(record.getClockOn(), "HH:mm")
                : StringResources.getString(R.string.weidaka));
        String address = "";
        // The address is the area address plus the POI name, skipping the POI when the address
        // already ends with it. The Wi-Fi name is used only when both are empty. For example,
        // "Road 5" with POI "Tower A" gives "Road 5Tower A", while "Road 5 Tower A" with the same
        // POI stays unchanged.
        if (hasRecord) {
            address = record.getClockAreaAddress() != null ? record.getClockAreaAddress() : "";
            if (!TextUtils.isEmpty(record.getPoiName()) && !address.endsWith(record.getPoiName())) {
                address += record.getPoiName();
            }
            if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(record.getWifiName())) {
                address = record.getWifiName();
            }
        }
        holder.setText(R.id.tv_address, address);
        holder.setGone(R.id.tv_address, !TextUtils.isEmpty(address));
        holder.setGone(R.id.tv_remark, hasRecord);
        // Re-clock is offered only on today's off-duty card that already has a record and is not
        // the card waiting to be clocked.
        holder.setGone(R.id.tv_resign, hasRecord && item.type == 2 && !item.toBeClock && presenter.isToday());

        holder.setGone(R.id.ll_sign_door, item.toBeClock);
        if (item.toBeClock) {
            String label;
            // Order matters: the in-progress label wins over the late and early-leave labels,
            // which win over the plain on-duty or off-duty label.
            if (presenter.isSigning()) {
                label = StringResources.getString(R.string.zhengzaidaka);
            } else if (AttendanceResultUtil.isLate(item.modulatedCheckResult)) {
                label = StringResources.getString(R.string.chidaodaka);
            } else if (AttendanceResultUtil.isLeaveEarly(item.modulatedCheckResult)) {
                label = StringResources.getString(R.string.zaotuidaka);
            } else {
                label = StringResources.getString(item.type == 1 ? R.string.shangbandaka : R.string.xiabandaka);
            }
            holder.setText(R.id.tv_sign_label, label);
            signTimeText = holder.getView(R.id.tv_sign_time);
            // Removing before posting keeps a single ticker running even when convert runs again
            // for the same card or another one.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
        boolean hasWifi = false;
        // The Wi-Fi entry appears only on the card waiting to be clocked, and only when any
        // location point of its group is a Wi-Fi point.
        if (item.toBeClock && item.group != null && item.group.getLocationList() != null) {
            for (AttendanceLocationInfo info : item.group.getLocationList()) {
                hasWifi |= info.isWifi();
            }
        }
        holder.setGone(R.id.tv_wifi, hasWifi);
        holder.setOnClickListener(R.id.tv_wifi, (View v) -> presenter.showWifiList(item));
        // Clicks on the remark, re-clock and sign views go to the adapter's child click listener.
        holder.addOnClickListener(R.id.tv_remark, R.id.tv_resign, R.id.ll_sign_door);
    }

    /**
     * 停掉按钮上的走时。
     */
    public void release() {
        // Without this the loop keeps posting to the main handler and keeps holding the last sign
        // time view.
        handler.removeCallbacks(ticker);
        signTimeText = null;
    }
}
