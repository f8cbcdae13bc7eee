/*
 * Checks that the shared AttendanceCalendar.calendar stands ten years before the current year.
 */
package com.talnodex.attendance.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class AttendanceCalendarTest {

    @Test
    public void startsTenYearsBeforeNow() {
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 10, AttendanceCalendar.calendar.get(Calendar.YEAR));
    }
}
