/*
 * Decides whether the app is in the foreground by finding its own process among the running
 * processes that the activity manager reports, and looks up process names by id. shouldShowDialog
 * and isAlertMode give the same answer as isAppForeground. So a caller choosing between a dialog
 * and a notification gets true only while the app's process is marked as foreground.
 */
package com.talnodex.lib.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.tinker.manager.AppContextHolder;

/**
 * How to alert the user: with a dialog while the app is in the foreground, else with a
 * notification.
 */
public class AlertModeUtil {

    private AlertModeUtil() {
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager or process list counts as background, so the caller falls
        // back to a notification.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process is matched by the package name, which is the main process's name, and
            // the first match decides; a process whose name differs never counts.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean shouldShowDialog(Context context) {
        return isAppForeground(context);
    }

    public static boolean isAlertMode(Context context) {
        return isAppForeground(context);
    }

    /**
     * The name of the app's process with this id, or null when it is not found.
     */
    public static String getProcessName(int pid) {
        // Uses the context held by AppContextHolder, not a passed one; while that is not set, the
        // result is null.
        Context context = AppContextHolder.context;
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
