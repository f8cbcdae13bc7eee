/*
 * Plain holder. Latitude and longitude stay strings, so turning them into numbers, and handling
 * null or non-numeric text, is left to the caller.
 */
package com.talnodex.plugin.js.entity;

/**
 * 地图点：名称、地址和字符串形式的经纬度
 */
public class MapPointParams {
    private String name;
    private String address;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
