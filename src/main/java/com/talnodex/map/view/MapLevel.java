/*
 * Holds the MapPoint2 enum of area levels, ordered from widest to narrowest.
 */
package com.talnodex.map.view;

/**
 * 地图视图所处的区域级别。
 */
public class MapLevel {

    public enum MapPoint2 {
        COUNTRY, PROVINCE, CITY, DISTRICT, STREET
    }
}
