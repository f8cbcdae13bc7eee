/*
 * Read-only record of one check-in or check-out, except poiInfo, whose setter lets the location be
 * replaced after loading. ScheduleEntity treats a non-null instance as that step having happened.
 */
package com.talnodex.visit.entity;

import com.talnodex.dao.PointInfo;

import java.io.Serializable;

/**
 * 开始或结束拜访(签到/签退)的记录: 谁、何时、在哪
 */
public class ScheduleVisitLocInfo implements Serializable {
    private String empCode;
    private String empName;
    private long happenTime;
    private PointInfo poiInfo;

    public String getEmpCode() {
        return empCode;
    }

    public String getEmpName() {
        return empName;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public PointInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PointInfo poiInfo) {
        this.poiInfo = poiInfo;
    }
}
