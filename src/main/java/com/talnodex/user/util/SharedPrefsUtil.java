/*
 * Thin static helpers over a named, private SharedPreferences file. Writes use apply, and reads
 * fall back to false, 0 or null unless a default is given.
 */
package com.talnodex.user.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作工具类<br>
 */
public abstract class SharedPrefsUtil {

	/**
	 * 取得SharedPreferences
	 *
	 * @param shareName
	 * @return SharedPreferences
	 */
	public static SharedPreferences getPrefs(Context context, String shareName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
	}

	public static void putBoolean(SharedPreferences sp, String key, boolean value) {
		// apply updates memory at once and writes to disk asynchronously, without reporting a
		// result.
		sp.edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(SharedPreferences sp, String key) {
		return sp.getBoolean(key, false);
	}

	public static boolean getBooleanOrDefault(SharedPreferences sp, String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public static boolean getBooleanDefaultTrue(SharedPreferences sp, String key) {
		return sp.getBoolean(key, true);
	}

	public static void putInt(SharedPreferences sp, String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public static int getInt(SharedPreferences sp, String key) {
		return sp.getInt(key, 0);
	}

	public static void putLong(SharedPreferences sp, String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public static long getLong(SharedPreferences sp, String key) {
		return sp.getLong(key, 0);
	}

	public static void putString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public static String getString(SharedPreferences sp, String key) {
		// A missing key returns null, so callers must check before using the value.
		return sp.getString(key, null);
	}

	public static void removePref(SharedPreferences sp, String key) {
		sp.edit().remove(key).apply();
	}

	public static void clearPrefs(SharedPreferences sp) {
		// Removes every key in this preferences file, not just one.
		sp.edit().clear().apply();
	}
}
