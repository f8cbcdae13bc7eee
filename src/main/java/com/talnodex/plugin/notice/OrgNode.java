package com.talnodex.plugin.notice;

import java.io.Serializable;

/**
 * A department, employee or role picked in the organization tree. isEmployee is "1" for an
 * employee and "0" otherwise.
 */
public class OrgNode implements Serializable {
    private String code;
    private String name;
    private String isEmployee;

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

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }
}
