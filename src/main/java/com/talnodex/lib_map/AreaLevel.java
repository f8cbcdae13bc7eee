/*
 * Enumerates five area levels; declaration order runs from country down to street.
 */
package com.talnodex.lib_map;

/**
 * 地图展示的区域级别，由大到小。
 */
public enum AreaLevel {
    COUNTRY, PROVINCE, CITY, DISTRICT, STREET
}
