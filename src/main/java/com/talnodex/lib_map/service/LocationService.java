/*
 * Single-shot location, reverse geocoding, geocoding and nearby search for the map layer. locate
 * builds a location SDK client that asks for coordinates in the current map type's system; the two
 * geocoding methods run Android's Geocoder, which works in WGS84, on a shared background thread
 * and convert points on the way in and out. Results of the geocoding methods are posted back
 * through a main-looper Handler. The last successful fix is kept in a static field that
 * reverseGeocode uses as a fallback when the Geocoder finds nothing.
 */
package com.talnodex.lib_map.service;

import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.util.GeoUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 地图定位服务：单次定位（带地址），逆地理编码、地理编码和周边搜索。坐标用当前地图类型的坐标系，结果在主线程回调。
 */
public class LocationService {
    /**
     * Error codes passed to GeocodeCallback.onFailure: a failed fix, an IOException from the
     * Geocoder, and an empty result.
     */
    public static final int ERROR_LOCATE = 1;
    public static final int ERROR_GEOCODE = 2;
    public static final int ERROR_NO_RESULT = 3;

    /**
     * Static single-thread executor shared by every instance, so geocoding requests run one at a
     * time in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because geocode reads it from the calling thread while setMapType may be called
     * from another.
     */
    private volatile MapType mapType;
    /** 本进程最近一次定位得到的地址；逆地理编码查不到时，半径内的点用它。 */
    private static volatile Address lastLocated;

    public LocationService(Context context, MapType mapType) {
        // The application context is kept where available, since this object outlives callers such
        // as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null map type falls back to GAODE, so mapType is never null afterwards.
        this.mapType = mapType == null ? MapType.GAODE : mapType;
    }

    public void setMapType(MapType mapType) {
        // Null is ignored, keeping the earlier type.
        if (mapType != null) {
            this.mapType = mapType;
        }
    }

    public MapType getMapType() {
        return mapType;
    }

    /**
     * Maps a coordinate system to the SDK's coordinate type string; GCJ02, and any other value,
     * falls to the "gcj02" default.
     */
    private static String coorTypeOf(CoordinateSystem system) {
        switch (system) {
            case BD09:
                return "bd09ll";
            case WGS84:
                return "wgs84";
            default:
                return "gcj02";
        }
    }

