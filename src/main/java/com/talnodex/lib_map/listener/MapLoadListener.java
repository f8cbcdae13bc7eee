/*
 * Single notification, with no arguments, that the map has finished loading.
 */
package com.talnodex.lib_map.listener;

/**
 * 地图加载完成。
 */
public interface MapLoadListener {
    void onMapLoaded();
}
