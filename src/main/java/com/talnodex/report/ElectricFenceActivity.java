package com.talnodex.report;

import android.os.Bundle;
import android.view.View;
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
import com.talnodex.report.electronicfence.ElectronicFenceApi;
import com.talnodex.report.entity.EmpLocation;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceReport;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees' electronic fences of the user's department this month (the report page's fence
 * card opens it): how many are inside, outside their fence or offline, then the employees with
 * abnormal and normal locations.
 */
public class ElectricFenceActivity extends UserTrackActivity {

    private final List<String> rows = new ArrayList<>();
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
        titleBar.setTitle(StringResources.getString(R.string.yuangongdianziweilan));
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

        final String deptCode = UserInfo.getUserInfo().getOrgCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ElectronicFenceApi api = new ElectronicFenceApi();
                final ResultHolder<EmpElectronicFenceStatus> status = api.getFenceStatus(deptCode);
                final ResultHolder<EmpElectronicFenceReport> report = api.getFenceReport(deptCode, "month", null, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (LocationTrajectoryActivity.isLoaded(status)) {
                            EmpElectronicFenceStatus s = status.data.getConvertedData();
                            summaryText.setText(StringResources.getString(R.string.fence_status_summary,
                                    s.getInnerFence(), s.getOuterFence(), s.getOffline()));
                        }
                        rows.clear();
                        if (LocationTrajectoryActivity.isLoaded(report)) {
                            EmpElectronicFenceReport r = report.data.getConvertedData();
                            addGroup(R.string.fence_location_abnormal, r.getAbnormalLocationInfo());
                            addGroup(R.string.fence_location_normal, r.getNormalLocationInfo());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void addGroup(int label, List<EmpLocation> employees) {
        if (employees == null) {
            return;
        }
        for (EmpLocation employee : employees) {
            rows.add(EmployeeFormatter.getEmployeeName(employee.getEmployeeCode()) + "  " + StringResources.getString(label));
        }
    }
}
