/*
 * Name and value pair for one work report entry. It can be built empty and filled through setters,
 * or built in one step with the two-argument constructor.
 */
package com.talnodex.db.entity;

/**
 * 工作汇报内容中的一项(名称和填写的内容)，以 JSON 交给 H5
 */
public class WorkReportItem {
    private String name;
    private String value;

    public WorkReportItem() {
    }

    public WorkReportItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
