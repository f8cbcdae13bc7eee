package com.talnodex.lib.common.utils;

import android.content.Context;

import com.talnodex.util.NetworkUtil;

/**
 * Whether a network is connected, as {@link NetworkUtil} tells it.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
