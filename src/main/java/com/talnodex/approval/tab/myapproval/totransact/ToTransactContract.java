/*
 * Groups the view and presenter interfaces for the pending list; neither adds members to the
 * shared tab contracts.
 */
package com.talnodex.approval.tab.myapproval.totransact;

import com.talnodex.approval.tab.ApprovalTabContract;

public interface ToTransactContract
{
    interface ToTransactView extends ApprovalTabContract.FilterView
    {
    }

    interface ToTransactPresenter extends ApprovalTabContract.FilterListView
    {
    }
}
