/*
 * Plain bean for a visit summary; both counts stay strings, so callers parse them before doing
 * arithmetic.
 */
package com.talnodex.dao;

/**
 * 拜访汇总：统计天数与拜访点数（接口按字符串返回）
 */
public class VisitSummaryTable {
    private String allDay;
    private String visitPoint;

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getVisitPoint() {
        return visitPoint;
    }

    public void setVisitPoint(String visitPoint) {
        this.visitPoint = visitPoint;
    }
}
