/*
 * Caches the latest future-attendance list as JSON in shared preferences, one value under a fixed
 * key that each save overwrites.
 */
package com.talnodex.attendance.data.source;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.attendance.data.entity.CustomerListContract;
import com.talnodex.util.PreferenceHelper;

public class FutureListCache {

    /**
     * Not final, yet no code here reassigns it; both methods read it as the key.
     */
    private static String FUTURE_LIST_KEY = "attendance_future_list_key";


    public void saveFutureList(CustomerListContract futureList) {
        SharedPreferences prefs = PreferenceHelper.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String value = gson.toJson(futureList);
        editor.putString(FUTURE_LIST_KEY, value).commit();
    }

    /**
     * Returns null when nothing is stored; otherwise Gson rebuilds the object from the saved JSON.
     */
    public CustomerListContract loadFutureList() {
        SharedPreferences prefs = PreferenceHelper.getPreferences();
        String json = prefs.getString(FUTURE_LIST_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, CustomerListContract.class);
        }
        return null;
    }
}
