/*
 * Single-shot location for two callback styles. Each call builds a LocationFetcher tied to the
 * current map type and passes successes through as they are. On failure it falls back to the
 * location most recently cached by LocationComponentFactory, if that is at most five minutes old,
 * converting it from WGS84 into the current map's coordinate system; otherwise the callback's
 * error method runs.
 */
package com.talnodex.location;

import android.content.Context;

import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.util.GeoUtil;
import com.talnodex.locating.LocationResult;
import com.talnodex.location.entity.Location;
import com.talnodex.location.listener.adapter.LocationCallback;
import com.talnodex.location.locator.LocationFetcher;
import com.talnodex.map.provider.MapProvider;

/**
 * 单次定位（带地址），坐标用应用当前地图的坐标系；定位失败时，5 分钟内定位服务得到的最近一次位置也算成功。
 */
public class LocationHelper {
    /**
     * Five minutes in milliseconds, 300,000.
     */
    private static final long RECENT_MILLIS = 5 * 60 * 1000L;

    private final Context context;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Each request gets a new fetcher whose provider is the name of the map type in effect at that
     * moment.
     */
    private LocationFetcher fetcher(LocationCallback callback) {
        LocationFetcher fetcher = new LocationFetcher(context, callback);
        fetcher.setProvider(MapProvider.getCurrentMapType().name());
        return fetcher;
    }

    /**
     * Returns a new Location, leaving the cached one unchanged; a fix taken 4 minutes ago is used,
     * one taken 6 minutes ago gives null, as does an empty cache.
     */
    static Location recentLocation() {
        Location last = LocationComponentFactory.getLastLocation();
        if (last != null && System.currentTimeMillis() - last.getTime() <= RECENT_MILLIS) {
            // The cached coordinates are treated as WGS84 and converted into the current map's
            // system, so the fallback matches the system of normal results.
            double[] latLng = GeoUtil.convert(last.getLatitude(), last.getLongitude(), CoordinateSystem.WGS84,
                    MapProvider.getCurrentMapType().getCoordinateSystem());
            Location location = new Location();
            location.setLatitude(latLng[0]);
            location.setLongitude(latLng[1]);
            location.setRadius(last.getRadius());
            location.setLocType(last.getLocType());
            location.setAddress(last.getAddress());
            location.setProvince(last.getProvince());
            location.setCity(last.getCity());
            location.setDistrict(last.getDistrict());
            location.setStreet(last.getStreet());
            location.setTime(last.getTime());
            return location;
        }
        return null;
    }

    public void locate(final com.talnodex.locator.callback.LocationCallback callback) {
        fetcher(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                callback.onSuccess(location);
            }

            @Override
            public void onFailure() {
                // Only a failed fetch falls back to the cache; a successful fetch never reads it.
                Location recent = recentLocation();
                if (recent != null) {
                    callback.onSuccess(recent);
                } else {
                    callback.onFail();
                }
            }
        }).start();
    }

    /**
     * Same flow as locate, reporting through LocationResult's callback instead.
     */
    public void requestLocation(final LocationResult.LocationCallback callback) {
        fetcher(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                callback.onLocationResult(location);
            }

            @Override
            public void onFailure() {
                Location recent = recentLocation();
                if (recent != null) {
                    callback.onLocationResult(recent);
                } else {
                    callback.onLocationError();
                }
            }
        }).start();
    }
}
