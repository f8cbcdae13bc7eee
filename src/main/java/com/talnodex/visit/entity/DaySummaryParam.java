package com.talnodex.visit.entity;

/**
 * The request of day/summary.do: the day (its start as a millisecond stamp).
 */
public class DaySummaryParam {
    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
