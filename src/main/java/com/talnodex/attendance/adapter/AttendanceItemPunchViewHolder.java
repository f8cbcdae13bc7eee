/*
 * Renders one clock-in record row. bind casts the item's raw object to AttendanceRecord and keeps
 * it for the click handler. It then fills the punch time, the scheduled on- or off-duty time with
 * its icon, a location line, status tags, a remark and a photo. The views are attached by
 * ButterKnife in the constructor, which must run before bind. Tapping the photo opens an image
 * pager, started from the owning fragment, on the record bound most recently.
 */
package com.talnodex.attendance.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;

public class AttendanceItemPunchViewHolder extends ItemViewHolder implements View.OnClickListener {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_time_punch)
    TextView tvTimePunch;
    @BindView(R.id.tv_time_set)
    TextView tvTimeSet;
    @BindView(R.id.tv_loc)
    TextView tvLoc;
    @BindView(R.id.fl_status)
    ViewGroup flStatus;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(com.talnodex.api.R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_loc)
    LinearLayout llLoc;
    @BindView(R.id.iv_loc)
    ImageView ivLoc;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;

    private Context context;
    private Fragment fragment;
    /**
     * Set on every bind so that onClick opens the photo of the row's current record, not one from
     * an earlier use of this recycled holder.
     */
    private AttendanceRecord currentRecord;

    public AttendanceItemPunchViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.context = fragment.getContext();
        this.fragment = fragment;
        ButterKnife.bind(this, itemView);
        ivImage.setOnClickListener(this);
    }

    @Override
    protected void bind(DataItem item, int position) {
        AttendanceRecord record = (AttendanceRecord) item.getRaw();
        this.currentRecord = record;
        StringBuilder builder = new StringBuilder();
        builder.append(StringResources.getString(R.string.dakashijian));
        builder.append(" ");
        // The punch text is the R.string.dakashijian label, a space, then either getClockOn
        // formatted as HH:mm or the R.string.wu text; a missing record and a clock-on value of 0
        // both take the R.string.wu path.
        if (AttendanceRecord.Helper.isMissing(record) || record.getClockOn() == 0) {
            builder.append(StringResources.getString(R.string.wu));
        } else {
            builder.append(NetworkUtil.formatTime(record.getClockOn(), "HH:mm"));
        }
        tvTimePunch.setText(builder.toString());

        if (AttendanceRecord.Helper.isDutyOn(record)) {
            ImageLoader.with(context)
                    .load(R.drawable.duty_on)
                    .into(ivIcon);
            // An attend time of 0 clears the scheduled-time text instead of formatting it.
            if (record.getAttendTime() != 0) {
                tvTimeSet.setText(StringResources.getString(R.string.shangbanshijian_,
                        NetworkUtil.formatTime(record.getAttendTime(), "HH:mm")));
            } else {
                tvTimeSet.setText("");
            }
        } else if (AttendanceRecord.Helper.isDutyOff(record)) {
            ImageLoader.with(context)
                    .load(R.drawable.duty_off)
                    .into(ivIcon);
            if (record.getAttendTime() != 0) {
                tvTimeSet.setText(StringResources.getString(R.string.xiabanshijian_,
                        NetworkUtil.formatTime(record.getAttendTime(), "HH:mm")));
            } else {
                tvTimeSet.setText("");
            }
        }

        //locationType[1:gps;2:wifi]
        if (AttendanceRecord.Helper.isMissing(record)) {
            // Location is resolved in order. A missing record hides the row. Type 2 with a Wi-Fi
            // name shows the Wi-Fi icon and name. Otherwise any non-empty address or POI name
            // shows the pin icon with merged text, whatever the type. With both empty, it falls
            // back to the Wi-Fi name, or hides the row. So type 2 with an empty Wi-Fi name still
            // reaches the address branches.
            llLoc.setVisibility(View.GONE);
        } else if (record.getLocationType() == 2 && !TextUtils.isEmpty(record.getWifiName())) {
            llLoc.setVisibility(View.VISIBLE);
            ivLoc.setImageResource(R.drawable.wifi);
            tvLoc.setText(record.getWifiName());
        } else {
            String poiName = record.getPoiName();
            String clockAreaAddress = record.getClockAreaAddress();
            if (record.getLocationType() == 1 && (!TextUtils.isEmpty(clockAreaAddress) || !TextUtils.isEmpty(poiName))) {
                llLoc.setVisibility(View.VISIBLE);
                ivLoc.setImageResource(R.drawable.icon_location_ii);
                if (!TextUtils.isEmpty(poiName)) {
                    if (TextUtils.isEmpty(clockAreaAddress)) {
                        clockAreaAddress = poiName;
                    } else {
                        // Appends the POI name unless the address already ends with it: address
                        // "A" with POI "B" gives "AB", while address "AB" with POI "B" stays "AB";
                        // an empty address becomes just the POI name.
                        if (!clockAreaAddress.endsWith(poiName)) {
                            clockAreaAddress += poiName;
                        }
                    }
                }
                tvLoc.setText(clockAreaAddress);
            } else {
                // Reached for any type other than 1, or for type 1 with both address fields empty.
                if (TextUtils.isEmpty(clockAreaAddress) && TextUtils.isEmpty(poiName)) {
                    if (!TextUtils.isEmpty(record.getWifiName())) {
                        llLoc.setVisibility(View.VISIBLE);
                        ivLoc.setImageResource(R.drawable.wifi);
                        tvLoc.setText(record.getWifiName());
                    } else {
                        llLoc.setVisibility(View.GONE);
                    }
                } else {
                    llLoc.setVisibility(View.VISIBLE);
                    ivLoc.setImageResource(R.drawable.icon_location_ii);
                    // Same merge as in the type 1 branch above.
                    if (!TextUtils.isEmpty(poiName)) {
                        if (TextUtils.isEmpty(clockAreaAddress)) {
                            clockAreaAddress = poiName;
                        } else {
                            if (!clockAreaAddress.endsWith(poiName)) {
                                clockAreaAddress += poiName;
                            }
                        }
                    }
                    tvLoc.setText(clockAreaAddress);
                }
            }
        }

        AttendanceRecord.Helper.generateTags(flStatus, record);
        // The remark and photo rows are hidden when their text is empty, and otherwise shown
        // explicitly, since a recycled holder may have hidden them.
        if (TextUtils.isEmpty(record.getClockRmk())) {
            llDesc.setVisibility(View.GONE);
        } else {
            llDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(record.getClockRmk());
        }
        if (TextUtils.isEmpty(record.getClockPhoto1())) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            // A failed load falls back to the small error placeholder.
            ImageLoader.with(context)
                    .load(record.getClockPhoto1())
                    .error(R.drawable.icon_erro_image_place_holder_small)
                    .into(ivImage);
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the pager on a one-element array holding the bound record's photo, starting at
        // index 0.
        ImagePagerActivity.startFromFragmentArray(fragment, 101, new String[]{currentRecord.getClockPhoto1()}, 0);
    }
}
