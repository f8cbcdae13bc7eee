package com.talnodex.attendance.data.entity;

/**
 * 一条打卡记录：打卡类型（1 上班、2 下班）、结果类型、所属班次时段、打卡时间、位置方式与地址、Wi-Fi、照片和备注。
 */
public class AttendanceRecord {
    private int clockType;
    private int clockResultType;
    private long classTimeId;
    private long clockOn;
    private long attendTime;
    private int locationType;
    private String clockAreaAddress;
    private String poiName;
    private String wifiName;
    private String clockPhoto1;
    private String clockRmk;

    public int getClockType() {
        return clockType;
    }

    public int getClockResultType() {
        return clockResultType;
    }

    public long getClassTimeId() {
        return classTimeId;
    }

    public long getClockOn() {
        return clockOn;
    }

    public long getAttendTime() {
        return attendTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getClockAreaAddress() {
        return clockAreaAddress;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getClockPhoto1() {
        return clockPhoto1;
    }

    public String getClockRmk() {
        return clockRmk;
    }
}
