/*
 * Each bound is a millisecond time built from DateUtils.getDayStart and getDayEnd plus Calendar
 * helpers, which use the default time zone, to move by days, weeks or months; each Date overload
 * just passes getTime(). Week and month ends are the next period's start minus 1, so consecutive
 * periods meet with no gap or overlap. The Today and Day variants compute the same values from the
 * time they are given.
 */
package com.talnodex.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Millisecond bounds of days, weeks (Monday first) and months around a date; an end is the last
 * millisecond of its period.
 */
public class DateBoundUtils {

    private DateBoundUtils() {
    }

    public static long getDayStart(Date date) {
        return getDayStart(date.getTime());
    }

    public static long getDayStart(long t) {
        return DateUtils.getDayStart(t);
    }

    public static long getDayEnd(Date date) {
        return getDayEnd(date.getTime());
    }

    public static long getDayEnd(long t) {
        return DateUtils.getDayEnd(t);
    }

    public static long getTodayStart(Date date) {
        return getTodayStart(date.getTime());
    }

    public static long getTodayStart(long t) {
        return DateUtils.getDayStart(t);
    }

    public static long getTodayEnd(Date date) {
        return getTodayEnd(date.getTime());
    }

    public static long getTodayEnd(long t) {
        return DateUtils.getDayEnd(t);
    }

    public static long getTomorrowStart(Date date) {
        return getTomorrowStart(date.getTime());
    }

    public static long getTomorrowStart(long t) {
        return DateUtils.getDayStart(addDays(t, 1));
    }

    public static long getTomorrowEnd(Date date) {
        return getTomorrowEnd(date.getTime());
    }

    public static long getTomorrowEnd(long t) {
        return DateUtils.getDayEnd(addDays(t, 1));
    }

    public static long getYesterdayStart(Date date) {
        return getYesterdayStart(date.getTime());
    }

    public static long getYesterdayStart(long t) {
        return DateUtils.getDayStart(addDays(t, -1));
    }

    public static long getYesterdayEnd(Date date) {
        return getYesterdayEnd(date.getTime());
    }

    public static long getYesterdayEnd(long t) {
        return DateUtils.getDayEnd(addDays(t, -1));
    }

    public static long getWeekStart(Date date) {
        return getWeekStart(date.getTime());
    }

    public static long getWeekStart(long t) {
        return weekStart(t, 0);
    }

    public static long getWeekEnd(Date date) {
        return getWeekEnd(date.getTime());
    }

    public static long getWeekEnd(long t) {
        // Next Monday's start minus 1 ms, which is the last millisecond of Sunday.
        return weekStart(t, 1) - 1;
    }

    public static long getLastWeekStart(Date date) {
        return getLastWeekStart(date.getTime());
    }

    public static long getLastWeekStart(long t) {
        return weekStart(t, -1);
    }

    public static long getLastWeekEnd(Date date) {
        return getLastWeekEnd(date.getTime());
    }

    public static long getLastWeekEnd(long t) {
        return weekStart(t, 0) - 1;
    }

    public static long getMonthStart(Date date) {
        return getMonthStart(date.getTime());
    }

    public static long getMonthStart(long t) {
        return monthStart(t, 0);
    }

    public static long getMonthEnd(Date date) {
        return getMonthEnd(date.getTime());
    }

    public static long getMonthEnd(long t) {
        // The next month's 1st minus 1 ms, so the month's length never has to be known: February
        // ends on its 28th or 29th.
        return monthStart(t, 1) - 1;
    }

    public static long getLastMonthStart(Date date) {
        return getLastMonthStart(date.getTime());
    }

    public static long getLastMonthStart(long t) {
        return monthStart(t, -1);
    }

    public static long getLastMonthEnd(Date date) {
        return getLastMonthEnd(date.getTime());
    }

    public static long getLastMonthEnd(long t) {
        // This month's 1st minus 1 ms, the last millisecond of the previous month.
        return monthStart(t, 0) - 1;
    }

    /**
     * Past dates end with the day of date.
     */
    public static long getPastDateBound(Date date) {
        return getPastDateBound(date.getTime());
    }

    public static long getPastDateBound(long t) {
        return DateUtils.getDayEnd(t);
    }

    /**
     * Future dates start with the day of date.
     */
    public static long getFutureDateBound(Date date) {
        return getFutureDateBound(date.getTime());
    }

    public static long getFutureDateBound(long t) {
        return DateUtils.getDayStart(t);
    }

    public static long getTodayStart() {
        return getTodayStart(System.currentTimeMillis());
    }

    public static long getTodayEnd() {
        return getTodayEnd(System.currentTimeMillis());
    }

    /**
     * The end of today: counts up to now include all of today.
     */
    public static long getUpperBound() {
        // Delegates to getTodayEnd(), whose value depends on the clock at the moment of the call.
        return getTodayEnd();
    }

    private static long addDays(long t, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // Adds calendar days rather than multiples of 24 hours, so the time of day is kept on days
        // of 23 or 25 hours.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private static long weekStart(long t, int weeks) {
        Calendar c = Calendar.getInstance();
        // Starts from the start of the day, so the result lands at the beginning of the Monday.
        c.setTimeInMillis(DateUtils.getDayStart(t));
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and (d + 5) % 7 gives the days since
        // Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6. A Sunday therefore
        // belongs to the week that began six days earlier.
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // One add covers both the step back to Monday and the week shift: with weeks -1 on a
        // Wednesday it moves back 2 + 7 = 9 days.
        c.add(Calendar.DAY_OF_MONTH, -fromMonday + 7 * weeks);
        return c.getTimeInMillis();
    }

    private static long monthStart(long t, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getDayStart(t));
        // Day 1 is set before the month shift so the add never clamps: from 31 January, +1 month
        // gives 1 February, whereas adding first would land on 28 or 29 February.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }
}
