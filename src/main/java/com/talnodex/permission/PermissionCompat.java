/*
 * Permission checks that depend on the app's target SDK; getTargetSdk reads targetSdkVersion from
 * the app's own PackageInfo.
 */
package com.talnodex.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionCompat {
    @Deprecated
    public static boolean isPermissionGrantedCompat(Context context, String permission) {
        boolean result = true;

        int targetSdkVersion = getTargetSdk(context);

        // On API 23+ with a target below 23, PermissionChecker is used because it also consults
        // app-ops, which can revoke a legacy app's permission while the plain check still reports
        // granted.
        if (Build.VERSION.SDK_INT >= 23 && targetSdkVersion < 23) {
            result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    public static int getTargetSdk(Context context) {
        // API 21 is returned only if the package lookup throws.
        int sdkVersion = Build.VERSION_CODES.LOLLIPOP;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            sdkVersion = applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

}
