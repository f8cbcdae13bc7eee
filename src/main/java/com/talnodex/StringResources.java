/*
 * Fetches strings, colours and drawables through one shared Context read from AppContextHolder.
 * That field must hold a Context before any method here runs, or the call fails with a
 * NullPointerException. get, format and getFormattedString are aliases that end in the same
 * getString calls.
 */
package com.talnodex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import app.tinker.manager.AppContextHolder;

/**
 * Reads strings, colours and drawables of the application's resources without a Context at hand.
 */
public class StringResources {

    private StringResources() {
    }

    /**
     * Read on every call rather than cached, so a Context set after class loading is still picked
     * up.
     */
    private static Context context() {
        return AppContextHolder.context;
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context().getString(resId, formatArgs);
    }

    public static String get(int resId) {
        return getString(resId);
    }

    public static String get(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String format(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /**
     * The strings of the given ids, joined with ",".
     */
    public static String joinStrings(int[] resIds) {
        // Joins the strings with commas between them: ids for A and B give "A,B", one id gives
        // just its string, and an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resIds.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(getString(resIds[i]));
        }
        return sb.toString();
    }

    /**
     * ContextCompat gives the colour as a packed int and works the same on older platform
     * versions.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }
}
