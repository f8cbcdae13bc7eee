/*
 * Combines the last-fix mock flag with the system "mock_location" setting to judge whether
 * location can be believed.
 */
package com.talnodex.location;

import android.content.Context;
import android.provider.Settings;

/**
 * 判断定位是否可信：最近一次定位来自模拟定位，或系统打开了“允许模拟位置”，都视为不可信。
 */
public class VirtualLocationDetector {

    public static boolean isLocationGenuine(Context context) {
        if (VirtualLocationChecker.isLastLocationMocked()) {
            return false;
        }
        // Only the exact string "1" counts as enabled. Null or any other value passes.
        String mock = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        return !"1".equals(mock);
    }
}
