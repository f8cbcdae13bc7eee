/*
 * Holds a center and a zoom in final fields; MapView creates these snapshots for camera listeners.
 */
package com.talnodex.lib_map.entity;

/**
 * 地图视野：中心点和缩放级别。
 */
public class CameraPosition {
    private final MapPoint position;
    private final float zoom;

    public CameraPosition(MapPoint position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    public MapPoint getPosition() {
        return position;
    }

    public float getZoom() {
        return zoom;
    }
}
