/*
 * Immutable pair of a schedule type and its schedule count; the constructor takes the count first
 * and the type second.
 */
package com.talnodex.visit.entity;

/**
 * 某类日程的数量: scheduleType 为日程类型, count 为该类的日程数
 */
public class ScheduleCount {
    private final int count;
    private final long scheduleType;

    public ScheduleCount(int count, long scheduleType) {
        this.count = count;
        this.scheduleType = scheduleType;
    }

    public int getCount() {
        return count;
    }

    public long getScheduleType() {
        return scheduleType;
    }
}
