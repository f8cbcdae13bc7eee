/*
 * Department selector: opens the organization picker with type "1", so departments are chosen
 * instead of employees.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

/**
 * PositionFilter 的视图：从组织架构中选择部门
 */
public class PositionFilterWrap extends SelectorFilterWrap<PositionFilter> {

    public PositionFilterWrap(Activity context, PositionFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        openOrganizationPicker("1");
    }
}
