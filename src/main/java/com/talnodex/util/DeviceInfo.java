/*
 * Returns one id string for the device. getRawDeviceId uses the system's Android id when it is
 * non-empty. Otherwise it reads a fallback id from the app's private preferences, generating and
 * storing one on first use, so later calls get the same value. getDeviceId and getDeviceCode
 * return exactly what getRawDeviceId returns.
 */
package com.talnodex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id of this device: the system's Android id, or, where the system gives none, an id made once
 * for this installation and kept.
 */
public class DeviceInfo {

    /**
     * The preference file and key that hold the fallback id; renaming either makes existing
     * installations generate a new id.
     */
    private static final String PREFS = "device_info";
    private static final String KEY_INSTALL_ID = "install_id";

    private DeviceInfo() {
    }

    public static String getRawDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A dash-free UUID is 32 hex characters, and the first 16 are kept; apply() saves in
            // the background, but the value is readable at once in this process.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        return getRawDeviceId(context);
    }

    public static String getDeviceCode(Context context) {
        return getRawDeviceId(context);
    }
}
