/*
 * Shows the user's subscribed reports as a pull-to-refresh list of cards, one card holder per
 * SubscriptionItem in the subscription store. Loading runs in two stages: loadReports fills
 * ReportDataLoader from its cache on a background thread and posts MSG_REFRESH_COMPLETED, whose
 * handler builds the adapter and starts LoginRetryTask, which refreshes every item over the
 * network, posting MSG_REFRESH_ONE_REPORT per item and then MSG_UPDATE_LIST. Background threads in
 * this class hand results back only by posting message codes to ReportHandler, and share just
 * dataManager and the refreshingItems set, which is guarded by synchronizing on itself. Every
 * rebuild goes through bindCards and buildCards, which recreate all holders from the store and
 * attach data by type code; openReport maps a tapped card to its detail screen, and edit mode
 * removes or moves cards and writes the change back to the store.
 */
package com.talnodex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.GuideDialogHelper;
import com.talnodex.config.GuideStore;
import com.talnodex.exreport.view.ReportSubscribeActivity;
import com.talnodex.exreport.view.workexecute.WorkTrackMapActivity;
import com.talnodex.lib.common.utils.NetworkUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.Plugin;
import com.talnodex.plugin.PluginEvent;
import com.talnodex.plugin.PluginManager;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity;
import com.talnodex.report.CustomLevelPieActivity;
import com.talnodex.report.CustomNewLevelPieActivity;
import com.talnodex.report.CustomerVisitedChartActivity;
import com.talnodex.report.ElectricFenceActivity;
import com.talnodex.report.GPSCollectChartActivity;
import com.talnodex.report.JXCCustomerOrderActivity;
import com.talnodex.report.JxcGoodSaleActivity;
import com.talnodex.report.LocationTrajectoryActivity;
import com.talnodex.report.NewCustomerRankChartActivity;
import com.talnodex.report.OrderReceiptActivity;
import com.talnodex.report.SaleProfitStatisticsActivity;
import com.talnodex.report.VisitCollectChartActivity;
import com.talnodex.report.VisitRankChartActivity;
import com.talnodex.report.listener.ReportCardListener;
import com.talnodex.report.plugin.entity.PluginReport;
import com.talnodex.report.firstpage.FirstPageReportListView;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.LineChartItem;
import com.talnodex.report.firstpage.ReportTypeItem;
import com.talnodex.report.firstpage.ReportDataLoader;
import com.talnodex.report.firstpage.BaseCard;
import com.talnodex.report.firstpage.DetailCard;
import com.talnodex.report.firstpage.JxcDetailCard;
import com.talnodex.report.firstpage.ReportCard2;
import com.talnodex.report.firstpage.OrderCard;
import com.talnodex.report.firstpage.CustomerCard;
import com.talnodex.report.firstpage.PieCard;
import com.talnodex.report.firstpage.RankCard;
import com.talnodex.report.firstpage.FirstPageLineChartCard;
import com.talnodex.report.firstpage.FirstPageDoubleTextCard;
import com.talnodex.report.firstpage.DeptSaleSortCard;
import com.talnodex.report.firstpage.EmpSaleSortCard;
import com.talnodex.report.firstpage.SaleWorkExecuteCard;
import com.talnodex.report.firstpage.ReportStatData;
import com.talnodex.report.firstpage.ChartData;
import com.talnodex.report.firstpage.ListData;
import com.talnodex.report.firstpage.PieData;
import com.talnodex.report.firstpage.FirstPageSummary;
import com.talnodex.report.firstpage.TimeRangeSelector;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.report.firstpage.CustomerAddReport;
import com.talnodex.report.firstpage.CustomerLevelReport;
import com.talnodex.report.firstpage.CustomerTotalCard;
import com.talnodex.report.firstpage.CustomerOrderRankCard;
import com.talnodex.report.firstpage.OrderCardData;
import com.talnodex.report.firstpage.DetailCardData;
import com.talnodex.report.firstpage.TrendCardData;
import com.talnodex.report.firstpage.ReportCardData;
import com.talnodex.report.firstpage.CustomerRateCard;
import com.talnodex.report.firstpage.GoodsSaleCard;
import com.talnodex.report.firstpage.AveragePriceCard;
import com.talnodex.report.firstpage.OrderTrendCard;
import com.talnodex.report.firstpage.OrderStatusCard;
import com.talnodex.report.firstpage.PieCardData;
import com.talnodex.report.firstpage.StatCardData2;
import com.talnodex.report.firstpage.StockSummaryHelper;
import com.talnodex.report.firstpage.ChartDataView;
import com.talnodex.report.firstpage.DetailChartView;
import com.talnodex.report.firstpage.ChartListData;
import com.talnodex.report.firstpage.PluginCard;
import com.talnodex.report.firstpage.PluginLineData;
import com.talnodex.report.firstpage.RankCardData;
import com.talnodex.report.firstpage.AvgUpDeskCard;
import com.talnodex.report.firstpage.BaseCardHolder;
import com.talnodex.report.firstpage.ReportItemAdapter;
import com.talnodex.report.permission.AppVersion;
import com.talnodex.report.permission.ReportHelper;
import com.talnodex.report.module.attendance6point6.AttendanceReportActivity;
import com.talnodex.report.module.avgupdesk.AvgUpDeskActivity;
import com.talnodex.report.module.order.OrderAndBackStatisticalActivity;
import com.talnodex.report.module.plugin.ReportPluginLine;
import com.talnodex.report.module.project.ProjectReportChartActivity;
import com.talnodex.report.module.saleworkexecute.SaleWorkExecuteActivity;
import com.talnodex.report.module.sign.SignManageChartActivity;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.CancellableTask;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 报表
 */
