package com.talnodex.widget.util;

import android.content.Context;

/**
 * dp to pixel conversion with the display density of the context.
 */
public class DensityHelper {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }
}
