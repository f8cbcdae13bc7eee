/*
 * Keeps the switch as a raw string; nothing here parses or checks it.
 */
package com.talnodex.attendance.data.entity;

/**
 * 考勤开关：isAttendOpen 为 "1" 时考勤开启。
 */
public class AttendOpenInfo {
    private String isAttendOpen;

    public String getIsAttendOpen() {
        return isAttendOpen;
    }

    public void setIsAttendOpen(String isAttendOpen) {
        this.isAttendOpen = isAttendOpen;
    }
}
