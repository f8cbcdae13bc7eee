/*
 * Getter-only holder for the next pending clock. Nothing in the class sets its fields, so a new
 * instance reads 0, 0 and false.
 */
package com.talnodex.attendance.data.entity;

/**
 * 下一次待打的卡：班次时段、打卡类型（1 上班、2 下班）、是否允许极速打卡。
 */
public class ToBeClockVo {
    private long classTimeId;
    private int clockType;
    private boolean permitSpeedClock;

    public long getClassTimeId() {
        return classTimeId;
    }

    public int getClockType() {
        return clockType;
    }

    public boolean isPermitSpeedClock() {
        return permitSpeedClock;
    }
}
