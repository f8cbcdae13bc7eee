/*
 * Map providers, each bound to the coordinate system its map uses; LocationService reads it to
 * choose request and result systems.
 */
package com.talnodex.lib_map.type;

/**
 * 地图提供方及其坐标系。
 */
public enum MapType {
    GAODE(CoordinateSystem.GCJ02),
    BAIDU(CoordinateSystem.BD09),
    GOOGLE(CoordinateSystem.WGS84);

    private final CoordinateSystem coordinateSystem;

    MapType(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }
}
