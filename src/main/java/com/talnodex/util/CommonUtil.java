package com.talnodex.util;

import android.content.Context;

/**
 * Date text and the network state, for the visit pages.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    public static String formatDate(long time, String pattern) {
        return DateUtils.format(time, pattern);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
