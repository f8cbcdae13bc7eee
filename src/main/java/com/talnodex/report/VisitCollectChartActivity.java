/*
 * Fetches the visit report through the home-page card loader for type 2 and turns its trend into
 * one row per day, with the month and yesterday figures as the summary line.
 */
package com.talnodex.report;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.VisitReport;

import java.util.List;

/**
 * The department's visits (the visit summary card and the home page's F_VISITS_STATIS card open
 * it): the month's and yesterday's averages and the visits of each day.
 */
public class VisitCollectChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.baifangtongji);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        VisitReport report = loadCard("2", null).getVisitReportHomePage();
        // Without a summary nothing is shown, even when a trend came back, because this early
        // return adds no rows.
        if (report == null || report.getSummary() == null) {
            return "";
        }
        if (report.getVisitTrend() != null) {
            for (VisitReport.VisitTrendPoint point : report.getVisitTrend()) {
                // The day's count is rounded to a whole number, e.g. 2.5 becomes 3 and 2.4 becomes
                // 2.
                rows.add(new String[]{point.getDay(), String.valueOf(Math.round(point.getCount()))});
            }
        }
        VisitReport.VisitSummary summary = report.getSummary();
        // Three labelled figures: each label is split from its value by one space, and the pairs
        // are split by two spaces.
        return StringResources.getString(R.string.yuerenjunbaifang) + " " + summary.getMonthAverageVisit() + "  "
                + StringResources.getString(R.string.zuoribaifangzongcishu) + " " + summary.getYesterdayVisitCount() + "  "
                + StringResources.getString(R.string.zuorirenjunbaifang) + " " + summary.getYesterdayAverageVisit();
    }
}
