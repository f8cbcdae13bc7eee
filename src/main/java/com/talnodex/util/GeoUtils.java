package com.talnodex.util;

import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.util.GeoUtil;
import com.talnodex.map.config.MapConfig;

/**
 * Points between the app's data and its map: coordinates the app keeps and sends are WGS84; the map
 * in use (see {@link MapConfig}) shows its own coordinate system.
 */
public class GeoUtils {

    private GeoUtils() {
    }

    private static CoordinateSystem mapSystem() {
        return MapConfig.getMapType().getCoordinateSystem();
    }

    /**
     * A kept (WGS84) point as the map shows it.
     */
    public static MapPoint toMapPoint(double latitude, double longitude) {
        return new MapPoint(latitude, longitude, CoordinateSystem.WGS84).copy(mapSystem());
    }

    public static MapPoint toMapPointFromRaw(double latitude, double longitude) {
        return toMapPoint(latitude, longitude);
    }

    public static MapPoint toLatLonPoint(double latitude, double longitude) {
        return toMapPoint(latitude, longitude);
    }

    /**
     * A point picked on the map, as the app keeps and sends it (WGS84).
     */
    public static MapPoint convertPoint(double latitude, double longitude) {
        return new MapPoint(latitude, longitude, mapSystem()).copy(CoordinateSystem.WGS84);
    }

    public static MapPoint transform(double latitude, double longitude) {
        return convertPoint(latitude, longitude);
    }

    /**
     * Distance in metres between two points of the same coordinate system.
     */
    public static float calcDistance(double lng1, double lat1, double lng2, double lat2) {
        return (float) GeoUtil.distance(lng1, lat1, lng2, lat2);
    }
}
