/*
 * Distance on a sphere and conversion between WGS84, GCJ02 and BD09 coordinates. convert always
 * passes through GCJ02, so each direction needs only a to-GCJ02 and a from-GCJ02 step. Arrays
 * returned by the converters hold latitude first, then longitude.
 */
package com.talnodex.lib_map.util;

import com.talnodex.lib_map.type.CoordinateSystem;

/**
 * 距离计算与坐标系转换。
 */
public class GeoUtil {
    /**
     * Sphere radius in meters; it turns the central angle from distance into meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 两点间的球面距离，单位米。
     */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula; note the arguments take longitude before latitude. Example: two
        // points one degree of latitude apart on one meridian give an angle of about 0.017453 rad,
        // times 6378137 about 111,319 m.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 把一个坐标从 from 坐标系换到 to 坐标系，返回 {纬度, 经度}。
     */
    public static double[] convert(double lat, double lng, CoordinateSystem from, CoordinateSystem to) {
        // Equal systems, or a null on either side, return the input unchanged in a new array.
        if (from == to || from == null || to == null) {
            return new double[]{lat, lng};
        }
        double[] gcj;
        // First step to GCJ02; the default case covers GCJ02 itself.
        switch (from) {
            case WGS84:
                gcj = wgs84ToGcj02(lat, lng);
                break;
            case BD09:
                gcj = bd09ToGcj02(lat, lng);
                break;
            default:
                gcj = new double[]{lat, lng};
                break;
        }
        // Second step out of GCJ02; for example BD09 to WGS84 runs bd09ToGcj02 and then
        // gcj02ToWgs84.
        switch (to) {
            case WGS84:
                return gcj02ToWgs84(gcj[0], gcj[1]);
            case BD09:
                return gcj02ToBd09(gcj[0], gcj[1]);
            default:
                return gcj;
        }
    }

    /**
     * Points outside this box are left unchanged by wgs84ToGcj02, and therefore by gcj02ToWgs84
     * too, because 2x minus x gives x back.
     */
    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Offset polynomial with sine terms, called with x as longitude minus 105 and y as latitude
     * minus 35.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    public static double[] wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The raw offsets are turned into degrees by dividing by the ellipsoid's meridian radius
        // for latitude and its parallel radius, the prime vertical radius times the cosine of
        // latitude, for longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    public static double[] gcj02ToWgs84(double lat, double lng) {
        // Inverse in one step: the forward offset is computed at the GCJ02 point and subtracted,
        // so it matches the true inverse only as far as the offset is the same at both points.
        double[] g = wgs84ToGcj02(lat, lng);
        return new double[]{lat * 2 - g[0], lng * 2 - g[1]};
    }

    public static double[] gcj02ToBd09(double lat, double lng) {
        // Works in polar form: the radius and angle of the point each get a small sine or cosine
        // term, then fixed shifts are added to latitude and longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static double[] bd09ToGcj02(double lat, double lng) {
        // Reverses gcj02ToBd09 in the opposite order: remove the shifts first, then subtract the
        // radius and angle terms.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
