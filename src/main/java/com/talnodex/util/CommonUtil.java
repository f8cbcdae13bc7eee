package com.talnodex.util;

import android.content.Context;

/**
 * Date text and the network state, for the visit pages.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * An empty pattern gives the date and time (yyyy-MM-dd HH:mm).
     */
    public static String formatDate(long time, String pattern) {
        return DateUtils.format(time, android.text.TextUtils.isEmpty(pattern) ? DateUtils.PATTERN_DATE_TIME : pattern);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
