/*
 * Holds a point of interest as Parcelable data: name, address, location and region names. The
 * Parcel constructor mirrors writeToParcel's order (name, address, point, province, city,
 * district), and the two must change together.
 */
package com.talnodex.lib_map.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兴趣点：名称、地址、所在点和行政区。
 */
public class Poi implements Parcelable {
    private String name;
    private String address;
    private MapPoint mapPoint;
    private String provinceName;
    private String cityName;
    private String districtName;

    public Poi() {
    }

    protected Poi(Parcel in) {
        name = in.readString();
        address = in.readString();
        // The point may be null; writeParcelable and readParcelable carry a null marker for it.
        mapPoint = in.readParcelable(MapPoint.class.getClassLoader());
        provinceName = in.readString();
        cityName = in.readString();
        districtName = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public double getLatitude() {
        // Returns 0 when no point is set, so a missing location looks the same as latitude 0;
        // check getMapPoint for null when that matters.
        return mapPoint == null ? 0 : mapPoint.getLatitude();
    }

    public double getLongitude() {
        // Uses the same 0 fallback as getLatitude.
        return mapPoint == null ? 0 : mapPoint.getLongitude();
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(mapPoint, flags);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(districtName);
    }

    /**
     * Required by Parcelable for unmarshalling; it delegates to the Parcel constructor.
     */
    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    @Override
    public String toString() {
        // Only the name and address appear; the point and the region names are left out.
        return "Poi{" + name + ", " + address + "}";
    }
}
