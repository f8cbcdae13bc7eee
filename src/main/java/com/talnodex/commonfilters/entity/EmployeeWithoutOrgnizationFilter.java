/*
 * A SelectorFilterData with only a constructor, which passes the index up.
 */
package com.talnodex.commonfilters.entity;

/**
 * 人员筛选（制单人、业绩归属人等）：选择员工，复选框表示不限
 */
public class EmployeeWithoutOrgnizationFilter extends SelectorFilterData {

    public EmployeeWithoutOrgnizationFilter(int index) {
        super(index);
    }
}
