// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): a daily time range, "HH:mm" to "HH:mm".
package com.sosgps.model;

public class TimeRange {
    private final String startTime;
    private final String endTime;

    public TimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /** Whether the minute of the day lies in the range (an end before the start runs past midnight). */
    public boolean contains(int minuteOfDay) {
        int start = minutes(startTime);
        int end = minutes(endTime);
        if (start <= end) {
            return minuteOfDay >= start && minuteOfDay <= end;
        }
        return minuteOfDay >= start || minuteOfDay <= end;
    }
}
