/*
 * Parcelable value object for a location fix or picked point. It carries coordinates, a radius,
 * the fix type, address parts, a POI name and a timestamp. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so adding or moving a field in one means changing
 * the other. CREATOR lets the object travel in intents and bundles.
 */
package com.talnodex.location.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次定位或选点的结果：经纬度、定位方式、地址和所在行政区、POI 名称。
 */
public class Location implements Parcelable {
    private double latitude;
    private double longitude;
    /**
     * A float, unlike the double coordinates. It stays 0 unless set.
     */
    private float radius;
    /** 定位方式："gps"、"network" 或 "cell"。 */
    private String locType;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String poiName;
    /**
     * LocationFetcher sets this to the moment of conversion in milliseconds. It stays 0 if never
     * set.
     */
    private long time;

    public Location() {
    }

    /**
     * Must match writeToParcel field by field: two doubles, one float, seven strings, then one
     * long.
     */
    protected Location(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
        // A null string written to the parcel reads back as null, so absent values survive the
        // round trip.
        locType = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        poiName = in.readString();
        time = in.readLong();
    }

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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getLocType() {
        return locType;
    }

    public void setLocType(String locType) {
        this.locType = locType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format that the parcel constructor reads back.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeString(locType);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(poiName);
        dest.writeLong(time);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            // Returns an array of nulls for the parcel framework to fill.
            return new Location[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out radius, time and region fields. For example: Location{30.5,114.3, gps, addr,
        // poi}.
        return "Location{" + latitude + "," + longitude + ", " + locType + ", " + address + ", " + poiName + "}";
    }
}
