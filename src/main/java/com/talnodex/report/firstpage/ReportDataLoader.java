/*
 * Loads the data behind each subscribed home-page report card and keeps the latest result of each
 * in a field or map that the getters hand out. loadAllReports sends one SubscriptionLoadTask per
 * item from the SubscriptionManager to a cached thread pool and blocks on a CountDownLatch until
 * every task has counted down, while refreshItem and refreshCurrentItem run a single task on the
 * caller's thread. A task picks a load method from the item's type string, and most load methods
 * follow one pattern: mode 0 reads the disk cache, mode 1 asks the server, and mode 2 reads the
 * cache and asks the server only on a miss. A fetch sends a synchronous HTTP request, often saves
 * a successful body under a versioned ContactSyncHelper key, keeps a body that comes back with
 * result code "40" but tags it "serverRest", and for several jxc reports shows the server's
 * description as a toast when the code is "100".
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.report.electronicfence.ElectronicFenceApi;
import com.talnodex.report.trajectory.TrajectoryApi;
import com.talnodex.report.plugin.entity.PluginReport;
import com.talnodex.report.entity.AvgUpDeskHomePage;
import com.talnodex.report.entity.JxcCustomerOrderHomePage;
import com.talnodex.report.entity.JxcCustomerOrderRankListHomePage;
import com.talnodex.report.entity.JxcGoodsSaleHomePage;
import com.talnodex.report.entity.JxcGoodsSaleStatisticsHomePage;
import com.talnodex.report.entity.JxcKedanjiaHomePage;
import com.talnodex.report.entity.JxcOrderHomePage;
import com.talnodex.report.entity.JxcOrderStatusHomePage;
import com.talnodex.report.entity.JxcReceiveMoneyHomePage;
import com.talnodex.report.entity.JxcSaleProfitHomePage;
import com.talnodex.report.entity.JxcSpsfHomePage;
import com.talnodex.report.entity.OrderHomePage;
import com.talnodex.report.entity.ProjectReportAnaylse;
import com.talnodex.report.entity.ProjectReportAnaylseHomePage;
import com.talnodex.report.entity.SaleSortDeptHomePageBean;
import com.talnodex.report.entity.SaleSortEmpHomePageBean;
import com.talnodex.report.entity.SaleWorkExecuteHomePage;
import com.talnodex.report.entity.SignManage;
import com.talnodex.report.entity.SignManageHomePage;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.entity.VisitRankHomePageBean;
import com.talnodex.report.entity.WorkExecuteTrajectoryReportBean;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceReportHomePage;
import com.talnodex.report.entity.emptraj.EMPTrajHomePage;
import com.talnodex.report.model.CustomerAddRankReport;
import com.talnodex.report.model.CustomerVisitReport;
import com.talnodex.report.module.plugin.ReportPluginLine;
import com.talnodex.report.module.workexecute.entity.WorkExecuteHomePage;
import com.talnodex.report.permission.AppVersion;
import com.talnodex.report.permission.TimeUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.NumberUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.cache.ContactSyncHelper;
import com.talnodex.util.database.PrefHelper;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 首页报表数据加载类
 * 加载已经订阅的所有的报表数据
 *
 */
public class ReportDataLoader {

    /**
     * Tag given to Logger.error when a request succeeds at the transport level but carries no
     * RemoteResult body.
     */
    private final String logTag = "FirstPageReportData";

    /**
     * Result code that marks the server's rest state on a failed RemoteResult; the fetch methods
     * compare remoteResult.result with it and then keep the converted body, tagged "serverRest",
     * instead of discarding it.
     */
    private final String serverRestCode = "40";

    /**
     * Suffix added to each cache key field declared below, so changing it makes entries saved
     * under the old value unreachable and every card falls back to the server on its next mode 2
     * load.
     */
    private final String version = "V6.4.1";
    /**
     最新日程
     */
    private ProjectReportAnaylseHomePage projectHomePage;
    /**
     考勤签到
     */
    private SignManageHomePage signHomePage;
    /**
     电子围栏签到
     */
    private EmpElectronicFenceReportHomePage electronicFenceHomePage;
    /**
     个人轨迹管理
     */
    private EMPTrajHomePage empTrajHomePage;

    /**
     拜访计划执行分析
     */
    private SaleWorkExecuteHomePage saleWorkExecuteHomePage;

    /**
     今日上桌情况
     */
    private AvgUpDeskHomePage avgUpDeskHomePage;

    /**
     * 拜访量排行
     */
    private VisitRankHomePageBean visitRankHomePage;

    /**
     * 拜访概况 （拜访量）
     */
    VisitReport visitReportHomePage;

    /**
     * 新增客户排行
     */
    private CustomerAddRankReport customerAddRankReport;

    /**
     * 客户拜访报表
     */
    private CustomerVisitReport customerVisitReport;
    /**
     * 工作执行分析
     */
    private WorkExecuteHomePage workExecuteHomePage;

    /**
     * 进销存订单管理
     */
    private OrderHomePage orderHomePage;
    /**
     * Each of these is assigned by loadJxcReportForMode from whatever the cache read or fetch
     * produced, and their getters return the field as it is, so callers can receive null and must
     * check before use.
     */
    private JxcOrderHomePage jxcCancelOrderHomePage;
    private JxcReceiveMoneyHomePage receiveMoneyHomePage;
    private JxcKedanjiaHomePage kedanjiaHomePage;
    private JxcSaleProfitHomePage saleProfitHomePage;
    private JxcSpsfHomePage spsfHomePage;
    private JxcCustomerOrderHomePage customerOrderHomePage;
    private JxcGoodsSaleHomePage goodsSaleHomePage;
    private JxcOrderStatusHomePage orderStatusHomePage;
    private JxcCustomerOrderRankListHomePage customerOrderRankHomePage;
    private JxcGoodsSaleStatisticsHomePage goodsSaleStatisticsHomePage;

    /**
     * Keys for ContactSyncHelper entries; each is a fixed name followed by the version, so
     * scheduleReportKey becomes "scheduleReportV6.4.1".
     */
    private final String scheduleReportKey = "scheduleReport" + version;
    private final String attendReportKey = "attendReport" + version;
    private final String visitReportHomePageKey = "visitReportHomePage" + version;

    /**
     * These two are prefixes: loadCustomerAddReport and loadCustomerTotalReport append the
     * customer level name, so each level has its own cache entry, for example
     * "customerTotalReportHomePageV6.4.1" followed by that name.
     */
    private final String customerAddReportKey = "customerAddReportHomePage" + version;
    private final String customerTotalReportKey = "customerTotalReportHomePage" + version;
    /**
     * Joins three parts, giving "workExecuteTodayV433V6.4.1".
     */
    private final String workExecuteTodayKey = "workExecuteToday" + "V433" + version;

    private final String customerVisitReportKey = "v43CustomerVisitReport" + version;
    private final String electricFenceKey = "electric_fence" + version;
    private final String locationTrajectoryKey = "location_trajectory" + version;
    private final String customerAddRankKey = "v43CustomerAddRankReport" + version;
    private final String visitRankKey = "visitRank" + version;

    /**
     * Besides naming the disk entries, these keys are case labels in loadJxcReportForMode and
     * fetchJxcReport; they qualify because each is a final field built only from literals and the
     * final version constant, and two keys with the same value would be rejected as duplicate case
     * labels.
     */
    private final String jxcOrderKey = "jxc_order" + version;
    private final String jxcCancelOrderKey = "jxc_cancel_order" + version;
    private final String jxcReceiveMoneyKey = "jxc_receive_money" + version;
    private final String jxcCustomerOrderKey = "jxc_customer_order" + version;
    private final String jxcGoodsSaleKey = "jxc_goods_sale" + version;
    private final String jxcSaleProfitKey = "jxc_sale_profit" + version;
    private final String jxcKedanjiaKey = "jxc_kedanjia" + version;
    private final String jxcShangpinshoufaKey = "jxc_shangpinshoufa" + version;
    private final String jxcOrderStatusKey = "jxc_orderstatus" + version;
    private final String jxcDiquDingdanKey = "jxc_diqudingdanzhanbi" + version;
    private final String jxcCustomerOrderRankKey = "jxc_customerorderranlist" + version;
    private final String jxcGoodsSaleStatisticsKey = "jxc_goodssalestatistics" + version;

    /**
     * Cache keys for the visit-plan execution card (type "27") and the up-desk card (type "28").
     */
    private final String saleWorkExecuteKey = "sale_work_execute" + version;
    private final String avgUpDeskKey = "avg_up_desk" + version;

    /**
     * Per-level results keyed by the customer level name taken from item.getDisplaySubType(); they
     * are synchronized wrappers because several pool tasks may put into them while the UI reads
     * them.
     */
    Map<String, CustomerTotalReport> customerTotalReportMap = Collections.synchronizedMap(new HashMap<String, CustomerTotalReport>());
    Map<String, CustomerAddReport> customerAddReportMap = Collections.synchronizedMap(new HashMap<String, CustomerAddReport>());

    /**
     * Plugin report per serviceId, filled by loadJxcReport for type "14" items; also a
     * synchronized wrapper for concurrent puts from pool tasks.
     */
    Map<String, PluginReport> jxcReportCache = Collections.synchronizedMap(new HashMap<String, PluginReport>());

    /**
     * Item that refreshCurrentItem reloads; it starts as an empty SubscriptionItem until
     * setSubscriptionItem replaces it.
     */
    private SubscriptionItem subscriptionItem = new SubscriptionItem();

    /**
     * Returns the live synchronized map rather than a copy, so later loads appear in it; as with
     * any Collections.synchronizedMap, iterating it needs a lock on the map itself.
     */
    public Map<String, CustomerTotalReport> getCustomerTotalReportMap() {
        return customerTotalReportMap;
    }

