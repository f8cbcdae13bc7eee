/*
 * Locates the device with the Baidu map type and shows the address and the straight-line distance
 * to the customer. On confirm, it either returns the point to the caller or submits it as a visit
 * start or end. The mode depends only on whether the schedule extra is present, and only the
 * Activity overload of start puts it there. The point field holds the latest successful fix, and
 * the submitting flag blocks a second submission while one is pending.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.attendance.data.source.AttendanceSourceImpl;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.util.GeoUtil;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.VisitStartEndResult;
import com.talnodex.visit.event.VisitRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * 开始/结束拜访的定位: 定位当前位置, 显示与客户的距离, 确定后:
 * 带计划(从拜访详情打开)时提交开始/结束拜访, 成功后以 RESULT_OK 返回;
 * 不带计划(从 H5 打开)时以 RESULT_OK 返回 "pointInfo"(PointInfo)和 "param_extra", 由调用方提交。
 */
public class StartOrEndVisitLocationActivity extends UserTrackActivity {
    /**
     * Request code used by the Activity overload. The Fragment overload uses whatever code its
     * caller passes.
     */
    public static final int REQUEST_VISIT_LOCATION = 0x331;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IS_START = "is_start";
    private static final String EXTRA_PARAM = "param_extra";
    private static final String EXTRA_CUSTOMER = "customer";
    private static final String EXTRA_SCHEDULE = "schedule";
    private static final String EXTRA_START_TIME = "visit_start_time";

    private CustomerDetail customer;
    private ScheduleEntity schedule;
    private boolean isStart;
    /**
     * Null while a fix is pending or after a failed locate. confirm refuses to continue while it
     * is null.
     */
    private PointInfo point;
    /**
     * Set when a submission starts and cleared in either callback, so extra taps on OK in between
     * are ignored.
     */
    private boolean submitting;
    private TextView locationView;
    private TextView distanceView;

