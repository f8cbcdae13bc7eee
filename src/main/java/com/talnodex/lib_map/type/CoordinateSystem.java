package com.talnodex.lib_map.type;

/**
 * 坐标系：WGS84 为 GPS 原始坐标，GCJ02 为高德/腾讯使用的国测局坐标，BD09 为百度坐标。
 */
public enum CoordinateSystem {
    WGS84, GCJ02, BD09
}
