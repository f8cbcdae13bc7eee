package com.talnodex.ent_plugin.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 企业插件的使用范围：范围类型及选中的部门和员工
 */
public class EntPluginScope implements Serializable {
    private String scopeType;
    private List<CodeName> departments;
    private List<CodeName> employees;

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public List<CodeName> getDepartments() {
        return departments;
    }

    public void setDepartments(List<CodeName> departments) {
        this.departments = departments;
    }

    public List<CodeName> getEmployees() {
        return employees;
    }

    public void setEmployees(List<CodeName> employees) {
        this.employees = employees;
    }
}
