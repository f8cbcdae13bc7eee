/*
 * Drives a filterable list of approvals to select from. The constructor reads the list type from
 * the "args_type" bundle entry, defaulting to WODESHENPI, and creates a filter manager whose first
 * flag is false only for WOFAQIDE. initList sets up a DataListPresenter (page 0, size 10) whose
 * loader builds each query from the current filter. refresh resets the host tab, builds the filter
 * items once in the background and reloads the list. applyFilter stores the chosen items and the
 * built filter and then refreshes, and confirmSelection passes the stored items to the view.
 */
package com.talnodex.approval.selectapproval;

import android.os.Bundle;

import com.talnodex.approval.data.entity.ApprovalApplyType;
import com.talnodex.approval.data.entity.ApprovalFilter;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalQuery;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.approval.tab.ApprovalFilterManager;
import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ApprovalSelectPresenter extends BasePresenter<ApprovalSelectContract.FilterView> implements ApprovalSelectContract.SelectPresenter {

    private final ApprovalDataManager repository;
    private final ApprovalFilterManager filterManager;
    private final ApprovalSelectManager selectionManager;
    private DataListPresenter listController;
    /**
     * Null until applyFilter runs. While it is null, queries use only the default template IDs.
     */
    private ApprovalFilter filter;
    private ApprovalListType approvalType = ApprovalListType.WODESHENPI;
    /**
     * Makes sure the background build of filter items happens only on the first refresh.
     */
    private boolean firstLoad = true;
    /**
     * Written by a pool thread in refresh and by applyFilter, and read by confirmSelection. It
     * stays null until one of those writes happens.
     */
    private volatile ArrayList<FilterItem> selectedFilters;

    public ApprovalSelectPresenter(ApprovalSelectContract.FilterView filterView, Bundle args) {
        attach(filterView);
        if (null != args) {
            approvalType = (ApprovalListType) args.getSerializable("args_type");
        }
        repository = ApprovalDataManager.getInstance();
        // Only the WOFAQIDE list creates the filter manager with false as its first argument.
        // Every other type passes true.
        if (ApprovalListType.WOFAQIDE == approvalType) {
            filterManager = new ApprovalFilterManager(false, ApprovalApplyType.SELECT);
        } else {
            filterManager = new ApprovalFilterManager(true, ApprovalApplyType.SELECT);
        }
        selectionManager = ApprovalSelectManager.getInstance();
    }

    public void initList(DataListContract.View2 view) {
        listController = new DataListPresenter(0, 10, (page, pageSize, callback) -> {
            ApprovalQuery query = buildRequest(page, pageSize);
            repository.getProcessList(query, getActivity()).subscribe(new Observer<ApprovalPage>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ApprovalPage page) {
                    handlePage(page);
                }

                private void handlePage(ApprovalPage page) {
                    callback.showData(CollectionUtils.convert(page.getRecords(), new CollectionUtils.Converter<ApprovalProcess, DataItem>() {
                        @Override
                        public DataItem convert(int index, ApprovalProcess param) {
                            return new DataItem(null, null, param);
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
        listController.attachView(view);
        view.setPresenter(listController);
    }

    @Override
    public boolean isSelected(ApprovalProcess process) {
        return selectionManager.isSelected(process);
    }

    public void refresh() {
        notifyTabRefresh();

        if (firstLoad) {
            firstLoad = false;
            // Building the filter items runs on a cached pool thread, off the caller's thread.
            ThreadPools.getCachedPool().execute(() -> {
                ArrayList<FilterItem> items = filterManager.buildFilterItems();
                // This locks on the presenter, the same lock applyFilter uses. The null check
                // keeps items the user already applied from being replaced by the default list
                // when the background build finishes later.
                synchronized (this) {
                    if (null == selectedFilters) {
                        selectedFilters = items;
                    }
                }
            });
        }
        listController.reload();
    }

    //是否有选中的筛选条件
    public boolean hasActiveFilter() {
        // Returns false before any filter has been applied, and also when the built filter reports
        // no conditions.
        return null != filter && filter.hasFilter();
    }

    private void notifyTabRefresh() {
        // Only a host activity that implements the tab listener is told to reset. Any other host
        // is left alone.
        if (getActivity() instanceof ApprovalTabContract.ItemActionListener) {
            ((ApprovalTabContract.ItemActionListener) getActivity()).reset();
        }
    }

    public void applyFilter(Map userSelection, List<FilterItem> filterItems) {
        synchronized (this) {
            // A copy is stored, so later changes to the caller's list do not change what
            // confirmSelection shows.
            selectedFilters = new ArrayList<>(filterItems);
        }
        // The filter is built before refresh, so the reload that follows already queries with the
        // new conditions.
        filter = filterManager.buildFilter(userSelection);
        refresh();
    }

    public void confirmSelection() {
        // Passes the list stored at this moment, which is the applied items, or else the
        // background-built items once they are ready.
        getView().showFilters(selectedFilters);
        getView().onFilterClick();
    }

    private ApprovalQuery buildRequest(int page, int pageSize) {
        ApprovalQuery query = new ApprovalQuery(page, pageSize);
        query.setSearchType(approvalType.getCode());
        // With no filter, the query holds only the search type and the template IDs of the types
        // chosen in the shared selection manager.
        if (null == filter) {
            //没有筛选条件，按照默认条件传
            query.setTemplateIds(defaultTemplateIds());
        } else {
            query.setProcessStates(filter.getProcessStates());
            query.setPenetrate(filter.getPenetrate());
            List<Long> selectedTemplates = filter.getTemplateIds();
            //如果对审批类型没有作过选择，默认查询全部类型
            query.setTemplateIds(CollectionUtils.isEmpty(selectedTemplates) ? defaultTemplateIds() : selectedTemplates);
            query.setEmployCodes(filter.getEmployCodes());
            query.setDeptCodes(filter.getDeptCodes());
            // Times of zero or less count as unset and are sent as null; for example, 0 becomes
            // null and 1500 becomes "1500". The same rule applies to all four time bounds.
            query.setCreateStartTime(filter.getCreateStartTime() > 0 ? String.valueOf(filter.getCreateStartTime()) : null);
            query.setCreateEndTime(filter.getCreateEndTime() > 0 ? String.valueOf(filter.getCreateEndTime()) : null);
            query.setFinishStartTime(filter.getFinishStartTime() > 0 ? String.valueOf(filter.getFinishStartTime()) : null);
            query.setFinishEndTime(filter.getFinishEndTime() > 0 ? String.valueOf(filter.getFinishEndTime()) : null);
        }
        return query;
    }

    /**
     * Maps each template held in the shared selection manager to its template ID, in order.
     */
    private List<Long> defaultTemplateIds() {
        return CollectionUtils.convert(selectionManager.getSelectedTypes(), new CollectionUtils.Converter<ApprovalTemplate, Long>() {
            @Override
            public Long convert(int index, ApprovalTemplate param) {
                return param.getTemplateId();
            }
        });
    }
}
