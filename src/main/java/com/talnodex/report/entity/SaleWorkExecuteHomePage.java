package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's sale work execution (拜访计划执行): visits, calls and customers reached, and when the figures were made.
 */
public class SaleWorkExecuteHomePage extends ServerStateBase {
    private int visitCount;
    private int phoneCount;
    private int customerCount;
    private long reportUpdatedTime;

    public int getVisitCount() {
        return visitCount;
    }

    public int getPhoneCount() {
        return phoneCount;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }
}
