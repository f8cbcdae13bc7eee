/*
 * Holds the attendance card's figures, with a setter for every field so a page can be assembled in
 * code, for example from SignManage's today fields, or created with only a server state. The
 * per-day list uses SignManage.AttendDateVo, so the same records can be set here without mapping.
 * Counts, the rate and the period bounds are text shown as is, while the update time is a long.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.util.List;

/**
 * The home card of the attendance (考勤签到): how many signed, the rate, how many should have, by day.
 */
public class SignManageHomePage extends ServerStateBase {
    private String beginTime;
    private String endTime;
    /**
     * Primitive long, so an unset update time reads 0 rather than null; code that must tell "never
     * set" apart has to test for 0.
     */
    private long reportUpdatedTime;
    private String attendNums;
    private String attendRate;
    private String calanderNums;
    private List<SignManage.AttendDateVo> attendDateVos;

    public SignManageHomePage() {
    }

    /**
     * Only hands the state to ServerStateBase; every figure stays null, and the update time 0,
     * until its setter runs.
     */
    public SignManageHomePage(String serverState) {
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

    public void setReportUpdatedTime(long reportUpdatedTime) {
        this.reportUpdatedTime = reportUpdatedTime;
    }

    public String getAttendNums() {
        return attendNums;
    }

    public void setAttendNums(String attendNums) {
        this.attendNums = attendNums;
    }

    public String getAttendRate() {
        return attendRate;
    }

    public void setAttendRate(String attendRate) {
        this.attendRate = attendRate;
    }

    public String getCalanderNums() {
        return calanderNums;
    }

    public void setCalanderNums(String calanderNums) {
        this.calanderNums = calanderNums;
    }

    public List<SignManage.AttendDateVo> getAttendDateVos() {
        return attendDateVos;
    }

    public void setAttendDateVos(List<SignManage.AttendDateVo> attendDateVos) {
        this.attendDateVos = attendDateVos;
    }
}
