/*
 * Static helpers over the app resources' DisplayMetrics, giving the screen size in pixels and
 * dp-to-pixel conversion.
 */
package com.talnodex.commonfilters.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸和 dp 换算
 */
public class ViewMetricsUtils {

    /**
     * [宽, 高]，单位像素
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 15dp at density
        // 1.5 is 22.5, which gives 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
