/*
 * Stores and reads values in one private SharedPreferences file, choosing the typed accessor from
 * the runtime type of the value or of the default.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按值的类型存取的简单配置（String、Integer、Long、Boolean、Float）
 */
public class PrefUtils {
    private static final String PREF_NAME = "im_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to get right
        // away.
        editor.apply();
    }

    /**
     * 按默认值的类型读取，没有保存过时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences prefs = prefs(context);
        // A missing key returns defaultValue as it is, even when that is null.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, (Float) defaultValue);
        } else {
            // A null default is read as a String, so get(ctx, key, null) returns the stored
            // string.
            value = prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        return (T) value;
    }
}
