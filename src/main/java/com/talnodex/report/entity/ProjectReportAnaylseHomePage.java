/*
 * Holds the schedule card's figures. It can be created empty or with only a server state for the
 * base class, and its time range can be set in code, while the counts and update time have only
 * getters.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card of the latest schedules (最新日程): how many there are and how many are done.
 */
public class ProjectReportAnaylseHomePage extends ServerStateBase {
    private String beginTime;
    private String endTime;
    private int scheduleNums;
    private int finishedNums;
    private long reportUpdatedTime;

    public ProjectReportAnaylseHomePage() {
    }

    /**
     * Only hands the state to ServerStateBase, so the counts and update time stay 0 and the range
     * stays null.
     */
    public ProjectReportAnaylseHomePage(String serverState) {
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

    public int getScheduleNums() {
        return scheduleNums;
    }

    public int getFinishedNums() {
        return finishedNums;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }
}
