/*
 * Maps each area level to a fixed zoom, 4 for COUNTRY up to 12 for DISTRICT, with 15 for any other
 * level.
 */
package com.talnodex.lib_map.util;

import com.talnodex.lib_map.AreaLevel;

/**
 * 各区域级别的缩放级别。
 */
public class ZoomHelper {

    public static float getZoom(AreaLevel level) {
        switch (level) {
            case COUNTRY:
                return 4f;
            case PROVINCE:
                return 6f;
            case CITY:
                return 9f;
            case DISTRICT:
                return 12f;
            default:
                return 15f;
        }
    }
}