    public Map<String, CustomerAddReport> getCustomerAddReportMap() {
        return customerAddReportMap;
    }

    public Map<String, PluginReport> getJxcReportMap() {
        return jxcReportCache;
    }

    /**
     * While nothing has been loaded this returns a new empty bean, so callers never get null; the
     * fallback is not stored, so each such call builds a fresh object.
     */
    public VisitRankHomePageBean getVisitRankHomePage() {
        return visitRankHomePage == null ? new VisitRankHomePageBean() : visitRankHomePage;
    }

    /**
     * Same null fallback as the visit rank getter, over the field that loadVisitReportHomePage
     * fills.
     */
    public VisitReport getVisitReportHomePage() {
        return visitReportHomePage == null ? new VisitReport() : visitReportHomePage;
    }

    public void setSubscriptionItem(SubscriptionItem subscriptionItem) {
        this.subscriptionItem = subscriptionItem;
    }

    /**
     * Source of the subscription list that loadAllReports walks.
     */
    private SubscriptionManager dataSource;
    /**
     * Lookup for getPluginLine, keyed by line name.
     */
    private HashMap<String, ReportPluginLine> pluginLines = new HashMap<>();
    private String employeeCode;

    /**
     * Reads the employee code from preferences and falls back to the logged-in user's code when
     * the stored value is null or empty, since TextUtils.isEmpty treats both alike.
     */
    public ReportDataLoader(SubscriptionManager dataSource) {
        this.dataSource = dataSource;
        employeeCode = PrefHelper.getInstance((Context) null).getString2("employeeCode");
        if (TextUtils.isEmpty(employeeCode)) {
            employeeCode = UserInfo.getUserInfo().getEmpCode();
        }

    }

    public SubscriptionManager getDataSource() {
        return dataSource;
    }

    /**
     * 加载所有订阅的报表数据
     */
    public void loadAllReports(int mode) {
        // With a null or empty list nothing is scheduled and the method returns at once; otherwise
        // the latch starts at the item count, so with five items it waits for five countDown
        // calls.
        List<SubscriptionItem> items = dataSource.getItems();
        if (items != null && items.size() > 0) {
            CountDownLatch latch = new CountDownLatch(items.size());
            //加载CRM 报表 + 进销存报表
            for (SubscriptionItem item : items) {
                // Each task counts the latch down in its finally block, so a task that returns
                // early or throws still releases this wait.
                ThreadPools.getCachedPool().execute(new SubscriptionLoadTask(item, latch, mode));
            }
            try {
                // Blocks the calling thread until every task has finished; with mode 1 or 2 the
                // tasks make blocking HTTP calls, so the wait lasts as long as the slowest
                // request.
                latch.await();
            } catch (InterruptedException e) {
                // On interruption the method prints the trace and returns while tasks may still be
                // writing their fields.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Requests the visit rank for the month through the builder's userStr wrapping; returns null
     * when the transport fails, an empty bean for an ordinary server error, and the server body on
     * success or rest state.
     */
    private Serializable fetchVisitRankReport() {
        VisitRankHomePageBean vo = null;
        String url = AppConfig.getReportUrl("visitRankHomePage");
        //自定义拜访量排行
        RequestParams params = RequestParamBuilder.create()
                .put("type", (Object) "visitRank")
                .put("dateType", (Object) "month")
                .buildWithKey("userStr");
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params, VisitRankHomePageBean.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                vo = (VisitRankHomePageBean) remoteResult.getConvertedData();
                // Remove then save replaces the previous entry; only a successful body is written,
                // so later mode 0 and mode 2 loads see the last good response rather than a
                // rest-state or empty one.
                ContactSyncHelper.remove(visitRankKey);
                ContactSyncHelper.save(vo, visitRankKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    vo = (VisitRankHomePageBean) remoteResult.getConvertedData();
                    vo.setServerState("serverRest");
                } else {
                    vo = new VisitRankHomePageBean();
                }
            }
        }
        return vo;
    }

    /**
     * Mode 0 only reads disk, mode 1 always requests, mode 2 requests only when getCachedData
     * returns null; for example a mode 2 call with a cached entry sends no request at all.
     */
    private void loadVisitRank(int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(visitRankKey);
                break;
            case 1:
                report = fetchVisitRankReport();
                break;
            case 2:
                if ((report = getCachedData(visitRankKey)) == null) {
                    report = fetchVisitRankReport();
                }
                break;
        }
        // A null result, from a cache miss in mode 0 or a failed transport, leaves the previous
        // report in place instead of clearing it.
        if (report != null) {
            this.visitRankHomePage = (VisitRankHomePageBean) report;
        }
    }

    /**
     * Null fallback to an empty report, as with the other CRM getters.
     */
    public CustomerAddRankReport getCustomerAddRank() {
        return customerAddRankReport == null ? new CustomerAddRankReport() : customerAddRankReport;
    }

