/*
 * Serializable start/end time pair with public mutable fields; the constructor sets
 * currentSelectStart to true.
 */
package com.talnodex.commonfilters.time;

import java.io.Serializable;

public class TimeRange implements Serializable {
    public long startTime;
    public long endTime;
    public boolean currentSelectStart;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        currentSelectStart = true;
    }
}
