/*
 * Marker click handler whose boolean result decides whether the info window is still shown.
 */
package com.talnodex.lib_map.listener;

import com.talnodex.lib_map.entity.MapMarker;

/**
 * 点击标记；返回 true 表示已处理，不再显示信息窗口。
 */
public interface MarkerClickListener {
    boolean onMarkerClick(MapMarker marker);
}
