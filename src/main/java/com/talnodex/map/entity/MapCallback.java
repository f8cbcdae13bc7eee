package com.talnodex.map.entity;

/**
 * 地图上的一个数据点：经纬度、标题、所带数据和显示级别。
 */
public class MapCallback<T> {
    private final double longitude;
    private final double latitude;
    private String title;
    private T tag;
    private int level;

    public MapCallback(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public MapCallback(double longitude, double latitude, String title, T tag, int level) {
        this(longitude, latitude);
        this.title = title;
        this.tag = tag;
        this.level = level;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTitle() {
        return title;
    }

    public T getTag() {
        return tag;
    }

    public void setTag(T tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }
}
