/*
 * Reads the app's own package info from the package manager, and takes the channel from AppConfig
 * whatever context is passed.
 */
package com.talnodex.lib.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talnodex.config.AppConfig;

/**
 * The installed version of the app.
 */
public class VersionUtils {

    private VersionUtils() {
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package name becomes an unchecked exception, so
            // callers need no checked handling.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getChannel(Context context) {
        return AppConfig.getChannel();
    }
}
