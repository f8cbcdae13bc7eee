/*
 * Reports whether the active network is connected, and forwards unit conversion and date
 * formatting, parsing and day-boundary calls to DensityUtils and DateUtils under several names.
 * Each forwarding method returns exactly what its delegate returns.
 */
package com.talnodex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

/**
 * Network state, and the unit and date helpers its callers use with it.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing connectivity service or no active network all give false.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected only means the active network has a link; it does not prove that any server
        // can be reached.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static String format(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    /**
     * Same call as format; neither this name nor formatTime limits which pattern is accepted.
     */
    public static String formatDate(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    public static Date parseDate(String text, String pattern) {
        return DateUtils.parse(text, pattern);
    }

    public static long getDayStart(long time) {
        return DateUtils.getDayStart(time);
    }

    public static long getDayEnd(long time) {
        return DateUtils.getDayEnd(time);
    }

    /**
     * The start of today.
     */
    public static long getTodayMillis() {
        // Not the current time; getTodayStartTime returns the same value.
        return DateUtils.getTodayStart();
    }

    public static long getTodayStartTime() {
        return DateUtils.getTodayStart();
    }
}
