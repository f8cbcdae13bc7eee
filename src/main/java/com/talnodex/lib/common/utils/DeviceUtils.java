package com.talnodex.lib.common.utils;

import android.os.Build;

import com.talnodex.util.DeviceUtil;

/**
 * The system and screen: which notification icon suits the system, and the SDK level.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * From Android 5.0 the status bar draws notification icons as white silhouettes, so the
     * transparent (silhouette) icon is used there.
     */
    public static boolean shouldUseTransparentIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean useTransparentNotifyIcon() {
        return shouldUseTransparentIcon();
    }

    public static boolean isNotifyIconTransparent() {
        return shouldUseTransparentIcon();
    }

    public static boolean isLargeScreen() {
        return DeviceUtil.isLargeScreen();
    }
}
