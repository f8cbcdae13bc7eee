// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): timed tracking: once started for a user it asks the location service for a fix every interval
// while tracking is active, until stopped.
package com.sosgps.soslocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sosgps.location.LocationService;
import com.sosgps.location.policy.LocationPolicy;

public class SOSLocationService {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable tick;

    public static synchronized void startTimedLocationService(String uid, Context context) {
        final LocationConfig config = LocationConfig.get(context);
        config.setUserId(uid);
        config.setTrackingStarted(true);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
        tick = new Runnable() {
            @Override
            public void run() {
                if (LocationPolicy.isTrackingActive(config)) {
                    LocationService.getInstance().requestLocation();
                }
                handler.postDelayed(this, config.getIntervalMillis());
            }
        };
        handler.post(tick);
    }

    public static synchronized void stopTimedLocationService(Context context) {
        LocationConfig.get(context).setTrackingStarted(false);
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
