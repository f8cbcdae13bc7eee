/*
 * Builds a clock submission in one of two shapes, chosen by which constructor is called. The
 * location form carries coordinates, address, satellite count, mode, distance and POI, while the
 * Wi-Fi form carries the hotspot instead. Boxed fields let absent values stay null. A few setters
 * allow the position and POI to be filled in after construction.
 */
package com.talnodex.attendance.data.entity;

/**
 * 一次打卡的提交内容，整体以 JSON 放在 userStr 中提交；照片路径另作文件上传。
 * 位置打卡带坐标（WGS84）、地址、卫星数和与考勤点的距离；Wi-Fi 打卡带热点的 MAC 和名称。
 */
public class ClockRequest {
    /**
     * Boxed ids so null can stand for an absent id.
     */
    private Long recordId;
    private Long groupId;
    private Long classId;
    private Long classTimeId;
    private int clockType;
    private Double longitude;
    private Double latitude;
    private String address;
    private String clockRmk;
    private String reason;
    private String clockPhoto;
    private String clockPath;
    private String deviceId;
    private String isMock;
    private int localeType;
    private int clockSource;
    /**
     * satelliteCount, rssi and distance are boxed so they can be left null.
     */
    private Integer satelliteCount;
    private int clockMode;
    private Integer rssi;
    private Integer distance;
    private String poiName;
    private String wifiMac;
    private String wifiName;

    /** 位置打卡（clockMode 2）。 */
    public ClockRequest(Long recordId, Long groupId, Long classId, Long classTimeId, int clockType,
                        Double longitude, Double latitude, String address, String clockRmk, String reason,
                        String clockPhoto, String clockPath, String deviceId, String isMock, int localeType,
                        int clockSource, Integer satelliteCount, int clockMode, Integer rssi, Integer distance,
                        String poiName) {
        this.recordId = recordId;
        this.groupId = groupId;
        this.classId = classId;
        this.classTimeId = classTimeId;
        this.clockType = clockType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.clockRmk = clockRmk;
        this.reason = reason;
        this.clockPhoto = clockPhoto;
        this.clockPath = clockPath;
        this.deviceId = deviceId;
        this.isMock = isMock;
        this.localeType = localeType;
        this.clockSource = clockSource;
        this.satelliteCount = satelliteCount;
        this.clockMode = clockMode;
        this.rssi = rssi;
        this.distance = distance;
        this.poiName = poiName;
    }

    /** Wi-Fi 打卡。 */
    public ClockRequest(Long recordId, Long groupId, Long classId, Long classTimeId, int clockType,
                        String clockRmk, String reason, String clockPhoto, String clockPath, String deviceId,
                        String isMock, int localeType, int clockSource, Integer rssi, String wifiMac, String wifiName) {
        // Coordinates, address, satellite count, distance and POI are not set here, so they stay
        // null, and clockMode stays 0.
        this.recordId = recordId;
        this.groupId = groupId;
        this.classId = classId;
        this.classTimeId = classTimeId;
        this.clockType = clockType;
        this.clockRmk = clockRmk;
        this.reason = reason;
        this.clockPhoto = clockPhoto;
        this.clockPath = clockPath;
        this.deviceId = deviceId;
        this.isMock = isMock;
        this.localeType = localeType;
        this.clockSource = clockSource;
        this.rssi = rssi;
        this.wifiMac = wifiMac;
        this.wifiName = wifiName;
    }

    public String getClockPath() {
        return clockPath;
    }

    /**
     * Position, address and POI are the only fields that can change after construction.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    @Override
    public String toString() {
        // Photo, remark, device and the other fields are left out of this text.
        return "ClockRequest{recordId=" + recordId + ", classTimeId=" + classTimeId + ", clockType=" + clockType
                + ", lat=" + latitude + ", lng=" + longitude + ", address=" + address + ", wifiMac=" + wifiMac + "}";
    }
}
