package com.talnodex.util;

import android.content.Context;

/**
 * Strings of the app's resources through a context.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
