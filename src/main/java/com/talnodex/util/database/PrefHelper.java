/*
 * Reads and writes single keys in the SharedPreferences returned by
 * PreferenceHelper.getPreferences, fetched again on every call. The class holds no state of its
 * own: getInstance hands out one shared object that ignores its Context, and clearInstance only
 * drops that reference so the next getInstance makes another. Writers differ in timing. setString,
 * setBoolean and setStringNow use commit, which writes before returning, while setInt and remove2
 * use apply, which returns at once and writes in the background.
 */
package com.talnodex.util.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.util.PreferenceHelper;

public class PrefHelper {
    private static PrefHelper instance;

    public PrefHelper(Context con) {
    }

    public static synchronized PrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefHelper(context);
        }
        return instance;
    }

    public int getInt2(String key, int defaultValue) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        return sp.getInt(key, defaultValue);
    }

    /**
     * Skips the write when no preferences object is returned; the other methods use it without
     * that check.
     */
    public void setString(String prefs, String value) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        if (sp != null) {
            SharedPreferences.Editor sharedata = sp.edit();
            sharedata.putString(prefs, value);
            sharedata.commit();
        }
    }

    /**
     * A missing key yields an empty string, the same result as getStringOrEmpty.
     */
    public String getString2(String prefs) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        String value = sp.getString(prefs, "");
        return value;
    }

    public String getStringWithDefault(String prefs, String defaultValue) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        String value = sp.getString(prefs, defaultValue);
        return value;
    }

    public void setBoolean(String prefs, boolean value) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        final SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putBoolean(prefs, value);
        sharedata.commit();
    }

    /**
     * A missing key yields false.
     */
    public boolean getBoolean2(String prefs) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        boolean value = sp.getBoolean(prefs, false);
        return value;
    }

    public boolean getBooleanWithDefault(String prefs, boolean defaultValue) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        boolean value = sp.getBoolean(prefs, defaultValue);
        return value;
    }

    public void setInt(String prefs, int value) {
        final SharedPreferences.Editor sharedata = PreferenceHelper.getPreferences().edit();
        sharedata.putInt(prefs, value);
        sharedata.apply();
    }

    public void setStringNow(String prefs, String value) {
        SharedPreferences.Editor sharedata = PreferenceHelper.getPreferences().edit();
        sharedata.putString(prefs, value);
        sharedata.commit();
    }

    public String getStringOrEmpty(String key) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        return sp.getString(key, "");
    }

    public void remove2(String key) {
        SharedPreferences sp = PreferenceHelper.getPreferences();
        sp.edit().remove(key).apply();
    }

    public static void clearInstance() {
        instance = null;
    }

}
