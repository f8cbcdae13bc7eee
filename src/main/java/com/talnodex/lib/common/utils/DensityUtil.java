/*
 * Forwards dp-to-pixel conversion and date formatting and parsing to DensityUtils and DateUtils.
 * The several names for each do the same thing, apart from the handling of a null Date and of
 * times given as text below.
 */
package com.talnodex.lib.common.utils;

import android.content.Context;

import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;

import java.util.Date;

/**
 * Screen units and date text.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static String format(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // A null date gives empty text instead of reaching DateUtils.
        return date == null ? "" : DateUtils.format(date.getTime(), pattern);
    }

    public static String formatTime(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    /**
     * millis is a time in milliseconds as text.
     */
    public static String formatTime(String millis, String pattern) {
        // Text that is not a whole number, and null, make Long.parseLong throw
        // NumberFormatException, and nothing here catches it.
        return DateUtils.format(Long.parseLong(millis), pattern);
    }

    public static Date parseDate(String text, String pattern) {
        return DateUtils.parse(text, pattern);
    }
}