    /**
     * 单次定位，成功时给出定位点（当前地图坐标系）和地址。
     */
    public void locate(final GeocodeCallback<Address> callback) {
        // Read before the post, so a setMapType call after locate does not change the coordinate
        // system of this request.
        final CoordinateSystem system = mapType.getCoordinateSystem();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final LocationClient client = new LocationClient(context);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType(coorTypeOf(system));
                option.setIsNeedAddress(true);
                // A scan span of 0 asks for a single fix rather than periodic updates.
                option.setScanSpan(0);
                client.setLocOption(option);
                client.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // The listener is removed and the client stopped before the type check, so
                        // no further callbacks arrive and the client is released on success and on
                        // failure alike.
                        client.unRegisterLocationListener(this);
                        client.stop();
                        int type = location.getLocType();
                        // Only these four location types count as a fix; any other type ends in
                        // onFailure with ERROR_LOCATE and the raw type in the message.
                        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                                || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation) {
                            // The point is tagged with the system captured at call time, matching
                            // the coordinate type that was requested from the client.
                            MapPoint point = new MapPoint(location.getLatitude(), location.getLongitude(), system);
                            point.setLocaleType(type);
                            Address address = new Address();
                            address.setMapPoint(point);
                            address.setFormattedAddress(location.getAddrStr());
                            address.setProvince(location.getProvince());
                            address.setCity(location.getCity());
                            address.setDistrict(location.getDistrict());
                            address.setStreet(location.getStreet());
                            // Stored before the callback runs and shared by all instances in the
                            // process; the country field is not set here.
                            lastLocated = address;
                            callback.onSuccess(address);
                        } else {
                            callback.onFailure(ERROR_LOCATE, "locate failed: " + type);
                        }
                    }
                });
                client.start();
            }
        });
    }

    /**
     * 逆地理编码：radius 米内查找地址。
     */
    public void reverseGeocode(final MapPoint point, final float radius, final GeocodeCallback<Address> callback) {
        // The Geocoder call blocks, so it runs on the background executor and the result is handed
        // to the main thread afterwards.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Address found = null;
                String error = null;
                try {
                    // Geocoder expects WGS84, so the query uses a converted copy while the
                    // returned address keeps the caller's original point.
                    MapPoint wgs = point.copy(CoordinateSystem.WGS84);
                    List<android.location.Address> list = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(wgs.getLatitude(), wgs.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        found = toAddress(list.get(0), point);
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                // The volatile field is read once into a local, so the null check and the later
                // reads see the same address.
                Address located = lastLocated;
                if (found == null && located != null && located.getMapPoint() != null) {
                    MapPoint a = located.getMapPoint().copy(CoordinateSystem.WGS84);
                    MapPoint b = point.copy(CoordinateSystem.WGS84);
                    // Distance in meters between two WGS84 points; for example, with radius 100
                    // and a last fix 80 m away, its address is reused; at 120 m it is not.
                    if (GeoUtil.distance(a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude()) <= radius) {
                        // The fallback copies the location fields of the last fix but not its
                        // name, and its point is the queried point, not the fixed one.
                        found = new Address();
                        found.setMapPoint(point);
                        found.setFormattedAddress(located.getFormattedAddress());
                        found.setCountry(located.getCountry());
                        found.setProvince(located.getProvince());
                        found.setCity(located.getCity());
                        found.setDistrict(located.getDistrict());
                        found.setStreet(located.getStreet());
                    }
                }
                final Address result = found;
                final String message = error;
                // Priority is a found address, then the IOException message, then ERROR_NO_RESULT;
                // a thrown error therefore only shows when the fallback also found nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else if (message != null) {
                            callback.onFailure(ERROR_GEOCODE, message);
                        } else {
                            callback.onFailure(ERROR_NO_RESULT, "no address");
                        }
                    }
                });
            }
        });
    }

    /**
     * 地理编码：city 里的 address 所在的点。
     */
    public void geocode(final String city, final String address, final GeocodeCallback<MapPoint> callback) {
        // Captured on the calling thread, so the result uses the map type in effect when geocode
        // was called.
        final CoordinateSystem system = mapType.getCoordinateSystem();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MapPoint found = null;
                String error = null;
                // A null address becomes empty, so with a city given the query is the city alone.
                String name = address == null ? "" : address;
                // The city is prepended unless the address already starts with it; for example,
                // city "A" with address "B" queries "AB", while address "AB" is left as is. An
                // empty city adds nothing.
                if (!TextUtils.isEmpty(city) && !name.startsWith(city)) {
                    name = city + name;
                }
                try {
                    List<android.location.Address> list = new Geocoder(context, Locale.CHINA).getFromLocationName(name, 1);
                    // Entries without a latitude are treated as no result rather than a point at
                    // zero.
                    if (list != null && !list.isEmpty() && list.get(0).hasLatitude()) {
                        // Geocoder coordinates are WGS84 and are converted into the captured map
                        // system.
                        found = new MapPoint(list.get(0).getLatitude(), list.get(0).getLongitude(), CoordinateSystem.WGS84)
                                .copy(system);
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final MapPoint result = found;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else if (message != null) {
                            callback.onFailure(ERROR_GEOCODE, message);
                        } else {
                            callback.onFailure(ERROR_NO_RESULT, "no result");
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates a new PoiSearcher per call; its results use the center's own coordinate system, not
     * this service's map type.
     */
    public void searchNearby(MapPoint center, int radius, int pageIndex, int pageSize, PoiSearcher.PoiSearchCallback callback) {
        new PoiSearcher(context).searchNearby(center, radius, pageIndex, pageSize, callback);
    }

    private static Address toAddress(android.location.Address source, MapPoint point) {
        Address address = new Address();
        address.setMapPoint(point);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= source.getMaxAddressLineIndex(); i++) {
            line.append(source.getAddressLine(i));
        }
        address.setFormattedAddress(line.toString());
        address.setCountry(source.getCountryName());
        address.setProvince(source.getAdminArea());
        address.setCity(source.getLocality());
        address.setDistrict(source.getSubLocality());
        address.setStreet(source.getThoroughfare());
        address.setName(source.getFeatureName());
        return address;
    }
}
