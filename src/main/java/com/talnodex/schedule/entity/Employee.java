package com.talnodex.schedule.entity;

import java.io.Serializable;

/**
 * An employee whose schedules the user may see or assign.
 */
public class Employee implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
