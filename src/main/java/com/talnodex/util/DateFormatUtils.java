package com.talnodex.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date text and the millisecond bounds of a day, week (Monday first) or month of the calendar.
 */
public class DateFormatUtils {

    private static final String[] WEEK_TEXTS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateFormatUtils() {
    }

    public static String format(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    /**
     * The last millisecond of the day of time.
     */
    public static long getDayEnd(Long time) {
        return DateUtils.getDayEnd(time);
    }

    /**
     * The date of text, or null when it does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        return DateUtils.parse(text, pattern);
    }

    /**
     * The time of text; the current time when it does not match the pattern.
     */
    public static long parse(String text, String pattern) {
        Date date = DateUtils.parse(text, pattern);
        return date == null ? System.currentTimeMillis() : date.getTime();
    }

    public static boolean isSameDay(long first, long second) {
        return DateUtils.isSameDay(first, second);
    }

    public static boolean isSameDate(long first, long second) {
        return DateUtils.isSameDay(first, second);
    }

    /**
     * Whole calendar days from the day of start to the day of end.
     */
    public static int daysBetween(long start, long end) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(DateUtils.getDayStart(start));
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(DateUtils.getDayStart(end));
        int days = 0;
        if (from.before(to)) {
            while (from.before(to)) {
                from.add(Calendar.DAY_OF_MONTH, 1);
                days++;
            }
        } else {
            while (to.before(from)) {
                to.add(Calendar.DAY_OF_MONTH, 1);
                days--;
            }
        }
        return days;
    }

    public static long getDateMillis(Calendar calendar) {
        return DateUtils.getDayStart(calendar.getTimeInMillis());
    }

    public static String getWeekText(Calendar calendar) {
        return WEEK_TEXTS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * @param month zero-based, as in Calendar
     */
    public static long getDayStartMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /**
     * @param month zero-based, as in Calendar
     */
    public static long getDayEndMillis(int year, int month, int day) {
        return DateUtils.getDayEnd(getDayStartMillis(year, month, day));
    }

    /**
     * Monday of the given week of the year.
     */
    public static long getWeekStartMillis(int year, int week) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.WEEK_OF_YEAR, week);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    public static long getWeekEndMillis(int year, int week) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getWeekStartMillis(year, week));
        c.add(Calendar.DAY_OF_MONTH, 7);
        return c.getTimeInMillis() - 1;
    }

    /**
     * @param month one-based (1 = January)
     */
    public static long getMonthStartMillis(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getTimeInMillis();
    }

    /**
     * @param month one-based (1 = January)
     */
    public static long getMonthEndMillis(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getMonthStartMillis(year, month));
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() - 1;
    }
}
