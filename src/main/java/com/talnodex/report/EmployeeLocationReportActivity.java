/*
 * Runs the shared flow of the employee location reports. onCreate titles the screen and binds an
 * ArrayAdapter to rows. One background thread then calls loadStatus and loadReport in turn for the
 * user's org code and posts both results to the UI thread. There the summary comes from
 * formatStatus only when the status loaded, rows and codes are cleared and refilled through
 * addGroups and addGroup, and the adapter is notified.
 */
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
import com.talnodex.report.entity.EmpLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the report page's employee location screens (trajectories, electronic fences): the
 * department's status summary of this month, then the employees by group.
 */
public abstract class EmployeeLocationReportActivity<S, T> extends UserTrackActivity {

    /**
     * Backs the adapter directly, so it is changed only on the UI thread and followed by
     * notifyDataSetChanged.
     */
    protected final List<String> rows = new ArrayList<>();
    /**
     * Parallel to rows: codes.get(i) is the employee code of rows.get(i), because addGroup appends
     * to both together.
     */
    protected final List<String> codes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView summaryText;
    protected ListView listView;

    protected abstract int getTitleRes();

    protected abstract ResultHolder<S> loadStatus(String deptCode);

    protected abstract ResultHolder<T> loadReport(String deptCode);

    protected abstract String formatStatus(S status);

    protected abstract void addGroups(T report);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_location_trajectory);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(StringResources.getString(getTitleRes()));
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        summaryText = (TextView) findViewById(R.id.tv_summary);
        listView = (ListView) findViewById(R.id.lv_employees);
        // The empty view shows whenever rows is empty: before the reply arrives and after a failed
        // report.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);

        final String deptCode = UserInfo.getUserInfo().getOrgCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both requests run one after another on this thread, so the screen updates once,
                // after both return.
                final ResultHolder<S> status = loadStatus(deptCode);
                final ResultHolder<T> report = loadReport(deptCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // A failed status leaves the summary text as it was, but the rows are
                        // still rebuilt.
                        if (isLoaded(status)) {
                            summaryText.setText(formatStatus(status.data.getConvertedData()));
                        }
                        // Cleared even when the report failed, so a failed load ends with an empty
                        // list.
                        rows.clear();
                        codes.clear();
                        if (isLoaded(report)) {
                            addGroups(report.data.getConvertedData());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private static boolean isLoaded(ResultHolder<?> holder) {
        // Loaded means the transport succeeded, a body exists, the body reports success and it
        // carries converted data; failing any step skips that part.
        return holder.isSuccess() && holder.data != null && holder.data.isSuccess() && holder.data.getConvertedData() != null;
    }

    /**
     * Adds one row per employee, with the label text after the formatted name; a null or empty
     * group adds nothing.
     */
    protected void addGroup(int label, List<EmpLocation> employees) {
        if (employees == null) {
            return;
        }
        for (EmpLocation employee : employees) {
            rows.add(EmployeeFormatter.getEmployeeName(employee.getEmployeeCode()) + "  " + StringResources.getString(label));
            codes.add(employee.getEmployeeCode());
        }
    }
}
