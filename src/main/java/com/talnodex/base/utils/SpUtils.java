/*
 * One shared instance returns the app's shared preferences, fetched from PreferenceHelper on each
 * call instead of kept here.
 */
package com.talnodex.base.utils;

import android.content.SharedPreferences;

import com.talnodex.util.PreferenceHelper;

/**
 * Access to the app's shared preferences.
 */
public class SpUtils {

    private static final SpUtils INSTANCE = new SpUtils();

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return PreferenceHelper.getPreferences();
    }
}
