/*
 * Builds text about the app version, the device and the Tinker patch state. getDeviceInfo gathers
 * all of it into one ordered map, calling getAppVersion with the Tinker application and
 * getTinkerLocalConfig for the patch entry.
 */
package com.talnodex.tinker.update.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.config.BuildInfo;
import app.tinker.manager.TinkerManager;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app version, device and hot-patch facts that crash reports and the about page show.
 */
public class DeviceInfoUtils {

    /**
     * versionName(versionCode), e.g. "6.7.7.008(677008)"; the build values when the package is
     * not found.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data, because only versionName and versionCode are
            // read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName + "(" + info.versionCode + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the lookup throws or versionName is null, so a missing name also falls back
        // to the build values.
        return BuildInfo.version + "(" + BuildInfo.versionCode + ")";
    }

    /**
     * The patch Tinker has loaded, or why none is loaded.
     */
    public static String getTinkerLocalConfig() {
        ApplicationLike applicationLike = TinkerManager.getApplicationLike();
        if (applicationLike == null) {
            return "tinker not installed";
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            // Tinker is present but nothing is loaded, so the flags value is appended to let a
            // report show Tinker's settings.
            return "no patch loaded, tinker flags:" + applicationLike.getTinkerFlags();
        }
        return "patch loaded:" + TinkerApplicationHelper.getCurrentVersion(applicationLike);
    }

    public static Map<String, String> getDeviceInfo() {
        // LinkedHashMap keeps insertion order, so a report lists the entries in the order they are
        // put below.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("品牌", Build.BRAND);
        info.put("型号", Build.MODEL);
        info.put("系统版本", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        ApplicationLike applicationLike = TinkerManager.getApplicationLike();
        // Without Tinker there is no application to ask, so the app version entry is left out
        // instead of using the build values.
        if (applicationLike != null) {
            info.put("应用版本", getAppVersion(applicationLike.getApplication()));
        }
        info.put("平台", BuildInfo.platform);
        info.put("补丁", getTinkerLocalConfig());
        return info;
    }
}
