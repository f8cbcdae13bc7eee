/*
 * Holds the customer count of one area, keyed by areaCode and areaName, together with the
 * coordinates of the area centre kept as strings; count is a primitive int and reads 0 when never
 * set.
 */
package com.talnodex.customer.data.entity;

/**
 * 一个地区(国家/省/市/区)的客户数, 以及地区中心的坐标
 */
public class CustomerAreaStat {
    private String areaCode;
    private String areaName;
    private int count;
    private String latitude;
    private String longitude;
    /**
     * Kept as a string here, unlike the int field of the same name in NearbyCustomerResult.
     */
    private String totalNoPositionNum;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTotalNoPositionNum() {
        return totalNoPositionNum;
    }
}
