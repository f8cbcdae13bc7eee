/*
 * Declares the two sides of the transacted-approval tab. View2 redeclares the setFilterItems and
 * stopLoadMore calls it takes from ApprovalTabContract.FilterView. Presenter holds the loading,
 * filter and list-binding calls, and bindList has to run before load because load reloads the
 * bound list.
 */
package com.talnodex.approval.tab.myapproval.transacted;

import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TransactedApprovalContract {
    interface View2 extends ApprovalTabContract.FilterView {
        @Override
        void setFilterItems(ArrayList<FilterItem> items);

        @Override
        void stopLoadMore();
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
