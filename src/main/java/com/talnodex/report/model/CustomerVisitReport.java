/*
 * Carries visited, unvisited and total customer counts with an update time, on top of the server
 * state of ServerStateBase. The counts are strings, so callers must parse them before any
 * arithmetic; each getter returns null while unset.
 */
package com.talnodex.report.model;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's customer visits (客户拜访): the customers visited and not visited of all.
 */
public class CustomerVisitReport extends ServerStateBase {
    private String visitedNums;
    private String unVisitedNums;
    private String totalNums;
    private long reportUpdatedTime;

    public CustomerVisitReport() {
    }

    public CustomerVisitReport(String serverState) {
        super(serverState);
    }

    public String getVisitedNums() {
        return visitedNums;
    }

    public String getUnVisitedNums() {
        return unVisitedNums;
    }

    public String getTotalNums() {
        return totalNums;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }
}
