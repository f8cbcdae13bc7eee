/*
 * Holds mutable marker state that MapView reads on every draw, tap and info window layout. A new
 * point or icon shows on the next redraw.
 */
package com.talnodex.lib_map.entity;

import android.graphics.Bitmap;

/**
 * 地图标记：位置、图标、标题与内容（信息窗口显示），以及调用方自带的标签。
 */
public class MapMarker {
    private MapPoint mapPoint;
    private Bitmap icon;
    private String title;
    private String content;
    private Object tag;
    /**
     * MapView sets this when it opens or closes this marker's window; setting it directly does not
     * show or hide anything.
     */
    private boolean infoWindowVisible;

    public MapMarker() {
    }

    public MapMarker(MapPoint mapPoint, Bitmap icon) {
        this.mapPoint = mapPoint;
        this.icon = icon;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    /**
     * A null point makes MapView skip the marker when drawing and hit-testing.
     */
    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * With a null icon, MapView draws a default dot and uses a 24 px hit box.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isInfoWindowVisible() {
        return infoWindowVisible;
    }

    public void setInfoWindowVisible(boolean infoWindowVisible) {
        this.infoWindowVisible = infoWindowVisible;
    }
}
