package com.talnodex.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.EmpLocation;
import com.talnodex.report.entity.emptraj.EmpLocationStatus;
import com.talnodex.report.entity.emptraj.EmpTrajectoryReport;
import com.talnodex.report.module.location.PersonTracHistoryActivity;
import com.talnodex.report.trajectory.TrajectoryApi;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees' location trajectories of the user's department this month (the report page's
 * trajectory card opens it): how many are online, offline or outside working time, then the
 * employees by trajectory state; an employee opens his trajectory history of the month.
 */
public class LocationTrajectoryActivity extends UserTrackActivity {

    private final List<String> rows = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView summaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_location_trajectory);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(StringResources.getString(R.string.yuangongdingweiguiji));
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        summaryText = (TextView) findViewById(R.id.tv_summary);
        ListView listView = (ListView) findViewById(R.id.lv_employees);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonTracHistoryActivity.start(LocationTrajectoryActivity.this, codes.get(position),
                        String.valueOf(DateUtils.now()), String.valueOf(DateUtils.now()), false);
            }
        });

        final String deptCode = UserInfo.getUserInfo().getOrgCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                TrajectoryApi api = new TrajectoryApi();
                final ResultHolder<EmpLocationStatus> status = api.getLocationStatus(deptCode);
                final ResultHolder<EmpTrajectoryReport> report = api.getTrajectoryReport(deptCode, "month", null, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (isLoaded(status)) {
                            EmpLocationStatus s = status.data.getConvertedData();
                            summaryText.setText(StringResources.getString(R.string.trajectory_status_summary,
                                    s.getOnline(), s.getOffline(), s.getNotWorkTime()));
                        }
                        rows.clear();
                        codes.clear();
                        if (isLoaded(report)) {
                            EmpTrajectoryReport r = report.data.getConvertedData();
                            addGroup(R.string.trajectory_normal, r.getNormalTrajectoryInfo());
                            addGroup(R.string.trajectory_partial, r.getPartialTrajectoryInfo());
                            addGroup(R.string.trajectory_none, r.getNoTrajectoryInfo());
                            addGroup(R.string.trajectory_not_work_time, r.getNotWorkTimeInfo());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    static boolean isLoaded(ResultHolder<?> holder) {
        return holder.isSuccess() && holder.data != null && holder.data.isSuccess() && holder.data.getConvertedData() != null;
    }

    private void addGroup(int label, List<EmpLocation> employees) {
        if (employees == null) {
            return;
        }
        for (EmpLocation employee : employees) {
            rows.add(EmployeeFormatter.getEmployeeName(employee.getEmployeeCode()) + "  " + StringResources.getString(label));
            codes.add(employee.getEmployeeCode());
        }
    }
}
