package com.talnodex.report.entity;

/**
 * One level of a row of levels: a department's name and code.
 */
public class ReportLevelNode {
    private final String name;
    private final String code;

    public ReportLevelNode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
