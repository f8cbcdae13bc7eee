/*
 * Serializable description of one report: its type, display name, statistics scope and six fixed
 * ReportItem slots. The slots are separate fields with their own accessors, so there is no indexed
 * access. Code that walks them must name each of field1 to field6, and adding a slot means adding
 * a field plus a getter and setter pair.
 */
package com.talnodex.entity;

import com.talnodex.report.plugin.entity.ReportItem;

import java.io.Serializable;

public class ReportConfig implements Serializable {
    /**
     * These strings are stored as given; nothing here validates or normalizes them.
     */
    private String reportType;
    private String reportName;
    private String scopeOfStatistics;
    /**
     * Serializing this object throws NotSerializableException if any non-null slot holds an object
     * whose class does not implement Serializable.
     */
    private ReportItem field1;
    private ReportItem field2;
    private ReportItem field3;
    private ReportItem field4;
    private ReportItem field5;
    private ReportItem field6;

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getScopeOfStatistics() {
        return scopeOfStatistics;
    }

    public void setScopeOfStatistics(String scopeOfStatistics) {
        this.scopeOfStatistics = scopeOfStatistics;
    }

    public ReportItem getField1() {
        return field1;
    }

    public void setField1(ReportItem field1) {
        this.field1 = field1;
    }

    public ReportItem getField2() {
        return field2;
    }

    public void setField2(ReportItem field2) {
        this.field2 = field2;
    }

    public ReportItem getField3() {
        return field3;
    }

    public void setField3(ReportItem field3) {
        this.field3 = field3;
    }

    public ReportItem getField4() {
        return field4;
    }

    public void setField4(ReportItem field4) {
        this.field4 = field4;
    }

    public ReportItem getField5() {
        return field5;
    }

    public void setField5(ReportItem field5) {
        this.field5 = field5;
    }

    public ReportItem getField6() {
        return field6;
    }

    public void setField6(ReportItem field6) {
        this.field6 = field6;
    }
}
