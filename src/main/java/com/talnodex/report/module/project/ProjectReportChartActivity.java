package com.talnodex.report.module.project;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportRowsActivity;
import com.talnodex.report.entity.ProjectReportAnaylseHomePage;

import java.util.List;

/**
 * Today's schedules of the user's subordinates (the subordinates' plan card and the home page's
 * F_SUBORDINATES_PLAN card open it): how many there are, how many are done and the rate.
 */
public class ProjectReportChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.project_report_title);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        ProjectReportAnaylseHomePage page = loadCard("11", null).getProjectReportHomePage();
        if (page == null) {
            return "";
        }
        rows.add(new String[]{StringResources.getString(R.string.xiashuricheng), String.valueOf(page.getScheduleNums())});
        rows.add(new String[]{StringResources.getString(R.string.yiwancheng), String.valueOf(page.getFinishedNums())});
        rows.add(new String[]{StringResources.getString(R.string.wanchenglv), page.getScheduleNums() == 0 ? "0%"
                : Math.round(page.getFinishedNums() * 100f / page.getScheduleNums()) + "%"});
        return page.getBeginTime() == null ? "" : page.getBeginTime() + "-" + page.getEndTime();
    }
}
