/*
 * Keeps the most recent device position for the camera module. init stores the Context that
 * startLocation hands to LocationHelper, so init must be called first. The getters return the last
 * values copied in by the asynchronous callback, which are 0, 0 and "" until a non-null fix
 * arrives.
 */
package com.talnodex.camera;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.location.LocationHelper;
import com.talnodex.locating.LocationResult;
import com.talnodex.location.entity.Location;
import com.talnodex.log.Logger;

/**
 * Registered with ARouter under this path, so other modules can obtain an ICameraLocation without
 * referencing this class directly.
 */
@Route(path = "/cameralibray/location")
public class CameraLocationImpl implements ICameraLocation {

    private Context context;
    private double latitude = 0D, longitude = 0D;
    private String address = "";

    @Override
    public void startLocation() {
        LocationHelper locationHelper = new LocationHelper(context);
        locationHelper.requestLocation(new LocationResult.LocationCallback() {
            @Override
            public void onLocationResult(Location location) {
                if (null != location) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    address = location.getAddress();
                }
            }

            @Override
            public void onLocationError() {
                // An error only logs, and any coordinates and address from an earlier fix stay in
                // place.
                Logger.info("TAG", "location failed");
            }
        });
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {

        return longitude;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
