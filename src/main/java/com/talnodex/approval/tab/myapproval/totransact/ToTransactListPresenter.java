/*
 * Runs the pending approval list. It builds a DataListPresenter whose loader queries
 * ApprovalDataManager one page at a time, wraps the records as DataItems and posts the record
 * count as a HandledCountEvent. Filter items are built lazily under this object's lock, either on
 * a pool thread after the first refresh or on the caller's thread in canLoad. Chosen criteria
 * become an ApprovalFilter, which buildRequest copies into every query. setPresenter must run
 * before refresh, setLoading or setTotalCount, because they use the pager it creates.
 */
package com.talnodex.approval.tab.myapproval.totransact;

import com.talnodex.approval.data.entity.ApprovalFilter;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalQuery;
import com.talnodex.approval.data.event.HandledCountEvent;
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

import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @Description 待办的审批
 */
public class ToTransactListPresenter extends BasePresenter<ToTransactContract.ToTransactView> implements ToTransactContract.ToTransactPresenter
{
    private final ApprovalDataManager approvalModel;
    private final ApprovalFilterManager filterManager;
    private DataListPresenter pager;
    private ApprovalFilter filter;
    /**
     * Both the background task and canLoad build this under synchronized(this) with a null check,
     * so whichever runs first creates it and the other reuses it.
     */
    private volatile ArrayList<FilterItem> filterItems;
    private int totalCount;
    /**
     * Stays true until the first refresh; until then setLoading does nothing.
     */
    private boolean firstLoad = true;

    public ToTransactListPresenter(ToTransactContract.ToTransactView rootView)
    {
        attach(rootView);
        approvalModel = ApprovalDataManager.getInstance();
        filterManager = new ApprovalFilterManager();
    }

    @Override
    public void refresh()
    {
        // Resets the host activity when it implements ItemActionListener.
        refreshTabState();
        if (firstLoad)
        {
            firstLoad = false;
            // Only the first refresh starts this background build; pager.reload below does not
            // wait for it.
            ThreadPools.getCachedPool().execute(() ->
            {
                synchronized (this)
                {
                    if (filterItems == null)
                    {
                        filterItems = filterManager.buildFilterItems();
                    }
                }
            });
        }
        pager.reload();
    }

    @Override
    public boolean hasMore()
    {
        // True only when a filter is set and reports criteria.
        return filter != null && filter.hasFilter();
    }

    private void refreshTabState()
    {
        if (getActivity2() instanceof ApprovalTabContract.ItemActionListener)
        {
            ((ApprovalTabContract.ItemActionListener) getActivity2()).reset();
        }
    }

    @Override
    public void setLoading(boolean isHidden)
    {
        // Refreshes only for false after the first load; true, or any call before the first load,
        // does nothing.
        if (!isHidden && !firstLoad)
        {
            refresh();
        }
    }

    /**
     * 设置DataListPage
     */
    @Override
    public void setPresenter(DataListContract.View2 listPage)
    {
        // The loader lambda runs for each page request with its index and size and answers through
        // pageCallback.
        pager = new DataListPresenter(0, 10, (pageIndex, pageSize, pageCallback) ->
        {
            ApprovalQuery building = buildRequest(pageIndex, pageSize);
            approvalModel.getProcessList(building, getActivity2()).subscribe(new Observer()
            {
                @Override
                public void onNext(Object value)
                {
                    onPageLoaded((ApprovalPage) value);
                }

                @Override
                public void onSubscribe(Disposable d)
                {

                }

                public void onPageLoaded(ApprovalPage nextPage)
                {
                    // Each record is wrapped in a DataItem with only the raw object set; rows read
                    // it back as ApprovalProcess.
                    pageCallback.showData(CollectionUtils.convert(nextPage.getRecords(), (CollectionUtils.Converter<ApprovalProcess, DataItem>) (i, item) ->
                    {
                        return new DataItem(null, null, item);
                    }));
                    // The record count from each page loaded goes onto the event bus;
                    // ApprovalMyApprovalFragment puts it in the pending tab title.
                    totalCount = nextPage.getRecordCount();
                    EventBus.getDefault().post(new HandledCountEvent(totalCount));
                }

                @Override
                public void onError(Throwable e)
                {
                    // Any failure reaches the list as error code -1 with the exception message.
                    pageCallback.showError(-1, e.getMessage());
                }

                @Override
                public void onComplete()
                {

                }
            });
        });
        pager.attachView(listPage);

        listPage.setPresenter(pager);
    }

    @Override
    public void showFilters(Map criteria, List<FilterItem> items)
    {
        // Copies the chosen items so later changes to the caller's list do not reach them, then
        // rebuilds the filter from the criteria and refreshes.
        this.filterItems = new ArrayList<>(items);
        this.filter = filterManager.buildFilter(criteria);
        refresh();
    }

    @Override
    public void canLoad()
    {
        ArrayList<FilterItem> items;
        // Builds the items on the caller's thread if the background task has not done so, then
        // hands them to the view and asks it, through stopLoadMore, to open the filter screen.
        synchronized (this)
        {
            if (filterItems == null)
            {
                filterItems = filterManager.buildFilterItems();
            }
            items = filterItems;
        }
        getView2().setFilterItems(items);
        getView2().stopLoadMore();
    }

    private ApprovalQuery buildRequest(int pageIndex, int pageSize)
    {
        ApprovalQuery request = new ApprovalQuery(pageIndex, pageSize);

        // The search type is always the pending list type, with or without a filter.
        request.setSearchType(ApprovalListType.WODEDAIBAN.getCode());

        if (filter != null)
        {
            request.setProcessStates(filter.getProcessStates());
            request.setPenetrate(filter.getPenetrate());
            request.setTemplateIds(filter.getTemplateIds());
            request.setEmployCodes(filter.getEmployCodes());
            request.setDeptCodes(filter.getDeptCodes());
            // A time of zero or less leaves that bound null; a positive value is sent as its
            // decimal string.
            request.setCreateStartTime(filter.getCreateStartTime() > 0 ? String.valueOf(filter.getCreateStartTime()) : null);
            request.setCreateEndTime(filter.getCreateEndTime() > 0 ? String.valueOf(filter.getCreateEndTime()) : null);
            request.setFinishStartTime(filter.getFinishStartTime() > 0 ? String.valueOf(filter.getFinishStartTime()) : null);
            request.setFinishEndTime(filter.getFinishEndTime() > 0 ? String.valueOf(filter.getFinishEndTime()) : null);
        }

        return request;
    }

    /**
     * 按当前列表条数加载对应页
     *
     * @param currentSize 待办审批列表当前条数
     */
    public void setTotalCount(int currentSize)
    {
        // Integer division by 10: 25 rows gives page 2, 10 rows gives page 1, and 9 rows gives
        // page 0.
        int pageIndex = currentSize / 10;
        pager.loadPage(pageIndex);
    }
}
