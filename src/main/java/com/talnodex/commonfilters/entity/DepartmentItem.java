/*
 * Holds one department's code, parent code and name, plus a mutable selected flag; equality and
 * hash use the code alone.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 部门筛选中的一个部门选项
 */
public class DepartmentItem implements Serializable {
    private final String code;
    private final String parentCode;
    private final String name;
    private boolean selected;

    public DepartmentItem(String code, String parentCode, String name) {
        this.code = code;
        this.parentCode = parentCode;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DepartmentItem that = (DepartmentItem) o;
        // Name, parent code and selected flag are ignored, so two items with the same code match
        // in contains and remove; two null codes are equal, and an instance of a subclass never
        // equals one of this class.
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }
}
