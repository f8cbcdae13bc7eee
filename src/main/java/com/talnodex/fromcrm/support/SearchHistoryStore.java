/*
 * Stores per-key search history in SharedPreferences as a Gson JSON list of strings, newest first.
 * Each method reads or rewrites the whole list.
 */
package com.talnodex.fromcrm.support;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录存储
 */
public class SearchHistoryStore {
    private static SharedPreferences prefs = PreferenceHelper.getPreferences();
    private static Gson gson = CommonUtil.getGson();

    public static List<String> getHistory(String key) {
        String raw = prefs.getString(key, "");
        List<String> history = gson.fromJson(raw, new TypeToken<List<String>>() {}.getType());
        // When the stored text does not parse to a list, callers still get a mutable empty list,
        // which addHistory relies on.
        if (history == null) {
            return new ArrayList<>();
        }
        return history;
    }

    public static void addHistory(String key, String newItem) {
        List<String> history = getHistory(key);
        // Removing before inserting keeps entries unique: adding b to [a, b, c] gives [b, a, c].
        // The list has no length limit.
        history.remove(newItem);
        history.add(0, newItem);
        prefs.edit().putString(key, gson.toJson(history)).apply();
    }

    public static void clearHistory(String key) {
        prefs.edit().putString(key, "").apply();
    }
}
