package com.talnodex.datareport.event;

/**
 * Posted by the H5 page when the user starts a data report: the report's id, which later visit
 * pages carry as their activity id.
 */
public class ReportEvent {
    private String reportId;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
