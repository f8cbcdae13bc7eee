/*
 * Supplies the "my managed" approval list with pages and applies the user's filter to each
 * request. initList wires a DataListPresenter, starting at page 0 with 10 items per page, whose
 * fetch builds an ApprovalQuery from the current filter and wraps each returned process in a
 * DataItem. load resets the host tab, on its first call builds the filter items on a pool thread,
 * and reloads the list. applyFilter stores the new selection and filter, then loads.
 * selectedFilters is shared between the pool thread and the caller's thread, so every read and
 * write of it happens under filterLock.
 */
package com.talnodex.approval.tab.mymanage;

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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApprovalMyManagePresenter extends BasePresenter<MyManageContract.ListContract> implements MyManageContract.ItemContract {
    private final ApprovalDataManager repository;
    private final ApprovalFilterManager filterManager;

    private DataListPresenter listLoader;

    /**
     * Stays true until the first load. Until then, onHiddenChanged ignores visibility changes.
     */
    private boolean firstLoad = true;
    private ApprovalFilter filter;
    private ArrayList<FilterItem> selectedFilters;
    private final Object filterLock = new Object();

    public ApprovalMyManagePresenter(MyManageContract.ListContract view) {
        attach(view);
        repository = ApprovalDataManager.getInstance();
        filterManager = new ApprovalFilterManager();
    }

    @Override
    public void initList(DataListContract.View2 dataView) {
        // Paging starts at page 0 with 10 items per page. A failed request is reported to the list
        // as code -1 with the exception message, and completion does nothing.
        listLoader = new DataListPresenter(0, 10, (page, pageSize, callback) -> {
            ApprovalQuery request = createRequest(page, pageSize);
            repository.getProcessList(request, getActivity2()).subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    onPageLoaded((ApprovalPage) o);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }

                private void onPageLoaded(ApprovalPage approvalPage) {
                    // Each record becomes a DataItem whose first two arguments are null and whose
                    // payload is the process itself, which ApprovalItemHolder later binds.
                    callback.showData(CollectionUtils.convert(approvalPage.getRecords(), new CollectionUtils.Converter<ApprovalProcess, DataItem>() {
                        @Override
                        public DataItem convert(int index, ApprovalProcess item) {
                            return new DataItem(null, null, item);
                        }
                    }));
                }

                @Override
                public void onError(Throwable e) {
                    callback.showError(-1, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        });
        listLoader.attachView(dataView);
        dataView.setPresenter(listLoader);
    }

    @Override
    public void load() {
        refreshTab();

        // Only the first load schedules the build. Later loads keep whatever selection is already
        // stored.
        if (firstLoad) {
            firstLoad = false;
            // Filter items are built off the main thread. If the filter is opened first,
            // showFilter builds them itself; a selection already made is kept.
            ThreadPools.getCachedPool().execute(() -> {
                synchronized (filterLock) {
                    // The null check keeps this late-running task from overwriting items already
                    // built by showFilter or set by applyFilter.
                    if (selectedFilters == null) {
                        selectedFilters = filterManager.buildFilterItems();
                    }
                }
            });
        }

        // Reload runs on every load, including the one triggered by applyFilter, so a new filter
        // takes effect from the first page.
        listLoader.reload();
    }

    @Override
    public boolean hasFilter() {
        // False until applyFilter has stored a filter, and also false when the stored filter
        // reports no criteria.
        return filter != null && filter.hasFilter();
    }

    private void refreshTab() {
        // The tab reset happens only when the host activity implements the listener; otherwise the
        // step is skipped.
        if (getActivity2() instanceof ApprovalTabContract.ItemActionListener) {
            ((ApprovalTabContract.ItemActionListener) getActivity2()).reset();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Example: a tab shown before its first load does nothing here, because onActivityCreated
        // in the fragment starts that first load.
        if (!hidden && !firstLoad) {
            load();
        }
    }

    @Override
    public void applyFilter(Map filterMap, List<FilterItem> filterItems) {
        synchronized (filterLock) {
            // A copy is stored, so later changes to the launcher's list do not alter the saved
            // selection.
            this.selectedFilters = new ArrayList<>(filterItems);
        }
        this.filter = filterManager.buildFilter(filterMap);

        load();
    }

    @Override
    public void showFilter() {
        ArrayList<FilterItem> items;
        synchronized (filterLock) {
            // If the background build has not finished, the items are built here instead. Because
            // both paths hold the lock and check for null, the items are built only once.
            if (selectedFilters == null) {
                selectedFilters = filterManager.buildFilterItems();
            }
            items = selectedFilters;
        }
        // The items are handed to the view before stopLoadMore launches the filter screen, so the
        // launcher is prepared first.
        getView2().setFilterItems(items);
        getView2().stopLoadMore();
    }

    private ApprovalQuery createRequest(int page, int size) {
        ApprovalQuery source = new ApprovalQuery(page, size);
        source.setSearchType(ApprovalListType.WOGUANLIDE.getCode());
        if (filter != null) {
            source.setProcessStates(filter.getProcessStates());
            source.setPenetrate(filter.getPenetrate());
            source.setTemplateIds(filter.getTemplateIds());
            source.setEmployCodes(filter.getEmployCodes());
            source.setDeptCodes(filter.getDeptCodes());
            // Time bounds are sent only when positive, as decimal strings. For example, 0 becomes
            // null and is omitted, while 1500 becomes "1500".
            source.setCreateStartTime(filter.getCreateStartTime() > 0 ? String.valueOf(filter.getCreateStartTime()) : null);
            source.setCreateEndTime(filter.getCreateEndTime() > 0 ? String.valueOf(filter.getCreateEndTime()) : null);
            source.setFinishStartTime(filter.getFinishStartTime() > 0 ? String.valueOf(filter.getFinishStartTime()) : null);
            source.setFinishEndTime(filter.getFinishEndTime() > 0 ? String.valueOf(filter.getFinishEndTime()) : null);
        }

        return source;
    }
}
