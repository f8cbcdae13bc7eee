/*
 * All methods are static and share one process-wide switch. info, warn and error always write,
 * whatever the switch says. The short names and log only forward to the long ones, and log behaves
 * exactly like debug. Every message passes through String.valueOf, so a null message is written as
 * the text "null".
 */
package com.talnodex.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: writes through android.util.Log. Debug and verbose messages are written only
 * while debug is on.
 */
public class Logger {

    /**
     * Volatile so a change made on one thread is seen by logging on any other. It starts on, so
     * debug and verbose messages sent before setDebug is first called are written.
     */
    private static volatile boolean debug = true;

    private Logger() {
    }

    public static void init(Context context) {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void verbose(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Messages go straight to the system log, so nothing is held back to be written here.
     */
    public static void flush() {
    }
}
