/*
 * Static helpers that open a private SharedPreferences file by name and read or write one string
 * value in it.
 */
package com.talnodex.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    /**
     * 获取共享参数
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * 存入String2
     */
    public static void putString2(SharedPreferences sp, String key, String value) {
        // apply() writes to disk in the background, so the call returns before the value is
        // persisted.
        sp.edit().putString(key, value).apply();
    }


    /**
     * 获取String数据
     */
    public static String getString(SharedPreferences sp, String key) {
        // Returns null when the key is missing, not an empty string.
        return sp.getString(key, null);
    }
}
