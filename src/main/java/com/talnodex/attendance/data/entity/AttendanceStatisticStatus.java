/*
 * Calendar day status with getters only; the two constants name the values that getStatus returns.
 */
package com.talnodex.attendance.data.entity;

/**
 * 月历上一天的考勤状态：日期（当天 0 点）和状态（0 正常、1 异常：迟到、早退、缺卡或外勤）。
 */
public class AttendanceStatisticStatus {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ABNORMAL = 1;

    private long attendDate;
    private int status;

    public long getAttendDate() {
        return attendDate;
    }

    public int getStatus() {
        return status;
    }
}
