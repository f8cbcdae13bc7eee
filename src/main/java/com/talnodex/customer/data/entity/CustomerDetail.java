/*
 * Carries one customer's detail between screens as a Parcelable: the Parcel constructor and
 * writeToParcel read and write the same eleven fields in the same order, and CREATOR rebuilds
 * instances from that stream. Coordinates appear in two forms, doubles for latitude and longitude
 * and strings for locLatitude and locLongitude, and the two forms are stored independently.
 * isSourceTypeFromU8 derives the source check from sourceType.
 */
package com.talnodex.customer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情: 编码、名称、所属部门、跟进人、坐标、来源和模板数据(JSON)
 */
public class CustomerDetail implements Parcelable {
    private String code;
    private String name;
    private String deptCode;
    private List<String> followerCodes;
    private double latitude;
    private double longitude;
    private String locLatitude;
    private String locLongitude;
    private String address;
    /**
     * 来源; "U8" 为从 U8 同步的客户
     */
    private String sourceType;
    /**
     * Template data kept as a raw JSON string and passed through without being parsed.
     */
    private String configurationJSON;

    public CustomerDetail() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; swapping two readString
     * calls would silently exchange their values, and a type mismatch would misread every field
     * after it.
     */
    protected CustomerDetail(Parcel in) {
        code = in.readString();
        name = in.readString();
        deptCode = in.readString();
        // createStringArrayList returns null when null was written, so a null follower list stays
        // null after the round trip.
        followerCodes = in.createStringArrayList();
        latitude = in.readDouble();
        longitude = in.readDouble();
        locLatitude = in.readString();
        locLongitude = in.readString();
        address = in.readString();
        sourceType = in.readString();
        configurationJSON = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public List<String> getFollowerCodes() {
        return followerCodes;
    }

    public void setFollowerCodes(List<String> followerCodes) {
        this.followerCodes = followerCodes;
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

    public String getLocLatitude() {
        return locLatitude;
    }

    public void setLocLatitude(String locLatitude) {
        this.locLatitude = locLatitude;
    }

    public String getLocLongitude() {
        return locLongitude;
    }

    public void setLocLongitude(String locLongitude) {
        this.locLongitude = locLongitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isSourceTypeFromU8() {
        // Compares ignoring case, so "u8" also matches; a null sourceType gives false.
        return "U8".equalsIgnoreCase(sourceType);
    }

    public String getConfigurationJSON() {
        return configurationJSON;
    }

    public void setConfigurationJSON(String configurationJSON) {
        this.configurationJSON = configurationJSON;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(deptCode);
        // The list is copied into a new ArrayList before it is written; null is written as null so
        // that createStringArrayList on the reading side restores it.
        dest.writeStringList(followerCodes == null ? null : new ArrayList<>(followerCodes));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(locLatitude);
        dest.writeString(locLongitude);
        dest.writeString(address);
        dest.writeString(sourceType);
        dest.writeString(configurationJSON);
    }

    /**
     * Parcelable requires this field under the name CREATOR; newArray only allocates the typed
     * array.
     */
    public static final Creator<CustomerDetail> CREATOR = new Creator<CustomerDetail>() {
        @Override
        public CustomerDetail createFromParcel(Parcel in) {
            return new CustomerDetail(in);
        }

        @Override
        public CustomerDetail[] newArray(int size) {
            return new CustomerDetail[size];
        }
    };
}
