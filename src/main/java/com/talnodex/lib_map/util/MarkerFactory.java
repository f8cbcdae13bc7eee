/*
 * Builds a MapMarker directly from a point and an icon bitmap; MapHelper.createMarker delegates
 * here.
 */
package com.talnodex.lib_map.util;

import android.graphics.Bitmap;

import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;

/**
 * 创建标记。
 */
public class MarkerFactory {

    public static MapMarker createMarker(MapPoint point, Bitmap icon) {
        return new MapMarker(point, icon);
    }
}
