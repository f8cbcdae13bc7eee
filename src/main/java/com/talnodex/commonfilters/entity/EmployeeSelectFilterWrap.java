/*
 * Keeps all behaviour of SelectorFilterWrap except opening, which calls openOrganizationPicker
 * with "0", the same call EmployeeFilterWrap makes.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

/**
 * EmployeeSelectFilter 的视图：从组织架构中选择员工
 */
public class EmployeeSelectFilterWrap extends SelectorFilterWrap<EmployeeSelectFilter> {

    public EmployeeSelectFilterWrap(Activity context, EmployeeSelectFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        openOrganizationPicker("0");
    }
}
