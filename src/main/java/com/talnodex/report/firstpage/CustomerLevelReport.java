package com.talnodex.report.firstpage;

import java.util.List;

/**
 * A customer report of one customer level, as the new-customer card (PieData) reads it.
 */
public interface CustomerLevelReport {
    CustomerAddReport.CustomerAddSummary getSummary();

    List<CustomerAddReport.TrendPoint> getTotalTrend();

    String getBeginTime();

    String getEndTime();

    String getServerState();
}
