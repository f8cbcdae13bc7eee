/*
 * Uses the system display metrics, so no Context is needed; at density 2, 10dp gives 20px.
 */
package com.talnodex.im.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 尺寸换算（按系统屏幕密度）
 */
public class DimenUtils {

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
