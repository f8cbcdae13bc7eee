/*
 * Hides or shows the input method for an activity or a view, tells whether the app's main process
 * is in the foreground, and builds the path of the shared preferences folder. hideKeyboard and
 * showKeyboard are second names for the hide and show helpers and behave identically.
 */
package com.talnodex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.List;

/**
 * The soft keyboard, and two small questions about the app's process.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without a focused view, the decor view's window token is used, so the keyboard can
            // still be hidden after focus has been cleared.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    /**
     * A dialog may be shown only while the app is in the foreground.
     */
    public static boolean canShowDialog(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list is taken as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package is checked, and its importance must
            // be exactly foreground, so a visible but not foreground state gives false.
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The folder holding the app's shared preference files.
     */
    public static File getSharedPrefsDir(Context context) {
        // Only a path is built from the data directory; the folder is neither created nor checked.
        return new File(context.getApplicationInfo().dataDir, "shared_prefs");
    }
}
