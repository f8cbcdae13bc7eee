/*
 * Opens the maintenance screen at most once every 120,000 ms (2 minutes) across the process, using
 * a static timestamp.
 */
package com.talnodex.system;

import com.talnodex.system.view.SystemMaintenanceActivity;

public class SystemMaintenanceThrottle {
    private static long lastShowTime = 0;

    public static void showIfDue() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime > 120000) {
            SystemMaintenanceActivity.start();
            // The time is read again after start, so the window begins when the launch call
            // returns.
            lastShowTime = System.currentTimeMillis();
        }
    }
}
