/*
 * Read-only configuration with getters only, where any field left unset stays 0. A 0 reads as no
 * for recordStartEndInfo, where 2 means yes, and for allowOtherTemplate, where 1 means yes.
 */
package com.talnodex.visit.entity;

/**
 * 计划(拜访)配置: 是否记录起止地址(2 为是)、位置上报开关、专属计划、定位范围(米)、是否允许其他模板(1 为是)
 */
public class ScheduleConfig {
    private int recordStartEndInfo;
    private int recordReportStartLoc;
    private int exclusiveSchedule;
    private int locationRange;
    private int allowOtherTemplate;

    public int getRecordStartEndInfo() {
        return recordStartEndInfo;
    }

    public int getRecordReportStartLoc() {
        return recordReportStartLoc;
    }

    public int getExclusiveSchedule() {
        return exclusiveSchedule;
    }

    public int getLocationRange() {
        return locationRange;
    }

    public int getAllowOtherTemplate() {
        return allowOtherTemplate;
    }
}
