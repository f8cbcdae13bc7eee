/*
 * Adds nothing to SelectorFilterData beyond passing the index up.
 */
package com.talnodex.commonfilters.entity;

/**
 * 跟进人等人员筛选：选择员工或部门，复选框表示无人员
 */
public class EmployeeFilter extends SelectorFilterData {

    public EmployeeFilter(int index) {
        super(index);
    }
}
