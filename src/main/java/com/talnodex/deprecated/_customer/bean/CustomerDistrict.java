/*
 * Mutable record with public fields for one district on the customer map; its counts are plain
 * ints.
 */
package com.talnodex.deprecated._customer.bean;

import com.talnodex.lib_map.entity.MapPoint;

/**
 * 客户地图上的一个区域: 区域编码和名称、中心点、客户数以及没有位置的客户数
 */
public class CustomerDistrict {
    public String clientCityId;
    public String cityName;
    public MapPoint latlon;
    public String levelCode;
    public int num;
    public int noPositionNum;
}
