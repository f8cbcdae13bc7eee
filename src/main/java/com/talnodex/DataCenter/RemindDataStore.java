/*
 * Keeps every reminder as one Gson-written JSON array under a single key of a private preferences
 * file, reached through the application context.
 */
package com.talnodex.DataCenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.DataCenter.DataModel.ActivityRemindData;
import com.talnodex.application.SOSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activity reminders that pushes bring, newest last, in the app's preferences.
 */
public class RemindDataStore {

    private static final String PREFS = "activity_remind_data";
    private static final String KEY_LIST = "remind_list";

    /**
     * Rewrites the whole array on each call by loading it, appending at the end and storing it
     * again; static synchronized stops two concurrent inserts here from dropping each other's
     * entry.
     */
    public static synchronized void insert(ActivityRemindData data) {
        List<ActivityRemindData> list = loadAll();
        list.add(data);
        // apply updates the in-memory preferences at once and writes to disk later, so a loadAll
        // that follows already sees the new entry.
        prefs().edit().putString(KEY_LIST, new Gson().toJson(list)).apply();
    }

    public static synchronized List<ActivityRemindData> loadAll() {
        String json = prefs().getString(KEY_LIST, null);
        // A key that was never written gives an empty list rather than null.
        if (json == null) {
            return new ArrayList<>();
        }
        List<ActivityRemindData> list = new Gson().fromJson(json, new TypeToken<List<ActivityRemindData>>() {
        }.getType());
        // Falls back to an empty list if Gson yields null, so callers can always add to the
        // result.
        return list == null ? new ArrayList<ActivityRemindData>() : list;
    }

    private static SharedPreferences prefs() {
        return SOSApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
