/*
 * Carries a location point between Android components by implementing Parcelable. writeToParcel
 * writes latitude, longitude, address, poiName and distance in that order, and the Parcel
 * constructor reads them back in the same order. CREATOR is the factory the framework uses to
 * rebuild instances and arrays, and the no-argument constructor plus setters fill a point by hand.
 */
package com.talnodex.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置点：经纬度、地址、地点名称，以及与目标的距离（米）
 */
public class PointInfo implements Parcelable {
    private double latitude;
    private double longitude;
    private String address;
    private String poiName;
    private float distance;

    public PointInfo() {
    }

    /**
     * Reads must mirror the order in writeToParcel exactly; adding or moving a field here without
     * the same change there misreads every later value.
     */
    protected PointInfo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        poiName = in.readString();
        distance = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(poiName);
        dest.writeFloat(distance);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the point holds no file descriptors.
        return 0;
    }

    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel in) {
            return new PointInfo(in);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
