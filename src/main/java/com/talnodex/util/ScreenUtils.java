/*
 * Converts density-independent pixels to screen pixels for a context through DensityUtils.dip2px.
 */
package com.talnodex.util;

import android.content.Context;

/**
 * Screen units.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
