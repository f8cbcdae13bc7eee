/*
 * Checks the day, week and month bounds, formatting and parsing of DateUtils, DateBoundUtils and
 * DateFormatUtils. Each input and each expected value is an instant built by at in the JVM's
 * default time zone. Every bound that ends a period is the next period's start minus one
 * millisecond.
 */
package com.talnodex.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    /**
     * Builds an instant in the default zone from a one-based month. clear first zeroes the seconds
     * and milliseconds, so at(2020, 3, 15, 0, 0) is exactly midnight. month - 1 turns 3 into
     * Calendar's zero-based March.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void dayBoundsAndTimeOfDay() {
        long t = at(2020, 3, 15, 13, 45);
        assertEquals(at(2020, 3, 15, 0, 0), DateUtils.getDayStart(t));
        // The day end is the last millisecond before the next midnight, not midnight itself.
        assertEquals(at(2020, 3, 16, 0, 0) - 1, DateUtils.getDayEnd(t));
        // getTimeOfDay keeps the date and replaces the time: 13:45 on the 15th becomes 06:30 on
        // the same day.
        assertEquals(at(2020, 3, 15, 6, 30), DateUtils.getTimeOfDay(t, 6, 30));
        assertTrue(DateUtils.isSameDay(at(2020, 3, 15, 0, 0), at(2020, 3, 15, 23, 59)));
        // 23:59 and the next midnight are one minute apart but fall on two days.
        assertFalse(DateUtils.isSameDay(at(2020, 3, 15, 23, 59), at(2020, 3, 16, 0, 0)));
    }

    @Test
    public void formattingAndParsing() {
        long t = at(2020, 3, 5, 8, 7);
        assertEquals("2020-03-05", DateUtils.formatDate(t));
        assertEquals("2020-03-05 08:07", DateUtils.formatDateTime(t));
        assertEquals("08:07", DateUtils.formatTime(t));
        assertEquals(at(2020, 3, 5, 0, 0), DateUtils.parse("2020-03-05", "yyyy-MM-dd").getTime());
        // Text that does not fit the pattern gives null rather than an exception.
        assertNull(DateUtils.parse("5/3/2020", "yyyy-MM-dd"));
        // 9000000 ms is 2.5 hours, shown as 2 hours and 30 minutes. 300000 ms is 5 minutes, and
        // the hour part is left out when it is zero.
        assertEquals("2小时30分钟", DateUtils.formatDuration(9000000L));
        assertEquals("5分钟", DateUtils.formatDuration(300000L));
    }

    @Test
    public void boundsOfWeeksAndMonths() {
        long wednesday = at(2020, 4, 15, 10, 0);
        // Weeks start on Monday, so Wednesday 15 April 2020 falls in the week of Monday the 13th,
        // and the previous week starts on the 6th.
        assertEquals(at(2020, 4, 13, 0, 0), DateBoundUtils.getWeekStart(wednesday));
        assertEquals(at(2020, 4, 20, 0, 0) - 1, DateBoundUtils.getWeekEnd(wednesday));
        assertEquals(at(2020, 4, 6, 0, 0), DateBoundUtils.getLastWeekStart(wednesday));
        long sunday = at(2020, 4, 19, 10, 0);
        // Sunday the 19th still belongs to the week that began on the 13th, so Sunday ends a week
        // rather than starting one.
        assertEquals(at(2020, 4, 13, 0, 0), DateBoundUtils.getWeekStart(sunday));
        assertEquals(at(2020, 4, 1, 0, 0), DateBoundUtils.getMonthStart(wednesday));
        assertEquals(at(2020, 5, 1, 0, 0) - 1, DateBoundUtils.getMonthEnd(wednesday));
        assertEquals(at(2020, 3, 1, 0, 0), DateBoundUtils.getLastMonthStart(wednesday));
        assertEquals(at(2020, 4, 1, 0, 0) - 1, DateBoundUtils.getLastMonthEnd(wednesday));
        assertEquals(at(2020, 4, 16, 0, 0), DateBoundUtils.getTomorrowStart(wednesday));
    }

    @Test
    public void calendarFieldsOfReportLabels() {
        // Month bounds take a one-based month, so 6 is June. getDayStartMillis takes a zero-based
        // one, so 5 with day 3 is 3 June.
        assertEquals(at(2020, 6, 1, 0, 0), DateFormatUtils.getMonthStartMillis(2020, 6));
        assertEquals(at(2020, 7, 1, 0, 0) - 1, DateFormatUtils.getMonthEndMillis(2020, 6));
        assertEquals(at(2020, 6, 3, 0, 0), DateFormatUtils.getDayStartMillis(2020, 5, 3));
        // Week 23 of 2020 is checked only for starting on a Monday, not for its date.
        long weekStart = DateFormatUtils.getWeekStartMillis(2020, 23);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(weekStart);
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        // The week end is seven DAY_MILLIS after the start, less one millisecond. An hour of slack
        // allows for a clock change inside the week.
        assertEquals(weekStart + 7 * DateUtils.DAY_MILLIS - 1, DateFormatUtils.getWeekEndMillis(2020, 23), 3600000L);
        // Counts calendar days, not 24-hour spans. 28 Feb 23:00 to 1 Mar 01:00 is 26 hours but two
        // days apart, because 2020 has a 29 February. A later first argument gives a negative
        // count.
        assertEquals(2, DateFormatUtils.daysBetween(at(2020, 2, 28, 23, 0), at(2020, 3, 1, 1, 0)));
        assertEquals(-1, DateFormatUtils.daysBetween(at(2020, 3, 2, 0, 0), at(2020, 3, 1, 0, 0)));
    }
}
