package com.talnodex.entity.schedule;

/**
 * One entry of a schedule's history: its type, who (employee code and title), what and when.
 */
public class ScheduleRecordItem {

    private int type;
    private String empCode;
    private String title;
    private String describe;
    private long time;

    public int getType() {
        return type;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public long getTime() {
        return time;
    }
}
