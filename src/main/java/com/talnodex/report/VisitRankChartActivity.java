package com.talnodex.report;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.VisitRankHomePageBean;

import java.util.List;

/**
 * The employees ranked by their visits this month (the visit ranking card and the home page's
 * F_VISIT_RANKINGS card open it).
 */
public class VisitRankChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.baifangpaixingbang);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        VisitRankHomePageBean page = loadCard("8", null).getVisitRankHomePage();
        if (page == null || page.getList() == null) {
            return "";
        }
        for (VisitRankHomePageBean.RankItem item : page.getList()) {
            rows.add(new String[]{item.getName(), String.valueOf(item.getCount())});
        }
        return StringResources.getString(R.string.benyue);
    }
}
