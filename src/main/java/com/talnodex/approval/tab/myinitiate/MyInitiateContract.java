package com.talnodex.approval.tab.myinitiate;

import com.talnodex.approval.tab.ApprovalTabContract;

public interface MyInitiateContract {
    /**
     * No extra methods; the fragment's stopLoadMore opens the filter screen.
     */
    interface View2 extends ApprovalTabContract.FilterView {

    }

    interface Presenter extends ApprovalTabContract.FilterListView {

    }
}
