/*
 * Shows one visit's location report from intent extras: the customer's name, plus a start line and
 * an end line that describe builds from the record's start and end info. Both start overloads
 * build the same intent through newIntent. The record travels as a Serializable and the customer
 * as a Parcelable, and onCreate reads them back with the matching getters. While the visit is in
 * progress, the end line shows a minute count instead.
 */
package com.talnodex.visit.locationreport;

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
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.lib_map.util.GeoUtil;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.visit.entity.ScheduleVisitLocInfo;
import com.talnodex.visit.entity.ScheduleVisitRecord;

/**
 * 拜访位置报告: 客户位置, 开始拜访和结束拜访的时间、地点及与客户的距离;
 * 拜访中(visiting)时结束一栏显示已拜访的时长(自 visitStartTime 起)。
 */
public class VisitLocationReportActivity extends UserTrackActivity {
    private static final String EXTRA_RECORD = "record";
    private static final String EXTRA_CUSTOMER = "customer";
    private static final String EXTRA_VISITING = "visiting";
    private static final String EXTRA_START_TIME = "visit_start_time";

    public static void start(Activity activity, ScheduleVisitRecord record, CustomerDetail customer,
                             boolean visiting, long visitStartTime) {
        activity.startActivity(newIntent(activity, record, customer, visiting, visitStartTime));
    }

    public static void start(Fragment fragment, ScheduleVisitRecord record, CustomerDetail customer,
                             boolean visiting, long visitStartTime) {
        fragment.startActivity(newIntent(fragment.getActivity(), record, customer, visiting, visitStartTime));
    }

    /**
     * The extra keys set here must match the ones onCreate reads.
     */
    private static Intent newIntent(Context context, ScheduleVisitRecord record, CustomerDetail customer,
                                    boolean visiting, long visitStartTime) {
        Intent intent = new Intent(context, VisitLocationReportActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        intent.putExtra(EXTRA_CUSTOMER, customer);
        intent.putExtra(EXTRA_VISITING, visiting);
        intent.putExtra(EXTRA_START_TIME, visitStartTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_visit_location_report);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        ScheduleVisitRecord record = (ScheduleVisitRecord) intent.getSerializableExtra(EXTRA_RECORD);
        CustomerDetail customer = intent.getParcelableExtra(EXTRA_CUSTOMER);
        boolean visiting = intent.getBooleanExtra(EXTRA_VISITING, false);
        long visitStartTime = intent.getLongExtra(EXTRA_START_TIME, 0L);

        // Without a customer, the name view is left unchanged.
        if (customer != null) {
            ((TextView) findViewById(R.id.tv_customer_name)).setText(customer.getName());
        }
        ((TextView) findViewById(R.id.tv_start_info)).setText(
                describe(record == null ? null : record.getStartInfo(), customer));
        TextView endView = findViewById(R.id.tv_end_info);
        if (visiting) {
            // The difference is clamped at 0, so a start time later than now shows 0 minutes, and
            // integer division drops the seconds: 125000 ms gives 2. With the default start time
            // of 0, the count is the whole clock value in minutes.
            long minutes = Math.max(0L, System.currentTimeMillis() - visitStartTime) / 60000L;
            endView.setText(StringResources.getString(R.string.yibaifangfenzhong, (int) minutes));
        } else {
            endView.setText(describe(record == null ? null : record.getEndInfo(), customer));
        }
    }

    /**
     * 时间、地点和与客户的距离(客户与该点都有坐标时)
     */
    static String describe(ScheduleVisitLocInfo info, CustomerDetail customer) {
        if (info == null) {
            return "";
        }
        // Parts are joined by a newline only between parts that are present, so an info with only
        // a place gives one line and no leading break.
        StringBuilder text = new StringBuilder();
        if (info.getHappenTime() > 0) {
            text.append(DateUtils.formatDateTime(info.getHappenTime()));
        }
        PointInfo point = info.getPoiInfo();
        if (point != null) {
            // The address is preferred; the POI name is used only when the address is empty.
            String place = TextUtils.isEmpty(point.getAddress()) ? point.getPoiName() : point.getAddress();
            if (!TextUtils.isEmpty(place)) {
                text.append(text.length() > 0 ? "\n" : "").append(place);
            }
            // A coordinate pair of exactly 0,0 counts as no position, for the point and for the
            // customer alike.
            boolean located = point.getLatitude() != 0 || point.getLongitude() != 0;
            if (located && customer != null && (customer.getLatitude() != 0 || customer.getLongitude() != 0)) {
                // GeoUtil.distance takes longitude before latitude for each point, and the result
                // is cut to an int before it is formatted into the distance string.
                int distance = (int) GeoUtil.distance(customer.getLongitude(), customer.getLatitude(),
                        point.getLongitude(), point.getLatitude());
                text.append(text.length() > 0 ? "\n" : "").append(StringResources.getString(R.string.julikehu, distance));
            }
        }
        return text.toString();
    }
}
