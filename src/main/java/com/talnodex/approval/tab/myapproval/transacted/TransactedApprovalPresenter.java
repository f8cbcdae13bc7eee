/*
 * Loads pages of WODEYIBAN approvals and keeps the filter state used to query them. bindList
 * creates a DataListPresenter whose page loader builds an ApprovalQuery from the current filter,
 * fetches it through ApprovalDataManager and turns each ApprovalProcess into a DataItem for the
 * list. load resets the host activity's item state and reloads, and the first call also builds the
 * filter items once on a pool thread. showFilters replaces the items and the query filter from a
 * filter result and reloads, and showFilterItems hands the stored items to the view.
 */
package com.talnodex.approval.tab.myapproval.transacted;

import com.talnodex.approval.data.entity.ApprovalFilter;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalQuery;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.approval.tab.ApprovalFilterManager;
import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TransactedApprovalPresenter extends BasePresenter<TransactedApprovalContract.View2> implements TransactedApprovalContract.Presenter{

    private DataListPresenter pageLoader;
    private final ApprovalDataManager approvalService;
    private final ApprovalFilterManager filterManager;
    /**
     * Written from the pool thread and from showFilters. volatile makes the pool thread's write
     * visible to showFilterItems, which reads without the lock.
     */
    private volatile ArrayList<FilterItem> filterItems;
    /**
     * Null until the first showFilters call; while it is null, queries carry only paging and the
     * list type.
     */
    private ApprovalFilter filter;
    /**
     * Cleared by the first load. It gates the one-time filter-item build and makes setLoading
     * ignore calls until that first load.
     */
    private boolean firstLoad = true;

    public TransactedApprovalPresenter(TransactedApprovalContract.View2 view) {
        attach(view);
        approvalService = ApprovalDataManager.getInstance();
        filterManager = new ApprovalFilterManager();
    }

    @Override
    public void load() {
        resetList();
        if (firstLoad) {
            firstLoad = false;
            // The build runs outside the lock and is published only if filterItems is still null,
            // so items that showFilters set in the meantime are not overwritten by this later
            // result.
            ThreadPools.getCachedPool().execute(() -> {
                // 异步筛选初始化
                ArrayList<FilterItem> built = filterManager.buildFilterItems();
                synchronized (this) {
                    if (filterItems == null) {
                        filterItems = built;
                    }
                }
            });
        }

        // pageLoader comes from bindList, which must already have run.
        pageLoader.reload();
    }

    @Override
    public boolean hasFilter() {
        return filter != null && filter.hasFilter();
    }

    private void resetList() {
        // Only a host activity that implements ItemActionListener is reset; other hosts are
        // skipped.
        if (getActivity2() instanceof ApprovalTabContract.ItemActionListener) {
            ((ApprovalTabContract.ItemActionListener) getActivity2()).reset();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // For example, false after the first load reloads; true, or false before the first load,
        // does nothing.
        if (!isLoading && !firstLoad) {
            load();
        }
    }

    @Override
    public void bindList(DataListContract.View2 view) {
        // The lambda runs for every page request and reads filter at that moment, so a filter set
        // by showFilters applies to every page fetched after it.
        pageLoader = new DataListPresenter(0, 10, (startIndex, numInOnePage, callback) -> {
            ApprovalQuery query = buildRequest(startIndex, numInOnePage);

            approvalService.getProcessList(query, getActivity2())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handlePage((ApprovalPage) o);
                        }

                        public void handlePage(ApprovalPage page) {
                            callback.onSuccess(CollectionUtils.map(page.getRecords(), new CollectionUtils.Converter<ApprovalProcess, DataItem>() {
                                @Override
                                public DataItem convert(int index, ApprovalProcess item) {
                                    return new DataItem(null, null, item);
                                }
                            }));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures report code -1 with the exception's message, which may be
                            // null.
                            callback.onFailure(-1, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });
        pageLoader.attachView(view);
        // The list view takes the page loader as its presenter, so its requests run the lambda
        // above.
        view.setPresenter(pageLoader);

    }

    @Override
    public void showFilters(Map source, List<FilterItem> items) {
        synchronized (this) {
            // Copied under the same lock the pool thread uses, so this copy wins over a build that
            // is still running.
            filterItems = new ArrayList<>(items);
        }
        // Built from the raw result map; buildRequest reads it on the next page request.
        filter = filterManager.buildFilter(source);

        load();
    }

    @Override
    public void showFilterItems() {
        getView2().setFilterItems(filterItems);
        // Called after setFilterItems so the launcher is prepared before the view starts it.
        getView2().stopLoadMore();
    }

    private ApprovalQuery buildRequest(int startIndex, int numInOnePage) {
        ApprovalQuery query = new ApprovalQuery(startIndex, numInOnePage);
        // The search type is always this list's code, and the filter can only add criteria to it.
        query.setSearchType(ApprovalListType.WODEYIBAN.getCode());
        if(filter != null) {
            query.setProcessStates(filter.getProcessStates());
            query.setPenetrate(filter.getPenetrate());
            query.setTemplateIds(filter.getTemplateIds());
            query.setEmployCodes(filter.getEmployCodes());
            query.setDeptCodes(filter.getDeptCodes());
            // Each time bound is sent as a decimal string only when it is positive, and 0 or a
            // negative value becomes null. For example, 1500 becomes "1500" and 0 becomes null.
            query.setCreateStartTime(filter.getCreateStartTime() > 0 ? String.valueOf(filter.getCreateStartTime()) : null);
            query.setCreateEndTime(filter.getCreateEndTime() > 0 ? String.valueOf(filter.getCreateEndTime()) : null);
            query.setFinishStartTime(filter.getFinishStartTime() > 0 ? String.valueOf(filter.getFinishStartTime()) : null);
            query.setFinishEndTime(filter.getFinishEndTime() > 0 ? String.valueOf(filter.getFinishEndTime()) : null);
        }
        return query;
    }
}
