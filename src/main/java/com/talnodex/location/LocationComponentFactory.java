/*
 * Listener that turns each location update into the app's Location and keeps the latest one in a
 * static field; LocationHelper reads it as a fallback when a new fix fails.
 */
package com.talnodex.location;

import com.sosgps.location.LocationListener;
import com.sosgps.location.SOSLocation;
import com.talnodex.location.entity.Location;

/**
 * 把定位服务的每次定位转成应用的 Location，保留最近一次供其他组件取用。
 */
public class LocationComponentFactory implements LocationListener {
    /**
     * Static and volatile, so every instance and thread share one value; it stays null until the
     * first update.
     */
    private static volatile Location lastLocation;

    public static Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(SOSLocation location) {
        lastLocation = create(location);
    }

    /**
     * Failures leave the last stored location in place.
     */
    @Override
    public void onLocationFailed(int errorCode, String message) {
    }

    /**
     * The time is copied from the source, and LocationHelper uses it to decide whether the cached
     * fix is recent enough.
     */
    static Location create(SOSLocation source) {
        Location location = new Location();
        location.setLatitude(source.getLatitude());
        location.setLongitude(source.getLongitude());
        location.setRadius(source.getAccuracy());
        location.setLocType(source.getProvider());
        location.setAddress(source.getAddress());
        location.setProvince(source.getProvince());
        location.setCity(source.getCity());
        location.setDistrict(source.getDistrict());
        location.setStreet(source.getStreet());
        location.setTime(source.getTime());
        return location;
    }
}
