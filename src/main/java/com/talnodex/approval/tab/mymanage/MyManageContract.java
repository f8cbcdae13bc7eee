/*
 * Splits the "my managed" tab into a view side, which adds nothing to the shared filter view
 * contract, and a presenter side driven by the fragment for list wiring, loading, filter state and
 * visibility changes.
 */
package com.talnodex.approval.tab.mymanage;

import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.List;
import java.util.Map;

public interface MyManageContract {

    interface ListContract extends ApprovalTabContract.FilterView {
    }

    interface ItemContract {
        void initList(DataListContract.View2 dataView);

        void load();

        boolean hasFilter();

        void onHiddenChanged(boolean hidden);

        void applyFilter(Map filterMap, List<FilterItem> filterItems);

        void showFilter();
    }
}
