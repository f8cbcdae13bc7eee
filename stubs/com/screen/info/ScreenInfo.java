// Stand-in for com.screen.info (a small screen-size helper, served by no registry): the screen's size and density.
package com.screen.info;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private static ScreenInfo instance;

    public int screenWidth;
    public int screenHeight;
    public float density;

    private ScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static synchronized ScreenInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenInfo(context);
        }
        return instance;
    }
}
