/*
 * Keeps all behaviour of SelectorFilterWrap except opening, which calls openOrganizationPicker
 * with "0", as EmployeeSelectFilterWrap does.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

/**
 * EmployeeFilter 的视图：从组织架构中选择员工或部门
 */
public class EmployeeFilterWrap extends SelectorFilterWrap<EmployeeFilter> {

    public EmployeeFilterWrap(Activity context, EmployeeFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        openOrganizationPicker("0");
    }
}
