package com.talnodex.lib_map.entity;

/**
 * 兴趣点：名称、地址、所在点和行政区。
 */
public class Poi {
    private String name;
    private String address;
    private MapPoint mapPoint;
    private String provinceName;
    private String cityName;
    private String districtName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public double getLatitude() {
        return mapPoint == null ? 0 : mapPoint.getLatitude();
    }

    public double getLongitude() {
        return mapPoint == null ? 0 : mapPoint.getLongitude();
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    @Override
    public String toString() {
        return "Poi{" + name + ", " + address + "}";
    }
}
