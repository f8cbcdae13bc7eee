/*
 * Describes which part of an enterprise a plugin covers and turns the chosen departments and
 * employees into plain name lists.
 */
package com.talnodex.ent_plugin.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业插件的使用范围：范围类型及选中的部门和员工
 */
public class EntPluginScope implements Serializable {
    /** 范围类型：全企业 */
    public static final String SCOPE_WHOLE_ENT = "1";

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

    public boolean isWholeEnt() {
        // The constant comes first, so a null scopeType gives false instead of throwing.
        return SCOPE_WHOLE_ENT.equals(scopeType);
    }

    public List<String> getDepartmentNames() {
        return namesOf(departments);
    }

    public List<String> getEmployeeNames() {
        return namesOf(employees);
    }

    /**
     * A null list yields an empty list. Otherwise the names keep the list order, and a null name
     * stays as a null entry, so [(d1,Sales),(d2,null)] gives [Sales, null].
     */
    private static List<String> namesOf(List<CodeName> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (CodeName item : items) {
                names.add(item.getName());
            }
        }
        return names;
    }
}
