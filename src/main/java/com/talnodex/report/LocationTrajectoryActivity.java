/*
 * Fills the hooks of EmployeeLocationReportActivity for trajectories. These hooks are the title,
 * two TrajectoryApi loads keyed by department code (the location status and this month's
 * trajectory report), the status summary text and four employee groups. onCreate adds, after the
 * superclass has set up listView, a tap handler that opens one employee's trajectory history.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnodex.StringResources;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.emptraj.EmpLocationStatus;
import com.talnodex.report.entity.emptraj.EmpTrajectoryReport;
import com.talnodex.report.module.location.PersonTracHistoryActivity;
import com.talnodex.report.trajectory.TrajectoryApi;
import com.talnodex.util.DateUtils;

/**
 * The employees' location trajectories of the user's department this month (the report page's
 * trajectory card opens it): how many are online, offline or outside working time, then the
 * employees by trajectory state; an employee opens his trajectory history of the month.
 */
public class LocationTrajectoryActivity extends EmployeeLocationReportActivity<EmpLocationStatus, EmpTrajectoryReport> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no listView from the superclass there is nothing to attach the tap handler to.
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The employee is the entry of codes at the tapped row's position; the current
                // time, as a string, is passed as both start and end.
                PersonTracHistoryActivity.start(LocationTrajectoryActivity.this, codes.get(position),
                        String.valueOf(DateUtils.now()), String.valueOf(DateUtils.now()), false);
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.yuangongdingweiguiji;
    }

    @Override
    protected ResultHolder<EmpLocationStatus> loadStatus(String deptCode) {
        return new TrajectoryApi().getLocationStatus(deptCode);
    }

    @Override
    protected ResultHolder<EmpTrajectoryReport> loadReport(String deptCode) {
        // Asks the "month" period and leaves the last two arguments null.
        return new TrajectoryApi().getTrajectoryReport(deptCode, "month", null, null);
    }

    @Override
    protected String formatStatus(EmpLocationStatus s) {
        // Same summary format as the location distribution card: online, offline and outside
        // working time counts, in that order.
        return StringResources.getString(R.string.trajectory_status_summary, s.getOnline(), s.getOffline(), s.getNotWorkTime());
    }

    @Override
    protected void addGroups(EmpTrajectoryReport r) {
        // Groups are added in this order: normal, partial, no trajectory, then outside working
        // time.
        addGroup(R.string.trajectory_normal, r.getNormalTrajectoryInfo());
        addGroup(R.string.trajectory_partial, r.getPartialTrajectoryInfo());
        addGroup(R.string.trajectory_none, r.getNoTrajectoryInfo());
        addGroup(R.string.trajectory_not_work_time, r.getNotWorkTimeInfo());
    }
}
