/*
 * Wraps one activity and answers, from its display and the platform resources, whether an
 * on-screen navigation bar takes screen space and how tall that bar is in pixels.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

/**
 * 屏幕底部的虚拟导航栏: 是否显示, 及其高度
 */
public class NavigationBarHelper {

    private final Activity activity;

    private NavigationBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static NavigationBarHelper create(Activity activity) {
        return new NavigationBarHelper(activity);
    }

    /**
     * 导航栏是否显示: 屏幕实际高度大于可用高度
     */
    public boolean isNavigationBarShown() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // Real size includes system decorations and size excludes them; a real height of 2340
        // against a usable 2214 means a bar is shown.
        return realSize.y > size.y;
    }

    /**
     * 导航栏高度(px)
     */
    public int getNavigationBarHeight() {
        Resources resources = activity.getResources();
        // Looked up by name among the platform's resources; 0 when no such dimension exists. The
        // height is returned even when the bar is hidden.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
