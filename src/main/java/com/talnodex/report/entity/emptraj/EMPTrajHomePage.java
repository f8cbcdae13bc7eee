/*
 * Carries the trajectory figures for a home page panel: online, offline, not-work-time and three
 * trajectory categories, the begin and end time and a trend, all as strings, plus the report
 * update time as a long. It extends ServerStateBase. The constructor taking a message id hands it
 * to the parent, and the empty constructor leaves all fields unset.
 */
package com.talnodex.report.entity.emptraj;

import com.talnodex.report.firstpage.ServerStateBase;

import java.io.Serializable;

public class EMPTrajHomePage extends ServerStateBase implements Serializable {

    /**
     * All six status values are plain strings stored and returned unchanged. Any numeric use needs
     * parsing by the caller, and an unset value is null.
     */
    private String online;
    private String offline;
    private String notWorkTime;
    private String normalTrajectory;
    private String partialTrajectory;
    private String noTrajectory;

    private String beginTime;
    private String endTime;

    private String trend;
    /**
     * Being a primitive long, this is 0 rather than null when never set, so callers cannot tell an
     * unset value from an explicit zero.
     */
    private long reportUpdatedTime;

    public EMPTrajHomePage(){}

    public EMPTrajHomePage(String msgId){
        super(msgId);
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public void setReportUpdatedTime(long reportUpdatedTime) {
        this.reportUpdatedTime = reportUpdatedTime;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getNotWorkTime() {
        return notWorkTime;
    }

    public void setNotWorkTime(String notWorkTime) {
        this.notWorkTime = notWorkTime;
    }

    public String getNormalTrajectory() {
        return normalTrajectory;
    }

    public void setNormalTrajectory(String normalTrajectory) {
        this.normalTrajectory = normalTrajectory;
    }

    public String getPartialTrajectory() {
        return partialTrajectory;
    }

    public void setPartialTrajectory(String partialTrajectory) {
        this.partialTrajectory = partialTrajectory;
    }

    public String getNoTrajectory() {
        return noTrajectory;
    }

    public void setNoTrajectory(String noTrajectory) {
        this.noTrajectory = noTrajectory;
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
}
