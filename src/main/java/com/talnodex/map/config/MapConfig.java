/*
 * Stores the chosen MapType as its enum name in the map_config preferences of the application
 * context. Reads fall back to MapType.GAODE both when nothing is stored and when the stored name
 * matches no enum constant.
 */
package com.talnodex.map.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;
import com.talnodex.lib_map.type.MapType;

/**
 * 应用使用的地图类型，保存在偏好设置中，默认高德。
 */
public class MapConfig {
    private static final String PREFS = "map_config";
    private static final String KEY_MAP_TYPE = "map_type";

    private static SharedPreferences prefs() {
        return SOSApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static MapType getMapType() {
        String name = prefs().getString(KEY_MAP_TYPE, MapType.GAODE.name());
        try {
            return MapType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return MapType.GAODE;
        }
    }

    public static void setMapType(MapType mapType) {
        // A null type is ignored and leaves the stored choice unchanged.
        if (mapType != null) {
            prefs().edit().putString(KEY_MAP_TYPE, mapType.name()).apply();
        }
    }

    /**
     * Same result as getMapType.
     */
    public static MapType getConfig() {
        return getMapType();
    }
}
