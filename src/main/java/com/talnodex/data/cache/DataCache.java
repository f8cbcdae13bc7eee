/*
 * Stores values as Gson JSON strings in a SharedPreferences file named after the current user's
 * uid. The name is worked out again on every call, so after a user switch, reads and writes go to
 * the new user's file.
 */
package com.talnodex.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;

/**
 * 当前用户的持久缓存（如筛选历史）：值以 JSON 文本保存在 "data_cache_&lt;uid&gt;" 中
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return UserSession.getContext().getSharedPreferences(
                "data_cache_" + UserInfo.getUserInfo().getUid(), Context.MODE_PRIVATE);
    }

    /**
     * JSON 文本，没有时为 null
     */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, Object value) {
        // A null value stores null, which SharedPreferences treats as removing the key, so get
        // then returns null.
        prefs().edit().putString(key, value == null ? null : new Gson().toJson(value)).apply();
    }
}
