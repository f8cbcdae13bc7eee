// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): whether tracking is on now.
package com.sosgps.location.policy;

import com.sosgps.soslocation.LocationConfig;

import java.util.Calendar;

public class LocationPolicy {

    public static boolean isTrackingActive(LocationConfig config) {
        if (config == null || !config.isTrackingStarted()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        return config.getTrackingTime().contains(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }
}
