/*
 * Listener that counts consecutive location failures in SharedPreferences along with the last
 * error and its time, and sets the count back to zero on the next success.
 */
package com.talnodex.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.sosgps.location.LocationListener;
import com.sosgps.location.SOSLocation;

/**
 * 记录连续定位失败的次数和最近一次失败的原因，定位成功即清零。
 */
public class LocationFailureTracker implements LocationListener {
    private static final String PREFS = "location_failure";
    private static final String KEY_COUNT = "count";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TIME = "time";

    private final SharedPreferences prefs;

    public LocationFailureTracker(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onLocationChanged(SOSLocation location) {
        // Writes only when the count is nonzero, so ordinary successes cost no preference edit;
        // the stored time of the last failure is kept.
        if (prefs.getInt(KEY_COUNT, 0) != 0) {
            prefs.edit().putInt(KEY_COUNT, 0).remove(KEY_MESSAGE).apply();
        }
    }

    @Override
    public void onLocationFailed(int errorCode, String message) {
        // The new count is the stored count plus one; the message is stored as the code, a colon,
        // and the text, e.g. 5 and "timeout" become "5:timeout".
        prefs.edit()
                .putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1)
                .putString(KEY_MESSAGE, errorCode + ":" + message)
                .putLong(KEY_TIME, System.currentTimeMillis())
                .apply();
    }
}
