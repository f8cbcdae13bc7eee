/*
 * Keeps the schedule reminder cache in its own private SharedPreferences file; the one key written
 * here is the time of the last refresh.
 */
package com.talnodex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 日程提醒的本地缓存
 */
public class ScheduleCacheUtils {

    private static final String PREF_NAME = "schedule_cache";
    private static final String KEY_REFRESH_TIME = "refresh_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 日程提醒有变化：丢弃旧缓存，记下刷新时间，下次读取时重建
     */
    public static void refreshCache(Context context) {
        // The Editor applies clear() before the put, whatever their call order, so the new
        // timestamp survives while every other entry is dropped.
        prefs(context).edit().clear().putLong(KEY_REFRESH_TIME, System.currentTimeMillis()).apply();
    }

    public static long getRefreshTime(Context context) {
        return prefs(context).getLong(KEY_REFRESH_TIME, 0);
    }

    /**
     * 退出登录时清除日程本地缓存
     */
    public static void clearCache(Context context) {
        prefs(context).edit().clear().apply();
    }
}
