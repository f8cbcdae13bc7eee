/*
 * Receives the marker whose info window the user clicked.
 */
package com.talnodex.lib_map.listener;

import com.talnodex.lib_map.entity.MapMarker;

/**
 * 点击标记的信息窗口。
 */
public interface InfoWindowClickListener {
    void onInfoWindowClick(MapMarker marker);
}
