/*
 * MapView calls this contract to build a marker's info window, and a null result opens no window.
 */
package com.talnodex.lib_map;

import android.view.View;

import com.talnodex.lib_map.entity.MapMarker;

/**
 * 为标记生成信息窗口的视图。
 */
public interface InfoWindowInflater {
    View getInfoWindow(MapMarker marker);
}
