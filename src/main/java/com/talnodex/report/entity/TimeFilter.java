package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * Time part of a report query: its type ("customize" for an explicit range) and the range in
 * milliseconds.
 */
public class TimeFilter implements Serializable {
    private String type;
    private long startTime;
    private long endTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
