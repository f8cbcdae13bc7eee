/*
 * Reports whether the GPS provider is on; a missing location service counts as off, the same check
 * as GpsDialogUtils.isGpsEnabled.
 */
package com.talnodex.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS 开关状态
 */
public class GpsUtils {

    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
