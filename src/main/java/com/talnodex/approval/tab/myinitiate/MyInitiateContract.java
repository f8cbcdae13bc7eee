/*
 * Declares both sides of the WOFAQIDE approvals tab. View2 adds nothing to
 * ApprovalTabContract.FilterView, and Presenter lists the loading, filter and list-binding calls
 * the fragment makes, where bindList has to come before load.
 */
package com.talnodex.approval.tab.myinitiate;

import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.List;
import java.util.Map;

public interface MyInitiateContract {
    interface View2 extends ApprovalTabContract.FilterView {

    }

    interface Presenter {
        void load();

        boolean hasFilter();

        void setLoading(boolean isLoading);

        void bindList(DataListContract.View2 view);

        void showFilters(Map source, List<FilterItem> items);

        void showFilterItems();
    }
}
