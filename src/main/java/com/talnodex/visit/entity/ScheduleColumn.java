package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * One column of the schedule form in the column settings: its label and key (set by
 * ColumnSettingActivity) and its setting as the server gives it, whether it must be filled ("1").
 */
public class ScheduleColumn implements Serializable {
    private String columnName;
    private String columnKey;
    private String isNotnull;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnKey() {
        return columnKey;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    public String getIsNotnull() {
        return isNotnull;
    }

    public void setIsNotnull(String isNotnull) {
        this.isNotnull = isNotnull;
    }
}
