/*
 * Visit record whose startInfo and endInfo drive ScheduleEntity's visit state: a start without an
 * end means visiting, and any end means visited. Only these two location records have setters; the
 * other fields are read as received.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * 拜访记录: 开始(签到)和结束(签退)的人、时间、位置, 以及已拜访的时长(毫秒)
 */
public class ScheduleVisitRecord implements Serializable {
    private String type;
    private String title;
    private String empCode;
    private long time;
    private long passedTime;
    private String describe;
    private String warning;
    private String tips;
    /**
     * "1" 表示老版本客户端的拜访(没有签到签退位置)
     */
    private String oldVersion;
    private ScheduleVisitLocInfo startInfo;
    /**
     * ScheduleEntity.isStatusVisited checks this on its own, so setting it marks the visit as
     * visited even when startInfo is null.
     */
    private ScheduleVisitLocInfo endInfo;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getEmpCode() {
        return empCode;
    }

    public long getTime() {
        return time;
    }

    public long getPassedTime() {
        return passedTime;
    }

    public String getDescribe() {
        return describe;
    }

    public String getWarning() {
        return warning;
    }

    public String getTips() {
        return tips;
    }

    /**
     * A null value, or any value other than "1", counts as a current-version visit.
     */
    public boolean isOldVersionVisit() {
        return "1".equals(oldVersion);
    }

    public ScheduleVisitLocInfo getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(ScheduleVisitLocInfo startInfo) {
        this.startInfo = startInfo;
    }

    public ScheduleVisitLocInfo getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(ScheduleVisitLocInfo endInfo) {
        this.endInfo = endInfo;
    }
}
