package com.talnodex.commonfilters.entity;

import android.app.Activity;

import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

/**
 * EmployeeFilter 的视图：从组织架构中选择员工或部门
 */
public class EmployeeFilterWrap extends SelectorFilterWrap<EmployeeFilter> {

    public EmployeeFilterWrap(Activity context, EmployeeFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        DataPickerLauncher.launch(mContext, getRequestCode(), DataPickerBuilder.create()
                .title(mFilterData.getSelectText())
                .selectType("0")
                .multiSelect(true)
                .scopes(mFilterData.getScopes())
                .selectedCodes(mFilterData.getSelectedCodes())
                .build());
    }
}
