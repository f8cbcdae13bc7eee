/*
 * Shows a customer's work records in a list that supports pull-to-refresh and load-more. Two
 * header sections are inflated into the list's header container: current schedules, and a
 * work-progress strip with a filter icon. The fragment is the passive view for
 * CustomerWorkRecordPresenter: clicks, refresh, load-more, media taps and event-bus events go to
 * the presenter, which calls back the show, set and open methods to switch visibility and
 * navigate. Setup runs in order: onCreate builds the presenter and adapters from the arguments,
 * onCreateView binds views and adds the headers, and onActivityCreated starts the first load.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.customer.data.entity.CurrentScheduleSection;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.WorkRecord;
import com.talnodex.customer.page.detail.schedulelist.ScheduleListActivity;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.photomsgs.PhotoMsgsDetailListActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.user.util.ActivityJumper;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;
import com.talnodex.widget.layout.CollapsibleLinearLayout;
import com.talnodex.plugin.PluginManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情页面工作记录子页面
 */
public class CustomerWorkRecordFragment extends BaseFragment
        implements View.OnClickListener,
        OnLoadMoreListener,
        OnRefreshListener, CustomerWorkAdapter.OnItemClickListener,
        CustomerWorkAdapter.OnItemToggleListener,
        CustomerWorkAdapter.OnMediaClickListener,
        WorkRecordContract.WorkRecordView, WorkRecordListener {

    @BindView(R.id.rv_work_records)
    IRecyclerView rvWorkRecords;

    @BindView(R.id.nst_status)
    NetStatusView netStatusView;

    @BindView(R.id.ll_empty_view)
    LinearLayout ll_empty_view;

    @BindView(R.id.suv_work_progress)
    ServerUpdatingView suvWorkProgress;

    private CurrentScheduleAdapter currentScheduleAdapter;
    /**
     * This adapter holds the same list object as works, so the list is always changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private CustomerWorkAdapter adapter;
    private CurrentScheduleViewHolder currentScheduleHolder;
    private WorkProgressViewHolder progressHolder;
    LoadMoreFooterView loadMoreFooter;
    private TextView emptyText;
    private List<WorkRecord> works;
    /**
     * Built from the application context in initData and used only to inflate the two header
     * layouts.
     */
    private LayoutInflater inflater;
    /**
     * Read from the "restore" argument; when true, tapping the empty schedule view shows a toast
     * instead of asking the host activity to act.
     */
    private boolean restoreMode;

    /**
     * 是否需要在onResume中重新加载数据
     */
    private boolean pendingReload;

    private Context context;
    private WorkRecordContract.WorkRecordPresenter presenter;

    /**
     * The three argument keys written here are read back in initData during onCreate, so the keys
     * in both places must match.
     */
    public static CustomerWorkRecordFragment newInstance(String code, boolean restore, CustomerDetail customerDetail) {
        CustomerWorkRecordFragment fragment = new CustomerWorkRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customer_code", code);
        bundle.putBoolean("restore", restore);
        bundle.putParcelable("customer_detail", customerDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which depends on the adapter, inflater and presenter created
        // here.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the host attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_customer_work_record, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts only after initViews has bound the views, because the presenter's
        // callbacks update those views.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.resume runs on every resume. The flag is cleared before the deferred refresh,
        // so each batch of missed events triggers only one refresh.
        presenter.resume();
        if (pendingReload) {
            pendingReload = false;
            presenter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        // Pairs with the register call in initData, so the fragment stays subscribed from onCreate
        // until onDestroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code are handed to the presenter; any other code is
        // ignored here.
        if (requestCode == 4097) {
            presenter.handleActivityResult(resultCode, data);
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        String code = bundle.getString("customer_code");
        restoreMode = bundle.getBoolean("restore");
        CustomerDetail customerDetail = bundle.getParcelable("customer_detail");
        // Two recycled-view pools, capped at 30 and 20 views of view type 0, are passed to
        // CustomerWorkAdapter along with works.
        RecyclerView.RecycledViewPool workItemPool = new RecyclerView.RecycledViewPool();
        workItemPool.setMaxRecycledViews(0, 30);
        RecyclerView.RecycledViewPool workMediaItemPool = new RecyclerView.RecycledViewPool();
        workMediaItemPool.setMaxRecycledViews(0, 20);
        context = getContext();

        // Registered in onCreate, so events can arrive before the views exist; the handlers only
        // call the presenter or set a flag.
        EventBus.getDefault().register(this);
        presenter = new CustomerWorkRecordPresenter(this, code,customerDetail);

        inflater = LayoutInflater.from(SOSApplication.getAppContext());

        works = new ArrayList<>();
        adapter = new CustomerWorkAdapter(activity2, works, workItemPool, workMediaItemPool);
        // The fragment implements all four listener interfaces, so the adapter sends every item,
        // toggle and media callback back here.
        adapter.setOnMediaClickListener((CustomerWorkAdapter.OnMediaClickListener) this);
        adapter.setOnItemToggleListener((CustomerWorkAdapter.OnItemToggleListener) this);
        adapter.setOnItemClickListener((CustomerWorkAdapter.OnItemClickListener) this);
        adapter.setWorkRecordListener((WorkRecordListener) this);
        pendingReload = false;

        currentScheduleAdapter = new CurrentScheduleAdapter(context);
        currentScheduleAdapter.setOnScheduleClickListener(new CurrentScheduleAdapter.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(int position) {
                presenter.onCurrentScheduleClick(position);
            }
        });
    }

    private void initViews(View rootView) {
        // Binding has to come first, since every line below uses rvWorkRecords or netStatusView.
        ButterKnife.bind(this, rootView);

        rvWorkRecords.setLayoutManager(new LinearLayoutManager(context));

        rvWorkRecords.setIAdapter(adapter);
        rvWorkRecords.setOnLoadMoreListener(this);
        rvWorkRecords.setOnRefreshListener(this);
        // FOCUS_BLOCK_DESCENDANTS makes the list take focus itself instead of letting child views
        // take it.
        rvWorkRecords.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // With attachToRoot set to true, inflate returns the header container itself, not the
        // item. Both holders therefore bind by searching the whole header container.
        View scheduleView = inflater.inflate(R.layout.item_customer_work_record_current_schedule, rvWorkRecords.getHeaderContainer(), true);
        currentScheduleHolder = new CurrentScheduleViewHolder(scheduleView);
        currentScheduleHolder.rvCurrentSchedules.setLayoutManager(new LinearLayoutManager(context));
        currentScheduleHolder.rvCurrentSchedules.setAdapter(currentScheduleAdapter);
        // Nested scrolling is turned off for the inner schedule list, so scrolling is driven by
        // the outer work-record list.
        currentScheduleHolder.rvCurrentSchedules.setNestedScrollingEnabled(false);
        currentScheduleHolder.tvAllSchedule.setOnClickListener(this);
        currentScheduleHolder.llEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In restore mode the click only shows a toast. Otherwise the host is told, but
                // only if it implements WorkRecordHost; any other activity gets no reaction.
                if (restoreMode) {
                    ToastUtils.showToast(getActivity(), StringResources.getString(R.string.qingxianhuifukehu));
                } else {
                    if(activity2!=null&&activity2 instanceof WorkRecordHost){
                        ((WorkRecordHost)activity2).onEmptyScheduleClick();
                    }
                }

            }
        });

        View progressView = inflater.inflate(R.layout.item_customer_work_record_work_progress,
                rvWorkRecords.getHeaderContainer(), true);
        progressHolder = new WorkProgressViewHolder(progressView);
        progressHolder.ivFilter.setOnClickListener(this);

        // This footer drives the load-more state used by onLoadMore and stopLoadMore.
        loadMoreFooter = (LoadMoreFooterView) rvWorkRecords.getLoadMoreFooterView();
        // emptyText belongs to netStatusView's layout and is rewritten for both the "no match" and
        // the "no content" cases.
        emptyText = (TextView) netStatusView.findViewById(R.id.tv_empty_text);
    }

    private void loadData() {
        presenter.loadData();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the two headers are told apart by comparing view identity against the bound
        // holder fields.
        if (v == progressHolder.ivFilter) {
            presenter.onFilterClick();
        } else if (v == currentScheduleHolder.tvAllSchedule) {
            presenter.onAllScheduleClick();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ServerStateEvent event) {
        presenter.onServerStateChanged(event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusObject eventBusObject) {
        switch (eventBusObject.getType()) {
            // Type 1018 and type 1020 both trigger a reload; the fall-through into default just
            // breaks, and all other types are ignored.
            case 1018:
            case 1020:
                reloadWhenResumed();
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VisitRefreshEvent event){
        reloadWhenResumed();
    }

    @Override
    public void onItemClick(View view, int position) {
        presenter.onItemClick(position);
    }

    @Override
    public void onItemChildClick(View itemView, CollapsibleLinearLayout collapsibleLayout, int childPosition) {
        presenter.onItemChildClick(itemView,collapsibleLayout,childPosition);
    }

    @Override
    public void collapseItem(CollapsibleLinearLayout layout, View toggler) {
        // Collapsing is done directly on the layout, whereas toggling below goes through the
        // presenter.
        layout.collapse();
    }

    @Override
    public void toggleItem(CollapsibleLinearLayout layout, View toggler) {
        presenter.toggleItem(layout,toggler);
    }

    @Override
    public void requestRelayout() {
        rvWorkRecords.requestLayout();
    }

    @Override
    public void showCurrentSchedule(CurrentScheduleSection currentSchedule) {
        CurrentScheduleViewHolder holder = currentScheduleHolder;
        // With data, the schedule list is shown and every status view is hidden. Without data, the
        // empty view is shown with the section title, and if that title is null or "" the fallback
        // "no upcoming schedule" string is used.
        if (currentSchedule.hasData()) {
            holder.nstStatus.setVisibility(View.GONE);
            holder.suvCurrentSchedule.setVisibility(View.GONE);
            holder.llEmptyView.setVisibility(View.GONE);
            holder.tvTitle.setText(currentSchedule.getTitle());
            holder.rvCurrentSchedules.setVisibility(View.VISIBLE);
            currentScheduleAdapter.setItems(currentSchedule.getItems());
        } else {
            holder.nstStatus.setVisibility(View.GONE);
            holder.suvCurrentSchedule.setVisibility(View.GONE);
            holder.rvCurrentSchedules.setVisibility(View.GONE);
            holder.llEmptyView.setVisibility(View.VISIBLE);
            String title = currentSchedule.getTitle();
            String tmp = TextUtils.isEmpty(title) ? StringResources.getString(R.string.zanwuweilairicheng) : title;
            holder.tvTitle.setText(tmp);
        }
    }

    @Override
    public void showWorkRecords(List<WorkRecord> workRecords, boolean needSearch) {
        // The list is cleared up front, so an empty or null result leaves the adapter with no
        // rows.
        works.clear();

        if (CollectionUtils.isEmpty(workRecords)) {//如果记录为空时
            // needSearch with no records shows netStatusView with the "no matching records" text.
            // Without a search, the plain empty view is shown instead.
            if (needSearch) {
                netStatusView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.wupipeidegongzuojilu);
                ll_empty_view.setVisibility(View.GONE);
                suvWorkProgress.setVisibility(View.GONE);
            } else {
                ll_empty_view.setVisibility(View.VISIBLE);
                netStatusView.setVisibility(View.GONE);
                suvWorkProgress.setVisibility(View.GONE);
            }
        } else {
            ll_empty_view.setVisibility(View.GONE);
            netStatusView.setVisibility(View.GONE);
            suvWorkProgress.setVisibility(View.GONE);
            works.addAll(workRecords);
        }
        // This runs in every branch because works was cleared or refilled in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onWorkRecordClick(WorkRecord record) {
        // Type 7 opens the follow-up detail. Type 28 opens the photo message list, but only when
        // the executed schedule id is non-empty. Every other type opens the schedule by that id.
        int type = record.getType();
        if (type == 7) {
            openFollowDetail(record);
        } else if (28 == type) {
            if (!TextUtils.isEmpty(record.getExeScheduleId())) {
                Intent intent = new Intent();
                intent.putExtra("detailId", record.getExeScheduleId());
                ActivityJumper.startActivity(activity2, PhotoMsgsDetailListActivity.class, intent);
            }
        } else {
            ScheduleIdUtil.openScheduleById(activity2, record.getExeScheduleId(), 1, null);
        }
    }

    /**
     * Gathers detail data from the record's content blocks. A type 0 block sets the remark from
     * its first item's content, and a later type 0 block overwrites it. Type 1 and type 2 blocks
     * add non-empty URLs to the image and video lists. Example: blocks [0:{"a"}, 1:{u1, ""},
     * 2:{v1}] give remark "a", images [u1] and videos [v1].
     */
    private void openFollowDetail(WorkRecord record) {
        String remark = "";
        List<WorkRecord.WorkRecordBlock> content = record.getContent();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(content)) {
            for (WorkRecord.WorkRecordBlock block : content) {
                List<WorkRecord.WorkRecordItem> items = block.getData();
                switch (block.getType()) {
                    case 0:
                        if (!CollectionUtils.isEmpty(items)) {
                            remark = items.get(0).getContent();
                        }
                        break;
                    case 1:
                        if (!CollectionUtils.isEmpty(items)) {
                            for (WorkRecord.WorkRecordItem item : items) {
                                if (!TextUtils.isEmpty(item.getUrl())) {
                                    images.add(item.getUrl());
                                }
                            }
                        }
                        break;
                    case 2:
                        if (!CollectionUtils.isEmpty(items)) {
                            for (WorkRecord.WorkRecordItem item : items) {
                                if (!TextUtils.isEmpty(item.getUrl())) {
                                    videos.add(item.getUrl());
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        CustomerFollowDetailActivity.startDetailWithMedia(activity2, record.getId(), record.getTitle(), record.getSubTitle(),
                remark, record.getTime(), images, videos);
    }

    @Override
    public void openSchedule(ScheduleEntity schedule) {
        ScheduleIdUtil.openSchedule(activity2, schedule, null);
    }

    @Override
    public void openScheduleList(String customerCode, CustomerDetail customerDetail) {
        ScheduleListActivity.start(activity2, customerCode,customerDetail);
    }


    @Override
    public void showContent() {
        // Only ends the pull-to-refresh indicator; the presenter shows the data through the other
        // callbacks.
        rvWorkRecords.setRefreshing(false);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        rvWorkRecords.setLoadMoreEnabled(enabled);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooter.setStatus(LoadMoreFooterView.FooterStatus.GONE);
    }

    @Override
    public void onLoadMore() {
        // A load is started only when the footer allows it and the adapter has rows. The footer is
        // set to LOADING before the request, and stopLoadMore later sets it to GONE.
        if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
            loadMoreFooter.setStatus(LoadMoreFooterView.FooterStatus.LOADING);
            presenter.loadMore();
        }
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void setFilterEnabled(boolean enabled) {
        progressHolder.ivFilter.setEnabled(enabled);
    }

    @Override
    public void setFilterActive(boolean isRedFilter) {
        // The filter icon switches between a red and a gray drawable to show whether a filter is
        // applied.
        if (isRedFilter) {
            progressHolder.ivFilter.setImageResource(R.drawable.filter_red);
        } else {
            progressHolder.ivFilter.setImageResource(R.drawable.filter_gray);
        }
    }

    @Override
    public void showEmptyWorkRecords() {
        ll_empty_view.setVisibility(View.GONE);
        suvWorkProgress.setVisibility(View.GONE);
        netStatusView.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.zanwuxiangguanneirong);
        works.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading2() {
        netStatusView.setVisibility(View.GONE);
        ll_empty_view.setVisibility(View.GONE);
        suvWorkProgress.setVisibility(View.VISIBLE);
        works.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCurrentScheduleLoading() {
        CurrentScheduleViewHolder holder = currentScheduleHolder;
        holder.rvCurrentSchedules.setVisibility(View.GONE);
        holder.nstStatus.setVisibility(View.GONE);
        holder.llEmptyView.setVisibility(View.GONE);
        holder.suvCurrentSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetStatusChanged(boolean enabled) {

    }

    /**
     * Forwards the new detail to the presenter, which exists from onCreate on; calling this before
     * onCreate would fail on the null presenter.
     */
    public void updateCustomerDetail(CustomerDetail customerDetail){
        presenter.updateCustomerDetail(customerDetail);
    }

    /**
     * 假如页面resume，则直接刷新数据
     * 没有resume，则标记pendingReload，等待下次resume再进行刷新
     */
    private void reloadWhenResumed() {
        // When resumed, the refresh runs at once. Otherwise onResume runs it later, so several
        // events while paused collapse into one refresh.
        if (isResumed()) {
            presenter.refresh();
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void showCurrentScheduleNetError() {
        CurrentScheduleViewHolder holder = currentScheduleHolder;
        holder.rvCurrentSchedules.setVisibility(View.GONE);
        holder.suvCurrentSchedule.setVisibility(View.GONE);
        holder.llEmptyView.setVisibility(View.GONE);
        holder.nstStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaClick(List<WorkRecord.WorkRecordItem> records, int position, View sharedView) {
        presenter.onMediaClick(records,position);
    }

    @Override
    public void openImagePager(List<String> urls, int currentPosition) {
        // Request code 0 is passed, which onActivityResult does not forward to the presenter.
        ImagePagerActivity.startFromFragment(this, 0, urls, currentPosition);
    }

    @Override
    public void openPlugin(String url) {
        // The plugin URL is opened only while the host activity reference is non-null.
        if(activity2!=null){
            PluginManager.openUrl(activity2,url);
        }
    }

    static class WorkProgressViewHolder {
        /**
         * Bound against the header container, so the lookup finds the first view with this id
         * anywhere in it.
         */
        @BindView(R.id.iv_filter)
        ImageView ivFilter;

        WorkProgressViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * tvTitle's id comes from com.talnodex.api.R, not com.talnodex.mgm.R.
     */
    static class CurrentScheduleViewHolder {
        @BindView(R.id.tv_all_schedule)
        TextView tvAllSchedule;
        @BindView(com.talnodex.api.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rv_current_schedules)
        RecyclerView rvCurrentSchedules;
        @BindView(R.id.ll_empty_view)
        LinearLayout llEmptyView;

        /**
         * The id sue_current_schedule differs in spelling from the field name; both the layout and
         * the binding class use this id.
         */
        @BindView(R.id.sue_current_schedule)
        ServerUpdatingView suvCurrentSchedule;

        @BindView(R.id.nst_status)
        NetStatusView nstStatus;

        CurrentScheduleViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            // The status is set once, here, so making nstStatus visible always shows its
            // network-error layout.
            nstStatus.setStatus(NetStatusView.Status.NET_ERROR);
        }
    }
}