    /**
     * 从 H5 打开: 结果中 "pointInfo" 为定位点, "param_extra" 原样带回
     */
    public static void start(Fragment fragment, String title, boolean isStart, String paramExtra, int requestCode,
                             CustomerDetail customer, long visitStartTime) {
        // No schedule extra is added here, so confirm returns the point to the caller instead of
        // submitting it.
        Intent intent = newIntent(fragment.getActivity(), title, isStart, paramExtra, customer, visitStartTime);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 从拜访详情打开: 定位后提交开始/结束拜访
     */
    public static void start(Activity activity, String title, boolean isStart, String paramExtra,
                             CustomerDetail customer, ScheduleEntity schedule, long visitStartTime) {
        Intent intent = newIntent(activity, title, isStart, paramExtra, customer, visitStartTime);
        // The presence of this extra is what switches confirm into submit mode.
        intent.putExtra(EXTRA_SCHEDULE, schedule);
        activity.startActivityForResult(intent, REQUEST_VISIT_LOCATION);
    }

    private static Intent newIntent(Context context, String title, boolean isStart, String paramExtra,
                                    CustomerDetail customer, long visitStartTime) {
        Intent intent = new Intent(context, StartOrEndVisitLocationActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_START, isStart);
        intent.putExtra(EXTRA_PARAM, paramExtra);
        intent.putExtra(EXTRA_CUSTOMER, customer);
        intent.putExtra(EXTRA_START_TIME, visitStartTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_visit_location);
        Intent intent = getIntent();
        // A missing flag defaults to true, so the screen then acts as a visit start.
        isStart = intent.getBooleanExtra(EXTRA_IS_START, true);
        customer = intent.getParcelableExtra(EXTRA_CUSTOMER);
        // Read back as a Serializable. This is null when the screen was opened through the
        // Fragment overload.
        schedule = (ScheduleEntity) intent.getSerializableExtra(EXTRA_SCHEDULE);
        ((TextView) findViewById(R.id.tv_biz_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        // Without a customer, the name and address views keep their layout defaults and no
        // distance is computed later.
        if (customer != null) {
            ((TextView) findViewById(R.id.tv_customer_name)).setText(customer.getName());
            ((TextView) findViewById(R.id.tv_customer_address)).setText(customer.getAddress());
        }
        locationView = findViewById(R.id.tv_location_address);
        distanceView = findViewById(R.id.tv_distance);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_biz_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.btn_relocate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        // Locating starts as soon as the screen opens. The relocate button runs the same method
        // again.
        locate();
    }

    private void locate() {
        // Clearing the previous fix first means that, while a new locate is pending, confirm shows
        // the failure toast instead of sending an old location.
        point = null;
        locationView.setText(R.string.zhengzaidingwei);
        distanceView.setText("");
        new LocationService(this, MapType.BAIDU).locate(new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                // A null address or missing coordinates is treated as no result: the in-progress
                // text stays and point stays null.
                if (isFinishing() || address == null || address.getMapPoint() == null) {
                    return;
                }
                MapPoint mapPoint = address.getMapPoint();
                PointInfo located = new PointInfo();
                located.setLatitude(mapPoint.getLatitude());
                located.setLongitude(mapPoint.getLongitude());
                located.setAddress(address.getFormattedAddress());
                located.setPoiName(address.getFormattedAddress());
                // A customer whose latitude and longitude are both 0 counts as having no
                // coordinates, so no distance is shown. One non-zero value is enough to compute
                // it.
                if (customer != null && (customer.getLatitude() != 0 || customer.getLongitude() != 0)) {
                    // GeoUtil.distance takes longitude before latitude for each point, so argument
                    // order matters. The shown value is cut to an int; for example, 152.8 displays
                    // as 152.
                    located.setDistance((float) GeoUtil.distance(customer.getLongitude(), customer.getLatitude(),
                            located.getLongitude(), located.getLatitude()));
                    distanceView.setText(StringResources.getString(R.string.julikehu, (int) located.getDistance()));
                }
                // Assigned only after the distance is set, so confirm never sees a half-filled
                // point.
                point = located;
                // With no formatted address, the raw coordinates are shown as "latitude,
                // longitude".
                locationView.setText(TextUtils.isEmpty(located.getAddress())
                        ? located.getLatitude() + ", " + located.getLongitude() : located.getAddress());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure text is written only while the screen is still open. point stays
                // null from the earlier reset.
                if (!isFinishing()) {
                    locationView.setText(R.string.dingweishibai);
                }
            }
        });
    }

    private void confirm() {
        if (point == null) {
            ToastUtils.showText(this, R.string.dingweishibai);
            return;
        }
        // H5 mode finishes at once with the point, and the caller's param_extra is passed back
        // unchanged; nothing is submitted from here.
        if (schedule == null) {
            Intent data = new Intent();
            data.putExtra("pointInfo", point);
            data.putExtra(EXTRA_PARAM, getIntent().getStringExtra(EXTRA_PARAM));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // This guard sits after the H5 branch because only the submit path stays open while
        // waiting for a reply.
        if (submitting) {
            return;
        }
        submitting = true;
        new AttendanceSourceImpl().submitVisitLocation(schedule, point, null, isStart, null, null,
                new DataCallback<VisitStartEndResult>() {
                    @Override
                    public void onSuccess(VisitStartEndResult result) {
                        // Both callbacks post their work to the UI thread, so the flag, views and
                        // result are all changed there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitting = false;
                                // The refresh event is posted before finishing so that screens
                                // listening for it reload the visit state.
                                EventBus.getDefault().post(new VisitRefreshEvent());
                                Intent data = new Intent();
                                // The result has the same shape as in H5 mode, so callers can read
                                // it the same way in both modes.
                                data.putExtra("pointInfo", point);
                                data.putExtra(EXTRA_PARAM, getIntent().getStringExtra(EXTRA_PARAM));
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag allows a retry after a failure. A generic
                                // message is shown when the server's message is empty.
                                submitting = false;
                                ToastUtils.showText(StartOrEndVisitLocationActivity.this,
                                        TextUtils.isEmpty(message) ? StringResources.getString(R.string.tijiaoshibai) : message);
                            }
                        });
                    }
                });
    }
}
