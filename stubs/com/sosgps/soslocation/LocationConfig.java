// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): the tracking settings kept in the app's preferences: whether tracking runs, its daily time range
// and the interval between fixes.
package com.sosgps.soslocation;

import android.content.Context;
import android.content.SharedPreferences;

import com.sosgps.model.TimeRange;

public class LocationConfig {
    private static final String PREFS = "sosgps_location_config";

    private final SharedPreferences prefs;

    private LocationConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static LocationConfig get(Context context) {
        return new LocationConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public boolean isTrackingStarted() {
        return prefs.getBoolean("started", false);
    }

    public void setTrackingStarted(boolean started) {
        prefs.edit().putBoolean("started", started).apply();
    }

    public String getUserId() {
        return prefs.getString("uid", null);
    }

    public void setUserId(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }

    public TimeRange getTrackingTime() {
        return new TimeRange(prefs.getString("start", "00:00"), prefs.getString("end", "23:59"));
    }

    public void setTrackingTime(TimeRange range) {
        prefs.edit().putString("start", range.getStartTime()).putString("end", range.getEndTime()).apply();
    }

    public long getIntervalMillis() {
        return prefs.getLong("interval", 5 * 60 * 1000L);
    }

    public void setIntervalMillis(long interval) {
        prefs.edit().putLong("interval", interval).apply();
    }
}
