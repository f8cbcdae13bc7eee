/*
 * Wraps the Baidu LocationClient as a LocationProvider. The constructor applies fixed client
 * options, start() registers one listener and starts the client, and each received location
 * becomes a LocationPoint or a failure for the provider's callback. After handling any result the
 * listener calls stop(), so each start yields one outcome rather than a stream, even though the
 * options ask for periodic scans.
 */
package com.talnodex.device.location.baidu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talnodex.StringResources;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.LocationProvider;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;
import com.sosgps.soslocation.CoordinateConverter;

/**
 * 百度地图定位提供
 */
public class BaiduLocationProvider extends LocationProvider {
    private boolean listenerRegistered = false;
    /**
     * Field initializers run after super(context) returns, so this reads the context field as the
     * superclass left it.
     */
    private LocationClient locationClient = new LocationClient(context);

    public BaiduLocationProvider(Context context) {
        super(context);
        locationClient.setLocOption(createOption());
    }

    @NonNull
    private LocationClientOption createOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        option.setProdName("com.example.sales.4.0");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Scan span in milliseconds between reports while the client runs.
        option.setScanSpan(3000);
        return option;
    }

    private void registerListener() {
        // The flag is set when registering, so start() adds the listener only once, even across
        // stop and start cycles.
        listenerRegistered = true;
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int locType = bdLocation.getLocType();
                // Only GPS and network fixes count as success, and any other location type is
                // reported as a failure.
                if (locType == BDLocation.TypeGpsLocation ||
                        locType == BDLocation.TypeNetWorkLocation) {
                    LocationPoint point = toLocationPoint(bdLocation);
                    if (callback != null) {
                        callback.onLocationReceived(point);
                    }
                } else {
                    if (callback != null) {
                        // The failure code depends on connectivity at that moment: -253 with
                        // R.string.wangluoweilianjie when offline, otherwise 101 with
                        // R.string.dingweishibai.
                        if (!NetworkUtil.isConnected(context)) {
                            callback.onLocationFailed(-253, StringResources.getString(R.string.wangluoweilianjie));
                        } else if (callback != null) {
                            callback.onLocationFailed(101, StringResources.getString(R.string.dingweishibai));
                        }
                    }
                }
                stop();
            }
        };
        locationClient.registerLocationListener(listener);
    }

    @NonNull
    private LocationPoint toLocationPoint(BDLocation bdLocation) {
        int locType = bdLocation.getLocType();
        LocationPoint point = new LocationPoint();
        // Location type 0 marks a GPS fix and 1 any other accepted fix, which here means a network
        // fix.
        point.setLocationType(locType == BDLocation.TypeGpsLocation ? 0 : 1);
        point.setRadius(bdLocation.getRadius());

        // The converter takes latitude then longitude, but its result is read as longitude at
        // index 0 and latitude at index 1.
        double[] lonlat = CoordinateConverter.convert(bdLocation.getLatitude(), bdLocation.getLongitude());
        point.setLatitude(lonlat[1]);
        point.setLongitude(lonlat[0]);
        point.setAddress(bdLocation.getAddrStr());
        point.setProvince(bdLocation.getProvince());
        point.setCity(bdLocation.getCity());
        point.setDistrict(bdLocation.getDistrict());
        point.setStreet(bdLocation.getStreet());
        return point;
    }

    @Override
    public void start() {
        if (!listenerRegistered) {
            registerListener();
        }
        // Checking isStarted keeps a second start() from restarting a client that is already
        // running.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stop() {
        if (locationClient != null && locationClient.isStarted())
            locationClient.stop();
    }
}
