package com.talnodex.approval.tab.mymanage;

import com.talnodex.approval.tab.ApprovalTabContract;

/**
 * Binds the manage list to the shared tab filter contracts.
 */
public interface MyManageContract {

    interface ListContract extends ApprovalTabContract.FilterView {
    }

    interface ItemContract extends ApprovalTabContract.FilterListView {
    }
}
