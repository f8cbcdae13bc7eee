package com.talnodex.commonfilters.entity;

import android.app.Activity;

import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

/**
 * EmployeeSelectFilter 的视图：从组织架构中选择员工
 */
public class EmployeeSelectFilterWrap extends SelectorFilterWrap<EmployeeSelectFilter> {

    public EmployeeSelectFilterWrap(Activity context, EmployeeSelectFilter filterData) {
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
