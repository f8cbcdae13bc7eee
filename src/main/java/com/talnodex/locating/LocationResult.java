/*
 * Holder for a callback interface: one location on success, or an error call without arguments.
 */
package com.talnodex.locating;

import com.talnodex.location.entity.Location;

/**
 * 定位请求的结果回调。
 */
public class LocationResult {

    public interface LocationCallback {
        void onLocationResult(Location location);

        void onLocationError();
    }
}
