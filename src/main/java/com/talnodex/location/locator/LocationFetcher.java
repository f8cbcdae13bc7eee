/*
 * Wraps LocationService to get one fix with its address, or to fill in the address of a given
 * Location. Results go to a single LocationCallback. The map type starts as GAODE and can be
 * changed with setProvider before start or resolveAddress. It picks both the service backend and
 * the coordinate system of the point. Failures on both paths go through fail, which calls
 * onFailure and then onError when the callback is a LocationErrorCallback.
 */
package com.talnodex.location.locator;

import android.content.Context;

import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.location.entity.Location;
import com.talnodex.location.listener.adapter.LocationCallback;
import com.talnodex.location.listener.adapter.LocationErrorCallback;
import com.talnodex.map.provider.MapProvider;

/**
 * 取一次定位（带地址），或为给定的点补上地址。坐标用定位提供方（setProvider，名称以 gaode、baidu 或 google 结尾）的坐标系。
 */
public class LocationFetcher {
    private final Context context;
    private final LocationCallback callback;
    private MapType mapType = MapType.GAODE;

    public LocationFetcher(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setProvider(String provider) {
        // Keeps the text after the last dot, so "x.y.baidu" becomes "baidu". A name without a dot
        // stays whole, since lastIndexOf gives -1 and +1 gives 0. A null provider becomes "".
        String name = provider == null ? "" : provider.substring(provider.lastIndexOf('.') + 1);
        mapType = MapProvider.mapTypeOf(name);
    }

    public void start() {
        // Creates a new service for each call. On success the Address is converted with
        // toLocation.
        new LocationService(context, mapType).locate(new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                callback.onLocation(toLocation(address));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                fail(errorMsg);
            }
        });
    }

    public void resolveAddress(final Location location) {
        // The point is tagged with the current map type's coordinate system, so the given
        // coordinates must already be in it.
        MapPoint point = new MapPoint(location.getLatitude(), location.getLongitude(), mapType.getCoordinateSystem());
        new LocationService(context, mapType).reverseGeocode(point, 200F, new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                // Fills the passed Location in place and hands back that same object. Its POI
                // name, fix type and time are left as they were.
                location.setAddress(address.getFormattedAddress());
                location.setProvince(address.getProvince());
                location.setCity(address.getCity());
                location.setDistrict(address.getDistrict());
                location.setStreet(address.getStreet());
                callback.onLocation(location);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                fail(errorMsg);
            }
        });
    }

    private void fail(String message) {
        callback.onFailure();
        // onFailure always runs first, and onError runs only for the subclass.
        if (callback instanceof LocationErrorCallback) {
            ((LocationErrorCallback) callback).onError(message);
        }
    }

    /**
     * 定位类型为 GPS 时记作 "gps"，其余为 "network"。
     */
    public static Location toLocation(Address address) {
        Location location = new Location();
        MapPoint point = address.getMapPoint();
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        // Compares against Baidu's GPS type constant whatever the map type. Any other value
        // becomes "network", so "cell" is never produced here.
        location.setLocType(point.getLocaleType() == com.baidu.location.BDLocation.TypeGpsLocation ? "gps" : "network");
        location.setAddress(address.getFormattedAddress());
        location.setProvince(address.getProvince());
        location.setCity(address.getCity());
        location.setDistrict(address.getDistrict());
        location.setStreet(address.getStreet());
        // Stamped with the conversion time, not the time of the fix itself.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
