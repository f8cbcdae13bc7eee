/*
 * Formats message times relative to the current day in the default time zone by comparing calendar
 * year and day-of-year. It also reports today's start and end timestamps.
 */
package com.talnodex.im.utils;

import com.hyphenate.util.TimeInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示
 */
public class DateFormatUtil {

    /**
     * 今天显示时分，昨天显示“昨天”，今年显示月日，更早显示年月日；withTime为true时日期后带上时分
     */
    public static String formatTime(Date date, boolean withTime) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar today = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // Today's times are returned as bare HH:mm, even when withTime is false.
        if (isSameDay(target, today)) {
            return time;
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add carries into the year, so on January 1 yesterday is December 31 of the
        // previous year, and isSameDay still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String day;
        if (isSameDay(target, yesterday)) {
            day = "昨天";
        } else if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        } else {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        return withTime ? day + " " + time : day;
    }

    /**
     * 今天的起止时间（0点到23:59:59.999）
     */
    public static TimeInfo getTimeInfo() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // The end is start plus 86,399,999 ms, one millisecond short of 24 hours.
        return new TimeInfo(start, start + 24L * 60 * 60 * 1000 - 1);
    }

    /**
     * Both year and day-of-year must match; day-of-year alone would treat the same date in
     * different years as equal.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
