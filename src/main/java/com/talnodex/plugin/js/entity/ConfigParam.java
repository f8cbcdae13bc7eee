/*
 * poiInfo nests a MapPointParams object and cityList is a plain string array; both are null when
 * omitted.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.selectLcation 的参数：初始POI和城市列表（依次为省、市）
 */
public class ConfigParam {
    private MapPointParams poiInfo;
    private String[] cityList;

    public MapPointParams getPoiInfo() {
        return poiInfo;
    }

    public String[] getCityList() {
        return cityList;
    }
}
