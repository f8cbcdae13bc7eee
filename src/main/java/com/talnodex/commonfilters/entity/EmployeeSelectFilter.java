/*
 * Adds nothing to SelectorFilterData beyond passing the index up.
 */
package com.talnodex.commonfilters.entity;

/**
 * 人员选择筛选
 */
public class EmployeeSelectFilter extends SelectorFilterData {

    public EmployeeSelectFilter(int index) {
        super(index);
    }
}
