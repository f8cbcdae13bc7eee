package com.talnodex.schedule.add.setting.entity;

/**
 * The server setting of one schedule field: whether it is required ("1"), as set by the
 * enterprise or by default.
 */
public class ScheduleSettingItem {
    private String code;
    private String isNotnull;
    private String defaultNotnull;

    public String getCode() {
        return code;
    }

    public String getIsNotnull() {
        return isNotnull;
    }

    public String getDefaultNotnull() {
        return defaultNotnull;
    }
}
