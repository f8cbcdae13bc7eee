package com.talnodex.application;

import android.content.Context;

import com.talnodex.log.Logger;

/**
 * App-level log entries: the pages a user opens and the errors the app meets.
 */
public class AppLogger {

    private static final String TAG_RECORD = "UserTrack";

    /**
     * Records that a page (activity or fragment, by class name) was shown.
     */
    public static void record(Context context, String pageName) {
        String host = context == null ? "" : context.getClass().getSimpleName();
        Logger.info(TAG_RECORD, host + " -> " + pageName);
    }

    public static void error(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }
}
