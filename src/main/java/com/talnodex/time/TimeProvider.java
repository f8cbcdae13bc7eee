package com.talnodex.time;

/**
 * The clock the app's time-dependent jobs (attendance, the H5 "systime" call) read.
 */
public class TimeProvider {

    private static final TimeProvider INSTANCE = new TimeProvider();

    private TimeProvider() {
    }

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Now, in milliseconds since the epoch.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public long getTime() {
        return getCurrentTime();
    }
}
