/*
 * Parcelable clock-in point, either a location or a Wi-Fi point, told apart by the isWifi string.
 * Fields are written to and read from the parcel in the same order: name, latitude, longitude,
 * range, MAC and Wi-Fi flag.
 */
package com.talnodex.attendance.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考勤组配置的一个打卡点：位置点（WGS84 坐标和范围米数）或 Wi-Fi（名称和 MAC）。
 */
public class AttendanceLocationInfo implements Parcelable {
    private String name;
    /**
     * Boxed so that a missing coordinate stays null.
     */
    private Double latitude;
    private Double longitude;
    private int scopeMeter;
    private String macAddress;
    /** "y" 为 Wi-Fi 打卡点 */
    private String isWifi;

    public AttendanceLocationInfo() {
    }

    protected AttendanceLocationInfo(Parcel in) {
        name = in.readString();
        // writeValue and readValue keep a null Double as null, which writeDouble could not do.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        scopeMeter = in.readInt();
        macAddress = in.readString();
        isWifi = in.readString();
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getScopeMeter() {
        return scopeMeter;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public boolean isWifi() {
        // Matches "y" in either case; null or any other value means not Wi-Fi.
        return "y".equalsIgnoreCase(isWifi);
    }

    public String getIsWifi() {
        return isWifi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeInt(scopeMeter);
        dest.writeString(macAddress);
        dest.writeString(isWifi);
    }

    public static final Creator<AttendanceLocationInfo> CREATOR = new Creator<AttendanceLocationInfo>() {
        @Override
        public AttendanceLocationInfo createFromParcel(Parcel in) {
            return new AttendanceLocationInfo(in);
        }

        @Override
        public AttendanceLocationInfo[] newArray(int size) {
            return new AttendanceLocationInfo[size];
        }
    };

    @Override
    public String toString() {
        // Example output: AttendanceLocationInfo{Gate, 1.5,2.5, 200m, wifi=n}.
        return "AttendanceLocationInfo{" + name + ", " + latitude + "," + longitude + ", " + scopeMeter + "m, wifi=" + isWifi + "}";
    }
}
