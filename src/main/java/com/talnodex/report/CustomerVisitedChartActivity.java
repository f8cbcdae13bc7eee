package com.talnodex.report;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.model.CustomerVisitReport;

import java.util.List;

/**
 * The customers visited this month (the customer-visit card and the home page's F_CUSTOMER_VISITED
 * card open it): how many of all customers were visited and how many were not.
 */
public class CustomerVisitedChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.kehubeibaifang);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        CustomerVisitReport report = loadCard("7", null).getCustomerVisitReport();
        if (report == null || report.getTotalNums() == null) {
            return "";
        }
        rows.add(new String[]{StringResources.getString(R.string.yibaifang), report.getVisitedNums()});
        rows.add(new String[]{StringResources.getString(R.string.weibaifang), report.getUnVisitedNums()});
        return StringResources.getString(R.string.customer_total_label) + " " + report.getTotalNums();
    }
}
