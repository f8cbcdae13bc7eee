package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The schedule report (最新日程) as the server sends it; the home card shows its home page.
 */
public class ProjectReportAnaylse extends ServerStateBase {
    private String beginTime;
    private String endTime;
    private ProjectReportAnaylseHomePage homePage;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public ProjectReportAnaylseHomePage getHomePage() {
        return homePage;
    }
}
