/*
 * Groups the day's detail, the attendance group and the list of speed-clock slots in public
 * fields. Each slot marks a clock time window and its shift slot, and whether that slot already
 * has a record.
 */
package com.talnodex.attendance.data.entity;

import java.util.List;

/**
 * 当天可以极速打卡的时段，由当天考勤详情算出。
 */
public class AttendanceSpeedSignInfo {
    public AttendDayInfo mAttendanceDayDetail;
    public AttendanceGroupInfo groupInfo;
    public List<SpeedSignSlot> speedSignSlotList;

    /**
     * 一个可极速打卡的时段：考勤类型、打卡类型、可打卡的起止时间、班次时段、是否已有记录。
     */
    public static class SpeedSignSlot {
        public int attendanceType;
        private int clockType;
        public long signStartTime;
        public long signEndTime;
        public long classTimeId;
        public boolean hasRecord;

        public int getClockType() {
            return clockType;
        }

        public void setClockType(int clockType) {
            this.clockType = clockType;
        }
    }

    @Override
    public String toString() {
        // Prints only the slot list, using the list's own toString.
        return "AttendanceSpeedSignInfo{slots=" + speedSignSlotList + "}";
    }
}
