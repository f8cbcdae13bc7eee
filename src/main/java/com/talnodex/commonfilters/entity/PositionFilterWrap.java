package com.talnodex.commonfilters.entity;

import android.app.Activity;

import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

/**
 * PositionFilter 的视图：从组织架构中选择部门
 */
public class PositionFilterWrap extends SelectorFilterWrap<PositionFilter> {

    public PositionFilterWrap(Activity context, PositionFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        DataPickerLauncher.launch(mContext, getRequestCode(), DataPickerBuilder.create()
                .title(mFilterData.getSelectText())
                .selectType("1")
                .multiSelect(true)
                .scopes(mFilterData.getScopes())
                .selectedCodes(mFilterData.getSelectedCodes())
                .build());
    }
}
