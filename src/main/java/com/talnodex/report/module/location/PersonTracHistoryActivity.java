/*
 * The launcher passes the employee code and the two times as strings, plus a range flag. onCreate
 * parses them, sets up the map and list, and calls load. load shows a loading text, fetches the
 * trajectory on the IO pool and hands the result back on the UI thread to onLoaded. onLoaded
 * checks the transport and the server result, retitles the screen with the employee name, fills
 * the list and calls drawTrack. drawTrack clears the map and, when any point has coordinates,
 * draws one polyline through them and zooms to fit.
 */
package com.talnodex.report.module.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.MapViewActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.overlay.ColorTexture;
import com.talnodex.lib_map.entity.overlay.Polyline;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.emptraj.EmpHistoryTrajectory;
import com.talnodex.report.entity.emptraj.EmpTrajectoryDetails;
import com.talnodex.report.trajectory.TrajectoryApi;
import com.talnodex.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One employee's located points between two times: the track on the map and the points listed by
 * time. Opened with a time range (startTime/endTime in ms), or with a month when the range is not
 * to be used (the month of startTime).
 */
public class PersonTracHistoryActivity extends MapViewActivity {
    private static final String EXTRA_EMP_CODE = "empCode";
    private static final String EXTRA_START_TIME = "startTime";
    private static final String EXTRA_END_TIME = "endTime";
    private static final String EXTRA_TIME_RANGE = "isTimeRange";

    private TextView tvEmpty;
    private PointAdapter adapter;
    private String empCode;
    private long startTime;
    private long endTime;
    private boolean timeRange;

    /**
     * The times are strings here and are parsed with NumberUtils.parseLong in onCreate, so a
     * caller must pass millisecond numbers as text.
     */
    public static void start(Activity activity, String empCode, String startTime, String endTime, boolean timeRange) {
        Intent intent = new Intent(activity, PersonTracHistoryActivity.class);
        intent.putExtra(EXTRA_EMP_CODE, empCode);
        intent.putExtra(EXTRA_START_TIME, startTime);
        intent.putExtra(EXTRA_END_TIME, endTime);
        intent.putExtra(EXTRA_TIME_RANGE, timeRange);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_person_trac_history);
        Intent intent = getIntent();
        empCode = intent.getStringExtra(EXTRA_EMP_CODE);
        startTime = NumberUtils.parseLong(intent.getStringExtra(EXTRA_START_TIME));
        endTime = NumberUtils.parseLong(intent.getStringExtra(EXTRA_END_TIME));
        // A missing flag counts as a time range.
        timeRange = intent.getBooleanExtra(EXTRA_TIME_RANGE, true);

        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.lishiguiji);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_points);
        adapter = new PointAdapter();
        listView.setAdapter(adapter);
        load();
    }

    private void load() {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(R.string.zhengzaijiazai);
        // In month mode the request carries the year and month of startTime as yyyy-MM and still
        // sends both times; in range mode the month is null.
        final String month = timeRange ? null : new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date(startTime));
        // The request runs on the IO pool, and the result is moved back to the UI thread because
        // onLoaded touches views.
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                final ResultHolder<EmpHistoryTrajectory> holder = new TrajectoryApi().getHistoryTrajectory(empCode, month, startTime, endTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when the screen is closing, since the request may
                        // finish after the user has left.
                        if (isFinishing()) {
                            return;
                        }
                        onLoaded(holder);
                    }
                });
            }
        });
    }

    private void onLoaded(ResultHolder<EmpHistoryTrajectory> holder) {
        // First check: the call itself failed or gave no body, which is shown as a network
        // failure.
        if (holder == null || !holder.isSuccess() || holder.data == null) {
            tvEmpty.setText(R.string.wangluolianjieshibai);
            return;
        }
        RemoteResult<EmpHistoryTrajectory> result = holder.data;
        // Second check: the server refused or sent no data, and its own message is shown when it
        // has one.
        if (!result.isSuccess() || result.getConvertedData() == null) {
            tvEmpty.setText(TextUtils.isEmpty(result.getDesc()) ? getString(R.string.wufahuoqushuju) : result.getDesc());
            return;
        }
        EmpHistoryTrajectory trajectory = result.getConvertedData();
        if (!TextUtils.isEmpty(trajectory.getEmployeeName())) {
            ((TextView) findViewById(R.id.top_activity_name)).setText(trajectory.getEmployeeName());
        }
        // A null location list is treated as empty, so the adapter and drawTrack never see null.
        List<EmpTrajectoryDetails.LocationListBean> points = trajectory.getLocationList() == null
                ? new ArrayList<EmpTrajectoryDetails.LocationListBean>() : trajectory.getLocationList();
        adapter.setItems(points);
        // With points the empty text is hidden; without them it switches from the loading text to
        // the no-data text.
        tvEmpty.setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
        tvEmpty.setText(R.string.zanwushuju);
        drawTrack(points);
    }

    private void drawTrack(List<EmpTrajectoryDetails.LocationListBean> points) {
        List<MapPoint> mapPoints = new ArrayList<>();
        for (EmpTrajectoryDetails.LocationListBean point : points) {
            // Points missing either coordinate are left out of the track but still appear in the
            // list.
            if (TextUtils.isEmpty(point.getLat()) || TextUtils.isEmpty(point.getLon())) {
                continue;
            }
            mapPoints.add(new MapPoint(NumberUtils.parseDouble(point.getLat()), NumberUtils.parseDouble(point.getLon()), CoordinateSystem.WGS84));
        }
        // The map is cleared before the empty check, so a reload with no usable points also
        // removes the old track.
        mapView.clear();
        if (mapPoints.isEmpty()) {
            return;
        }
        Polyline polyline = new Polyline();
        // The points are drawn in list order as a single line, so the track follows the order the
        // server sent.
        polyline.addPoints(mapPoints.toArray(new MapPoint[mapPoints.size()])).addTexture(new ColorTexture(0xFF4891E5).width(13));
        mapView.addPolyline(polyline);
        mapView.zoomToPoints(mapPoints, 60);
    }

    private class PointAdapter extends BaseAdapter {
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        private List<EmpTrajectoryDetails.LocationListBean> items = new ArrayList<>();

        void setItems(List<EmpTrajectoryDetails.LocationListBean> items) {
            // The given list is kept as the adapter's data, and the rows are redrawn at once.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public EmpTrajectoryDetails.LocationListBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView; both text views are set on every call, so a
            // reused row shows none of its old text.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_person_trac_point, parent, false);
            }
            EmpTrajectoryDetails.LocationListBean item = getItem(position);
            String time = item.getTime();
            // The time may come as milliseconds in text or as ready text: a positive parse is
            // formatted as MM-dd HH:mm, and anything else is shown as sent.
            long millis = NumberUtils.parseLong(time);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(millis > 0 ? timeFormat.format(new Date(millis)) : time);
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getLocationDesc());
            return convertView;
        }
    }
}
