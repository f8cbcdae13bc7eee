package com.talnodex.deprecated._customer.bean;

import com.talnodex.lib_map.entity.MapPoint;

/**
 * 客户地图上的一个客户点
 */
public class CustomerItem {
    public String code;
    public String name;
    public String levelCode;
    public String levelText;
    public MapPoint latlonPoint;

    /** The marker's title: the customer's name. */
    public String getTitle() {
        return name;
    }

    /** The marker's content: the customer's level. */
    public String getContent() {
        return levelText;
    }
}
