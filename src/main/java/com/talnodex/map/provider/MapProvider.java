/*
 * Links the package names of three map apps to MapType values, and MapType values to icon and
 * label resources. mapTypeOf accepts either a package name or an enum name in any letter case, and
 * falls back to MapType.GAODE. So unknown text, null and PACKAGE_GAODE all give GAODE. Several
 * methods are plain aliases. getCurrentMapType and getProvider both read MapConfig,
 * getMapTypeByName and fromAppName call mapTypeOf, and the no-argument getMapIconRes calls
 * getSwitchIconRes.
 */
package com.talnodex.map.provider;

import com.talnodex.lib_map.type.MapType;
import com.talnodex.map.config.MapConfig;
import com.talnodex.mgm.R;

/**
 * 地图应用（以包名标识）与地图类型、图标、名称的对应；当前地图类型取自 MapConfig。
 */
public class MapProvider {
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_GOOGLE = "com.google.android.apps.maps";

    public static String[] getMapAppNames() {
        // A new array on each call, so a caller changing it affects no other caller.
        return new String[]{PACKAGE_GAODE, PACKAGE_BAIDU, PACKAGE_GOOGLE};
    }

    public static MapType getCurrentMapType() {
        return MapConfig.getMapType();
    }

    public static MapType getProvider() {
        return MapConfig.getMapType();
    }

    /**
     * 地图应用包名或地图类型名对应的地图类型，认不出时为高德。
     */
    public static MapType mapTypeOf(String name) {
        // String.valueOf keeps equalsIgnoreCase from receiving null. For example "baidu", "BAIDU"
        // and PACKAGE_BAIDU all give BAIDU.
        if (PACKAGE_BAIDU.equals(name) || MapType.BAIDU.name().equalsIgnoreCase(String.valueOf(name))) {
            return MapType.BAIDU;
        }
        if (PACKAGE_GOOGLE.equals(name) || MapType.GOOGLE.name().equalsIgnoreCase(String.valueOf(name))) {
            return MapType.GOOGLE;
        }
        return MapType.GAODE;
    }

    public static MapType getMapTypeByName(String name) {
        return mapTypeOf(name);
    }

    public static MapType fromAppName(String appName) {
        return mapTypeOf(appName);
    }

    public static int getMapIconRes(MapType type) {
        // Any type other than BAIDU and GOOGLE gets the GAODE icon, and a null type throws when
        // switched on.
        switch (type) {
            case BAIDU:
                return R.drawable.ic_map_baidu;
            case GOOGLE:
                return R.drawable.ic_map_google;
            default:
                return R.drawable.ic_map_gaode;
        }
    }

    /**
     * 当前地图的切换按钮图标。
     */
    public static int getSwitchIconRes() {
        return getMapIconRes(getCurrentMapType());
    }

    public static int getMapIconRes() {
        return getSwitchIconRes();
    }

    public static int getMapLabelRes(MapType type) {
        // Same fallback as the icons: every other type gets the GAODE label, and null throws.
        switch (type) {
            case BAIDU:
                return R.string.baiduditu;
            case GOOGLE:
                return R.string.gugeditu;
            default:
                return R.string.gaodeditu;
        }
    }
}
