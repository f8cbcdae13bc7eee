/*
 * Maps a Baidu location type to the check-in API's location mode: GPS and network fixes map
 * directly, and every other type, offline or cached fixes included, falls to the cell mode.
 */
package com.talnodex.attendance.util;

import com.baidu.location.BDLocation;

/**
 * 把定位类型换成打卡接口的定位方式：0 GPS、1 基站（离线、缓存等其他方式）、2 网络。
 */
public class AttendanceLocaleUtil {
    public static final int LOCALE_GPS = 0;
    public static final int LOCALE_CELL = 1;
    public static final int LOCALE_NETWORK = 2;

    public static int convertLocaleType(int locType) {
        if (locType == BDLocation.TypeGpsLocation) {
            return LOCALE_GPS;
        }
        if (locType == BDLocation.TypeNetWorkLocation) {
            return LOCALE_NETWORK;
        }
        return LOCALE_CELL;
    }
}
