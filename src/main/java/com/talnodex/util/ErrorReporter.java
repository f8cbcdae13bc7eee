package com.talnodex.util;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports an error that the app caught and survived: to the log and to the crash report service.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, "caught error", error);
        CrashReport.postCatchedException(error);
    }
}
