/*
 * Formats and parses times in the device's default time zone and locale, and turns any instant
 * into the start or end of its local day. The pattern-based formatting and parsing build a new
 * SimpleDateFormat on each call, so no pattern formatter is kept between calls. Day bounds all
 * come from getDayStart, which zeroes the clock fields of a Calendar. getDayEnd, getTimeOfDay,
 * isSameDay and the today helpers build on it, and the helpers based on now read
 * System.currentTimeMillis afresh at each call.
 */
package com.talnodex.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as shown in the app (local time zone), and the bounds of days.
 */
public class DateUtils {

    /**
     * A fixed 24 hours. A local day across a daylight-saving change can be an hour shorter or
     * longer, so the day bounds below step by calendar days instead of adding this.
     */
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_TIME = "HH:mm";
    public static final String PATTERN_FULL_DATE = "yyyy年MM月dd日";
    public static final String PATTERN_SHORT_DATE = "MM月dd日";

    private DateUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long getDayMillis() {
        return DAY_MILLIS;
    }

    // ---- formatting ----

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String format(long time, DateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatDate(long time) {
        return format(time, PATTERN_DATE);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDateTime(long time) {
        return format(time, PATTERN_DATE_TIME);
    }

    public static String formatTimestamp(long time) {
        return format(time, PATTERN_TIMESTAMP);
    }

    public static String formatTime(long time) {
        return format(time, PATTERN_TIME);
    }

    public static String formatTimeOfDay(long time) {
        return formatTime(time);
    }

    public static String formatFullDate(long time) {
        return format(time, PATTERN_FULL_DATE);
    }

    public static String formatShortDate(long time) {
        return format(time, PATTERN_SHORT_DATE);
    }

    /**
     * "start ~ end" as dates.
     */
    public static String formatDateRange(long start, long end) {
        return formatDate(start) + " ~ " + formatDate(end);
    }

    /**
     * A length of time in whole hours and minutes: 9,000,000 ms -> "2小时30分钟", under an hour
     * only the minutes.
     */
    public static String formatDuration(long millis) {
        // Negative lengths count as 0, and the division truncates. For example, 9,059,999 ms gives
        // 150 minutes, which is 2 hours and 30 minutes.
        long minutes = Math.max(0, millis) / 60000;
        long hours = minutes / 60;
        minutes = minutes % 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    /**
     * Null when text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // SimpleDateFormat stops reading once the pattern is matched, so trailing characters
            // after a match are ignored rather than rejected; only text it cannot match at all
            // gives null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- days ----

    public static long getDayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // HOUR_OF_DAY, not HOUR, is set, so afternoon times also go back to midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The last millisecond of the day (23:59:59.999).
     */
    public static long getDayEnd(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDayStart(time));
        // Adding one calendar day keeps the end right on days of 23 or 25 hours; subtracting 1
        // then gives 23:59:59.999 of the same day.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static long getTodayStart() {
        return getDayStart(now());
    }

    public static long getTodayEnd() {
        return getDayEnd(now());
    }

    /**
     * The given hour and minute on the day of time.
     */
    public static long getTimeOfDay(long time, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDayStart(time));
        // Seconds and milliseconds stay 0 from getDayStart. Calendar is lenient, so an hour or
        // minute out of range rolls over; for example, hour 24 gives midnight of the next day.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    public static long getTodayAt(long time, int hour, int minute) {
        return getTimeOfDay(time, hour, minute);
    }

    public static boolean isSameDay(long first, long second) {
        // Compares day starts, so 00:01 and 23:59 of the same local date count as the same day.
        return getDayStart(first) == getDayStart(second);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, now());
    }

    public static boolean isCurrentYear(long time) {
        Calendar c = Calendar.getInstance();
        // The current year is read before the same Calendar is moved to time.
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year;
    }
}
