package com.talnodex.report.entity;

/**
 * The level a row of levels starts from: a department's name and code.
 */
public class ReportLevelParams {
    private final String name;
    private final String code;

    public ReportLevelParams(String name, String code) {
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
