/*
 * Stores latitude and longitude together with their coordinate system, plus optional location-fix
 * data. Conversions go through GeoUtil.convert: copy builds a new point in the target system,
 * while as rewrites this point in place. The point is parcelled as two doubles and three ints,
 * with the coordinate system stored as its enum ordinal.
 */
package com.talnodex.lib_map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.util.GeoUtil;

/**
 * 地图上的一个点：纬度、经度及其坐标系；定位得到的点还带定位类型和卫星数。
 */
public class MapPoint implements Parcelable {
    private double latitude;
    private double longitude;
    private CoordinateSystem coordinateSystem;
    private int localeType;
    private int satelliteCount;

    public MapPoint(double latitude, double longitude, CoordinateSystem coordinateSystem) {
        this.latitude = latitude;
        this.longitude = longitude;
        // A null system falls back to WGS84.
        this.coordinateSystem = coordinateSystem == null ? CoordinateSystem.WGS84 : coordinateSystem;
    }

    protected MapPoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The system is stored by ordinal, so reordering CoordinateSystem constants changes how
        // already-written parcels decode. Fields are read in writeToParcel's order.
        coordinateSystem = CoordinateSystem.values()[in.readInt()];
        localeType = in.readInt();
        satelliteCount = in.readInt();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    /**
     * 定位类型（GPS、网络等），非定位得到的点为 0。
     */
    public int getLocaleType() {
        return localeType;
    }

    public void setLocaleType(int localeType) {
        this.localeType = localeType;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    /**
     * 换算到另一个坐标系的同一个点，定位信息随之保留。
     */
    public MapPoint copy(CoordinateSystem target) {
        // convert returns latitude at index 0 and longitude at index 1.
        double[] latLng = GeoUtil.convert(latitude, longitude, coordinateSystem, target);
        MapPoint point = new MapPoint(latLng[0], latLng[1], target);
        // The fix data is carried over unchanged; only the coordinates and the system differ.
        point.localeType = localeType;
        point.satelliteCount = satelliteCount;
        return point;
    }

    /**
     * 把这个点本身换算到另一个坐标系，返回它自己。
     */
    public MapPoint as(CoordinateSystem target) {
        // Unlike copy, this mutates the object itself, so every holder of this instance sees the
        // new coordinates and system.
        double[] latLng = GeoUtil.convert(latitude, longitude, coordinateSystem, target);
        latitude = latLng[0];
        longitude = latLng[1];
        coordinateSystem = target;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Must stay in step with the read order in the Parcel constructor.
        dest.writeInt(coordinateSystem.ordinal());
        dest.writeInt(localeType);
        dest.writeInt(satelliteCount);
    }

    public static final Creator<MapPoint> CREATOR = new Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel in) {
            return new MapPoint(in);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };

    @Override
    public String toString() {
        return "MapPoint{" + latitude + "," + longitude + "," + coordinateSystem + "}";
    }
}
