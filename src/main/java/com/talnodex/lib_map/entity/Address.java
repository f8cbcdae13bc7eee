/*
 * Holds a geocoded address as Parcelable data: a point plus formatted text and administrative
 * parts. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * point, formatted address, country, province, city, district, street, name. Adding or reordering
 * a field means changing both methods together, or later fields will be read into the wrong slots.
 */
package com.talnodex.lib_map.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个点的结构化地址。
 */
public class Address implements Parcelable {
    private MapPoint mapPoint;
    private String formattedAddress;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    /** 该点的地点名（地图服务给出时）。 */
    private String name;

    public Address() {
    }

    protected Address(Parcel in) {
        // The point goes through writeParcelable, so it may be null; it is read back with
        // MapPoint's class loader.
        mapPoint = in.readParcelable(MapPoint.class.getClassLoader());
        formattedAddress = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String fields may be null, and writeString and readString carry null through the parcel.
        dest.writeParcelable(mapPoint, flags);
        dest.writeString(formattedAddress);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(name);
    }

    /**
     * Required by the Parcelable contract for unmarshalling; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Only the formatted address and the point appear; the separate parts are left out.
        return "Address{" + formattedAddress + ", " + mapPoint + "}";
    }
}
