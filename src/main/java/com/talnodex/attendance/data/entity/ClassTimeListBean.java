/*
 * A time slot read through getters only. The times stay as "HH:mm" strings, which AttendDayInfo's
 * summary joins as "start-end" without parsing.
 */
package com.talnodex.attendance.data.entity;

/**
 * 班次的一个上下班时段："HH:mm" 上班、下班时间，上班前可提前打卡的分钟数（0 为默认两小时）。
 */
public class ClassTimeListBean {
    private long id;
    private String startWorkTime;
    private String endWorkTime;
    private int startClock;

    public long getId() {
        return id;
    }

    public String getStartWorkTime() {
        return startWorkTime;
    }

    public String getEndWorkTime() {
        return endWorkTime;
    }

    public int getStartClock() {
        return startClock;
    }
}
