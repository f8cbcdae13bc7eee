/*
 * Serializable customer record for lists, combining server fields with per-screen state.
 * calculateDistance fills distance from the customer's own coordinates and a given point.
 * distance, viewType and selected are transient, so Java serialization drops them and a read-back
 * copy has 0 or false. The accessors are plain getters and setters with no checks.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户列表中的一个客户. 时间字段为毫秒数的文本; distance 为到当前位置的米数(calculateDistance 算出),
 * viewType 为列表的行样式, selected 为选择页中的选中状态(都不来自服务端)
 */
public class Customer implements Serializable {
    /**
     * 没有坐标的客户的距离: 大于地球上任意两点的距离, 相减也不会溢出
     */
    public static final int NO_LOCATION = 100000000;

    /**
     * 地址来源: 定位标注的或手动输入的
     */
    public interface AddressType {
        /**
         * Stored in addressType as text, so compare against these strings, not numbers.
         */
        String INPUT = "0";
        String LOCATION = "1";
    }

    private long id;
    private String code;
    private String name;
    private String name_py;
    private String levelCode;
    private String levelName;
    /**
     * Both zero means no coordinates: calculateDistance then uses NO_LOCATION, so a customer
     * exactly at (0, 0) counts as having none.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String addressType;
    private String createon;
    private String latestDynamicTime;
    private String latestFollowTime;
    private boolean top;
    private boolean visiting;
    private List<String> followupList;
    /**
     * Recomputed per screen; after serialization it comes back as 0 until calculateDistance runs
     * again.
     */
    private transient int distance;
    /**
     * Transient like distance; a read-back copy has viewType 0 and is not selected.
     */
    private transient int viewType;
    private transient boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_py() {
        return name_py;
    }

    public void setName_py(String name_py) {
        this.name_py = name_py;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getCreateon() {
        return createon;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public String getLatestDynamicTime() {
        return latestDynamicTime;
    }

    public void setLatestDynamicTime(String latestDynamicTime) {
        this.latestDynamicTime = latestDynamicTime;
    }

    public String getLatestFollowTime() {
        return latestFollowTime;
    }

    public void setLatestFollowTime(String latestFollowTime) {
        this.latestFollowTime = latestFollowTime;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isVisiting() {
        return visiting;
    }

    public void setVisiting(boolean visiting) {
        this.visiting = visiting;
    }

    public List<String> getFollowupList() {
        return followupList;
    }

    public void setFollowupList(List<String> followupList) {
        this.followupList = followupList;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 按球面距离算出到 (latitude, longitude) 的米数; 客户没有坐标时为 NO_LOCATION(排在最后)
     */
    public void calculateDistance(double latitude, double longitude) {
        // The early return skips the formula for a customer without coordinates.
        if (this.latitude == 0 && this.longitude == 0) {
            distance = NO_LOCATION;
            return;
        }
        // Haversine: s is the central angle in radians, built from the squared sines of half the
        // latitude and longitude differences.
        double radLat1 = Math.toRadians(latitude);
        double radLat2 = Math.toRadians(this.latitude);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(longitude) - Math.toRadians(this.longitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Scales the angle by 6378137 m, the WGS 84 equatorial radius, and rounds. Example: points
        // 0.01° apart in latitude on one meridian give a = 0.00017453 rad, s = a, distance = 1113
        // m. s never exceeds π, so distance stays below about 20,037,508 m, under NO_LOCATION and
        // well inside int range.
        distance = (int) Math.round(s * 6378137.0);
    }
}
