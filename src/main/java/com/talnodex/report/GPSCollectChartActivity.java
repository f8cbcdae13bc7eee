package com.talnodex.report;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.ReportDataLoader;
import com.talnodex.report.entity.emptraj.EMPTrajHomePage;

import java.util.List;

/**
 * Where the employees are today (the location report's card and the home page's F_LOCATION card
 * open it): how many are online, offline or outside working time, and how their trajectories stand.
 */
public class GPSCollectChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.didianfenbu);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        ReportDataLoader loader = loadCard("13", null);
        EMPTrajHomePage page = loader.getEmpTrajHomePage();
        if (page == null) {
            return "";
        }
        rows.add(new String[]{StringResources.getString(R.string.trajectory_normal), page.getNormalTrajectory()});
        rows.add(new String[]{StringResources.getString(R.string.trajectory_partial), page.getPartialTrajectory()});
        rows.add(new String[]{StringResources.getString(R.string.trajectory_none), page.getNoTrajectory()});
        return StringResources.getString(R.string.trajectory_status_summary, page.getOnline(), page.getOffline(), page.getNotWorkTime());
    }
}
