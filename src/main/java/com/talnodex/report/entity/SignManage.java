/*
 * Holds one attendance answer in either of two shapes: a ready home page, or today's figures with
 * per-day records. setHomePage, the only setter here, lets a home page made from those figures be
 * stored back. AttendDateVo is the per-day record type that SignManageHomePage also uses, so both
 * share one list element type.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The attendance report (考勤签到) as the server sends it: its home page, or, from the today endpoint, today's figures the home page is made from.
 */
public class SignManage extends ServerStateBase {
    private String beginTime;
    private String endTime;
    private SignManageHomePage homePage;
    /**
     * Primitive long, so it reads 0 when the answer carries no current time.
     */
    private long currentTime;
    /**
     * Today's counts and rate are text, like SignManageHomePage's attendNums, attendRate and
     * calanderNums, so they can be passed to its setters without conversion.
     */
    private String todayAttendNums;
    private String todayAttendRate;
    private String todayCalanderNums;
    private List<AttendDateVo> attendDateVos;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public SignManageHomePage getHomePage() {
        return homePage;
    }

    public void setHomePage(SignManageHomePage homePage) {
        this.homePage = homePage;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getTodayAttendNums() {
        return todayAttendNums;
    }

    public String getTodayAttendRate() {
        return todayAttendRate;
    }

    public String getTodayCalanderNums() {
        return todayCalanderNums;
    }

    public List<AttendDateVo> getAttendDateVos() {
        return attendDateVos;
    }

    public static class AttendDateVo implements Serializable {
        private String date;
        private String attendNums;
        private String calanderNums;

        public String getDate() {
            return date;
        }

        public String getAttendNums() {
            return attendNums;
        }

        public String getCalanderNums() {
            return calanderNums;
        }
    }
}
