package com.talnodex.lib.common.utils;

import android.app.Activity;

import com.talnodex.util.KeyboardUtil;

/**
 * Hides the soft keyboard of a screen, as {@link KeyboardUtil} does.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtil.hideSoftInput(activity);
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtil.hideSoftInput(activity);
    }
}
