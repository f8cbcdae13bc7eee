/*
 * Group data with getters only. Both locationList and config may be null, which is why
 * AttendanceAdapter checks the list before iterating.
 */
package com.talnodex.attendance.data.entity;

import java.util.List;

/**
 * 考勤组：编号、打卡点和打卡规则。
 */
public class AttendanceGroupInfo {
    private Long id;
    private List<AttendanceLocationInfo> locationList;
    private Config config;

    public Long getId() {
        return id;
    }

    public List<AttendanceLocationInfo> getLocationList() {
        return locationList;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 考勤组的打卡规则。
     */
    public static class Config {
        private boolean clockWithPhoto;

        public boolean isClockWithPhoto() {
            return clockWithPhoto;
        }
    }
}
