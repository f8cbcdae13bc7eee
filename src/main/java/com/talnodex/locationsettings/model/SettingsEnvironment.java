package com.talnodex.locationsettings.model;

import android.os.Build;

/**
 * The device facts the vendor guides choose their items by.
 */
public class SettingsEnvironment {

    public boolean isAndroid8Above() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
