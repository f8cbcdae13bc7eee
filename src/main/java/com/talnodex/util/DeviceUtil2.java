package com.talnodex.util;

import android.content.Context;

/**
 * The id of this device, as {@link DeviceInfo} gives it.
 */
public class DeviceUtil2 {

    private DeviceUtil2() {
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