    /**
     * Builds the userStr JSON by hand with type and month range, asks for a list of reports, and
     * keeps only the first element as the card's data.
     */
    private Serializable fetchCustomerAddRank() {
        CustomerAddRankReport rankReport = null;
        JSONObject innerJsonObject = new JSONObject();
        try {
            //自定义新增客户排行
            innerJsonObject.put("type", "v43CustomerAddRankReport");
            innerJsonObject.put("dateType", "month");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String url = AppConfig.getReportUrl("customerAddRankReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", innerJsonObject.toString());
        // The anonymous TypeToken subclass carries the full generic type
        // List<CustomerAddRankReport> at runtime, which is why getConvertedData can be cast to a
        // list here.
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().requestTyped(url, params, new TypeToken<List<CustomerAddRankReport>>() {
        });
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                List<CustomerAddRankReport> customerAddRankList = (List<CustomerAddRankReport>) remoteResult.getConvertedData();
                // Only a non-empty list is cached; an empty list yields a blank report that is not
                // saved, so a later mode 2 load will ask the server again.
                if (!CollectionUtils.isEmpty(customerAddRankList)) {//正常状态
                    ContactSyncHelper.remove(customerAddRankKey);
                    ContactSyncHelper.save(customerAddRankList.get(0), customerAddRankKey);
                    rankReport = customerAddRankList.get(0);
                } else {
                    rankReport = new CustomerAddRankReport();
                }
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    List<CustomerAddRankReport> customerAddRankList = (List<CustomerAddRankReport>) remoteResult.getConvertedData();
                    if (!CollectionUtils.isEmpty(customerAddRankList)) {
                        rankReport = customerAddRankList.get(0);
                        rankReport.setServerState("serverRest");
                    } else {
                        // In the rest state with no body, a report built with the "serverRest"
                        // state still gives the UI a marker to show.
                        rankReport = new CustomerAddRankReport("serverRest");
                    }
                } else {
                    rankReport = new CustomerAddRankReport();
                }
            }
        }
        return rankReport;
    }

    /**
     * Same three-mode pattern as loadVisitRank, storing into customerAddRankReport only when a
     * report was obtained.
     */
    private void loadCustomerAddRank(int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(customerAddRankKey);
                break;
            case 1:
                report = fetchCustomerAddRank();
                break;
            case 2:
                if ((report = getCachedData(customerAddRankKey)) == null) {
                    report = fetchCustomerAddRank();
                }
                break;
        }
        if (report != null) {
            this.customerAddRankReport = (CustomerAddRankReport) report;
        }
    }

    /**
     * Null fallback to an empty report.
     */
    public CustomerVisitReport getCustomerVisitReport() {
        return customerVisitReport == null ? new CustomerVisitReport() : customerVisitReport;
    }

    /**
     * Same list-then-first-element flow as fetchCustomerAddRank, with an extra guard for a
     * transport success that carries no RemoteResult.
     */
    private Serializable fetchCustomerVisitReport() {
        CustomerVisitReport customerVisitDataBean = null;
        JSONObject innerJsonObject = new JSONObject();
        try {
            innerJsonObject.put("type", "v43CustomerVisitReport");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String url = AppConfig.getReportUrl("customerVisitReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", innerJsonObject.toString());
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().requestTyped(url, params, new TypeToken<List<CustomerVisitReport>>() {
        });
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            // A missing body is logged with the transport message and null is returned, so
            // loadCustomerVisitReport keeps its previous value.
            if (remoteResult == null) {
                Logger.error(logTag, "getCustomerVisitedDataFromNet() wrapper.result IS NULL:" + wrapper.message);
                return customerVisitDataBean;
            }
            if (remoteResult.isSuccess()) {
                List<CustomerVisitReport> customerVisitedList = (List<CustomerVisitReport>) remoteResult.getConvertedData();
                if (!CollectionUtils.isEmpty(customerVisitedList)) {//正常状态
                    ContactSyncHelper.remove(customerVisitReportKey);
                    ContactSyncHelper.save(customerVisitedList.get(0), customerVisitReportKey);
                    customerVisitDataBean = customerVisitedList.get(0);
                } else {
                    customerVisitDataBean = new CustomerVisitReport();
                }
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    List<CustomerVisitReport> customerVisitedList = (List<CustomerVisitReport>) remoteResult.getConvertedData();
                    if (!CollectionUtils.isEmpty(customerVisitedList)) {
                        customerVisitDataBean = customerVisitedList.get(0);
                        customerVisitDataBean.setServerState("serverRest");
                    } else {
                        customerVisitDataBean = new CustomerVisitReport("serverRest");
                    }
                } else {
                    customerVisitDataBean = new CustomerVisitReport();
                }
            }
        }
        return customerVisitDataBean;
    }

    /**
     * Three-mode load for the customer visit card; a null result leaves customerVisitReport
     * unchanged.
     */
    private void loadCustomerVisitReport(int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(customerVisitReportKey);
                break;
            case 1:
                report = fetchCustomerVisitReport();
                break;
            case 2:
                if ((report = getCachedData(customerVisitReportKey)) == null) {
                    report = fetchCustomerVisitReport();
                }
                break;
        }
        if (report != null) {
            this.customerVisitReport = (CustomerVisitReport) report;
        }
    }

    /**
     * Thin wrapper over ContactSyncHelper.read; a miss comes back as null, which is what triggers
     * the network fallback in mode 2.
     */
    private Serializable getCachedData(String key) {
        return ContactSyncHelper.read(key);
    }

    /**
     * Uses the dedicated schedule URL rather than getReportUrl and caches the whole
     * ProjectReportAnaylse; the home page part is extracted only when loadScheduleReport runs.
     */
    private Serializable fetchScheduleReport() {
        ProjectReportAnaylse report = null;
        // 最新日程
        JSONObject innerJsonObject = new JSONObject();
        try {
            innerJsonObject.put("type", "scheduleReport");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String url = AppConfig.getScheduleReportUrl();
        RequestParams params = new RequestParams();
        params.put("userStr", innerJsonObject.toString());
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params, ProjectReportAnaylse.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                report = (ProjectReportAnaylse) remoteResult.getConvertedData();
                ContactSyncHelper.remove(scheduleReportKey);
                ContactSyncHelper.save(report, scheduleReportKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    report = (ProjectReportAnaylse) remoteResult.getConvertedData();
                    report.setServerState("serverRest");
                } else {
                    report = new ProjectReportAnaylse();
                }
            }
        }
        return report;
    }

    /**
     * Turns the full schedule report into the home page object the getter returns, whether it came
     * from disk or the network.
     */
    public void loadScheduleReport(int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(scheduleReportKey);
                break;
            case 1:
                report = fetchScheduleReport();
                break;
            case 2:
                if ((report = getCachedData(scheduleReportKey)) == null) {
                    report = fetchScheduleReport();
                }
                break;
        }

        if (report != null) {
            final ProjectReportAnaylse reportTemp = (ProjectReportAnaylse) report;
            // In the rest state the card gets a new home page holding only the "serverRest" state
            // plus the begin and end times copied from the response.
            if ("serverRest".equals(reportTemp.getServerState())) {//服务器维护状态
                this.projectHomePage = new ProjectReportAnaylseHomePage("serverRest");
                projectHomePage.setBeginTime(reportTemp.getBeginTime());
                projectHomePage.setEndTime(reportTemp.getEndTime());
            } else {
                this.projectHomePage = reportTemp.getHomePage();
            }
        }
    }

    /**
     * Sends the attendance request to one of three URLs and, for the today variant, fills the home
     * page from the today fields before caching.
     */
    private Serializable fetchAttendReport() {
        SignManage report = null;
        // 考勤状态
        JSONObject innerJsonObject = new JSONObject();
        try {
            innerJsonObject.put("type", "attendReport");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        String url;
        // useTodayAttendReport is checked first, so when both flags are true the today URL wins;
        // with neither flag the older attendance URL is used.
        if (AppVersion.useTodayAttendReport()) {//根据版本选择新的接口
            url = AppConfig.getTodayAttendReportUrl();
        } else if (AppVersion.useNewAttendReport()) {
            url = AppConfig.getNewAttendReportUrl();
        } else {
            url = AppConfig.getAttendReportUrl();
        }

        RequestParams params = new RequestParams();
        params.put("userStr", innerJsonObject.toString());
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params, SignManage.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                report = (SignManage) remoteResult.getConvertedData();
                // Building the home page before the save means the cached copy already carries the
                // home page that loadAttendReport reads in mode 0 or 2.
                if (AppVersion.useTodayAttendReport()) {
                    report.setHomePage(new SignManageHomePage());
                    report.getHomePage().setReportUpdatedTime(report.getCurrentTime());
                    report.getHomePage().setAttendNums(report.getTodayAttendNums());
                    report.getHomePage().setAttendRate(report.getTodayAttendRate());
                    report.getHomePage().setCalanderNums(report.getTodayCalanderNums());
                    report.getHomePage().setAttendDateVos(report.getAttendDateVos());
                }
                ContactSyncHelper.remove(attendReportKey);
                ContactSyncHelper.save(report, attendReportKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    report = (SignManage) remoteResult.getConvertedData();
                    report.setServerState("serverRest");
                } else {
                    report = new SignManage();
                }
            }
        }
        return report;
    }

    /**
     * Converts the SignManage result into signHomePage; a null result from cache or network keeps
     * the previous page.
     */
    public void loadAttendReport(int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(attendReportKey);
                break;
            case 1:
                report = fetchAttendReport();
                break;
            case 2:
                if ((report = getCachedData(attendReportKey)) == null) {
                    report = fetchAttendReport();
                }
                break;
        }
        if (report != null) {
            final SignManage reportTemp = (SignManage) report;
            if (reportTemp != null) {
                // TextUtils.equals accepts a null state, so a report with no state falls into the
                // normal branch and uses its own home page.
                if (TextUtils.equals("serverRest", reportTemp.getServerState())) {
                    this.signHomePage = new SignManageHomePage("serverRest");
                    signHomePage.setBeginTime(reportTemp.getBeginTime());
                    signHomePage.setEndTime(reportTemp.getEndTime());
                } else {
                    this.signHomePage = reportTemp.getHomePage();
                }
            }
        }
    }

    /**
     * 此报表为拜访概况相关数据
     */
    public void loadVisitReportHomePage(int mode) {
        // Modes 0 and 1 match the other loaders; in mode 2 the choice to request depends on
        // whether visitReportHomePage is still null rather than on the cache result, and a
        // non-null outcome replaces the field.
        Serializable mReport = null;
        switch (mode) {
            case 0:
                mReport = getCachedData(visitReportHomePageKey);
                break;
            case 1:
                mReport = fetchVisitReportHomePage();
                break;
            case 2:
                mReport = getCachedData(visitReportHomePageKey);
                // 尚未加载过时从网络获取
                if (visitReportHomePage == null) {
                    mReport = fetchVisitReportHomePage();
                }
                break;
        }
        if (mReport != null) {
            visitReportHomePage = (VisitReport) mReport;
        }
    }

    /**
     * Sends an empty builder wrapped under userStr, guards against a missing RemoteResult, and
     * caches only a successful body.
     */
    private Serializable fetchVisitReportHomePage() {
        VisitReport report = null;
        RequestParamBuilder paramBuilder = RequestParamBuilder.create();
        String url = AppConfig.getReportUrl("visitReportHomePage");
        RequestParams params = paramBuilder.buildWithKey("userStr");
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params, VisitReport.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult != null) {
                if (remoteResult.isSuccess()) {
                    report = (VisitReport) remoteResult.getConvertedData();
                    ContactSyncHelper.remove(visitReportHomePageKey);
                    ContactSyncHelper.save(report, visitReportHomePageKey);
                } else {
                    if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                        report = (VisitReport) remoteResult.getConvertedData();
                        report.setServerState("serverRest");
                    } else {
                        report = new VisitReport();
                    }
                }
            }
        }
        return report;
    }

    /**
     * Makes two requests: first a scope setting lookup keyed "hqt_report_by_affiliation" for this
     * tenant and user, then the customer total report with that setting sent as byAffiliation; if
     * the first call fails at the transport level the second is never made and null is returned.
     */
    private Serializable fetchCustomerTotalReport(String customerLevelCodeName) {
        CustomerTotalReport dataBean = null;

        RequestParamBuilder paramBuilder = RequestParamBuilder.create();
        RequestParams params = paramBuilder
                .put("productScope", (Object) "TALNODEX-HQT")
                .put("tenantScope", (Object) UserInfo.getUserInfo().getEntCode())
                .put("userScope", (Object) UserInfo.getUserInfo().getUid())
                .put("key", (Object) "hqt_report_by_affiliation").build();
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(AppConfig.getScopeSettingUrl(), params, String.class);
        if (wrapper.isSuccess()) {
            // The setting was requested with String.class, so the converted data is the raw string
            // that is passed on unchanged.
            String suborganization = (String) wrapper.data.getConvertedData();

            JSONObject innerJsonObject = new JSONObject();
            try {
                // A level name equal to the quanbu resource is sent as an empty string, an
                // uncategorized label becomes "-1" through normalizeCategory, and any other name
                // is sent as it is.
                innerJsonObject.put("customerLevelCode",
                        TextUtils.equals(StringResources.getString(R.string.quanbu), customerLevelCodeName)
                                ? "" : normalizeCategory(customerLevelCodeName));
                innerJsonObject.put("byAffiliation", suborganization);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }


            String url = AppConfig.getReportUrl("customerTotalReportHomePage");
            RequestParams subParams = new RequestParams();
            subParams.put("userStr", innerJsonObject.toString());
            ResultHolder subWrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, subParams, CustomerTotalReport.class);
            if (subWrapper.isSuccess()) {
                RemoteResult remoteResult = subWrapper.data;
                if (remoteResult != null) {
                    if (remoteResult.isSuccess()) {
                        dataBean = (CustomerTotalReport) remoteResult.getConvertedData();
                        // Copying the scope onto the report lets the card carry the affiliation
                        // value it was computed with.
                        dataBean.setByAffiliation(suborganization);
                    } else {
                        if (TextUtils.equals(remoteResult.result, serverRestCode)) {
                            dataBean = (CustomerTotalReport) remoteResult.getConvertedData();
                            dataBean.setServerState("serverRest");
                        } else {
                            dataBean = new CustomerTotalReport();
                        }
                    }
                }
            }
        }

        return dataBean;
    }

    /**
     * Per-level fetch: the cache key is the add-report prefix plus the level name, and the level
     * code is derived the same way as in fetchCustomerTotalReport.
     */
    private Serializable fetchCustomerAddReport(String customerLevelCodeName) {
        CustomerAddReport dataBean = null;
        String newCustomerKey = customerAddReportKey + customerLevelCodeName;
        JSONObject innerJsonObject = new JSONObject();
        try {
            innerJsonObject.put("customerLevelCode",
                    TextUtils.equals(StringResources.getString(R.string.quanbu), customerLevelCodeName)
                            ? "" : normalizeCategory(customerLevelCodeName));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String url = AppConfig.getReportUrl("customerAddReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", innerJsonObject.toString());
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params, CustomerAddReport.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult == null) {
                Logger.error(logTag, "getNewCustomerDataFromNet() wrapper.result IS NULL:" + wrapper.message);
                return dataBean;
            }
            if (remoteResult.isSuccess()) {
                dataBean = (CustomerAddReport) remoteResult.getConvertedData();
                ContactSyncHelper.remove(newCustomerKey);
                ContactSyncHelper.save(dataBean, newCustomerKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    dataBean = (CustomerAddReport) remoteResult.getConvertedData();
                    dataBean.setServerState("serverRest");
                } else {
                    dataBean = new CustomerAddReport();
                }
            }
        }
        return dataBean;
    }

    /**
     * Results go into customerAddReportMap under the level name, so one loader can hold the cards
     * for several levels at once, each with its own cache entry.
     */
    public void loadCustomerAddReport(int mode, String customerLevelCodeName) {
        Serializable mReport = null;
        String newCustomerKey = customerAddReportKey + customerLevelCodeName;
        switch (mode) {
            case 0:
                mReport = getCachedData(newCustomerKey);
                break;
            case 1:
                mReport = fetchCustomerAddReport(customerLevelCodeName);
                break;
            case 2:
                if ((mReport = getCachedData(newCustomerKey)) == null) {
                    mReport = fetchCustomerAddReport(customerLevelCodeName);
                }
                break;

        }
        if (mReport != null) {
            CustomerAddReport customerAddReport = (CustomerAddReport) mReport;
            customerAddReportMap.put(customerLevelCodeName, customerAddReport);
        }
    }

    /**
     * 加载客户总量数据
     */
    public void loadCustomerTotalReport(int mode, String customerLevelCodeName) {
        // Same three-mode pattern keyed per level, storing into customerTotalReportMap; a null
        // result leaves that level's earlier entry untouched.
        Serializable mReport = null;
        String customerTotalKey = customerTotalReportKey + customerLevelCodeName;
        switch (mode) {
            case 0:
                mReport = getCachedData(customerTotalKey);
                break;
            case 1:
                mReport = fetchCustomerTotalReport(customerLevelCodeName);
                break;
            case 2:
                if ((mReport = getCachedData(customerTotalKey)) == null) {
                    mReport = fetchCustomerTotalReport(customerLevelCodeName);
                }
                break;
        }
        if (mReport != null) {
            CustomerTotalReport customerTotalReport = (CustomerTotalReport) mReport;
            customerTotalReportMap.put(customerLevelCodeName, customerTotalReport);
        }
    }

    /**
     * Maps every spelling of an uncategorized level to "-1": the localized weifenlei resource,
     * "Not Categorized" and "-NaN-"; any other value, including null, is returned unchanged.
     */
    private String normalizeCategory(String category) {
        if (TextUtils.equals(StringResources.getString(R.string.weifenlei), category)
                || TextUtils.equals("Not Categorized", category)
                || TextUtils.equals("-NaN-", category)) {
            return "-1";
        }
        return category;
    }

    /**
     * Returns null both when the map is empty and when no line has that name.
     */
    public ReportPluginLine getPluginLine(String lineName) {
        if (pluginLines != null && pluginLines.size() > 0) {
            return pluginLines.get(lineName);
        }
        return null;
    }

    /**
     * Null fallback for the work execute card, filled by loadWorkExecuteReport.
     */
    public WorkExecuteHomePage getWorkExecuteHomePage() {
        return workExecuteHomePage == null ? new WorkExecuteHomePage() : workExecuteHomePage;
    }

    public ProjectReportAnaylseHomePage getProjectReportHomePage() {
        return projectHomePage == null ? new ProjectReportAnaylseHomePage() : projectHomePage;
    }

    public SignManageHomePage getSignManageHomePage() {
        return signHomePage == null ? new SignManageHomePage() : signHomePage;
    }

    /**
     * Fetches today's work execution data and caches the whole bean; the home page part is
     * extracted later by loadWorkExecuteReport.
     */
    private Serializable fetchWorkExecuteReport() {
        WorkExecuteTrajectoryReportBean report = null;
        //今日工作执行情况
        JSONObject innerJsonObject = new JSONObject();
        try {
            innerJsonObject.put("type", "workExecuteReportHomePage");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        //首页 工作执行情况
        String url = AppConfig.getReportUrl("workExecuteReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", innerJsonObject.toString());
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params, WorkExecuteTrajectoryReportBean.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                report = (WorkExecuteTrajectoryReportBean) remoteResult.getConvertedData();
                ContactSyncHelper.remove(workExecuteTodayKey);
                ContactSyncHelper.save(report, workExecuteTodayKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    report = (WorkExecuteTrajectoryReportBean) remoteResult.getConvertedData();
                    report.setServerState("serverRest");
                } else {
                    report = new WorkExecuteTrajectoryReportBean();
                }
            }
        }
        return report;
    }

    /**
     * Extracts the home page from the loaded bean and copies the bean's server state onto it; if
     * the bean has no home page the field becomes null and the getter falls back to an empty page.
     */
    private void loadWorkExecuteReport(int mode) {
        Serializable mReport = null;
        switch (mode) {
            case 0:
                mReport = getCachedData(workExecuteTodayKey);
                break;
            case 1:
                mReport = fetchWorkExecuteReport();
                break;
            case 2:
                if ((mReport = getCachedData(workExecuteTodayKey)) == null) {
                    mReport = fetchWorkExecuteReport();
                }
                break;
        }
        if (mReport != null) {
            final WorkExecuteTrajectoryReportBean reportTemp = (WorkExecuteTrajectoryReportBean) mReport;
            if (reportTemp != null) {
                if ("serverRest".equals(reportTemp.getServerState())) {//服务器维护状态
                    workExecuteHomePage = new WorkExecuteHomePage("serverRest");
                    workExecuteHomePage.setBeginTime(reportTemp.getBeginTime());
                    workExecuteHomePage.setEndTime(reportTemp.getEndTime());
                } else {
                    this.workExecuteHomePage = reportTemp.getHomePage();
                    if (workExecuteHomePage != null) {
                        workExecuteHomePage.setServerState(reportTemp.getServerState());
                    }

                }
            }
        }
    }

    /**
     * Reloads the current item with mode 1 and no latch, calling run directly, so it blocks the
     * caller for the whole request; the fresh data is read through the getters, not from the
     * returned item.
     */
    public SubscriptionItem refreshCurrentItem() {
        SubscriptionItem item = subscriptionItem;

        SubscriptionLoadTask task = new SubscriptionLoadTask(subscriptionItem, null, 1);
        task.run();
        return item;
    }

    /**
     * Same forced network reload for any given item, again on the calling thread.
     */
    public SubscriptionItem refreshItem(SubscriptionItem subscriptionItem) {
        SubscriptionLoadTask task = new SubscriptionLoadTask(subscriptionItem, null, 1);
        task.run();
        return subscriptionItem;
    }

    /**
     * No fallback here: returns null until a type "15" load has stored an order page.
     */
    public OrderHomePage getOrderHomePage() {
        return orderHomePage;
    }

    /**
     * Although it extends Thread, this class is only handed to the pool's execute or called
     * through run in this file, so its work always runs on a pool thread or the caller's thread.
     */
    class SubscriptionLoadTask extends Thread {

        private SubscriptionItem item;
        private CountDownLatch latch;
        private int mode = 2;

        public SubscriptionLoadTask(SubscriptionItem item, CountDownLatch latch, int mode) {
            this.item = item;
            this.latch = latch;
            // Folds the mode into 0 to 2, so 4 becomes 1 and 5 becomes 2; Java's remainder keeps
            // the sign, so -1 stays -1 and matches no case in the mode switches, leaving those
            // methods loading nothing.
            mode = mode % 3;
            this.mode = mode;
        }

        @Override
        public void run() {
            // The try/finally makes sure the latch counts down on every exit path, including the
            // early return for a disabled schedule and any exception thrown by a loader.
            try {
                String subType = item.getType();
                // Types are compared as exact strings; each check is a separate if, but the values
                // are distinct, so at most one loader runs per item.
                if (subType.equals("11")) {//最新日程
                    // When schedules are disabled the task loads nothing for this item; the
                    // finally block still counts the latch down.
                    if (DeviceUtil.isScheduleDisabled()) {
                        return;
                    } else {
                        loadScheduleReport(mode);
                    }
                }

                if (subType.equals("10")) {
                    //考勤签到
                    loadAttendReport(mode);
                }

                if (subType.equals("2")) {
                    //拜访概况
                    loadVisitReportHomePage(mode);
                }

                // For types "3" and "4" the display subtype is the customer level name, used both
                // as the map key and as the cache key suffix.
                if (subType.equals("3")) {
                    //新增客户
                    loadCustomerAddReport(mode, item.getDisplaySubType());
                }

                if (subType.equals("4")) {
                    //客户总量
                    loadCustomerTotalReport(mode, item.getDisplaySubType());
                }

                if (subType.equals("6")) {//工作执行分析
                    loadWorkExecuteReport(mode);
                }

                if (subType.equals("7")) {//客户拜访
                    loadCustomerVisitReport(mode);
                }

                if (subType.equals("9")) {//新增客户 员工排行
                    loadCustomerAddRank(mode);
                }

                if (subType.equals("8")) {//拜访量排行
                    loadVisitRank(mode);
                }

                if (subType.equals("13")) {//个人轨迹
                    loadLocationTrajectoryReport(mode);
                }

                if (subType.equals("12")) {//电子围栏
                    loadElectronicFenceReport(mode);
                }

                // Plugin cards are identified by serviceId, which selects both the request and the
                // jxcReportCache entry.
                if (subType.equals("14")) {// 插件报表
                    loadJxcReport(mode, item.getServiceId());
                }

                // Types "15" to "26" share loadJxcReportForMode; the key passed in selects both
                // the request in fetchJxcReport and the field that receives the result.
                if (subType.equals("15")) {// 订单跟踪
                    loadJxcReportForMode(item, jxcOrderKey, mode);
                }
                if (subType.equals("16")) {// 取消订单跟踪
                    loadJxcReportForMode(item, jxcCancelOrderKey, mode);
                }
                if (subType.equals("18")) {// 待收款跟踪
                    loadJxcReportForMode(item, jxcReceiveMoneyKey, mode);
                }
                if (subType.equals("21")) {// 客户订货跟踪
                    loadJxcReportForMode(item, jxcCustomerOrderKey, mode);
                }

                if (subType.equals("22")) {// 商品销售概况
                    loadJxcReportForMode(item, jxcGoodsSaleKey, mode);
                }
                if (subType.equals("17")) {// 毛利趋势
                    loadJxcReportForMode(item, jxcSaleProfitKey, mode);
                }
                if (subType.equals("19")) {// 客单价变化趋势
                    loadJxcReportForMode(item, jxcKedanjiaKey, mode);
                }
                if (subType.equals("20")) {// 商品成本费用
                    loadJxcReportForMode(item, jxcShangpinshoufaKey, mode);

                }
                if (subType.equals("24")) {// 订单处理状态
                    loadJxcReportForMode(item, jxcOrderStatusKey, mode);
                }
                if (subType.equals("23")) {// 客户地理区域订单占比
                    loadJxcReportForMode(item, jxcDiquDingdanKey, mode);
                }
                if (subType.equals("25")) {// 客户订单排行
                    loadJxcReportForMode(item, jxcCustomerOrderRankKey, mode);
                }

                if (subType.equals("26")) {// 商品销售概况统计
                    loadJxcReportForMode(item, jxcGoodsSaleStatisticsKey, mode);
                }

                // Types "27" and "28" read their request parameters from the item's first-page
                // parameter map.
                if (subType.equals("27")) {// 拜访计划执行分析
                    loadSaleWorkExecute(item, mode);
                }

                if (subType.equals("28")) {// 今日上桌
                    loadAvgUpDesk(item, mode);
                }

                // The two sales ranking loaders send a request on every call and write their
                // fields directly, without a disk cache step.
                if (subType.equals("29")) {// 销售额部门排行
                    loadSaleSortDept(item, mode);
                }

                if (subType.equals("30")) {// 销售额员工排行
                    loadSaleSortEmp(item, mode);
                }
            } finally {
                // refreshItem and refreshCurrentItem pass a null latch, so there is nothing to
                // release in that case.
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * Sends the parameters from a fresh RequestParamBuilder to the electronic fence URL and caches
     * a successful body under electricFenceKey.
     */
    private Serializable fetchElectronicFenceReport() {
        EmpElectronicFenceReportHomePage report = null;
        //电子围栏统计
        ElectronicFenceApi api = new ElectronicFenceApi();
        RequestParams params = new RequestParamBuilder().build();
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(AppConfig.getElectronicFenceHomePageUrl(), params, EmpElectronicFenceReportHomePage.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult == null) {
                Logger.error(logTag, "getElectricFenceChartDataFromNet() wrapper.result IS NULL:" + wrapper.message);
                return report;
            }
            if (remoteResult.isSuccess()) {
                report = (EmpElectronicFenceReportHomePage) remoteResult.getConvertedData();
                ContactSyncHelper.remove(electricFenceKey);
                ContactSyncHelper.save(report, electricFenceKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    report = (EmpElectronicFenceReportHomePage) remoteResult.getConvertedData();
                    report.setServerState("serverRest");
                } else {
                    report = new EmpElectronicFenceReportHomePage();
                }
            }
        }
        return report;
    }

    /**
     * Stores the whole response as the card's data; no home page extraction step is needed for
     * this report.
     */
    private void loadElectronicFenceReport(int mode) {
        Serializable mReport = null;
        switch (mode) {
            case 0:
                mReport = getCachedData(electricFenceKey);
                break;
            case 1:
                mReport = fetchElectronicFenceReport();
                break;
            case 2:
                if ((mReport = getCachedData(electricFenceKey)) == null) {
                    mReport = fetchElectronicFenceReport();
                }
                break;
        }
        if (mReport != null) {
            final EmpElectronicFenceReportHomePage reportTemp = (EmpElectronicFenceReportHomePage) mReport;
            this.electronicFenceHomePage = reportTemp;
        }
    }

    /**
     * The request itself is made by TrajectoryApi.getTrajectoryHomePage; this method only
     * interprets the result and caches a successful body.
     */
    private Serializable fetchLocationTrajectoryReport() {
        EMPTrajHomePage report = null;
        //轨迹统计接口
        TrajectoryApi api = new TrajectoryApi();
        ResultHolder wrapper = api.getTrajectoryHomePage();
        if (wrapper.isSuccess()) {
            RemoteResult rr = wrapper.data;
            if (rr == null) {
                Logger.error(logTag, "getLocationTrajectoryChartDataFromNet() wrapper.result IS NULL:" + wrapper.message);
                return report;
            } else if (rr.isSuccess()) {
                report = (EMPTrajHomePage) rr.getConvertedData();
                ContactSyncHelper.remove(locationTrajectoryKey);
                ContactSyncHelper.save(report, locationTrajectoryKey);
            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {//服务器休假状态
                    report = (EMPTrajHomePage) rr.getConvertedData();
                    report.setServerState("serverRest");
                } else {
                    report = new EMPTrajHomePage();
                }
            }
        }
        return report;
    }

    /**
     * Three-mode load for the trajectory card; a null result keeps the previous empTrajHomePage.
     */
    private void loadLocationTrajectoryReport(int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(locationTrajectoryKey);
                break;
            case 1:
                report = fetchLocationTrajectoryReport();
                break;
            case 2:
                if ((report = getCachedData(locationTrajectoryKey)) == null) {
                    report = fetchLocationTrajectoryReport();
                }
                break;
        }
        if (report != null) {
            final EMPTrajHomePage reportTemp = (EMPTrajHomePage) report;
            this.empTrajHomePage = reportTemp;
        }
    }

    /**
     * Null fallbacks to empty pages for the fence and trajectory cards.
     */
    public EmpElectronicFenceReportHomePage getElectronicFenceHomePage() {
        return electronicFenceHomePage == null ? new EmpElectronicFenceReportHomePage() : electronicFenceHomePage;
    }

    public EMPTrajHomePage getEmpTrajHomePage() {
        return empTrajHomePage == null ? new EMPTrajHomePage() : empTrajHomePage;
    }

    /**
     * The cache key is the user id followed by the serviceId with no version suffix, so uid "u1"
     * and service "s9" give "u1s9" and each user keeps separate plugin entries.
     */
    private void loadJxcReport(final int mode, final String serviceId) {
        String jxcKey = UserInfo.getUserInfo().getUid() + serviceId;
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(jxcKey);
                break;
            case 1:
                report = fetchReportByServiceId(jxcKey, serviceId);
                break;
            case 2:
                if ((report = getCachedData(jxcKey)) == null) {
                    report = fetchReportByServiceId(jxcKey, serviceId);
                }
                break;
        }
        if (report != null) {
            jxcReportCache.put(serviceId, (PluginReport) report);
        }
    }

    /**
     * Sends the serviceId under userStr to the plugin report URL; a successful body is cached
     * under the per-user key built by loadJxcReport.
     */
    private Serializable fetchReportByServiceId(String jxcKey, String serviceId) {
        PluginReport report = null;
        String url = AppConfig.getPluginReportUrl();
        RequestParams params = RequestParamBuilder.create()
                .put("serviceId", (Object) serviceId)
                .buildWithKey("userStr");
        ResultHolder resultHolder = SOSApplication.getInstance().getSyncHttpClient().request(url, params, PluginReport.class);
        if (resultHolder.isSuccess()) {
            RemoteResult remoteResult = resultHolder.data;
            if (remoteResult.isSuccess()) {
                report = (PluginReport) remoteResult.getConvertedData();
                ContactSyncHelper.remove(jxcKey);
                ContactSyncHelper.save(report, jxcKey);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态

                    report = (PluginReport) remoteResult.getConvertedData();
                    report.setServerState("serverRest");
                } else {
                    report = new PluginReport();
                }
            }
        }
        return report;
    }

    /**
     * These getters return their field without a fallback, so each is null until the matching jxc
     * card has loaded.
     */
    public JxcOrderHomePage getJxcOrderHomePage() {
        return jxcCancelOrderHomePage;
    }

    public JxcReceiveMoneyHomePage getJxcReceiveMoneyHomePage() {
        return receiveMoneyHomePage;
    }

    public JxcKedanjiaHomePage getJxcKedanjiaHomePage() {
        return kedanjiaHomePage;
    }

    public JxcSaleProfitHomePage getJxcSaleProfitHomePage() {
        return saleProfitHomePage;
    }

    public JxcSpsfHomePage getJxcSpsfHomePage() {
        return spsfHomePage;
    }

    public JxcCustomerOrderHomePage getJxcCustomerOrderHomePage() {
        return customerOrderHomePage;
    }

    public JxcGoodsSaleHomePage getJxcGoodsSaleHomePage() {
        return goodsSaleHomePage;
    }

    public JxcOrderStatusHomePage getJxcOrderStatusHomePage() {
        return orderStatusHomePage;
    }

    public JxcCustomerOrderRankListHomePage getJxcCustomerOrderRankHomePage() {
        return customerOrderRankHomePage;
    }

    public JxcGoodsSaleStatisticsHomePage getJxcGoodsSaleStatisticsHomePage() {
        return goodsSaleStatisticsHomePage;
    }

    /**
     * Same three modes as the other loaders, but the result is assigned to its field without a
     * null check, so a mode 0 cache miss or a null fetch result sets that field to null.
     */
    private void loadJxcReportForMode(SubscriptionItem item, String key, int mode) {
        Serializable report = null;
        switch (mode) {
            case 0:
                report = getCachedData(key);
                break;
            case 1:
                report = fetchJxcReport(item, key);
                break;
            case 2:
                if ((report = getCachedData(key)) == null) {
                    report = fetchJxcReport(item, key);
                }
                break;
        }

        // Routes the result by key; for jxcDiquDingdanKey the result is not stored in any field.
        switch (key) {
            case jxcOrderKey:
                orderHomePage = (OrderHomePage) report;
                break;
            case jxcCancelOrderKey:
                jxcCancelOrderHomePage = (JxcOrderHomePage) report;
                break;
            case jxcReceiveMoneyKey:
                receiveMoneyHomePage = (JxcReceiveMoneyHomePage) report;
                break;
            case jxcCustomerOrderKey:
                customerOrderHomePage = (JxcCustomerOrderHomePage) report;
                break;
            case jxcGoodsSaleKey:
                goodsSaleHomePage = (JxcGoodsSaleHomePage) report;
                break;
            case jxcSaleProfitKey:
                saleProfitHomePage = (JxcSaleProfitHomePage) report;
                break;
            case jxcKedanjiaKey:
                kedanjiaHomePage = (JxcKedanjiaHomePage) report;
                break;
            case jxcShangpinshoufaKey:
                spsfHomePage = (JxcSpsfHomePage) report;
                break;
            case jxcOrderStatusKey:
                orderStatusHomePage = (JxcOrderStatusHomePage) report;
                break;
            case jxcCustomerOrderRankKey:
                customerOrderRankHomePage = (JxcCustomerOrderRankListHomePage) report;
                break;
            case jxcDiquDingdanKey:
                break;
            case jxcGoodsSaleStatisticsKey:
                goodsSaleStatisticsHomePage = (JxcGoodsSaleStatisticsHomePage) report;
                break;
        }
    }

    /**
     * Chooses the request from the key using the item's first-page parameter map; the
     * cancelled-order and order keys share fetchOrder, and a key with no case here returns null.
     */
    private Serializable fetchJxcReport(SubscriptionItem item, String key) {
        Serializable report = null;
        Map<String, Object> params = item.getFirstPageLoadParamsMap();
        switch (key) {
            case jxcSaleProfitKey:
                report = fetchSaleProfit(params);
                break;
            case jxcShangpinshoufaKey:
                report = fetchSpsf(params);
                break;

            case jxcKedanjiaKey:
                report = fetchKedanjia(params);
                break;
            case jxcCustomerOrderKey:
                report = fetchCustomerOrderByLevel(params);
                break;
            case jxcGoodsSaleKey:
                // The number passed becomes the statisticsType field of the request: 3 for the pie
                // card and 2 for the statistics card.
                report = fetchGoodsSalePie(params, 3);
                break;

            case jxcGoodsSaleStatisticsKey:
                report = fetchGoodsSaleStatistics(params, 2);
                break;

            case jxcCustomerOrderRankKey:
                report = fetchCustomerOrderRank(params);
                break;

            case jxcCancelOrderKey:
            case jxcOrderKey:
                report = fetchOrder(params);
                break;
            case jxcReceiveMoneyKey:
                report = fetchReceiveMoney(params);
                break;
            case jxcOrderStatusKey:
                report = fetchOrderStatusSummary();
                break;
        }
        return report;
    }

    /**
     * Sends no parameters; a successful body is returned directly and, like the other jxc fetches,
     * is not written to the disk cache.
     */
    private Serializable fetchOrderStatusSummary() {
        Serializable report = null;
        String url = AppConfig.getReportUrl("orderDealWithStatusSummary");
        RequestParams params = new RequestParams();
        final ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().request(url, params, JxcOrderStatusHomePage.class);

        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();
            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcOrderStatusHomePage page = (JxcOrderStatusHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    // Code "100" shows the server's message on a new thread; Looper.prepare gives
                    // that thread the looper a toast needs, and Looper.loop runs its message queue
                    // so the toast can be shown.
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }

        return report;
    }

    /**
     * Builds the bar chart request from the item's time range and optional category filter, adding
     * fixed paging and ordering values, and returns the body on success or in the rest state.
     */
    private Serializable fetchGoodsSaleStatistics(Map<String, Object> params, int  statType) {
        Serializable report;
        JSONObject innerJsonObject = new JSONObject();
        try {
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
                // The category filter is sent only when exactly one category is selected: a list
                // with code A sends typeIdList ["A"], while codes A and B send no filter, the same
                // as none.
                if (params.containsKey("category_code")){
                    List<GoodsCategory> goodsCategorys = (List<GoodsCategory>) params.get("category_code");
                    JSONArray jsonArray = new JSONArray();
                    for (GoodsCategory goodsCategory : goodsCategorys) {
                        jsonArray.put(goodsCategory.getCode());
                    }
                    if (jsonArray.length() == 1) {
                        innerJsonObject.put("typeIdList", jsonArray);
                        Log.v("MAP","typeIdList = " + jsonArray);
                    }
                }
            } else {
                // Without a parameter map the default start and end times from TimeUtil are used.
                innerJsonObject.put("startTime", TimeUtil.getDefaultStartTime());
                innerJsonObject.put("endTime", TimeUtil.getDefaultEndTime());
            }
            // Page 1 with 20 entries; the remaining numeric fields are fixed request values.
            innerJsonObject.put("statisticsType", statType);
            innerJsonObject.put("pageNum", 1);
            innerJsonObject.put("pageSize", 20);
            innerJsonObject.put("orderType", 2);
            innerJsonObject.put("pisOrderType", 1);
            innerJsonObject.put("chartDataType", 2);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        String url = AppConfig.getReportUrl("commodity/homepageBarChart");
        RequestParams httpParams = new RequestParams();
        httpParams.put("userStr", innerJsonObject.toString());
        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, JxcGoodsSaleStatisticsHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                report = (Serializable) rr.getConvertedData();
            } else if (TextUtils.equals(rr.result, serverRestCode)) {
                JxcGoodsSaleStatisticsHomePage page = (JxcGoodsSaleStatisticsHomePage) rr.getConvertedData();
                report = page;
                page.setServerState("serverRest");
            } else {
                report = null;
                if ("100".equals(rr.result)) {
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            showErrorMessage(holder);
                            Looper.loop();
                        }

                    }.start();

                }
            }
        } else {
            report = null;
        }
        return report;
    }

    /**
     * 组装客户订单通用参数
     */
    private String buildCustomerOrderParams(Map<String, Object> params, boolean needOrderType) {
        // Produces JSON such as
        // {"orderType":1,"timeFilter":{"startTime":..,"endTime":..,"type":"customize"}} and, when
        // needOrderType is true, adds pageNum 1 and pageSize 30.
        JSONObject innerJsonObject = new JSONObject();
        JSONObject outerJsonObject = new JSONObject();
        String RANK = "orderType";
        try {
            // The time values are copied from the map as they are, so a map without startTime or
            // endTime leaves those keys out of the JSON.
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
            } else {
                innerJsonObject.put("startTime", TimeUtil.getDefaultStartTime());
                innerJsonObject.put("endTime", TimeUtil.getDefaultEndTime());
            }

            innerJsonObject.put("type", "customize");

            outerJsonObject.put(RANK, 1);

            outerJsonObject.put("timeFilter", innerJsonObject);
            if (needOrderType) {
                outerJsonObject.put("pageNum", 1);
                outerJsonObject.put("pageSize", 30);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return outerJsonObject.toString();

    }

    /**
     * Same category and time handling as fetchGoodsSaleStatistics, but sent to the pie chart URL
     * with a pieChartGroupCount of 20 instead of paging fields.
     */
    private Serializable fetchGoodsSalePie(Map<String, Object> params, int  statType) {
        Serializable report = null;

        JSONObject innerJsonObject = new JSONObject();
        try {
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
                if (params.containsKey("category_code")){
                    List<GoodsCategory> goodsCategorys = (List<GoodsCategory>) params.get("category_code");
                    JSONArray jsonArray = new JSONArray();
                    for (GoodsCategory goodsCategory : goodsCategorys) {
                        jsonArray.put(goodsCategory.getCode());
                    }
                    if (jsonArray.length() == 1) {
                        innerJsonObject.put("typeIdList", jsonArray);
                        Log.v("MAP","typeIdList = " + jsonArray);
                    }
                }
            } else {
                innerJsonObject.put("startTime", TimeUtil.getDefaultStartTime());
                innerJsonObject.put("endTime", TimeUtil.getDefaultEndTime());
            }
            innerJsonObject.put("statisticsType", statType);
            innerJsonObject.put("pieChartGroupCount", 20);

            innerJsonObject.put("pisOrderType", 1);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }


        String url = AppConfig.getReportUrl("commodity/homepagePieChart");
        RequestParams httpParams = new RequestParams();
        httpParams.put("userStr", innerJsonObject.toString());
        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, JxcGoodsSaleHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                report = (Serializable) rr.getConvertedData();
            } else if (TextUtils.equals(rr.result, serverRestCode)) {
                JxcGoodsSaleHomePage page = (JxcGoodsSaleHomePage) rr.getConvertedData();
                report = page;
                page.setServerState("serverRest");
            } else {
                report = null;
                if ("100".equals(rr.result)) {
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            showErrorMessage(holder);
                            Looper.loop();
                        }

                    }.start();

                }
            }
        } else {
            report = null;
        }
        return report;
    }

    /**
     * The rank request is the only caller that asks buildCustomerOrderParams for paging, so it
     * receives page 1 of 30.
     */
    private Serializable fetchCustomerOrderRank(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getReportUrl("customerOrderRankReportHomePage");
        RequestParams httpParams = new RequestParams();

        httpParams.put("userStr", buildCustomerOrderParams(params, true));


        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, JxcCustomerOrderRankListHomePage.class);

        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();
            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcCustomerOrderRankListHomePage page = (JxcCustomerOrderRankListHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }

        return report;
    }

    /**
     * Uses the shared customer order parameters without paging; the body is returned on success or
     * tagged in the rest state.
     */
    private Serializable fetchCustomerOrderByLevel(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getReportUrl("customerOrderByLevelReportHomePage");
        RequestParams httpParams = new RequestParams();

        // 这里不需要分页参数
        httpParams.put("userStr", buildCustomerOrderParams(params, false));
        final ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().request(url, httpParams, JxcCustomerOrderHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();
            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcCustomerOrderHomePage page = (JxcCustomerOrderHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }
        return report;
    }

    /**
     * Sends the same parameters as the by-level request to the order price URL.
     */
    private Serializable fetchKedanjia(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getReportUrl("customerOrderPriceReportHomePage");
        RequestParams httpParams = new RequestParams();
        httpParams.put("userStr", buildCustomerOrderParams(params, false));
        final ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().request(url, httpParams, JxcKedanjiaHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();
            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcKedanjiaHomePage page = (JxcKedanjiaHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }

        return report;
    }

    /**
     * Shows the RemoteResult description as a toast; nothing is shown when the holder has no body.
     */
    private void showErrorMessage(ResultHolder holder) {
        if (holder.data != null) {
            ToastUtils.show(SOSApplication.getAppContext(), holder.data.desc);
        }
    }

    /**
     * Sends only the time range, from the item's map or TimeUtil's defaults, to the sale profit
     * URL.
     */
    private Serializable fetchSaleProfit(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getReportUrl("saleProfitReportCard");
        RequestParams httpParams = new RequestParams();

        JSONObject innerJsonObject = new JSONObject();
        try {
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
            } else {
                innerJsonObject.put("startTime", TimeUtil.getDefaultStartTime());
                innerJsonObject.put("endTime", TimeUtil.getDefaultEndTime());
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        httpParams.put("userStr", innerJsonObject.toString());

        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, JxcSaleProfitHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();
            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcSaleProfitHomePage page = (JxcSaleProfitHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }

        return report;
    }

    /**
     * Same time-range-only request sent to the commodity cost summary URL.
     */
    private Serializable fetchSpsf(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getReportUrl("commodityCostSummaryReport");
        RequestParams httpParams = new RequestParams();

        JSONObject innerJsonObject = new JSONObject();
        try {
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
            } else {
                innerJsonObject.put("startTime", TimeUtil.getDefaultStartTime());
                innerJsonObject.put("endTime", TimeUtil.getDefaultEndTime());
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        httpParams.put("userStr", innerJsonObject.toString());

        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, JxcSpsfHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();

            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcSpsfHomePage page = (JxcSpsfHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }

        return report;
    }

    /**
     * Same time-range-only request sent to the order fund URL.
     */
    private Serializable fetchReceiveMoney(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getReportUrl("orderFundPortal");
        RequestParams httpParams = new RequestParams();

        JSONObject innerJsonObject = new JSONObject();
        try {
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
            } else {
                innerJsonObject.put("startTime", TimeUtil.getDefaultStartTime());
                innerJsonObject.put("endTime", TimeUtil.getDefaultEndTime());
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        httpParams.put("userStr", innerJsonObject.toString());

        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, JxcReceiveMoneyHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                return (Serializable) rr.getConvertedData();

            } else {
                if (TextUtils.equals(rr.result, serverRestCode)) {
                    JxcReceiveMoneyHomePage page = (JxcReceiveMoneyHomePage) rr.getConvertedData();
                    report = page;
                    page.setServerState("serverRest");
                } else {
                    if ("100".equals(rr.result)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(holder);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }

        return report;
    }

    /**
     * Builds a customize TimeFilter plus a sortBy chosen by order_stattype and asks for page 1 of
     * 400 orders; the result records which ranking it was built for through setDataIndex.
     */
    private Serializable fetchOrder(Map<String, Object> params) {
        OrderHomePage report = null;
        RequestParamBuilder builder;
        TimeFilter timeFilter = new TimeFilter();
        timeFilter.setType("customize");
        try {
            // Defaults apply when the map is null or lacks either time key; any exception while
            // parsing is only printed, leaving the filter with whatever was set before the
            // failure.
            if (params == null || !params.containsKey("startTime") || !params.containsKey("endTime")) {
                timeFilter.setStartTime(Long.parseLong(TimeUtil.getDefaultStartTime()));
                timeFilter.setEndTime(Long.parseLong(TimeUtil.getDefaultEndTime()));
            } else {
                timeFilter.setStartTime(NumberUtils.toLong((String) params.get("startTime")));
                timeFilter.setEndTime(NumberUtils.toLong((String) params.get("endTime")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        builder = new RequestParamBuilder();
        builder.putAsJson("timeFilter", timeFilter);

        int order_stattype = 2;
        if (params != null && params.containsKey("order_stattype")) { //根据不同的排行 进行不同请求的参数设置
            // The stored value is turned to text and then to an int, so it may be held as a number
            // or a string.
            order_stattype = NumberUtils.toInt(params.get("order_stattype").toString());
        }
        // Mapping of order_stattype to sortBy: 0 to 11, 1 to 12, 2 to 13, 3 to 22, 4 to 23; any
        // other value sends no sortBy.
        switch (order_stattype) {
            case 0:
                builder.put("sortBy", 11);
                break;
            case 1:
                builder.put("sortBy", 12);
                break;
            case 2:
                builder.put("sortBy", 13);
                break;
            case 3:
                builder.put("sortBy", 22);
                break;
            case 4:
                builder.put("sortBy", 23);
                break;
            default:
                break;
        }

        builder.put("pageNum", 1);
        builder.put("pageSize", 400);

        String url = AppConfig.getOrderHomePageUrl();
        RequestParams params2 = builder.build();
        ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params2, OrderHomePage.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                report = (OrderHomePage) remoteResult.getConvertedData();
                // Records the ranking index used, so with no order_stattype in the map the page
                // carries index 2 and was sorted with 13.
                report.setDataIndex(order_stattype);
            } else {
                if (TextUtils.equals(remoteResult.result, serverRestCode)) {//服务器休假状态
                    report = (OrderHomePage) remoteResult.getConvertedData();
                    if (report != null) {
                        report.setServerState("serverRest");
                    }

                } else {
                    // Any other failure returns null, which loadJxcReportForMode then stores as
                    // the page.
                    report = null;
                    if ("100".equals(remoteResult.result)) {
                        new Thread() {

                            @Override
                            public void run() {
                                Looper.prepare();
                                showErrorMessage(wrapper);
                                Looper.loop();
                            }

                        }.start();

                    }
                }
            }
        }
        return report;
    }

    /**
     * 销售额部门排行榜
     */
    private SaleSortDeptHomePageBean saleSortDeptHomePage;
    private SaleSortEmpHomePageBean saleSortEmpHomePage;

    /**
     * Builds the same time filter and sortBy as fetchOrder, adds descending order, statType, page
     * 1 of 20 and showType 1, and writes the department ranking field directly from the response.
     */
    private void loadSaleSortDept(SubscriptionItem item, int mode) {
        Map<String, Object> params = item.getFirstPageLoadParamsMap();
        RequestParamBuilder builder;
        TimeFilter timeFilter = new TimeFilter();
        timeFilter.setType("customize");
        try {
            if (params == null || !params.containsKey("startTime") || !params.containsKey("endTime")) {
                timeFilter.setStartTime(Long.parseLong(TimeUtil.getDefaultStartTime()));
                timeFilter.setEndTime(Long.parseLong(TimeUtil.getDefaultEndTime()));
            } else {
                timeFilter.setStartTime(NumberUtils.toLong((String) params.get("startTime")));
                timeFilter.setEndTime(NumberUtils.toLong((String) params.get("endTime")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        builder = new RequestParamBuilder();
        builder.putAsJson("timeFilter", timeFilter);

        int order_stattype = 2;
        if (params != null && params.containsKey("order_stattype")) { //根据不同的排行 进行不同请求的参数设置
            order_stattype = NumberUtils.toInt(params.get("order_stattype").toString());
        }
        switch (order_stattype) {
            case 0:
                builder.put("sortBy", 11);
                break;
            case 1:
                builder.put("sortBy", 12);
                break;
            case 2:
                builder.put("sortBy", 13);
                break;
            case 3:
                builder.put("sortBy", 22);
                break;
            case 4:
                builder.put("sortBy", 23);
                break;
            default:
                break;
        }

        builder.put("sortRule", (Object) "desc");
        // statType is the ranking index plus one: the default 2 sends sortBy 13 and statType 3,
        // while 0 sends sortBy 11 and statType 1.
        order_stattype++;
        builder.put("statType", order_stattype);
        builder.put("pageNum", 1);
        builder.put("pageSize", 20);
        builder.put("showType", 1);
        String url = AppConfig.getSaleSortDeptUrl();
        RequestParams params2 = builder.build();
        final ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params2, SaleSortDeptHomePageBean.class);
        if (wrapper.isSuccess()) {
            RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                // On success or in the rest state the field is replaced; on other failures it
                // keeps its previous value.
                saleSortDeptHomePage = (SaleSortDeptHomePageBean) remoteResult.getConvertedData();

            } else if (TextUtils.equals(remoteResult.result, serverRestCode)) {
                saleSortDeptHomePage = (SaleSortDeptHomePageBean) remoteResult.getConvertedData();
                if (saleSortDeptHomePage != null) {
                    saleSortDeptHomePage.setServerState("serverRest");
                }
            } else {
                if ("100".equals(remoteResult.result)) {
                    new Thread() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            showErrorMessage(wrapper);
                            Looper.loop();
                        }

                    }.start();

                }
            }

        }
    }

    /**
     * Both ranking getters return null until their first successful load.
     */
    public SaleSortDeptHomePageBean getSaleSortDeptHomePage() {
        return saleSortDeptHomePage;
    }

    public SaleSortEmpHomePageBean getSaleSortEmpHomePage() {
        return saleSortEmpHomePage;
    }

    /**
     * Same request shape as loadSaleSortDept, sent to the employee ranking URL and parsed into
     * SaleSortEmpHomePageBean.
     */
    private void loadSaleSortEmp(SubscriptionItem item, int mode) {
        Map<String, Object> params = item.getFirstPageLoadParamsMap();
        RequestParamBuilder builder;
        TimeFilter timeFilter = new TimeFilter();
        timeFilter.setType("customize");
        try {
            if (params == null || !params.containsKey("startTime") || !params.containsKey("endTime")) {
                timeFilter.setStartTime(Long.parseLong(TimeUtil.getDefaultStartTime()));
                timeFilter.setEndTime(Long.parseLong(TimeUtil.getDefaultEndTime()));
            } else {
                timeFilter.setStartTime(NumberUtils.toLong((String) params.get("startTime")));
                timeFilter.setEndTime(NumberUtils.toLong((String) params.get("endTime")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        builder = new RequestParamBuilder();
        builder.putAsJson("timeFilter", timeFilter);

        int order_stattype = 2;
        if (params != null && params.containsKey("order_stattype")) { //根据不同的排行 进行不同请求的参数设置
            order_stattype = NumberUtils.toInt(params.get("order_stattype").toString());
        }
        switch (order_stattype) {
            case 0:
                builder.put("sortBy", 11);
                break;
            case 1:
                builder.put("sortBy", 12);
                break;
            case 2:
                builder.put("sortBy", 13);
                break;
            case 3:
                builder.put("sortBy", 22);
                break;
            case 4:
                builder.put("sortBy", 23);
                break;
            default:
                break;
        }

        builder.put("sortRule", (Object) "desc");
        order_stattype++;
        builder.put("statType", order_stattype);
        builder.put("pageNum", 1);
        builder.put("pageSize", 20);
        builder.put("showType", 1);
        String url = AppConfig.getSaleSortEmpUrl();
        RequestParams params2 = builder.build();
        final ResultHolder wrapper = SOSApplication.getInstance().getSyncHttpClient().request(url, params2, SaleSortEmpHomePageBean.class);
        if (wrapper.isSuccess()) {
            final RemoteResult remoteResult = wrapper.data;
            if (remoteResult.isSuccess()) {
                saleSortEmpHomePage = (SaleSortEmpHomePageBean) remoteResult.getConvertedData();

            } else if (TextUtils.equals(remoteResult.result, serverRestCode)) {
                saleSortEmpHomePage = (SaleSortEmpHomePageBean) remoteResult.getConvertedData();
                if (saleSortEmpHomePage != null) {
                    saleSortEmpHomePage.setServerState("serverRest");
                }
            } else {
                if ("100".equals(remoteResult.result)) {
                    new Thread() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            showErrorMessage(wrapper);
                            Looper.loop();
                        }

                    }.start();
                }
            }

        }
    }

    /**
     * 拜访计划执行分析
     */
    public SaleWorkExecuteHomePage getSaleWorkExecuteHomePage() {
        return saleWorkExecuteHomePage;
    }

    /**
     * No fallback: null until a type "28" load stores a page.
     */
    public AvgUpDeskHomePage getAvgUpDeskHomePage() {
        return avgUpDeskHomePage;
    }

    /**
     * Three-mode load for the visit-plan execution card; a null result keeps the previous page.
     */
    private void loadSaleWorkExecute(SubscriptionItem item, int mode) {
        Serializable report = null;
        Map<String, Object> params = item.getFirstPageLoadParamsMap();
        switch (mode) {
            case 0:
                report = getCachedData(saleWorkExecuteKey);
                break;
            case 1:
                report = fetchSaleWorkExecute(params);
                break;
            case 2:
                if ((report = getCachedData(saleWorkExecuteKey)) == null) {
                    report = fetchSaleWorkExecute(params);
                }
                break;
        }

        if (report != null) {
            saleWorkExecuteHomePage = (SaleWorkExecuteHomePage) report;
        }
    }

    /**
     * Three-mode load for the up-desk card; a null result keeps the previous page.
     */
    private void loadAvgUpDesk(SubscriptionItem item, int mode) {
        Serializable report = null;
        Map<String, Object> params = item.getFirstPageLoadParamsMap();
        switch (mode) {
            case 0:
                report = getCachedData(avgUpDeskKey);
                break;
            case 1:
                report = fetchAvgUpDesk(params);
                break;
            case 2:
                if ((report = getCachedData(avgUpDeskKey)) == null) {
                    report = fetchAvgUpDesk(params);
                }
                break;
        }

        if (report != null) {
            avgUpDeskHomePage = (AvgUpDeskHomePage) report;
        }
    }

    /**
     * Sends the item's time range, or a default window ending at the end of today, to the up-desk
     * URL; the result is returned but not written to the disk cache.
     */
    private Serializable fetchAvgUpDesk(Map<String, Object> params) {
        Serializable report = null;
        JSONObject innerJsonObject = new JSONObject();
        try {
            if (params != null) {
                innerJsonObject.put("startTime", params.get("startTime"));
                innerJsonObject.put("endTime", params.get("endTime"));
            } else {
                // The default start is seven day lengths before today's end plus one millisecond;
                // if getDayMillis returned 86400000, the start would be the end minus 604799999.
                innerJsonObject.put("startTime", DensityUtil.getTodayEnd() - 7L * DensityUtil.getDayMillis() + 1L);
                innerJsonObject.put("endTime", DensityUtil.getTodayEnd());
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        String url = AppConfig.getAvgUpDeskUrl();
        RequestParams httpParams = new RequestParams();
        httpParams.put("userStr", innerJsonObject.toString());
        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, AvgUpDeskHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                report = (Serializable) rr.getConvertedData();

            } else if (TextUtils.equals(rr.result, serverRestCode)) {
                AvgUpDeskHomePage page = (AvgUpDeskHomePage) rr.getConvertedData();
                report = page;
                page.setServerState("serverRest");
            } else {
                report = null;
                if ("100".equals(rr.result)) {
                    new Thread() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            showErrorMessage(holder);
                            Looper.loop();
                        }

                    }.start();

                }

            }
        } else {
            report = null;
        }

        return report;
    }

    /**
     * Builds a JSON with startTime and endTime taken from DensityUtil.getRangeStart and
     * getRangeEnd.
     */
    private String buildTimeRangeParams(Map<String, Object> map) {
        JSONObject innerJsonObject = new JSONObject();
        try {
            innerJsonObject.put("startTime", DensityUtil.getRangeStart());
            innerJsonObject.put("endTime", DensityUtil.getRangeEnd());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return innerJsonObject.toString();
    }

    /**
     * Sends the range from buildTimeRangeParams to the sale work execute URL; the result is
     * returned but not saved to ContactSyncHelper, so mode 2 loads request again on each cache
     * miss.
     */
    private Serializable fetchSaleWorkExecute(Map<String, Object> params) {
        Serializable report = null;
        String url = AppConfig.getSaleWorkExecuteUrl();
        RequestParams httpParams = new RequestParams();
        httpParams.put("userStr", buildTimeRangeParams(params));

        final ResultHolder holder = SOSApplication.getInstance()
                .getSyncHttpClient().request(url, httpParams, SaleWorkExecuteHomePage.class);
        if (holder.isSuccess()) {
            RemoteResult rr = holder.data;
            if (rr.isSuccess()) {
                report = (Serializable) rr.getConvertedData();

            } else if (TextUtils.equals(rr.result, serverRestCode)) {
                SaleWorkExecuteHomePage page = (SaleWorkExecuteHomePage) rr.getConvertedData();
                report = page;
                page.setServerState("serverRest");
            } else {
                report = null;
                // Code "100" triggers the same toast thread as the other jxc fetches, and null is
                // returned so loadSaleWorkExecute keeps its previous page.
                if ("100".equals(rr.result)) {
                    new Thread() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            showErrorMessage(holder);
                            Looper.loop();
                        }

                    }.start();

                }

            }
        } else {
            report = null;
        }

        return report;
    }
}
