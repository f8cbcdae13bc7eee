/*
 * Drives the customer work-record screen. Upcoming schedules are loaded on a thread-pool thread
 * and work records through the app HTTP client, and every result is posted onto the main thread
 * before the view is touched. The records and schedules lists are the presenter's state, and the
 * view's click positions are looked up in them. pageIndex tracks paging, and the record types
 * chosen in the filter launcher, which is built on first use, go into every later records request.
 * After destroy, no further results reach the view.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ListFilterView;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.CurrentScheduleSection;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.WorkRecord;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.http.VisitScheduleHttp;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户详情工作记录页: 今天起的日程(AppConfig.getCustomerScheduleUrlV2), 工作记录每页 20 条
 * (AppConfig.getCustomerRelatedWorkUrl, 可按记录类型筛选). 结果都回到主线程交给界面.
 */
public class CustomerWorkRecordPresenter implements WorkRecordContract.WorkRecordPresenter, FilterCallback {
    /**
     * This is also the full-page threshold: a page with fewer records is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code under which the filter screen's result is routed back in handleActivityResult.
     */
    private static final int REQUEST_FILTER = 4097;
    /**
     * Server state events are acted on only when they name this module or all modules.
     */
    private static final String MODULE = "M_CUSTOMER_RELATED_WORK";

    private final WorkRecordContract.WorkRecordView view;
    private final String customerCode;
    private CustomerDetail customerDetail;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WorkRecord> records = new ArrayList<>();
    private final List<ScheduleEntity> schedules = new ArrayList<>();
    /**
     * The selected record type codes; an empty list means no filter, and both the request and the
     * filter badge depend on this.
     */
    private List<String> types = new ArrayList<>();
    /**
     * The last page that loaded successfully; loadMore asks for the page after it.
     */
    private int pageIndex = 1;
    private CommonFilterLauncher filterLauncher;
    private boolean destroyed;

    public CustomerWorkRecordPresenter(WorkRecordContract.WorkRecordView view, String customerCode, CustomerDetail customerDetail) {
        this.view = view;
        this.customerCode = customerCode;
        this.customerDetail = customerDetail;
    }

    @Override
    public void loadData() {
        view.showLoading2();
        // refresh issues both requests without waiting for either, so their results may arrive in
        // either order.
        refresh();
    }

    @Override
    public void refresh() {
        loadSchedules();
        loadRecords(1);
    }

