package com.talnodex.approval.tab.myapproval.transacted;

import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.ArrayList;

public interface TransactedApprovalContract {
    /**
     * Redeclares two FilterView methods; in the fragment, stopLoadMore opens the filter screen.
     */
    interface View2 extends ApprovalTabContract.FilterView {
        @Override
        void setFilterItems(ArrayList<FilterItem> items);

        @Override
        void stopLoadMore();
    }

    interface Presenter extends ApprovalTabContract.FilterListView {

    }
}
