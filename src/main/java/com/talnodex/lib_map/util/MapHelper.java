/*
 * Converts between area levels and zoom values using ZoomHelper's table, and forwards marker
 * creation to MarkerFactory.
 */
package com.talnodex.lib_map.util;

import android.graphics.Bitmap;

import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;

/**
 * 区域级别与缩放级别的对应，以及标记的创建。
 */
public class MapHelper {

    public static float zoomForLevel(AreaLevel level) {
        return ZoomHelper.getZoom(level);
    }

    /**
     * 缩放级别所在的区域级别：不小于该级别缩放值的最细一级。
     */
    public static AreaLevel levelForZoom(float zoom) {
        // Keeps the last level in AreaLevel's declaration order whose zoom is at most the given
        // zoom; a zoom below every entry, such as 3, matches none and yields COUNTRY.
        AreaLevel result = AreaLevel.COUNTRY;
        for (AreaLevel level : AreaLevel.values()) {
            if (zoom >= ZoomHelper.getZoom(level)) {
                result = level;
            }
        }
        return result;
    }

    public static MapMarker createMarker(MapPoint point, Bitmap icon) {
        return MarkerFactory.createMarker(point, icon);
    }
}