    @Override
    public void loadMore() {
        // pageIndex only advances on success, so a failed load more repeats the same page next
        // time: with pages 1 and 2 loaded this requests 3, and requests 3 again if that fails.
        loadRecords(pageIndex + 1);
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        destroyed = true;
        // Dropping queued callbacks and blocking new posts means a response that arrives after
        // destroy never touches a view that is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadSchedules() {
        view.showCurrentScheduleLoading();
        // Zeroing the time fields turns now into local midnight of today, which is the start time
        // sent with the request; at 15:30 it becomes 00:00:00.000 of the same day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        final long today = day.getTimeInMillis();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // This is a blocking fetch, run off the main thread, and a null result is treated
                // as a network error.
                final RelatedScheduleResult result = VisitScheduleHttp.fetchCustomerSchedulesV2(today, customerCode);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            view.showCurrentScheduleNetError();
                            return;
                        }
                        schedules.clear();
                        if (result.getItems() != null) {
                            // Each map in the result is keyed by a Long and holds lists of
                            // schedules; all of the lists are flattened into one, which is then
                            // ordered by start time, earliest first.
                            for (HashMap<Long, ArrayList<ScheduleEntity>> time : result.getItems()) {
                                for (ArrayList<ScheduleEntity> items : time.values()) {
                                    schedules.addAll(items);
                                }
                            }
                        }
                        Collections.sort(schedules, new Comparator<ScheduleEntity>() {
                            @Override
                            public int compare(ScheduleEntity a, ScheduleEntity b) {
                                return Long.compare(a.getStartTime(), b.getStartTime());
                            }
                        });
                        String title = schedules.isEmpty() ? "" : StringResources.getString(R.string.p10_future_schedules);
                        // The view gets a copy, so clearing schedules on the next load does not
                        // change what is already shown, and the copy keeps the order that
                        // onCurrentScheduleClick relies on.
                        view.showCurrentSchedule(new CurrentScheduleSection(title, new ArrayList<>(schedules)));
                    }
                });
            }
        });
    }

    private void loadRecords(final int page) {
        // The request carries the customer code, the page number, the page size of 20 and the
        // selected types joined with commas, so ["1", "28"] becomes "1,28".
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getCustomerRelatedWorkUrl(),
                RequestParamBuilder.create().put("customerCode", (Object) customerCode).put("pageIndex", page)
                        .put("pageSize", PAGE_SIZE).put("types", (Object) TextUtils.join(",", types)).build(),
                new RemoteResultHandler<List<WorkRecord>>() {
                    @Override
                    protected void onSuccess(final RemoteResult<List<WorkRecord>> remoteResult, String requestParams) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                List<WorkRecord> found = remoteResult.getConvertedData();
                                // A response that is unsuccessful or has no data takes the same
                                // path as a transport failure.
                                if (!remoteResult.isSuccess() || found == null) {
                                    onRecordsFailed(page);
                                    return;
                                }
                                pageIndex = page;
                                // Page 1 replaces the list, as after a refresh or a filter change,
                                // and later pages append to it.
                                if (page == 1) {
                                    records.clear();
                                }
                                records.addAll(found);
                                view.showContent();
                                // The view is given the presenter's own list, not a copy, together
                                // with whether a type filter is active.
                                view.showWorkRecords(records, !types.isEmpty());
                                view.stopLoadMore();
                                // For example, 20 records keep load more enabled, while 13 records
                                // are taken as the last page and disable it.
                                view.setLoadMoreEnabled(found.size() >= PAGE_SIZE);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int errorType, boolean connectState, String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordsFailed(page);
                            }
                        });
                    }
                });
    }

    /**
     * 第一页失败时显示"暂无相关内容", 后续页失败只收起加载更多
     */
    private void onRecordsFailed(int page) {
        view.showContent();
        view.stopLoadMore();
        // Clearing records on a first-page failure keeps onItemClick positions from reaching stale
        // entries.
        if (page == 1) {
            records.clear();
            view.showEmptyWorkRecords();
        }
    }

    private void post(Runnable runnable) {
        if (!destroyed) {
            handler.post(runnable);
        }
    }

    @Override
    public void onFilterClick() {
        // The launcher and its filter definition are built once and reused for every later click.
        if (filterLauncher == null) {
            ListFilterData data = new ListFilterData();
            data.setTitle(StringResources.getString(R.string.p10_work_record_type));
            data.setMultipleSelected(true);
            // One multi-select group of three record types, each shown with a string resource and
            // sent as its code.
            List<ListFilterData.FilterItem> items = new ArrayList<>();
            items.add(new ListFilterData.FilterItem(StringResources.getString(R.string.p10_work_record_follow), "7"));
            items.add(new ListFilterData.FilterItem(StringResources.getString(R.string.p10_work_record_schedule), "1"));
            items.add(new ListFilterData.FilterItem(StringResources.getString(R.string.p10_work_record_photo), "28"));
            data.setItems(items);
            List<FilterItem> filters = new ArrayList<>();
            filters.add(data);
            filterLauncher = new CommonFilterLauncher();
            // The view is cast to Fragment, so this presenter only works with a view that is a
            // support Fragment; any other view makes the cast throw ClassCastException.
            filterLauncher.prepareFromFragment((Fragment) view, this, filters, CustomerWorkRecordPresenter.class.getSimpleName());
        }
        filterLauncher.startWithRequestCode(REQUEST_FILTER);
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data) {
        // Results that arrive before the first filter click are ignored, since there is no
        // launcher yet.
        if (filterLauncher != null) {
            filterLauncher.handleActivityResult(REQUEST_FILTER, resultCode, data);
        }
    }

    @Override
    public void onFilter(Map map) {
        // Index 0 picks the only filter group built in onFilterClick.
        types = ListFilterView.parseFilterResult(map, 0);
        view.setFilterActive(!types.isEmpty());
        view.showLoading2();
        // Only the records reload; the schedules are left as they are.
        loadRecords(1);
    }

    @Override
    public void onAllScheduleClick() {
        // Uses the detail last given to updateCustomerDetail, or the one from the constructor.
        view.openScheduleList(customerCode, customerDetail);
    }

    @Override
    public void onCurrentScheduleClick(int position) {
        // The position comes from the list the view was handed, a copy of schedules in the same
        // order.
        view.openSchedule(schedules.get(position));
    }

    /**
     * 工作记录模块降级(-902)时停用筛选, 恢复(200)后重新加载
     */
    @Override
    public void onServerStateChanged(ServerStateEvent event) {
        if (!MODULE.equals(event.getModule()) && !"all".equals(event.getModule())) {
            return;
        }
        // Only status -902 disables; any other status for this module, such as 200, re-enables the
        // screen and reloads both the schedules and the first page.
        boolean enabled = event.getStatus() != -902;
        view.onNetStatusChanged(enabled);
        view.setFilterEnabled(enabled);
        if (enabled) {
            refresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        view.onWorkRecordClick(records.get(position));
    }

    /**
     * 点击折叠着的正文先展开, 展开后点击同点击整条记录
     */
    @Override
    public void onItemChildClick(View itemView, CollapsibleLinearLayout collapsibleLayout, int childPosition) {
        if (!collapsibleLayout.isExpanded()) {
            collapsibleLayout.expand();
            // Expanding changes the row height, so the view is asked to lay out again.
            view.requestRelayout();
        } else {
            // performClick fires the whole-row listener set by the adapter, so the tap counts as a
            // click on the record.
            itemView.performClick();
        }
    }

    @Override
    public void toggleItem(CollapsibleLinearLayout layout, View toggler) {
        // After toggling, the label shows the action now available: collapse when the row is
        // expanded, expand when it is collapsed.
        layout.toggle();
        ((TextView) toggler).setText(layout.isExpanded() ? R.string.p10_collapse : R.string.p10_expand);
        view.requestRelayout();
    }

    @Override
    public void onMediaClick(List<WorkRecord.WorkRecordItem> items, int position) {
        List<String> urls = new ArrayList<>();
        for (WorkRecord.WorkRecordItem item : items) {
            // The URLs keep the items' order, so position still points at the tapped media in the
            // pager.
            urls.add(item.getUrl());
        }
        view.openImagePager(urls, position);
    }

    @Override
    public void updateCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
    }
}
