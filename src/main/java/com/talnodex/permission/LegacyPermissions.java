/*
 * Answers permission requests without a runtime prompt by checking the current grant state;
 * PermissionRequester uses this below API 23. requestLegacy reports the whole request as granted
 * when allGranted passes. Otherwise it reports what CollectionUtils.difference returns for the
 * requested names and the granted subset that getDeclaredPermissions reads from the package info.
 * isGranted is the per-name check behind both paths.
 */
package com.talnodex.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LegacyPermissions {
    public static void requestLegacy(Context context, String[] permissions, PermissionCallback callback) {
        if (allGranted(context, permissions)) {
            callback.onGranted(Arrays.asList(permissions));
        } else {
            // The key extractor returns the value itself, so entries are compared as plain
            // permission strings.
            callback.onDenied(CollectionUtils.difference(
                    Arrays.asList(permissions),
                    CollectionUtils.asList(getDeclaredPermissions(context)),
                    new CollectionUtils.KeyExtractor() {
                        @Override
                        public Object getKey(Object value) {
                            return value;
                        }
                    }));
        }
    }

    /**
     * Input counts as all granted when CollectionUtils.isEmpty reports it empty; otherwise the
     * loop stops at the first name isGranted rejects.
     */
    public static boolean allGranted(Context context, String[] permissions) {
        if (!CollectionUtils.isEmpty(permissions)) {
            for (String permission : permissions) {
                if (!isGranted(context, permission)) {
                    return false;
                }
            }
        }


        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        // A null or empty name counts as granted, so blank entries never make a request fail.
        return TextUtils.isEmpty(permission) || PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Despite the name, keeps only the requested permissions that are currently granted. Returns
     * null when there is no PackageManager, the package lookup throws, or the package requests
     * nothing.
     */
    public static String[] getDeclaredPermissions(Context context) {
        String[] result = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                String[] permissions = info.requestedPermissions;
                if (!CollectionUtils.isEmpty(permissions)) {
                    List<String> resultList = new ArrayList<>();
                    for (String permission : permissions) {
                        if (isGranted(context, permission)) {
                            resultList.add(permission);
                        }
                    }
                    result = resultList.toArray(new String[0]);
                }
            }
        }
        return result;
    }
}
