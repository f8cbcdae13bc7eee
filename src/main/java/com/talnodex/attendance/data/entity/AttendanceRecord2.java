/*
 * Holds one flag saying whether clocking in is allowed, with a plain getter and setter.
 */
package com.talnodex.attendance.data.entity;

/**
 * 某天的考勤情况（2018 版考勤）：当前是否允许打卡。
 */
public class AttendanceRecord2 {
    private boolean permitAttendanceClock;

    public boolean isPermitAttendanceClock() {
        return permitAttendanceClock;
    }

    public void setPermitAttendanceClock(boolean permitAttendanceClock) {
        this.permitAttendanceClock = permitAttendanceClock;
    }
}
