/*
 * Persists the clock settings as one JSON string in the app's shared preferences and reads them
 * back. Saving overwrites the previous value under the same fixed key.
 */
package com.talnodex.attendance.data.source;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.attendance.data.entity.ClockSettings;
import com.talnodex.util.PreferenceHelper;

public class AttendanceSettingCache {


    public void saveSetting(ClockSettings setting) {
        SharedPreferences prefs = PreferenceHelper.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String value = gson.toJson(setting);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.putString("attendancesettinglocaldatasourcekey", value).commit();
    }

    public ClockSettings loadSetting() {
        SharedPreferences prefs = PreferenceHelper.getPreferences();
        // A missing key yields the empty default, and loadSetting then returns null rather than a
        // default ClockSettings.
        String json = prefs.getString("attendancesettinglocaldatasourcekey", "");
        if(!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            return gson.fromJson(json, ClockSettings.class);
        }
        return null;
    }
}
