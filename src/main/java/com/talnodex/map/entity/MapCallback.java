/*
 * One point for a map layer. The coordinates are fixed at construction, and the title, tag payload
 * and level can also be given there. A marker view and a linking flag can be set afterwards. Both
 * constructors take longitude before latitude.
 */
package com.talnodex.map.entity;

/**
 * 地图上的一个数据点：经纬度、标题、所带数据和显示级别。
 */
public class MapCallback<T> {
    /**
     * Final, so a point cannot be moved; new coordinates need a new instance.
     */
    private final double longitude;
    private final double latitude;
    private String title;
    private T tag;
    private int level;
    private android.view.View resView;
    private boolean linked;

    /**
     * Coordinates only: title stays null and level 0 for good, since neither has a setter, while
     * tag can still be set.
     */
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

    /**
     * 标记的样子 (如带序号的图标)
     */
    public android.view.View getResView() {
        return resView;
    }

    public void setResView(android.view.View resView) {
        this.resView = resView;
    }

    /**
     * 是否与前后的点连线
     */
    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }
}
