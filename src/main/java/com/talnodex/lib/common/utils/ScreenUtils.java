/*
 * Gives the screen width in pixels as the display metrics of the context's resources report it.
 */
package com.talnodex.lib.common.utils;

import android.content.Context;

/**
 * Size of the screen.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
