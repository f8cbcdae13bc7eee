/*
 * Binds one AttendanceRecord into a list row. The row shows its clock-on time, a result text from
 * AttendanceRecord.ResultUtil, and a location line. It also shows an optional remark and an
 * optional photo. bind stores the record so that a photo tap can open ImagePagerActivity through
 * the owning fragment with that photo.
 */
package com.talnodex.attendance.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;

public class AttendanceItemPunchInvalidViewHolder extends ItemViewHolder implements View.OnClickListener {


    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_time_punch)
    TextView tvTimePunch;
    @BindView(R.id.tv_time_set)
    TextView tvTimeSet;

    @BindView(R.id.tv_loc)
    TextView tvLoc;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(com.talnodex.api.R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_loc)
    LinearLayout llLoc;
    @BindView(R.id.iv_loc)
    ImageView ivLoc;
    @BindView(R.id.ll_desc)
    LinearLayout lldesc;

    private Context context;
    private Fragment fragment;

    public AttendanceItemPunchInvalidViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        // The context is read from the fragment once, at construction, and later used for
        // ImageLoader; the fragment is kept to start the image pager.
        this.context = fragment.getContext();
        this.fragment = fragment;
        ButterKnife.bind(this, itemView);
        // Only the photo is clickable; the rest of the row has no listener here.
        ivImage.setOnClickListener(this);
    }

    /**
     * Holds the most recently bound record, so onClick always acts on whatever this holder showed
     * last.
     */
    private AttendanceRecord record;

    @Override
    protected void bind(DataItem dataItem, int position) {
        AttendanceRecord record = (AttendanceRecord) dataItem.getRaw();
        this.record = record;
        // Clock-on milliseconds are shown as HH:mm through NetworkUtil.formatDate.
        tvTimePunch.setText(NetworkUtil.formatDate(record.getClockOn(), "HH:mm"));
        tvTimeSet.setText(AttendanceRecord.ResultUtil.getAttendanceResult(record));

        // Checked in order: wifi for location type 2, then POI or address for type 1, then any
        // POI, address or wifi name whatever the type, else the line is hidden; for example, type
        // 2 with an empty wifi name but a POI set falls through to the third branch and shows the
        // POI with the location icon.
        if (record.getLocationType() == 2 && !TextUtils.isEmpty(record.getWifiName())) {
            llLoc.setVisibility(View.VISIBLE);
            ivLoc.setImageResource(R.drawable.wifi);
            tvLoc.setText(record.getWifiName());
        } else if (record.getLocationType() == 1 && !(TextUtils.isEmpty(record.getClockAreaAddress()) && TextUtils.isEmpty(record.getPoiName()))) {
            llLoc.setVisibility(View.VISIBLE);
            ivLoc.setImageResource(R.drawable.icon_location_ii);
            // When both are set, the POI name is shown instead of the address.
            tvLoc.setText(TextUtils.isEmpty(record.getPoiName()) ? record.getClockAreaAddress() : record.getPoiName());
        } else if (!TextUtils.isEmpty(record.getPoiName())) {
            llLoc.setVisibility(View.VISIBLE);
            ivLoc.setImageResource(R.drawable.icon_location_ii);
            tvLoc.setText(record.getPoiName());
        } else if (!TextUtils.isEmpty(record.getClockAreaAddress())) {
            llLoc.setVisibility(View.VISIBLE);
            ivLoc.setImageResource(R.drawable.icon_location_ii);
            tvLoc.setText(record.getClockAreaAddress());
        } else if (!TextUtils.isEmpty(record.getWifiName())) {
            llLoc.setVisibility(View.VISIBLE);
            ivLoc.setImageResource(R.drawable.wifi);
            tvLoc.setText(record.getWifiName());
        } else {
            llLoc.setVisibility(View.GONE);
        }

        // An empty or null remark hides its whole row.
        if (TextUtils.isEmpty(record.getClockRmk())) {
            lldesc.setVisibility(View.GONE);
        } else {
            lldesc.setVisibility(View.VISIBLE);
            tvDesc.setText(record.getClockRmk());
        }
        // Only the first photo is shown; with none, the image is hidden and therefore can't be
        // tapped; a failed load shows the small error placeholder.
        if (TextUtils.isEmpty(record.getClockPhoto1())) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(record.getClockPhoto1()).error(R.drawable.icon_erro_image_place_holder_small).into(ivImage);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes a one-photo array, starting index 0 and request code 101 to the fragment-based
        // pager.
        ImagePagerActivity.startFromFragmentArray(fragment, 101, new String[]{record.getClockPhoto1()}, 0);
    }
}
