package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import com.talnodex.report.module.workexecute.entity.WorkExecuteHomePage;

/**
 * Today's work execution report (工作执行) as the server sends it; the home card shows its home page.
 */
public class WorkExecuteTrajectoryReportBean extends ServerStateBase {
    private String beginTime;
    private String endTime;
    private WorkExecuteHomePage homePage;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public WorkExecuteHomePage getHomePage() {
        return homePage;
    }
}
