package com.talnodex.report;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.model.CustomerAddRankReport;

import java.util.List;

/**
 * The employees ranked by the customers they entered this month (the new-customer ranking card and
 * the home page's F_NEW_CUSTOMER_RANKINGS card open it).
 */
public class NewCustomerRankChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.xinzengkehupaixingbang);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        CustomerAddRankReport page = loadCard("9", null).getCustomerAddRank();
        if (page == null || page.getList() == null) {
            return "";
        }
        for (CustomerAddRankReport.RankItem item : page.getList()) {
            rows.add(new String[]{item.getName(), String.valueOf(item.getCount())});
        }
        return StringResources.getString(R.string.benyue);
    }
}
