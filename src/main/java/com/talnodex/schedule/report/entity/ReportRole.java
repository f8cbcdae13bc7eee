package com.talnodex.schedule.report.entity;

/**
 * A role of the role list (role/list) that a work report may go to.
 */
public class ReportRole {
    private String roleCode;
    private String roleName;

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }
}
