package com.talnodex.userdefined.approve.batch.view;

import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.approve.batch.model.BatchApproveItem;

import java.util.List;

/**
 * What BatchApprovePresenter tells the batch approval page.
 */
public interface BatchApproveView {
    void showLoading();

    void hideLoading();

    void onListLoaded(boolean clearListSource, List<BatchApproveItem> list);

    /** type: "agree", "reject" or "transmit"; the approvals done, and how many failed. */
    void onBatchResult(String type, List<TemplateRecord> templateRecords, int fail);

    void onLoadMoreFinished();

    void onRefreshComplete();

    void showError(String message);
}
