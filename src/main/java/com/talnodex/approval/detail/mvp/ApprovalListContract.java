/*
 * Declares the list screen's presenter actions, which reload and bind a paged list view, plus
 * callbacks that report a record count for a tab index.
 */
package com.talnodex.approval.detail.mvp;

import com.talnodex.common.page.data.custom.list.DataListContract;

/**
 * 审批页面 Contract
 */
public interface ApprovalListContract {

    interface ListActions {
        void refresh();
        void bindList(DataListContract.View2 data);
    }

    interface ListCountListener {
        void onCountChanged(int index, int count);
    }

    interface ListView2 {
        void showCount(int index, int count);
    }
}
