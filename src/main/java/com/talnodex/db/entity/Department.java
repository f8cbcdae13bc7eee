/*
 * Department node of the organisation tree. Each department points to its parent by parentCode,
 * and getParent resolves that code through the department DAO on every call, so walking up the
 * tree costs one lookup per level. Identity is the code alone.
 */
package com.talnodex.db.entity;

import com.talnodex.db.DaoManager;

/**
 * 组织架构部门
 */
public class Department {

    private String code;
    private String name;
    private String parentCode;
    private int sort;

    public Department() {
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

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * 上级部门，本地没有时为 null
     */
    public Department getParent() {
        // Looks the parent up again on each call with no caching. A null parentCode returns null
        // without touching the DAO.
        return parentCode == null ? null : DaoManager.getInstance().getDepartmentDao().load(parentCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Department that = (Department) o;
        // Only code takes part, so two instances with different names but the same code are equal,
        // and two with null codes are equal too.
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing code alone, using 0 for a null code.
        return code != null ? code.hashCode() : 0;
    }

}
