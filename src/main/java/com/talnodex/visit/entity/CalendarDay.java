/*
 * Immutable value for one cell of a month grid; both fields are set once in the constructor and
 * only read afterwards.
 */
package com.talnodex.visit.entity;

/**
 * 日历上的一天: 当天 0 点的时间(毫秒), 以及是否属于所看的月份
 */
public class CalendarDay {
    private final long dayTime;
    private final boolean inMonth;

    public CalendarDay(long dayTime, boolean inMonth) {
        this.dayTime = dayTime;
        this.inMonth = inMonth;
    }

    public long getDayTime() {
        return dayTime;
    }

    public boolean isInMonth() {
        return inMonth;
    }
}
