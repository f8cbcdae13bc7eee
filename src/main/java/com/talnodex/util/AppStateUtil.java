package com.talnodex.util;

import android.content.Context;

import com.talnodex.lib.common.utils.AlertModeUtil;

/**
 * Whether the app is in the foreground, as {@link AlertModeUtil} tells it.
 */
public class AppStateUtil {

    private AppStateUtil() {
    }

    public static boolean isAppForeground(Context context) {
        return AlertModeUtil.isAppForeground(context);
    }
}
