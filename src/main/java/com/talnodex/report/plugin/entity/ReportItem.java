package com.talnodex.report.plugin.entity;

import java.io.Serializable;

/**
 * One figure of a plugin report: its name, value, value type, trend (1, 0, -1) and percent.
 */
public class ReportItem implements Serializable {
    private String name;
    private String value;
    private String valueType;
    private String trend;
    private String percent;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValueType() {
        return valueType;
    }

    public String getTrend() {
        return trend;
    }

    public String getPercent() {
        return percent;
    }
}
