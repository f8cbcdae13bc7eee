/*
 * Runs the batch approval page's network work on a cached thread pool and posts each outcome back
 * to the main thread for the attached view. Loads are by page: refresh asks for page 1, loadMore
 * for the page after the last one loaded, and pageNo moves only when a load succeeds. The three
 * actions share act(), which posts one request per id in order and reports the successes and the
 * failure count together.
 */
package com.talnodex.userdefined.approve.batch.presenter;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.approve.batch.model.BatchApproveItem;
import com.talnodex.userdefined.approve.batch.view.BatchApproveView;

import java.util.ArrayList;
import java.util.List;

/**
 * The approvals waiting for the user, 20 a page (AppConfig.getApproveListUrl, dealFlag "3"), and the batch
 * actions on the checked ones, one approval action each (AppConfig.getApprovalActionUrl: flowStatus 1 agree,
 * -1 reject, 2 transmit to an employee), counted as done or failed.
 */
public class BatchApprovePresenter extends BasePresenter<BatchApproveView> {
    private static final int PAGE_SIZE = 20;
    /**
     * The last page loaded successfully; loadMore asks for one past it.
     */
    private int pageNo = 1;

    public void loadFirstPage() {
        // Only the first load shows the loading indicator; refresh and loadMore still end with
        // hideLoading.
        getView().showLoading();
        refresh();
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(pageNo + 1);
    }

    private void load(final int page) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ResultHolder<CardChangeEvent> holder = SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getApproveListUrl(),
                        RequestParamBuilder.create().put("dealFlag", (Object) "3").put("pageSize", PAGE_SIZE).put("pageNo", page).build(),
                        CardChangeEvent.class);
                // A failure of the transport, of the server's flag or of the body becomes a null
                // event, which the main-thread step reports as an error.
                final CardChangeEvent event = holder.isSuccess() && holder.data != null && holder.data.isSuccess()
                        ? holder.data.getConvertedData() : null;
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have gone while the request ran; then the result is
                        // dropped.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().hideLoading();
                        // The matching list indicator is stopped before the error check, so it
                        // ends even when the load fails.
                        if (page == 1) {
                            getView().onRefreshComplete();
                        } else {
                            getView().onLoadMoreFinished();
                        }
                        if (event == null) {
                            getView().showError(StringResources.getString(R.string.fuwuqilianjieshibai));
                            return;
                        }
                        // Set only on success: with pageNo 2, a failed loadMore of page 3 leaves
                        // it at 2, so the next loadMore asks for 3 again.
                        pageNo = page;
                        List<BatchApproveItem> items = new ArrayList<>();
                        for (TemplateRecord record : event.getAsList(TemplateRecord.class)) {
                            items.add(new BatchApproveItem(record));
                        }
                        // A page 1 result replaces the list; a later page is appended.
                        getView().onListLoaded(page == 1, items);
                    }
                });
            }
        });
    }

    public void approve(List<String> ids, String reason, String empCode) {
        act("agree", 1, ids, reason, empCode);
    }

    public void reject(List<String> ids, String reason, String empCode) {
        act("reject", -1, ids, reason, empCode);
    }

    public void transmit(List<String> ids, String reason, String empCode) {
        act("transmit", 2, ids, reason, empCode);
    }

    private void act(final String type, final int flowStatus, final List<String> ids, final String reason, final String empCode) {
        getView().showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Records returned by successful actions; one response may add several.
                final List<TemplateRecord> done = new ArrayList<>();
                int failed = 0;
                // Requests run one after another on this thread; with five ids and two failures,
                // the view gets the other three responses' records and fail 2.
                for (String id : ids) {
                    // An empty empCode leaves transmitTo out; empCode is dereferenced, so it must
                    // not be null.
                    ResultHolder<CardChangeEvent> holder = SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getApprovalActionUrl(),
                            RequestParamBuilder.create().put("detailId", (Object) id).put("flowStatus", flowStatus)
                                    .put("reason", (Object) reason).putIfNotNull("transmitTo", empCode.isEmpty() ? null : empCode).build(),
                            CardChangeEvent.class);
                    if (holder.isSuccess() && holder.data != null && holder.data.isSuccess() && holder.data.getConvertedData() != null) {
                        done.addAll(holder.data.getConvertedData().getAsList(TemplateRecord.class));
                    } else {
                        failed++;
                    }
                }
                // The counter is copied to a final local so the main-thread runnable can capture
                // it.
                final int fail = failed;
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().onBatchResult(type, done, fail);
                        }
                    }
                });
            }
        });
    }
}
