/*
 * Project linked to a schedule, holding only a small subset of project data: id, code, name,
 * creator and member list.
 */
package com.talnodex.db.entity;

/**
 * 日程关联的项目。employeeList 为逗号分隔的项目成员编码，createdBy 为创建人编码。
 */
public class ScheduleProject {
    private String projectId;
    private String code;
    private String name;
    private String createdBy;
    private String employeeList;

    public String getProjectId() {
        return projectId;
    }

    /**
     * Takes a long but stores its decimal text, so getProjectId returns a String; for example,
     * 1024L is stored as "1024". This lets it accept the numeric id held by Project, which is a
     * Long there.
     */
    public void setProjectId(long projectId) {
        this.projectId = String.valueOf(projectId);
    }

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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(String employeeList) {
        this.employeeList = employeeList;
    }
}
