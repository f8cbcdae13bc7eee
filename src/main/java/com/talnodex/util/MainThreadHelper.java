package com.talnodex.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread.
 */
public class MainThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHelper() {
    }

    /**
     * Queued to run later on the main thread, even when called on it.
     */
    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /**
     * Run at once when called on the main thread, else queued to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
