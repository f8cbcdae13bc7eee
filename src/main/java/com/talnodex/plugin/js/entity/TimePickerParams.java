/*
 * Holds the default hour and minute for the time-slot picker and the minute step between choices.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.timeSlotPicker 的参数：默认时、分和分钟间隔
 */
public class TimePickerParams {
    private int hour;
    private int minute;
    private int step;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getStep() {
        return step;
    }
}
