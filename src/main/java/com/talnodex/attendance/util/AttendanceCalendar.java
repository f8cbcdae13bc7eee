/*
 * Holds one shared Calendar set, when the class loads, to ten years before the current time.
 */
package com.talnodex.attendance.util;

import java.util.Calendar;

public class AttendanceCalendar {
    public static final Calendar calendar;

    static {
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -10);
    }
}
