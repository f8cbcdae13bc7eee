/*
 * Person selector for GroupFilter: opens the organization picker with type "0" for employees;
 * everything else comes from SelectorFilterWrap.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

/**
 * GroupFilter 的视图：从组织架构中选择人员
 */
public class GroupFilterWrap2 extends SelectorFilterWrap<GroupFilter> {

    public GroupFilterWrap2(Activity context, GroupFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        openOrganizationPicker("0");
    }
}