public class ReportFragment extends BaseMainFragment implements View.OnClickListener,
                           ReportCardListener, BaseCardHolder.ReportCardActionListener,
                           PtrFrameLayout.RefreshListener {

    /**
     * Posted by onReportRefreshed for a failed or unrecognised refresh, and 500 ms late by
     * refreshAllReports when a refresh throws; the handler shows the retry banner, rebuilds the
     * cards from the data already held and resets the pull header.
     */
    private static final int MSG_LOGIN_FAILED = 4;

    /**
     * Final message of a completed refresh, posted when a "report" refresh succeeds: the handler
     * rebuilds the cards, resets and completes the pull header and calls showListState, which
     * hides the layout that stopLoadMore made visible.
     */
    private static final int MSG_UPDATE_LIST = 5;

    /**
     * Posted by the background load started for message code 1; the handler only rebuilds the
     * cards and completes the pull refresh, leaving the adapter and overlay as they are.
     */
    private static final int MSG_REFRESH_CHARTS = 2;

    /**
     * Has the value 0, so the loadReports(0) calls in the plugin event handler also land here; the
     * handler creates a new adapter, shows the list and then starts a full network refresh.
     */
    private static final int MSG_REFRESH_COMPLETED = 0;

    /**
     * Handled by reloading the cached reports in the background and then posting MSG_UPDATE_LIST.
     */
    private static final int MSG_REFRESH_TABLE_DATA = 3;

    /**
     * Handled by starting SyncSubscriptionTask; posted from onActivityResult when the subscribe
     * screen returns result code 103.
     */
    private static final int MSG_SYNC_TABLE_DATA = 6;

    /**
     * Posted once per item during refreshAllReports, so each card shows new data as soon as its
     * own item is refreshed instead of after all of them.
     */
    private static final int MSG_REFRESH_ONE_REPORT = 7;

    private TextView titleText;

    private View noReportView;

    private ImageView imageSubscribe;

    private RelativeLayout loginFailedLayout;

    private TextView backText;
    /**
     * Created in onCreate before any load can start; every background thread here posts through
     * it, and onDestroy drops its pending messages.
     */
    private ReportFragment.ReportHandler handler;
    private RelativeLayout loadingLayout;
    private TextView loginTipsText;

    private PtrClassicDefaultFrameLayout pullRefreshLayout;
    private FirstPageReportListView reportListView;
    /**
     * Card holders in display order. buildCards clears and refills it on every rebuild, so a
     * holder kept from before a rebuild is no longer in the list; onVisible removes from it
     * without touching the store, which is why positions can differ from store indexes.
     */
    private ArrayList<BaseCardHolder> cards = new ArrayList<BaseCardHolder>();
    private ReportItemAdapter cardAdapter = null;
    /**
     * True from onEnterEditMode until exitEditMode; while set, a tap on a card only leaves edit
     * mode, and a press below the last list row leaves it too.
     */
    private boolean editMode = false;
    /**
     * Keeps the pre-draw listener from showing the guide dialog more than once per fragment
     * instance, since onPreDraw runs before every frame.
     */
    private boolean guideShown = false;
    private SubscriptionManager subscriptionStore;
    private ReportDataLoader dataManager;
    /**
     * Set in onCreate and cleared by the first refreshListData that finds an adapter, so the
     * delayed onFirstShow call happens once per fragment instance.
     */
    private boolean firstLoad = false;

    /**
     * The current full refresh, a ReloadReportTask or LoginRetryTask; starting either marks the
     * previous one cancelled, which the task reads when its run begins.
     */
    private CancellableTask loadTask;

    /**
     * The current single-item refresh; a replaced task is marked cancelled so its result or
     * failure posts nothing.
     */
    private ReportFragment.SyncSubscriptionTask syncTask;

    /**
     * Subscription items whose single-card refresh is still running. It is changed on the main
     * thread by onSubscribeClick and onRefresh and on background threads by the refresh tasks, so
     * every access synchronizes on the set; buildCards reads it so a rebuilt card keeps its
     * refreshing state.
     */
    private Set<SubscriptionItem> refreshingItems = new HashSet<>();
    private ServerUpdatingView updatingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before onActivityCreated or an event starts a load that posts
        // to it; it is created on the main thread, so its messages are handled there.
        this.handler = new ReportFragment.ReportHandler(this);
        subscriptionStore = SubscriptionManager.recreate(SOSApplication.getAppContext());
        // dataManager is built over the same store the card list is built from, so loads and cards
        // see the same subscriptions.
        dataManager = new ReportDataLoader(subscriptionStore);
        // Registered here and unregistered in onDestroy; PluginEvent and ServerStateEvent arrive
        // through the two onEventMainThread methods.
        EventBus.getDefault().register(this);
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.firstpage_report_fragment_layout, null);
        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound only here, after onCreateView has run initViews and found every view
        // they attach to.
        bindListeners();
        // With subscriptions, the loading overlay is shown with pull-to-refresh disabled and the
        // two-stage load starts; with none, only the empty view is shown and nothing is loaded.
        if (hasSubscriptions()) {
            stopLoadMore();
            loadReports(MSG_REFRESH_COMPLETED);
        } else {
            showEmptyState();
        }
        GuideStore.record(activity, "guide_trace_from_report1");
    }


    private void initViews(View view) {
        updatingView = (ServerUpdatingView) view.findViewById(R.id.server_updating_view);
        backText = (TextView) view.findViewById(R.id.tv_top_left);
        // On tablets the back text is hidden; elsewhere its click finishes the hosting activity.
        if (DeviceUtil.isPad()) {
            backText.setVisibility(View.GONE);
        }
        imageSubscribe = (ImageView) view.findViewById(R.id.imageview_subscribe);
        pullRefreshLayout = (PtrClassicDefaultFrameLayout) view.findViewById(R.id.report_ptr);
        reportListView = (FirstPageReportListView) view.findViewById(R.id.report_lsv);
        // The empty header and the no-more-data footer are list children too, so the edit-mode
        // touch check in bindListeners counts their heights.
        reportListView.addHeaderView(new View(this.activity));

        View footView = View.inflate(activity, R.layout.item_nomore_data, null);
        reportListView.addFooterView(footView);

        noReportView = view.findViewById(R.id.no_report_data);
        loginFailedLayout = (RelativeLayout) view.findViewById(R.id.rl_logining_faild);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_im_loading);
        loginTipsText = (TextView) view.findViewById(R.id.tv_im_logintips);

        titleText = (TextView) view.findViewById(R.id.titlename);
        titleText.setText(StringResources.getString(R.string.baobiao));

        // onPreDraw runs before every frame; guideShown limits the guide to the first frame, and
        // returning true lets each frame draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!guideShown) {
                    // The dialog is shown 200 ms later through a new Handler rather than the
                    // fragment's handler, so onDestroy's removal of pending messages does not
                    // cancel it; it is anchored to the subscribe icon.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideDialogHelper.show(activity, imageSubscribe, 1,
                                    StringResources.getString(R.string.keyitianjiaheshanchubaobiao), "guide_dialog_from_report");
                        }
                    }, 200);

                    guideShown = true;
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // onVisible runs before super.onResume, so the card filter is applied before the fragment
        // finishes resuming.
        onVisible();
        super.onResume();
    }

    @Override
    public void onVisible() {
        // Does nothing until setupAdapter has built the adapter. When ReportHelper.hasGpsReport()
        // is false, it scans from the end and removes only the last card whose int type is 0,
        // leaving the store unchanged; a second such card stays, and the next rebuild from the
        // store brings the removed card back until onVisible runs again.
        if (cards != null && cardAdapter != null) {
            if (!ReportHelper.hasGpsReport()) {
                for (int i = cards.size() - 1; i >= 0; i--) {
                    int type = cards.get(i).getType();
                    if (type == 0) {
                        cards.remove(i);
                        break;
                    }
                }
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onInvisible() {
        exitEditMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Edit mode always ends when the fragment pauses, through onInvisible.
        onInvisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is used by the subscribe screen and by every detail screen started from this
        // fragment. Result 102 rebuilds the adapter and runs a full refresh, 103 refreshes only
        // dataManager's current item, and other results do nothing; if the store is now empty, the
        // empty view is shown whatever the result.
        if (requestCode == 101) {
            if (hasSubscriptions()) {
                if (resultCode == 102) //订阅报表有发生改变
                {
                    handler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
                }

                if (resultCode == 103) {
                    handler.sendEmptyMessage(MSG_SYNC_TABLE_DATA);
                }
            } else {
                showEmptyState();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped here; a message posted later by a thread still running is
        // not.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void bindListeners() {
        backText.setOnClickListener(this);
        imageSubscribe.setOnClickListener(this);
        pullRefreshLayout.setOnRefreshListener(this);
        loginFailedLayout.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        loginTipsText.setOnClickListener(this);

        // In edit mode, a press below the last laid-out row leaves edit mode. The bottom edge is
        // the sum of the child heights plus one divider between each pair: three children of 200
        // px with a 2 px divider give 600 + 2 × 2 = 604, so a press at y = 700 exits. Returning
        // false lets the list still handle the touch.
        reportListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editMode && event.getAction() == MotionEvent.ACTION_DOWN) {
                    final int count = reportListView.getChildCount();
                    // With no children there is no bottom edge, so the press is ignored.
                    if (count > 0) {
                        float y = event.getY();
                        int divider = reportListView.getDividerHeight();
                        int height = 0;
                        for (int i = 0; i < count; ++i) {
                            height += reportListView.getChildAt(i).getHeight();
                        }

                        height += divider * (count - 1);
                        if (y > height) {
                            exitEditMode();
                        }
                    }
                }

                return false;
            }
        });

    }

    /**
     * Shows the loading overlay: loginFailedLayout on a light background with the spinner shown
     * and the retry text hidden, and pull-to-refresh disabled until showListState enables it
     * again.
     */
    private void stopLoadMore() {
        noReportView.setVisibility(View.GONE);
        loginFailedLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
        loadingLayout.setVisibility(View.VISIBLE);
        loginTipsText.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.VISIBLE);
        pullRefreshLayout.setVisibility(View.VISIBLE);
        pullRefreshLayout.setPullRefreshEnable(false);
    }

    /**
     * Hides the overlay and empty view and enables pull-to-refresh; called once a load has
     * produced cards.
     */
    private void showListState() {
        noReportView.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.GONE);
        pullRefreshLayout.setVisibility(View.VISIBLE);
        pullRefreshLayout.setPullRefreshEnable(true);
    }

    /**
     * False when the store is missing or holds no items; decides between the loading path and the
     * empty view.
     */
    private boolean hasSubscriptions() {
        return subscriptionStore != null && subscriptionStore.getItems().size() > 0;
    }

    private void showEmptyState() {
        noReportView.setVisibility(View.VISIBLE);
        pullRefreshLayout.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same layout as stopLoadMore but tinted, with the spinner hidden and the retry text
     * shown; tapping that text calls checkNetworkAndLoad. The pull-to-refresh enabled state is
     * left as it was.
     */
    private void showLoginFailed() {
        loginFailedLayout.setBackgroundColor(Color.parseColor("#ffeaea"));
        noReportView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loginTipsText.setVisibility(View.VISIBLE);
        loginFailedLayout.setVisibility(View.VISIBLE);
        pullRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the cards and a new adapter over them and attaches it to the list; this runs on each
     * MSG_REFRESH_COMPLETED, so the adapter is replaced rather than notified.
     */
    private void setupAdapter() {

        bindCards(subscriptionStore.getItems());

        cardAdapter = new ReportItemAdapter(SOSApplication.getAppContext(), cards);

        reportListView.setAdapter(cardAdapter);
    }


    /**
     * Rebuilds every card holder from the store and notifies the adapter. On the first call after
     * the adapter exists, it waits 1000 ms and then calls onFirstShow on the adapter's first card,
     * unless that card's int type is 5.
     */
    private void refreshListData() {
        bindCards(subscriptionStore.getItems());
        notifyAdapter();
        if (cardAdapter != null && firstLoad) {
            firstLoad = false;
            // Posted on the fragment's handler, so onDestroy cancels it if the fragment is
            // destroyed within the second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseCardHolder baseCardHolder = cardAdapter.getItemAt(0);

                    if (5 != baseCardHolder.getType()) {
                        baseCardHolder.onFirstShow();
                    }
                }
            }, 1000);

        }
    }

    /**
     * Rebuilds the holders with buildCards, then gives each this fragment as listener and a data
     * model chosen by the item's string type code, filled from dataManager's cached results. Each
     * branch casts the holder to the class buildCards created for that code, so a code must be
     * changed in both methods together or the cast throws. Code 23 and any code without a branch
     * keep their holder with no data set.
     */
    private void bindCards(List<SubscriptionItem> items) {
        buildCards(items);

        for (int i = 0; i < cards.size(); ++i) {
            BaseCardHolder inst = cards.get(i);
            inst.setListener(this);

            SubscriptionItem item = inst.getSubscriptionItem();
            String reportType = item.getType();

            // Plugin cards are matched to their report by service id in dataManager's
            // plugin-report map; an id with no entry gives the card a null report.
            if (reportType.equals("14")) {//jxc和插件
                PluginCard inst1 = (PluginCard) inst;
                String serverId = inst.getSubscriptionItem().getServiceId();

                PluginReport pluginReport = dataManager.getJxcReportMap().get(serverId);
                inst1.setPluginReport(pluginReport);
            } else if (reportType.equals("2")) {//拜访汇总
                BaseCard inst1 = (BaseCard) inst;
                FirstPageSummary card = new FirstPageSummary();
                card.setSummary(dataManager.getVisitReportHomePage());
                inst1.setData(card);
                inst1.setActivity(activity);
            } else if (reportType.equals("3")) {//客户等级饼状图
                BaseCard inst1 = (BaseCard) inst;
                PieData data = new PieData();
                String code = item.getDisplaySubType();
                CustomerLevelReport data1 = (CustomerLevelReport) dataManager.getCustomerAddReportMap().get(code);
                if (data1 != null) {
                    data.setData(data1);
                }
                data.setName(item.getSubTypeText());
                inst1.setData(data);
            } else if (reportType.equals("4")) {//客户累计数
                BaseCard inst1 = (BaseCard) inst;
                CustomerTotalCard card = new CustomerTotalCard();
                String code = item.getDisplaySubType();
                CustomerAddReport data = (CustomerAddReport) dataManager.getCustomerTotalReportMap().get(code);
                if (data != null) {
                    card.setReport(data);
                }
                card.setCustomerCount(item.getSubTypeText());
                inst1.setActivity(activity);
                inst1.setData(card);
            } else if (reportType.equals("14")) {//扩展线报表
                BaseCard inst1 = (BaseCard) inst;
                String code = item.getDisplaySubType();
                ReportPluginLine reportPluginLine = dataManager.getPluginLine(code);
                PluginLineData data = new PluginLineData(reportPluginLine);
                inst1.setData(data);
            } else if (reportType.equals("6")) {//work execute
                ReportTypeItem inst1 = (ReportTypeItem) inst;
                ListData listData = new ListData();
                listData.setData(dataManager.getWorkExecuteHomePage());
                inst1.setData(listData);
            } else if (reportType.equals("7")) {//OrderCardData
                BaseCard inst1 = (BaseCard) inst;
                OrderCardData ordercardData = new OrderCardData();
                ordercardData.setData(dataManager.getCustomerVisitReport());
                inst1.setData(ordercardData);
            } else if (reportType.equals("8")) {//LineChartItem
                LineChartItem lineChartItem = (LineChartItem) inst;
                ChartData lineChartData = new ChartData();
                lineChartData.setData(dataManager.getVisitRankHomePage());
                lineChartItem.setData(lineChartData);
            } else if (reportType.equals("9")) {//客户新增排行榜
                LineChartItem lineChartItem = (LineChartItem) inst;
                ChartListData chartListData = new ChartListData();
                chartListData.setData(dataManager.getCustomerAddRank());
                lineChartItem.setData(chartListData);
            } else if (reportType.equals("10")) {//sginmanage  BaseCardData
                BaseCard baseCard = (BaseCard) inst;
                //Stat data
                ReportStatData reportStatData = new ReportStatData();
                reportStatData.setData(dataManager.getSignManageHomePage());
                baseCard.setData(reportStatData);
            } else if (reportType.equals("11")) {//project manage  BaseCardData
                ReportTypeItem projectItem = (ReportTypeItem) inst;
                RankCardData rankCardData = new RankCardData();
                rankCardData.setData(dataManager.getProjectReportHomePage());
                projectItem.setActivity(activity);
                projectItem.setData(rankCardData);
            } else if (reportType.equals("12")) {//electronic fence manage
                DetailCard detailCard = (DetailCard) inst;
                DetailCardData detailCardData = new DetailCardData();
                detailCardData.setData(dataManager.getElectronicFenceHomePage());
                detailCard.setData(detailCardData);
            } else if (reportType.equals("13")) {//position_trajectory_active  ChartData
                DetailChartView detailChartView = (DetailChartView) inst;
                ChartDataView chartDataView = new ChartDataView();
                chartDataView.setData(dataManager.getEmpTrajHomePage());
                detailChartView.setData(chartDataView);
            } else if (reportType.equals("15")) {//15 OrderHomePage
                ReportCard2 reportCard2 = (ReportCard2) inst;
                OrderTrendCard orderTrendCard = new OrderTrendCard();
                orderTrendCard.setHomePage(dataManager.getOrderHomePage());
                orderTrendCard.setChartType(item.getSecondSelectIndex());
                reportCard2.setData(orderTrendCard);
                reportCard2.setActivity(activity);
            } else if (reportType.equals("16")) {
                ReportCard2 reportCard2 = (ReportCard2) inst;
                ReportCardData reportCardData = new ReportCardData();
                reportCardData.setData(dataManager.getJxcOrderHomePage());
                reportCard2.setData(reportCardData);
                reportCard2.setActivity(activity);
            } else if (reportType.equals("18")) {//18 JxcReceiveMoneyHomePage
                PieCard pieCard = (PieCard) inst;
                PieCardData dataExample = new PieCardData();
                dataExample.setData(dataManager.getJxcReceiveMoneyHomePage());
                pieCard.setData(dataExample);
                pieCard.setActivity(activity);
            } else if (reportType.equals("21")) {//21 JxcCustomerOrderHomePage
                JxcDetailCard detailCard = (JxcDetailCard) inst;
                CustomerRateCard customerRateCard = new CustomerRateCard();
                customerRateCard.setHomePage(dataManager.getJxcCustomerOrderHomePage());
                detailCard.setData(customerRateCard);
                detailCard.setActivity(activity);
            } else if (reportType.equals("22")) {//22 JxcGoodsSaleHomePage
                JxcDetailCard detailCard = (JxcDetailCard) inst;
                GoodsSaleCard goodsSaleCard = new GoodsSaleCard();
                goodsSaleCard.setHomePage(dataManager.getJxcGoodsSaleHomePage());
                detailCard.setData(goodsSaleCard);
                detailCard.setActivity(activity);
            } else if (reportType.equals("17")) {//17 JxcSaleProfitHomePage
                FirstPageLineChartCard firstPageLineChartCard = (FirstPageLineChartCard) inst;
                StatCardData2 statCardData2 = new StatCardData2();
                statCardData2.setData(dataManager.getJxcSaleProfitHomePage());
                firstPageLineChartCard.setModel(statCardData2);
                firstPageLineChartCard.setActivity(activity);
            } else if (reportType.equals("19")) {//19 JxcKedanjiaHomePage
                FirstPageLineChartCard firstPageLineChartCard = (FirstPageLineChartCard) inst;
                AveragePriceCard pageCard = new AveragePriceCard();
                pageCard.setHomePage(dataManager.getJxcKedanjiaHomePage());
                firstPageLineChartCard.setModel(pageCard);
                firstPageLineChartCard.setActivity(activity);
            } else if (reportType.equals("20")) {//20 JxcSpsfHomePage
                // This model is filled by StockSummaryHelper.load rather than by a setter.
                FirstPageDoubleTextCard card = (FirstPageDoubleTextCard) inst;
                StockSummaryHelper helper = new StockSummaryHelper();
                helper.load(dataManager.getJxcSpsfHomePage());
                card.setModel(helper);
                card.setActivity(activity);
            } else if (reportType.equals("24")) {//24 JxcOrderStatusHomePage
                CustomerCard customerCard = (CustomerCard) inst;
                OrderStatusCard orderStatusCard = new OrderStatusCard();
                orderStatusCard.setHomePage(dataManager.getJxcOrderStatusHomePage());
                customerCard.setData(orderStatusCard);
                customerCard.setActivity(activity);
            } else if (reportType.equals("23")) {//23 JxcOpportunityStatusHomePage
                //没有数据
            } else if (reportType.equals("25")) {//25 JxcCustomerOrderRankHomePage
                RankCard rankCard = (RankCard) inst;
                CustomerOrderRankCard orderRankCard = new CustomerOrderRankCard();
                orderRankCard.setData(dataManager.getJxcCustomerOrderRankHomePage());
                rankCard.setData(orderRankCard);
                rankCard.setActivity(activity);
            } else if (reportType.equals("26")) {//26 JxcGoodsSaleStatisticsHomePage
                RankCard customerCard = (RankCard) inst;
                TrendCardData orderStatusCard = new TrendCardData();
                orderStatusCard.setData(dataManager.getJxcGoodsSaleStatisticsHomePage());
                customerCard.setData(orderStatusCard);
                customerCard.setActivity(activity);
            } else if (reportType.equals("27")) {
                FirstPageLineChartCard firstPageLineChartCard = (FirstPageLineChartCard) inst;
                SaleWorkExecuteCard workExecuteCard = new SaleWorkExecuteCard();
                workExecuteCard.setData(dataManager.getSaleWorkExecuteHomePage());
                firstPageLineChartCard.setModel(workExecuteCard);
                firstPageLineChartCard.setActivity(activity);
            } else if (reportType.equals("28")) {//人均访店
                FirstPageLineChartCard avgUpDeskCard = (FirstPageLineChartCard) inst;
                AvgUpDeskCard upDeskCard = new AvgUpDeskCard();
                upDeskCard.setData(dataManager.getAvgUpDeskHomePage());
                avgUpDeskCard.setModel(upDeskCard);
                avgUpDeskCard.setActivity(activity);
            } else if (reportType.equals("29")) {//部门销量/额
                OrderCard deptCard = (OrderCard) inst;
                DeptSaleSortCard orderRankCard = new DeptSaleSortCard();
                orderRankCard.setData(dataManager.getSaleSortDeptHomePage());
                deptCard.setData(orderRankCard);
                deptCard.setActivity(activity);
            } else if (reportType.equals("30")) {//人员销量/额
                OrderCard deptCard = (OrderCard) inst;
                EmpSaleSortCard orderRankCard = new EmpSaleSortCard();
                orderRankCard.setData(dataManager.getSaleSortEmpHomePage());
                deptCard.setData(orderRankCard);
                deptCard.setActivity(activity);
            }
        }
    }

    /**
     * Clears cards and creates one holder per store item in store order, choosing the class by the
     * item's string type code; codes 10, 23 and any unlisted code get a plain BaseCard. Several
     * codes share a class (6 and 11, 8 and 9, 15 and 16, 17/19/27/28, 21 and 22, 25 and 26, 29 and
     * 30), and bindCards tells them apart only by the data it attaches.
     */
    private void buildCards(List<SubscriptionItem> items) {
        cards.clear();
        for (int i = 0; i < items.size(); ++i) {
            SubscriptionItem item = items.get(i);
            BaseCardHolder inst;
            String reportType = item.getType();
            if (reportType.equals("14")) {//jxc
                inst = new PluginCard();
            } else if (reportType.equals("6")) {//6 work execute
                inst = new ReportTypeItem();
            } else if (reportType.equals("8") || reportType.equals("9")) {//LineChartItem
                inst = new LineChartItem();
            } else if (reportType.equals("10")) {//sginManage
                inst = new BaseCard(item.getType());
            } else if (reportType.equals("11")) {//project manage
                inst = new ReportTypeItem();
            } else if (reportType.equals("12")) {//ElectronicFenceHomePage
                inst = new DetailCard();
            } else if (reportType.equals("13")) {//position_trajectory_active
                inst = new DetailChartView();
            } else if (reportType.equals("15")) {//OrderHomePage
                inst = new ReportCard2(item.getType());
            } else if (reportType.equals("16")) {
                inst = new ReportCard2(item.getType());
            } else if (reportType.equals("18")) {//18 JxcReceiveMoneyHomePage
                inst = new PieCard(item.getType());
            } else if (reportType.equals("21")) {//21 JxcCustomerOrderHomePage
                inst = new JxcDetailCard(item.getType());
            } else if (reportType.equals("22")) {//22 JxcGoodsSaleHomePage
                inst = new JxcDetailCard(item.getType());
            } else if (reportType.equals("17")) {//17 JxcSaleProfitHomePage
                inst = new FirstPageLineChartCard(item.getType());
            } else if (reportType.equals("19")) {//19 JxcKedanjiaHomePage
                inst = new FirstPageLineChartCard(item.getType());
            } else if (reportType.equals("20")) {//20 JxcSpsfHomePage
                inst = new FirstPageDoubleTextCard(item.getType());
            } else if (reportType.equals("24")) {//24 JxcOrderStatusHomePage
                inst = new CustomerCard(item.getType());
            } else if (reportType.equals("23")) {//23 JxcOpportunityStatusHomePage
                inst = new BaseCard(reportType);
            } else if (reportType.equals("25")) {//25 JxcCustomerOrderRankHomePage
                inst = new RankCard(item.getType());
            } else if (reportType.equals("26")) {//26 JxcGoodsSaleStatisticsHomePage
                inst = new RankCard(item.getType());
            } else if (reportType.equals("27")) {// 销售作战
                inst = new FirstPageLineChartCard(item.getType());
            } else if (reportType.equals("28")) {// 人均访店
                inst = new FirstPageLineChartCard(item.getType());
            } else if (reportType.equals("29")) {// 部门销量/额
                inst = new OrderCard();
            } else if (reportType.equals("30")) {// 人员销量/额
                inst = new OrderCard();
            } else {
                inst = new BaseCard(reportType);
            }

            inst.setSubscriptionItem(item);

            // Locked because background refresh tasks remove items from the same set; a card whose
            // single refresh is still running keeps its refreshing state after the rebuild.
            synchronized (refreshingItems) {
                if (refreshingItems.contains(item)) {
                    inst.setRefreshing(true);
                }
            }

            cards.add(inst);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageview_subscribe) {
            // While ServerStateManager reports the report module as degraded, a server-state
            // dialog opens instead of the subscribe screen.
            if (ServerStateManager.getInstance().isDegraded("M_REPORT")) {
                new ServerStateDialog(activity).show();
            } else {
                Intent intent = new Intent(activity, ReportSubscribeActivity.class);
                // Request code 101 routes the subscribe screen's result to onActivityResult.
                startActivityForResult(intent, 101);
            }
        } else if (id == R.id.tv_im_logintips) {
            checkNetworkAndLoad();
        } else if (id == R.id.card_remove || id == R.id.card_move_up || id == R.id.card_move_down) {
            onCardMenuAction(view);
        } else if (id == R.id.tv_top_left) {
            activity.finish();
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // A pull refresh first clears every pending single-card flag, marks any running full
        // refresh cancelled and starts ReloadReportTask on a new thread; its final MSG_UPDATE_LIST
        // completes the pull animation.
        clearRefreshingItems();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.setCancelled(true);
        }

        loadTask = new ReportFragment.ReloadReportTask();
        new Thread(loadTask).start();
    }

    private void clearRefreshingItems() {
        synchronized (refreshingItems) {
            refreshingItems.clear();
        }
    }

    /**
     * Opens the detail screen for a tapped card, chosen by the holder's int getType(), not by the
     * item's string code that buildCards and bindCards use.
     */
    private void openReport(BaseCardHolder inst) {
        // In edit mode a tap only leaves edit mode and opens nothing.
        if (editMode) {
            exitEditMode();
            return;
        }

        int type = inst.getType();
        Logger.debug("ReportActivity", "onItemClick>>" + type);

        // The tapped item becomes dataManager's current item before any screen starts.
        if (dataManager != null) {
            dataManager.setSubscriptionItem(inst.getSubscriptionItem());
        }

        // Int type 9 is handled before the switch, which has no case for it; types with no case,
        // such as 4, 14, 15, 23 and 24, open nothing.
        if (type == NumberUtils.parseInt("9")) {
            final Intent intent4 = new Intent(activity, NewCustomerRankChartActivity.class);
            startActivityForResult(intent4, 101);
        } else {
            switch (type) {
                case 0: {
                    final Intent intent = new Intent(activity, GPSCollectChartActivity.class);
                    startActivityForResult(intent, 101);
                    break;
                }
                case 1: {
                    final Intent intent3 = new Intent(activity, VisitCollectChartActivity.class);
                    startActivityForResult(intent3, 101);
                    break;
                }
                case 2: {

                    final Intent intent5 = new Intent(activity, CustomNewLevelPieActivity.class);
                    // The item's sub-type code is passed as the level extra; case 3 does the same
                    // for its own screen.
                    intent5.putExtra("level", inst.getSubscriptionItem().getSubTypeCode());
                    startActivityForResult(intent5, 101);
                    break;
                }

                case 3: {
                    final Intent intent6 = new Intent(activity, CustomLevelPieActivity.class);
                    intent6.putExtra("level", inst.getSubscriptionItem().getSubTypeCode());
                    startActivityForResult(intent6, 101);
                    break;
                }

                // Type 5 opens the plugin report's mobile URL through PluginManager instead of an
                // activity; the cast requires the holder to be a PluginCard.
                case 5:
                    PluginCard cardItem = (PluginCard) inst;
                    PluginReport pluginReport = cardItem.getData();
                    PluginManager.openUrl(activity, pluginReport.getMobileUrl());
                    break;

                case 6://work execute
                    final Intent intent9 = new Intent(activity, WorkTrackMapActivity.class);
                    startActivityForResult(intent9, 101);
                    break;

                case 7:
                    final Intent intent12 = new Intent(activity, CustomerVisitedChartActivity.class);
                    startActivityForResult(intent12, 101);
                    break;

                case 8:
                    final Intent intent42 = new Intent(activity, VisitRankChartActivity.class);
                    startActivityForResult(intent42, 101);
                    break;

                case 10://sgin manage
                    // AppVersion.isNewAttendance() picks the attendance report screen; otherwise
                    // the sign-manage chart opens.
                    if (AppVersion.isNewAttendance()) {
                        final Intent intentAttendance = new Intent(activity,
                                AttendanceReportActivity.class);
                        startActivityForResult(intentAttendance, 101);
                    } else {
                        final Intent intent13 = new Intent(activity, SignManageChartActivity.class);
                        startActivityForResult(intent13, 101);
                    }
                    break;

                case 11://project manage
                    final Intent intent14 = new Intent(activity, ProjectReportChartActivity.class);
                    startActivityForResult(intent14, 101);
                    break;

                case 12:
                    // The preference flag is cleared before the screen opens; case 13 does the
                    // same with its own flag.
                    PreferenceHelper.setElectricFenceNew(false);
                    final Intent intent16 = new Intent(activity, ElectricFenceActivity.class);
                    startActivityForResult(intent16, 101);
                    break;

                case 13:
                    PreferenceHelper.setTrajectoryNew(false);
                    final Intent intent15 = new Intent(activity, LocationTrajectoryActivity.class);
                    startActivityForResult(intent15, 101);
                    break;

                // The time range comes from the item's saved filter map when one exists, otherwise
                // from TimeRangeSelector's current range; both ends are strings parsed to long.
                // The later cases follow this pattern, with differences noted where they occur.
                case 16:
                    BaseCardHolder baseCardHolder16 = inst;
                    Map<String, Object> map16 = baseCardHolder16.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime16 = null;
                    String endTime16 = null;
                    if (map16 != null) {//有筛选条件
                        startTime16 = (String) map16.get("startTime");
                        endTime16 = (String) map16.get("endTime");
                    } else {
                        startTime16 = TimeRangeSelector.getStartTimeText();
                        endTime16 = TimeRangeSelector.getEndTimeText();
                    }
                    OrderReceiptActivity.start(getActivity(), NumberUtils.parseLong(startTime16), NumberUtils.parseLong(endTime16));
                    break;

                // Same range rule as case 16; JXCCustomerOrderActivity is started with 1 here and
                // with 2 for cases 21 and 25.
                case 17:
                    BaseCardHolder baseCardHolder17 = inst;
                    Map<String, Object> map17 = baseCardHolder17.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime17 = null;
                    String endTime17 = null;
                    if (map17 != null) {//有筛选条件
                        startTime17 = (String) map17.get("startTime");
                        endTime17 = (String) map17.get("endTime");
                    } else {
                        startTime17 = TimeRangeSelector.getStartTimeText();
                        endTime17 = TimeRangeSelector.getEndTimeText();
                    }
                    JXCCustomerOrderActivity.start(getActivity(), 1, NumberUtils.parseLong(startTime17), NumberUtils.parseLong(endTime17));
                    break;

                // Unlike case 16, each end falls back to the default on its own when its key is
                // missing, and a category_code list of GoodsCategory is split into parallel code
                // and name lists; with no map or no categories both lists stay null. Example:
                // categories (c1, n1) and (c2, n2) give codes [c1, c2] and names [n1, n2].
                case 18:
                    BaseCardHolder baseCardHolder18 = inst;
                    Map<String, Object> map18 = baseCardHolder18.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime18 = null;
                    String endTime18 = null;
                    ArrayList<String> code18 = null;
                    ArrayList<String> name18 = null;
                    if (map18 != null) {//有筛选条件
                        if (map18.containsKey("startTime")) {
                            startTime18 = (String) map18.get("startTime");
                        } else {
                            startTime18 = TimeRangeSelector.getStartTimeText();
                        }

                        if (map18.containsKey("endTime")) {
                            endTime18 = (String) map18.get("endTime");
                        } else {
                            endTime18 = TimeRangeSelector.getEndTimeText();
                        }

                        ArrayList<GoodsCategory> codes = (ArrayList<GoodsCategory>) map18.get("category_code");
                        if (codes != null) {
                            code18 = new ArrayList<>();
                            name18 = new ArrayList<>();
                            for (GoodsCategory category : codes) {
                                code18.add(category.getCode());
                                name18.add(category.getName());
                            }
                        }
                    } else {
                        startTime18 = TimeRangeSelector.getStartTimeText();
                        endTime18 = TimeRangeSelector.getEndTimeText();
                    }
                    JxcGoodSaleActivity.start(getActivity(), code18, name18, 3, NumberUtils.parseLong(startTime18), NumberUtils.parseLong(endTime18));
                    break;

                case 19:
                    BaseCardHolder baseCardHolder19 = inst;
                    Map<String, Object> map19 = baseCardHolder19.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime19 = null;
                    String endTime19 = null;
                    if (map19 != null) {//有筛选条件
                        startTime19 = (String) map19.get("startTime");
                        endTime19 = (String) map19.get("endTime");
                    } else {
                        startTime19 = TimeRangeSelector.getStartTimeText();
                        endTime19 = TimeRangeSelector.getEndTimeText();
                    }
                    SaleProfitStatisticsActivity.start(getActivity(), NumberUtils.parseLong(startTime19), NumberUtils.parseLong(endTime19));
                    break;

                // The saved range is used only when both keys are present; otherwise both ends
                // come from TimeRangeSelector, so a map holding only startTime is ignored.
                // OrderAndBackStatisticalActivity gets 0 and the item's second selection index;
                // cases 29 and 30 pass 1 and 2.
                case 20:
                    BaseCardHolder baseCardHolder20 = inst;
                    SubscriptionItem newItem20 = baseCardHolder20.getSubscriptionItem();
                    Map<String, Object> map20 = newItem20.getFirstPageLoadParamsMap();

                    String startTime20 = null;
                    String endTime20 = null;
                    if (map20 != null && map20.containsKey("startTime") && map20.containsKey("endTime")) {
                        startTime20 = (String) map20.get("startTime");
                        endTime20 = (String) map20.get("endTime");
                    } else {
                        startTime20 = TimeRangeSelector.getStartTimeText();
                        endTime20 = TimeRangeSelector.getEndTimeText();
                    }

                    OrderAndBackStatisticalActivity.launch(getActivity(), 0, newItem20.getSecondSelectIndex(), NumberUtils.parseLong(startTime20), NumberUtils.parseLong(endTime20));
                    break;

                case 21:
                    BaseCardHolder baseCardHolder21 = inst;
                    Map<String, Object> map21 = baseCardHolder21.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime21 = null;
                    String endTime21 = null;
                    if (map21 != null) {//有筛选条件
                        startTime21 = (String) map21.get("startTime");
                        endTime21 = (String) map21.get("endTime");
                    } else {
                        startTime21 = TimeRangeSelector.getStartTimeText();
                        endTime21 = TimeRangeSelector.getEndTimeText();
                    }
                    JXCCustomerOrderActivity.start(getActivity(), 2, NumberUtils.parseLong(startTime21), NumberUtils.parseLong(endTime21));
                    break;

                case 22:
                    BaseCardHolder baseCardHolder22 = inst;
                    Map<String, Object> map22 = baseCardHolder22.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime22 = null;
                    String endTime22 = null;
                    if (map22 != null) {//有筛选条件
                        startTime22 = (String) map22.get("startTime");
                        endTime22 = (String) map22.get("endTime");
                    } else {
                        startTime22 = TimeRangeSelector.getStartTimeText();
                        endTime22 = TimeRangeSelector.getEndTimeText();
                    }
                    // The range goes to GoodsDeliverSummaryListActivity together with the fixed
                    // arguments 5 and 1.
                    GoodsDeliverSummaryListActivity.start(getActivity(), 5, NumberUtils.parseLong(startTime22), NumberUtils.parseLong(endTime22), 1);
                    break;

                case 25:
                    BaseCardHolder baseCardHolder25 = inst;
                    Map<String, Object> map25 = baseCardHolder25.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime25 = null;
                    String endTime25 = null;
                    if (map25 != null) {//有筛选条件
                        startTime25 = (String) map25.get("startTime");
                        endTime25 = (String) map25.get("endTime");
                    } else {
                        startTime25 = TimeRangeSelector.getStartTimeText();
                        endTime25 = TimeRangeSelector.getEndTimeText();
                    }
                    JXCCustomerOrderActivity.start(getActivity(), 2, NumberUtils.parseLong(startTime25), NumberUtils.parseLong(endTime25));
                    break;

                // Same handling as case 18, passing 2 to JxcGoodSaleActivity where case 18 passes
                // 3.
                case 26:
                    BaseCardHolder baseCardHolder26 = inst;
                    Map<String, Object> map26 = baseCardHolder26.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime26 = null;
                    String endTime26 = null;
                    ArrayList<String> code26 = null;
                    ArrayList<String> name26 = null;
                    if (map26 != null) {//有筛选条件
                        if (map26.containsKey("startTime")) {
                            startTime26 = (String) map26.get("startTime");
                        } else {
                            startTime26 = TimeRangeSelector.getStartTimeText();
                        }

                        if (map26.containsKey("endTime")) {
                            endTime26 = (String) map26.get("endTime");
                        } else {
                            endTime26 = TimeRangeSelector.getEndTimeText();
                        }

                        ArrayList<GoodsCategory> codes = (ArrayList<GoodsCategory>) map26.get("category_code");
                        if (codes != null) {
                            code26 = new ArrayList<>();
                            name26 = new ArrayList<>();
                            for (GoodsCategory category : codes) {
                                code26.add(category.getCode());
                                name26.add(category.getName());
                            }
                        }

                    } else {
                        startTime26 = TimeRangeSelector.getStartTimeText();
                        endTime26 = TimeRangeSelector.getEndTimeText();
                    }
                    JxcGoodSaleActivity.start(getActivity(), code26, name26, 2, NumberUtils.parseLong(startTime26), NumberUtils.parseLong(endTime26));
                    break;
                case 27:
                    BaseCardHolder baseCardHolder27 = inst;
                    Map<String, Object> map27 = baseCardHolder27.getSubscriptionItem().getFirstPageLoadParamsMap();

                    String startTime27 = null;
                    String endTime27 = null;
                    if (map27 != null) {//有筛选条件
                        startTime27 = (String) map27.get("startTime");
                        endTime27 = (String) map27.get("endTime");
                    } else {
                        startTime27 = TimeRangeSelector.getStartTimeText();
                        endTime27 = TimeRangeSelector.getEndTimeText();
                    }
                    SaleWorkExecuteActivity.start(getActivity());
                    break;

                // With no saved map the defaults come from DensityUtil's start and end times
                // rather than TimeRangeSelector, and the flag set through
                // PreferenceHelper.setAvgUpDeskNew is cleared before launch.
                case 28: // 人均访店
                    BaseCardHolder baseCardHolder28 = inst;
                    SubscriptionItem newItem28 = baseCardHolder28.getSubscriptionItem();
                    Map<String, Object> map28 = newItem28.getFirstPageLoadParamsMap();
                    String startTime28 = null;
                    String endTime28 = null;
                    if (map28 != null) {
                        startTime28 = (String) map28.get("startTime");
                        endTime28 = (String) map28.get("endTime");
                    } else {
                        startTime28 = String.valueOf(DensityUtil.getStartTime());
                        endTime28 = String.valueOf(DensityUtil.getEndTime());
                    }
                    PreferenceHelper.setAvgUpDeskNew(false);
                    AvgUpDeskActivity.start(getActivity(), 3, NumberUtils.parseLong(startTime28), NumberUtils.parseLong(endTime28));
                    break;
                case 29:
                    BaseCardHolder baseCardHolder29 = inst;
                    SubscriptionItem newItem29 = baseCardHolder29.getSubscriptionItem();
                    Map<String, Object> map29 = newItem29.getFirstPageLoadParamsMap();

                    String startTime29 = null;
                    String endTime29 = null;
                    if (map29 != null && map29.containsKey("startTime") && map29.containsKey("endTime")) {
                        startTime29 = (String) map29.get("startTime");
                        endTime29 = (String) map29.get("endTime");
                    } else {
                        startTime29 = TimeRangeSelector.getStartTimeText();
                        endTime29 = TimeRangeSelector.getEndTimeText();
                    }

                    OrderAndBackStatisticalActivity.launch(getActivity(), 1, newItem29.getSecondSelectIndex(), NumberUtils.parseLong(startTime29), NumberUtils.parseLong(endTime29));
                    break;

                case 30:
                    BaseCardHolder baseCardHolde30 = inst;
                    SubscriptionItem newItem30 = baseCardHolde30.getSubscriptionItem();
                    Map<String, Object> map30 = newItem30.getFirstPageLoadParamsMap();

                    String startTime30 = null;
                    String endTime30 = null;
                    if (map30 != null && map30.containsKey("startTime") && map30.containsKey("endTime")) {
                        startTime30 = (String) map30.get("startTime");
                        endTime30 = (String) map30.get("endTime");
                    } else {
                        startTime30 = TimeRangeSelector.getStartTimeText();
                        endTime30 = TimeRangeSelector.getEndTimeText();
                    }

                    OrderAndBackStatisticalActivity.launch(getActivity(), 2, newItem30.getSecondSelectIndex(), NumberUtils.parseLong(startTime30), NumberUtils.parseLong(endTime30));
                    break;
            }
        }

    }

    /**
     * The pressed menu button's tag is a view whose own tag is the card's list position; if either
     * tag is missing or of another type, the cast or unboxing throws.
     */
    private void onCardMenuAction(View button) {
        int position = (int) ((View) button.getTag()).getTag();

        int id = button.getId();
        if (id == R.id.card_remove) {
            // The store entry is removed by the card's own item, so it matches the tapped card
            // even when a card is hidden from the shown list.
            subscriptionStore.removeItem(cards.get(position).getSubscriptionItem());
            // Edit mode ends before the holder is removed from cards, so exitEditMode still
            // reaches the holder being removed.
            exitEditMode();
            cards.remove(position);

            notifyAdapter();

            // Removing the last subscription switches to the empty view.
            if (!hasSubscriptions()) {
                showEmptyState();
            }
        } else if (id == R.id.card_move_up) //up
        {
            // Moving up from position 0, or down from the last position, does nothing. The store
            // swap uses store indexes while moveItem uses list positions: if onVisible hid the
            // store's first item, list positions 0 and 1 hold store indexes 1 and 2, so moving
            // position 1 up swaps store entries 1 and 2.
            if (position >= 1) {
                subscriptionStore.swapItems(storeIndexOf(position - 1), storeIndexOf(position));
                reportListView.moveItem(position, position - 1);
            }
        } else if (id == R.id.card_move_down) //down
        {
            if (position < cards.size() - 1) {
                subscriptionStore.swapItems(storeIndexOf(position), storeIndexOf(position + 1));
                reportListView.moveItem(position, position + 1);
            }
        }

    }

    /**
     * The store index of the card at position; it differs from position when a card is hidden
     * from the shown list.
     */
    private int storeIndexOf(int position) {
        return subscriptionStore.getItems().indexOf(cards.get(position).getSubscriptionItem());
    }

    /**
     * Reports whether edit mode was on; only cards that say they are editing are asked to leave.
     */
    private boolean exitEditMode() {
        boolean publishEvent = false;
        if (editMode) {
            for (BaseCardHolder card : cards) {
                if (card.isEditing()) {
                    card.exitEdit();
                }
            }

            editMode = false;
            publishEvent = true;
        }

        return publishEvent;
    }

    /**
     * Does nothing until setupAdapter has created the adapter.
     */
    private void notifyAdapter() {
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    private void stopPullRefresh() {
        pullRefreshLayout.refreshComplete();
    }

    /**
     * Without a network it only shows a toast and leaves the screen as it is. Otherwise it shows
     * the loading overlay, marks any running full refresh cancelled and starts LoginRetryTask,
     * which posts MSG_UPDATE_LIST on success or MSG_LOGIN_FAILED if a refresh throws.
     */
    private void checkNetworkAndLoad() {
        boolean networkOK = NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext());
        if (!networkOK) {
            Toast.makeText(SOSApplication.getAppContext(), StringResources.getString(R.string.wangluoweilianjie_qingjianchawang), Toast.LENGTH_LONG).show();
        } else {
            stopLoadMore();
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.setCancelled(true);
            }

            loadTask = new ReportFragment.LoginRetryTask();
            new Thread(loadTask).start();
        }
    }


    /**
     * Without a network nothing starts and nothing is posted. Otherwise any running single-item
     * refresh is marked cancelled, so only the newest one reports back.
     */
    private void startSyncTask() {
        boolean networkOK = NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext());
        if (networkOK) {
            if (syncTask != null && !syncTask.isCancelled()) {
                syncTask.setCancelled(true);
            }

            syncTask = new ReportFragment.SyncSubscriptionTask();
            new Thread(syncTask).start();
        }
    }

    /**
     * Called from background threads; it only turns the outcome into a message for the main
     * thread. A successful "refresh_single_report" updates the cards, a successful "report" ends
     * the refresh, and any failure or other type shows the login-failed state.
     */
    @Override
    public void onReportRefreshed(boolean success, String type) {
        if (type.equals("refresh_single_report") && success) {//表格更新完成
            handler.sendEmptyMessage(MSG_REFRESH_ONE_REPORT);
        } else if (type.equals("report") && success) {//图表更新完成
            handler.sendEmptyMessage(MSG_UPDATE_LIST);
        } else {
            handler.sendEmptyMessage(MSG_LOGIN_FAILED);
        }
    }

    @Override
    public void onSelectionChanged(String tag, int index) {
    }

    /**
     * Loads every report into dataManager on a background-priority thread, then posts the given
     * message code, so the caller picks the follow-up: MSG_REFRESH_COMPLETED builds the adapter,
     * while MSG_UPDATE_LIST and MSG_REFRESH_CHARTS only rebuild cards. Each call starts a new
     * thread that cannot be cancelled.
     */
    private void loadReports(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                dataManager.loadAllReports(0);
                Logger.debug("ReportActivity", "--------refreshListView sendMessage---start------" + type);
                handler.sendEmptyMessage(type);
                Logger.debug("ReportActivity", "--------sendMessage---end------" + type);
            }
        }).start();
    }

    @Override
    public boolean handleBackPress() {
        // Consumes the back press only when it was used to leave edit mode.
        return exitEditMode();
    }

    @Override
    public void onItemClick(BaseCardHolder inst) {
        openReport(inst);
    }

    @Override
    public void onCardRemove(View button) {
        // Here the button's tag is the position itself, unlike the menu buttons handled by
        // onCardMenuAction, whose tag is a view; the list then opens that row's menu.
        int position = (int) button.getTag();
        reportListView.showItemMenu(position);
    }

    @Override
    public void onCardAction(View button) {
        onCardMenuAction(button);
    }

    @Override
    public void onSubscribeClick(BaseCardHolder inst) {
        // Refreshes one card: its item becomes dataManager's current item, the card is marked
        // refreshing and its cached view dropped so it redraws, and the item is added to
        // refreshingItems so rebuilds keep the mark. Without a network only a toast is shown.
        boolean networkOK = NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext());
        if (!networkOK) {
            ToastUtils.show(getActivity(), R.string.report_service_no_internetconnect);
        } else {
            if (dataManager != null) {
                SubscriptionItem subscriptionItem = inst.getSubscriptionItem();
                dataManager.setSubscriptionItem(subscriptionItem);

                inst.setRefreshing(true);
                inst.setCachedView((View) null);
                synchronized (refreshingItems) {
                    // The item is added before startSyncTask so the task's removal cannot run
                    // ahead of the add and leave the item in the set.
                    refreshingItems.add(subscriptionItem);
                }

                startSyncTask();
            }
        }
    }

    @Override
    public void onEnterEditMode(BaseCardHolder inst) {
        // Only the flag changes here; exitEditMode later asks each editing card to leave that
        // state.
        editMode = true;
    }

    public void onEventMainThread(PluginEvent event) {
        if (event != null) {
            Plugin plugin = event.getPlugin();
            // Only report-type plugins are handled. Install adds a code 14 subscription from the
            // plugin's app id and name; uninstall removes the item found by app id, if there is
            // one. Both then call loadReports(0), which lands on MSG_REFRESH_COMPLETED, rebuilding
            // the adapter and running a full refresh.
            if (plugin.getApptype() == Plugin.PLUGIN_TYPE_REPORT) {//扩展线报表
                if (event.getType() == "install") {
                    SubscriptionManager.getInstance(activity).addItem("14", String.valueOf(plugin.getAppid()), plugin.getAppname());
                    loadReports(0);
                } else if (event.getType() == "uninstall") {
                    String appid = String.valueOf(plugin.getAppid());
                    HashMap<String, SubscriptionItem> itemMap = SubscriptionManager.getInstance(activity).getPluginItemMap();
                    if (itemMap.containsKey(appid)) {
                        SubscriptionItem item = itemMap.get(appid);
                        SubscriptionManager.getInstance(activity).removeItem(item);
                    }
                    loadReports(0);
                }
            }
        }
    }

    public void onEventMainThread(ServerStateEvent event) {
        // Only events for the M_REPORT module are handled. Code -902 empties the adapter's items
        // and shows the updating view; code 200 hides it and reloads through checkNetworkAndLoad.
        // Other codes are ignored.
        if (TextUtils.equals("M_REPORT", event.getModule())) {
            if (event.getCode() == -902) {
                // the adapter only exists once reports have been loaded
                if (cardAdapter != null) {
                    cardAdapter.getItems().clear();
                    cardAdapter.notifyDataSetChanged();
                }
                updatingView.setVisibility(View.VISIBLE);
            } else if (event.getCode() == 200) {
                updatingView.setVisibility(View.GONE);
                checkNetworkAndLoad();
            }
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment reachable; a
     * message that arrives after the fragment is collected is dropped.
     */
    static class ReportHandler extends Handler {
        private WeakReference<ReportFragment> fragmentRef;

        public ReportHandler(ReportFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            Logger.debug("ReportActivity", "-----------------" + msg.what);
            ReportFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case ReportFragment.MSG_REFRESH_ONE_REPORT:
                    fragment.refreshListData();
                    break;
                case ReportFragment.MSG_UPDATE_LIST:
                    fragment.refreshListData();
                    fragment.pullRefreshLayout.resetHeader();
                    //stop pull refreshing
                    fragment.stopPullRefresh();
                    fragment.showListState();
                    break;
                // Code 1 has no named constant: it reloads the cached reports and follows with
                // MSG_REFRESH_CHARTS.
                case 1:
                    fragment.loadReports(MSG_REFRESH_CHARTS);
                    break;
                case ReportFragment.MSG_REFRESH_CHARTS:
                    fragment.refreshListData();
                    fragment.stopPullRefresh();
                    break;
                case ReportFragment.MSG_REFRESH_COMPLETED: //报表加载完毕

                    // The adapter is created first so the following notify has something to act
                    // on, and the network refresh starts only after the cached data is shown.
                    fragment.setupAdapter();
                    fragment.showListState();
                    fragment.stopPullRefresh();

                    //add all item chartdata
                    fragment.notifyAdapter();

                    //refresh chart
                    fragment.checkNetworkAndLoad();
                    break;

                case ReportFragment.MSG_REFRESH_TABLE_DATA:
                    fragment.loadReports(MSG_UPDATE_LIST);
                    break;
                // Cards are rebuilt from whatever data dataManager already holds and the pull
                // header is reset; unlike MSG_UPDATE_LIST, refreshComplete is not called here.
                case ReportFragment.MSG_LOGIN_FAILED:
                    //登录失败
                    fragment.showLoginFailed();

                    fragment.refreshListData();

                    fragment.pullRefreshLayout.resetHeader();
                    break;

                case ReportFragment.MSG_SYNC_TABLE_DATA: {
                    fragment.startSyncTask();

                }
                break;

                default:
                    break;
            }
        }


    }

    /**
     * Started by pull-to-refresh; its body is the same as LoginRetryTask's, which
     * checkNetworkAndLoad starts, and both are kept in loadTask so either start cancels the other.
     */
    private class ReloadReportTask extends CancellableTask {

        @Override
        public void run() {
            // cancelled is read once, as the task begins, so marking the task cancelled later does
            // not stop its loop or its messages.
            refreshAllReports(cancelled);
        }
    }

    private class LoginRetryTask extends CancellableTask {

        @Override
        public void run() {
            refreshAllReports(cancelled);
        }
    }

    /**
     * Refreshes every item of dataManager's data source in order on the calling thread. The flag
     * is the task's cancelled state at start: when false, MSG_REFRESH_ONE_REPORT follows each item
     * and MSG_UPDATE_LIST follows the last; when true, items are still refreshed but nothing is
     * posted. Three items post three single-report messages and one update, each rebuilding every
     * card; zero items post only the update. An exception stops the loop and, when the flag is
     * false, posts MSG_LOGIN_FAILED after 500 ms.
     */
    private void refreshAllReports(boolean isOnlyRefreshOne) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            List<SubscriptionItem> items = dataManager.getDataSource().getItems();
            for (SubscriptionItem item : items) {
                dataManager.refreshItem(item);
                synchronized (refreshingItems) {
                    // Each refreshed item leaves refreshingItems, so the next rebuild stops
                    // showing its card as refreshing.
                    refreshingItems.remove(item);
                }

                //有多个时就更新多次
                if (!isOnlyRefreshOne) {
                    onReportRefreshed(true, "refresh_single_report");
                }
            }

            //表格刷新完成 隐藏进度条
            if (!isOnlyRefreshOne) {
                onReportRefreshed(true, "report");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!isOnlyRefreshOne) {
                handler.sendEmptyMessageDelayed(MSG_LOGIN_FAILED, 500);
            }
        }
    }

    /**
     * Refreshes only the item last passed to dataManager.setSubscriptionItem, as set by
     * onSubscribeClick. If the refresh throws, the exception is logged and, unless the task has
     * been replaced, refreshingItems is cleared and the login-failed state is shown.
     */
    private class SyncSubscriptionTask extends CancellableTask {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            try {
                // refreshCurrentItem returns the item it refreshed, which is the one taken out of
                // refreshingItems.
                SubscriptionItem item = dataManager.refreshCurrentItem();
                synchronized (refreshingItems) {
                    refreshingItems.remove(item);
                }

                // Unlike refreshAllReports, the cancelled flag is read after the work is done, so
                // a task replaced by startSyncTask while running stays silent and only the newest
                // single refresh posts.
                if (!cancelled) {
                    onReportRefreshed(true, "report");
                }

            } catch (Exception e) {
                Log.v("Exception", e.toString());
                if (!cancelled) {
                    clearRefreshingItems();
                    onReportRefreshed(false, "report");
                }
            }
        }
    }
}
