package com.talnodex.entity;

import java.io.Serializable;

/**
 * A span of time in milliseconds, both ends included.
 */
public class DateRange implements Serializable {

    public long startTime;
    public long endTime;

    /**
     * While a range is picked: true when the start is being chosen, false for the end.
     */
    public boolean currentSelectStart = true;

    public DateRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
