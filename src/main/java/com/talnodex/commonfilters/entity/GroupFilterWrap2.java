package com.talnodex.commonfilters.entity;

import android.app.Activity;

import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

/**
 * GroupFilter 的视图：从组织架构中选择人员
 */
public class GroupFilterWrap2 extends SelectorFilterWrap<GroupFilter> {

    public GroupFilterWrap2(Activity context, GroupFilter filterData) {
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
