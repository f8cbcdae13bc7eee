/*
 * Loads pages of WOFAQIDE approvals and holds the filter used to query them. bindList creates a
 * DataListPresenter whose page loader turns the current filter into an ApprovalQuery, fetches it
 * through ApprovalDataManager and wraps each ApprovalProcess in a DataItem. Every access to
 * filterItems goes through this presenter's lock. The first load builds them on a pool thread,
 * showFilterItems builds them itself if they are still missing, and showFilters replaces them
 * before rebuilding the query filter and reloading.
 */
package com.talnodex.approval.tab.myinitiate;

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

public class MyInitiatePresenter extends BasePresenter<MyInitiateContract.View2> implements MyInitiateContract.Presenter {

    private DataListPresenter pageLoader;
    private final ApprovalDataManager approvalService;
    private final ApprovalFilterManager filterManager;
    /**
     * Guarded by this presenter's lock; null until a build or showFilters sets it.
     */
    private ArrayList<FilterItem> filterItems;
    private ApprovalFilter filter;

    /**
     * Cleared by the first load. It limits the background build to one run and keeps setLoading
     * from reloading before that load.
     */
    private boolean firstLoad = true;


    public MyInitiatePresenter(MyInitiateContract.View2 view) {
        attach(view);
        approvalService = ApprovalDataManager.getInstance();
        // Both buildFilterItems and buildFilter below go through this instance, which is created
        // with false.
        filterManager = new ApprovalFilterManager(false);
    }

    @Override
    public void load() {
        resetList();
        if (firstLoad) {
            firstLoad = false;
            // Built on a pool thread; showFilterItems waits for or performs the build under the
            // same lock, so it never passes null.
            ThreadPools.getCachedPool().execute(() -> {
                // 异步筛选初始化
                synchronized (MyInitiatePresenter.this) {
                    // Skipped when showFilterItems or showFilters already filled the list, so
                    // their items are kept.
                    if (filterItems == null) {
                        filterItems = filterManager.buildFilterItems();
                    }
                }
            });
        }

        // Needs the pageLoader that bindList creates.
        pageLoader.reload();
    }

    @Override
    public boolean hasFilter() {
        // False until showFilters has built a filter; after that, the filter itself decides.
        return filter != null && filter.hasFilter();
    }

    private void resetList() {
        // Resets only a host activity that implements ItemActionListener.
        if (getActivity2() instanceof ApprovalTabContract.ItemActionListener) {
            ((ApprovalTabContract.ItemActionListener) getActivity2()).reset();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only false after the first load reloads. True, or any call before the first load, is
        // ignored.
        if (!isLoading && !firstLoad) {
            load();
        }
    }

    @Override
    public void bindList(DataListContract.View2 view) {
        // The lambda runs per page request, so each page uses whatever filter is current when it
        // is fetched.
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
                            // A failure reaches the list as code -1 with the exception message,
                            // possibly null.
                            callback.onFailure(-1, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });
        pageLoader.attachView(view);
        // The list view now routes its page requests to the lambda above.
        view.setPresenter(pageLoader);

    }

    @Override
    public void showFilters(Map source, List<FilterItem> items) {
        synchronized (this) {
            // A copy of the given list taken under the lock, replacing any built or earlier items.
            filterItems = new ArrayList<>(items);
        }
        // The raw result map becomes the filter that buildRequest reads on the reload below.
        filter = filterManager.buildFilter(source);

        load();
    }

    @Override
    public void showFilterItems() {
        ArrayList<FilterItem> items;
        synchronized (this) {
            // If the background build has not finished or started, the list is built here under
            // the lock, so the view always receives a non-null list.
            if (filterItems == null) {
                filterItems = filterManager.buildFilterItems();
            }
            items = filterItems;
        }
        // Items go to the view first so the launcher is prepared before stopLoadMore starts it.
        getView2().setFilterItems(items);
        getView2().stopLoadMore();
    }

    private ApprovalQuery buildRequest(int startIndex, int numInOnePage) {
        ApprovalQuery query = new ApprovalQuery(startIndex, numInOnePage);
        // Always this list's search type; the filter only adds criteria.
        query.setSearchType(ApprovalListType.WOFAQIDE.getCode());
        if(filter != null) {
            query.setProcessStates(filter.getProcessStates());
            query.setPenetrate(filter.getPenetrate());
            query.setTemplateIds(filter.getTemplateIds());
            query.setEmployCodes(filter.getEmployCodes());
            query.setDeptCodes(filter.getDeptCodes());
            // Each time bound is sent as a decimal string only when positive. For example, 1500
            // becomes "1500", and 0 or below becomes null.
            query.setCreateStartTime(filter.getCreateStartTime() > 0 ? String.valueOf(filter.getCreateStartTime()) : null);
            query.setCreateEndTime(filter.getCreateEndTime() > 0 ? String.valueOf(filter.getCreateEndTime()) : null);
            query.setFinishStartTime(filter.getFinishStartTime() > 0 ? String.valueOf(filter.getFinishStartTime()) : null);
            query.setFinishEndTime(filter.getFinishEndTime() > 0 ? String.valueOf(filter.getFinishEndTime()) : null);
        }
        return query;
    }
}
