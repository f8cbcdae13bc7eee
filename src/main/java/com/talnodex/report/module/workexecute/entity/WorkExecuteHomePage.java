/*
 * Holds one server answer for the work-execution summary: a begin and end time, an update time as
 * a long and four counts kept as strings, on top of the server state that ServerStateBase carries.
 * Only the two times have setters here; the counts and the update time are only read.
 */
package com.talnodex.report.module.workexecute.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card of today's work execution (工作执行分析): the employees who worked, visited and reported, of all.
 */
public class WorkExecuteHomePage extends ServerStateBase {
    private String beginTime;
    private String endTime;
    private long reportUpdatedTime;
    private String workNums;
    private String visitNums;
    private String dailyNums;
    private String totalNums;

    public WorkExecuteHomePage() {
    }

    /**
     * Passes the server state on to ServerStateBase and leaves every other field unset.
     */
    public WorkExecuteHomePage(String serverState) {
        super(serverState);
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getWorkNums() {
        return workNums;
    }

    public String getVisitNums() {
        return visitNums;
    }

    public String getDailyNums() {
        return dailyNums;
    }

    public String getTotalNums() {
        return totalNums;
    }
}
