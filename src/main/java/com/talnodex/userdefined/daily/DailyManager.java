/*
 * Loads work-log list pages, local drafts, per-template status, log details and the template list,
 * and hands results to the UI as Messages on mHandler whose what code tells the outcome. Each
 * request is posted from inside executeAsync, and the callbacks post the messages. List paging
 * keeps a cursor, lastMaxId: "0" marks a first page, which also pulls in local drafts, and each
 * loaded page moves the cursor to its last record's detailId. When a list request fails at the
 * network level, the same filters run against the local TemplateDetail table, and the static
 * helpers use that table to find a record by detailId or its neighbour by create time.
 */
package com.talnodex.userdefined.daily;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.Template;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.LogPageParam;
import com.talnodex.plugin.template.TemplateJsonUtil;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.daily.entity.DailyCondition;
import com.talnodex.userdefined.daily.entity.DailyDetail;
import com.talnodex.userdefined.daily.entity.DailyDetailList;
import com.talnodex.userdefined.daily.entity.DailyStatus;
import com.talnodex.userdefined.daily.entity.DailyStatusItem;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.dao.query.QueryBuilder;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Description : 日志， data -> logic -> ui
 */

public class DailyManager extends BaseLogicManager {
    public static String TAG = "DailyManager";
    // 查询结果分页策略, 首次查询时用 "0"
    // 加载数据后能确定每个日志的唯一标记"detailId"时更新 lastMaxId 为 detailId
    // lastMaxId 的作用是在用户重新加载或加载更多数据时使用上次的值求取增量
    private String lastMaxId = "0";

    public DailyManager(UiHandler uiHandler) {
        super(uiHandler);
    }

    /**
     * Setting "0" makes the next fetch count as a first page, so drafts are loaded again and the
     * query starts from the newest record.
     */
    public void setLastMaxId(String lastMaxId) {
        this.lastMaxId = lastMaxId;
    }

    /**
     * 重新加载日志列表
     */
    public void reload(DailyCondition mCondition){
        // Resetting first gives fetchPage a dataMode of 1, so drafts are included and the server
        // query starts at the top.
        lastMaxId = "0";
        fetchPage(mCondition);
    }

    /**
     * 加载更多日志列表
     */
    public void loadMore(DailyCondition mCondition){
        // Uses the cursor as it stands; if no page has moved it yet, this behaves the same as a
        // first load.
        fetchPage(mCondition);
    }

    /**
     * 加载草稿箱数据
     * @return 草稿列表
     */
    public List<TemplateRecord> loadDrafts(){
        // Drafts are "log" rows that have no detailId yet, newest first. The query runs on the
        // calling thread, which inside fetchPage and fetchLogs is the async task.
        List<TemplateRecord> localDrafts = new ArrayList<>();
        List<TemplateDetail> localLogs = getDao().queryBuilder().where(TemplateDetailDao.Properties.Type.eq("log"))
                .where(TemplateDetailDao.Properties.DetailId.isNull())
                .orderDesc(TemplateDetailDao.Properties.CreateTime)
                .list();
        TemplateRecord record;
        for (TemplateDetail localLog : localLogs) {
            record = TemplateJsonUtil.parse(localLog, TemplateRecord.class);
            localDrafts.add(record);
        }
        Logger.log(TAG, StringResources.getString(R.string.caogaogeshuwei_) + localDrafts.size());
        return localDrafts;
    }

    /**
     *  异步获取条件筛选条件下的日志记录
     * @param mCondition 日志查询条件
     */
    public void fetchPage(final DailyCondition mCondition) {
        // Reports through sendResult with 4|dataMode on success (5 for a first page, 6 for more)
        // and 8|dataMode on failure (9 or 10). A network failure first sends 12 and then the rows
        // found locally. The callable returns null, so results reach the UI only through mHandler.
        executeAsync(
        () -> {
                // 1: 首次加载, 2: 加载更多
                final int dataMode = "0".equals(lastMaxId) ? 1 : 2;

                final List<TemplateRecord> items = new ArrayList<>();

                String templateId = mCondition.getTemplateId();
                final String dailyStatus = mCondition.getDailyStatus();
                /** 数据加载 */
                if (mCondition.showDraft()
                        && dataMode == 1) { // 因为草稿箱只需要刷一次
                    // Drafts are added before any server records, so on a first page they always
                    // lead the list.
                    List<TemplateRecord> drafts = loadDrafts();
                    items.addAll(drafts);
                }

                final String url = AppConfig.getDailyListUrl();
                RequestParamBuilder paramBuilder = RequestParamBuilder.create();
                // Page size 20 matches the limit used by loadLocalLogs, so local pages are the
                // same size.
                paramBuilder.put("pageSize", (Object) "20"); //分页大小
                paramBuilder.put("lastMaxId", (Object) lastMaxId);
                paramBuilder.put("selfDaily", (Object) dailyStatus);
                paramBuilder.put("templateId", (Object) mCondition.getTemplateId());
                paramBuilder.put("beginTime", mCondition.getStartTime());
                paramBuilder.put("endTime", mCondition.getEndTime());
                // The customer code is sent only when the condition has one.
                paramBuilder.putIfNotNull("customerCode", mCondition.getCustomerCode());

                String deptEmpCodes = mCondition.getDeptEmployeeCodes();
                // 查询本人日志不需要传参员工信息
                if (!DailyStatus.SEND_DAILY.getCode().equals(dailyStatus) && !TextUtils.isEmpty(deptEmpCodes)) {
                    paramBuilder.put("deptEmployeeCodes", (Object) deptEmpCodes);
                }

                SOSApplication.getInstance().getSyncHttpClient().post(url, paramBuilder.build(), new RemoteResultHandler<CardChangeEvent>() {

                    @Override
                    protected void onSuccess(RemoteResult<CardChangeEvent> rawResult, String rawJson) {
                        handleResult(rawResult, rawJson);
                    }

                    protected void handleResult(RemoteResult<CardChangeEvent> result, String rawJson) {
                        if (result.isSuccess() && result.getData() != null) {
                            // Records with no type are marked "log" before they are dispatched, so
                            // listeners always see a type.
                            if (TextUtils.isEmpty(result.getData().type)) {
                                result.getData().type = "log";
                            }
                            CardChangeEvent cardChangeEvent = result.getData();
                            // 设置lastMaxId，为下一次加载更多做准备；
                            updateLastMaxId(cardChangeEvent.getAsList(TemplateRecord.class));
                            // Listeners registered with TemplateManager receive the event before
                            // the UI gets the list.
                            TemplateManager.getInstance().dispatchToListener(cardChangeEvent);
                            items.addAll(cardChangeEvent.getAsList(TemplateRecord.class));
                            // 4: 加载成功
                            sendResult(4 |dataMode, dailyStatus, items);
                        } else {
                            // 8: 加载失败
                            sendResult(8 |dataMode, dailyStatus, items);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean none, String rawJson) {
                        // Message 12 goes out before the local rows so the UI can show the network
                        // error first; loadLocalLogs also moves the cursor.
                        mHandler.obtainMessage(12).sendToTarget();
                        List<TemplateRecord> localLogs = loadLocalLogs(dailyStatus, templateId,deptEmpCodes);
                        items.addAll(localLogs);
                        sendResult(8 |dataMode, dailyStatus, items);
                    }
                });

            return null;
        }, null
        );
    }

    /**
     *  异步获取（先草稿后日志）日志记录
     * @param dailyStatus 日志筛选状态：本人日志，下属日志
     * @param templateId 日志模板id
     */
    public void fetchLogs(final String dailyStatus, final String templateId, final String deptEmpCodes) {
        // Does the same work as fetchPage, but with the filters passed as separate strings. Drafts
        // are included only on a first page with status "-1" or "1", and employee codes are sent
        // only with status "0". It uses the same message codes as fetchPage.
        executeAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Same rule as fetchPage: a cursor of "0" means a first page (1), anything else
                // means more (2).
                final int dataMode = "0".equals(lastMaxId) ? 1 : 2;

                final List<TemplateRecord> items = new ArrayList<>();

                /** 数据加载 */
                if (("-1".equals(dailyStatus) || "1".equals(dailyStatus)) // 全部日志或本人
                        && dataMode == 1) { // 因为草稿箱只需要刷一次
                    List<TemplateRecord> drafts = loadDrafts();
                    items.addAll(drafts);
                }

                final String url = AppConfig.getDailyListUrl();
                RequestParamBuilder paramBuilder = RequestParamBuilder.create();
                paramBuilder.put("pageSize", (Object) "20"); //分页大小
                paramBuilder.put("lastMaxId", (Object) lastMaxId);
                paramBuilder.put("selfDaily", (Object) dailyStatus);
                paramBuilder.put("templateId", (Object) templateId);
                // 下属员工日志Code，若不选则查询全部员工
                if ("0".equals(dailyStatus) && !TextUtils.isEmpty(deptEmpCodes)) {
                    paramBuilder.put("deptEmployeeCodes", (Object) deptEmpCodes);
                }



                SOSApplication.getInstance().getSyncHttpClient().post(url, paramBuilder.build(), new RemoteResultHandler<CardChangeEvent>() {

                    @Override
                    protected void onSuccess(RemoteResult<CardChangeEvent> rawResult, String rawJson) {
                        handleResult(rawResult, rawJson);
                    }

                    protected void handleResult(RemoteResult<CardChangeEvent> result, String rawJson) {
                        if (result.isSuccess() && result.getData() != null) {
                            if (TextUtils.isEmpty(result.getData().type)) {
                                result.getData().type = "log";
                            }
                            CardChangeEvent cardChangeEvent = result.getData();
                            // 设置lastMaxId，为下一次加载更多做准备；
                            updateLastMaxId(cardChangeEvent.getAsList(TemplateRecord.class));
                            TemplateManager.getInstance().dispatchToListener(cardChangeEvent);
                            items.addAll(cardChangeEvent.getAsList(TemplateRecord.class));
                            // 4|1 gives 5 for a first page and 4|2 gives 6 for more, as in
                            // fetchPage.
                            sendResult(4 |dataMode, dailyStatus, items);
                        } else {
                            sendResult(8 |dataMode, dailyStatus, items);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean none, String rawJson) {
                        // Sends 12 first, then falls back to local rows filtered the same way and
                        // reports them as a failure.
                        mHandler.obtainMessage(12).sendToTarget();
                        List<TemplateRecord> localLogs = loadLocalLogs(dailyStatus, templateId, deptEmpCodes);
                        items.addAll(localLogs);
                        sendResult(8 |dataMode, dailyStatus, items);
                    }
                });

                return null;
            }
        }, null
        );
    }

    /**
     * The list travels as the message object, and the status string goes in the bundle under
     * "type" so the receiver can tell which filter the list belongs to.
     */
    private void sendResult(int what, String dailyStatus, List<TemplateRecord> items) {
        Message message = mHandler.obtainMessage(what, items);
        Bundle bundle = new Bundle();
        bundle.putString("type", dailyStatus);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * 查询某个日志模板的状态，在员工&部门维度
     * @param templateCode  模板id
     * @param searchTime    查询日期
     * @param searchOrgCode 部门code
     * @param gotoRoot 跟踪回到level1
     */
    public void queryDailyStatus(final String templateCode, final String searchTime, final String searchOrgCode, final boolean gotoRoot) {
        // Reports 30 with the status list on success. The bundle carries gotoRoot and
        // searchOrgCode so the receiver knows which department the list is for and whether to
        // return to the top level. It sends 31 for an unsuccessful reply and 33 for a network
        // failure.
        executeAsync(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                final String url = AppConfig.getBaseUrl() + "daily/queryDailyStatus.do";

                RequestParamBuilder builder = RequestParamBuilder.create()
                        .put("templateId", (Object) templateCode)
                        .put("searchTime", (Object) searchTime)
                        .put("searchOrgCode", (Object) searchOrgCode);

                RequestHandle requestHandle = SOSApplication.getInstance().getSyncHttpClient().post(url, builder.build(), new RemoteResultHandler<List<DailyStatusItem>>() {

                    @Override
                    protected void onSuccess(RemoteResult<List<DailyStatusItem>> rawResult, String rawJson) {
                        handleResult(rawResult, rawJson);
                    }

                    protected void handleResult(RemoteResult<List<DailyStatusItem>> result, String rawJson) {
                        if (result.isSuccess() && result.getData() != null) {
                            Message message = mHandler.obtainMessage(30, result.getData());
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("gotoRoot", gotoRoot); // 是否回到level1
                            bundle.putString("searchOrgCode", searchOrgCode);
                            message.setData(bundle);
                            message.sendToTarget();
                        } else {
                            mHandler.obtainMessage(31, "").sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean none, String rawJson) {
                        mHandler.obtainMessage(33).sendToTarget();
                    }

                });
                // Each of the detail, status and template requests overwrites this field, so
                // cancelRequest reaches only the most recent one; list fetches never set it.
                DailyManager.this.requestHandle = requestHandle;
                return null;
            }
        }, null
        );
    }

    /**
     * Posts the template id (taskId), date and log id, then reports 40 with the DailyDetail on
     * success, 41 for an unsuccessful reply and 42 for a network failure.
     */
    public void queryDetail(final String taskId, final String searchTime, final String detailId, final String logId) {
        executeAsync(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                String url = AppConfig.getBaseUrl() + "work/query.do";

                RequestParamBuilder builder = RequestParamBuilder.create().put("detailId", (Object) detailId).put("searchTime", (Object) searchTime).put("templateId", (Object) taskId).put("detailId", (Object) logId);

                RequestHandle requestHandle = SOSApplication.getInstance().getSyncHttpClient().post(url, builder.build(), new RemoteResultHandler<DailyDetail>() {

                    @Override
                    protected void onSuccess(RemoteResult<DailyDetail> rawResult, String rawJson) {
                        handleResult(rawResult, rawJson);
                    }

                    protected void handleResult(RemoteResult<DailyDetail> result, String rawJson) {
                        if (result.isSuccess() && result.getData() != null) {
                            mHandler.obtainMessage(40, result.getData()).sendToTarget();
                        } else {
                            mHandler.obtainMessage(41, "").sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean none, String rawJson) {
                        mHandler.obtainMessage(42).sendToTarget();
                    }

                });
                DailyManager.this.requestHandle = requestHandle;
                return null;
            }
        }, null
        );
    }

    /**
     * Reports 50 with only the first item of the returned list. A successful reply with a null or
     * empty item list sends no message. It sends 51 for an unsuccessful reply and 52 for a network
     * failure.
     */
    public void loadDetailItem(final String detailId) {
        executeAsync(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                final String url = AppConfig.getDailyItemUrl();
                RequestParamBuilder builder = RequestParamBuilder.create()
                        .put("detailId", (Object) detailId);
                RequestHandle requestHandle = SOSApplication.getInstance().getSyncHttpClient().post(url, builder.build(), new RemoteResultHandler<DailyDetailList>() {

                    @Override
                    protected void onSuccess(RemoteResult<DailyDetailList> rawResult, String rawJson) {
                        handleResult(rawResult, rawJson);
                    }

                    protected void handleResult(RemoteResult<DailyDetailList> result, String rawJson) {
                        if (result.isSuccess() && result.getData() != null) {
                            if (result.getData().items != null && !result.getData().items.isEmpty()) {
                                mHandler.obtainMessage(50, result.getData().items.get(0)).sendToTarget();
                            }
                        } else {
                            mHandler.obtainMessage(51, "").sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean none, String rawJson) {
                        mHandler.obtainMessage(52).sendToTarget();
                    }

                });
                DailyManager.this.requestHandle = requestHandle;
                return null;
            }
        }, null
        );
    }

    /**
     * 取查询结果中最后一条记录的detailId作为lastMaxId，以做分页逻辑
     */
    private void updateLastMaxId(List<TemplateRecord> records) {
        if (records != null && records.size() > 0) {
            TemplateRecord record = records.get(records.size() - 1);
            if (!TextUtils.isEmpty(record.detailId)) {
                lastMaxId = record.detailId;
            }
        }
    }

    public void cancelRequest() {
        // Only a request that is still running is cancelled; passing true lets the request be
        // interrupted while it is in progress.
        if (requestHandle != null && !requestHandle.isFinished() && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
    }


    /**
     * Public and shared by queryDailyStatus, queryDetail, loadDetailItem and loadTemplates, and
     * read by cancelRequest.
     */
    public RequestHandle requestHandle;


    /**
     * Pages through the local table like the server does. The cutoff is the createTime of the
     * record the cursor names, and only older rows are taken, newest first, 20 at most. For
     * example, a cursor of "0" keeps Long.MAX_VALUE and takes the newest 20, while a cursor record
     * with createTime 1000 takes rows below 1000. If the cursor's record is not stored locally,
     * the result is empty.
     */
    private List<TemplateRecord> loadLocalLogs(String dailyStatus, String templateId, String deptEmpCode) {
        long time = Long.MAX_VALUE;
        List<TemplateRecord> localDrafts = new ArrayList<>();
        if (!"0".equals(lastMaxId)) {
            TemplateRecord record = queryByDetailId(lastMaxId);
            if (record == null) {
                return localDrafts;
            }
            // createTime is stored as a string and must parse as a long, otherwise a
            // NumberFormatException is thrown.
            time = Long.parseLong(record.createTime);
        }

        List<TemplateDetail> localLogs = new ArrayList<>();
        String empCode = UserInfo.getUserInfo().getEmpCode();
        QueryBuilder<TemplateDetail> queryBuilder = getDao().queryBuilder().where(TemplateDetailDao.Properties.Type.eq("log"))
                .where(TemplateDetailDao.Properties.DetailId.isNotNull()) // 排除草稿箱
                .where(TemplateDetailDao.Properties.CreateTime.lt(time));
        // Status "1" keeps only the user's own logs, and "0" keeps either the given employee code
        // or everyone except the user; any other status applies no owner filter.
        if ("1".equals(dailyStatus)) { // 本人
            queryBuilder.where(TemplateDetailDao.Properties.EmpCode.eq(empCode));
        } else if ("0".equals(dailyStatus)) { // 下属
            if (!TextUtils.isEmpty(deptEmpCode)) {
                queryBuilder.where(TemplateDetailDao.Properties.EmpCode.eq(deptEmpCode));
            } else {
                queryBuilder.where(TemplateDetailDao.Properties.EmpCode.notEq(empCode));
            }
        }
        // Template "-1" means every template, so no template condition is added.
        if (!"-1".equals(templateId)) {
            queryBuilder.where(TemplateDetailDao.Properties.TemplateId.eq(templateId));
        }
        queryBuilder.offset(0);
        queryBuilder.limit(20);

        localLogs.addAll(queryBuilder
                .orderDesc(TemplateDetailDao.Properties.CreateTime)
                .list());

        TemplateRecord record;
        if (localLogs.size() > 0) {
            for (TemplateDetail localLog : localLogs) {
                record = TemplateJsonUtil.parse(localLog, TemplateRecord.class);
                localDrafts.add(record);
            }
        }
        // Moves the cursor to the last local row so that a following loadMore continues below it,
        // whether it then reaches the server or falls back here again.
        updateLastMaxId(localDrafts);
        return localDrafts;
    }


    /**
     * 根据日志detailId查询
     *
     * @param detailId 日志ID
     */
    public static TemplateRecord queryByDetailId(String detailId) {
        TemplateRecord record = null;
        if (!TextUtils.isEmpty(detailId)) {
            QueryBuilder<TemplateDetail> queryBuilder = getDao().queryBuilder().where(TemplateDetailDao.Properties.Type.eq("log"))
                    .where(TemplateDetailDao.Properties.DetailId.eq(detailId));
            List<TemplateDetail> data = queryBuilder.list();
            if (!data.isEmpty()) {
                record = TemplateJsonUtil.parse(data.get(0), TemplateRecord.class);
            }
        }
        return record;
    }


    private static TemplateDetailDao getDao() {
        return DaoManager.getInstance().getTemplateDetailDao();
    }

    /**
     *  查找相邻日志
     * @param params 日志id-标记前后
     */
    public static TemplateDetail findAdjacent(LogPageParam params) {
        TemplateDetail item = null;
        String empCode = UserInfo.getUserInfo().getEmpCode();
        TemplateRecord handleRecord = queryByDetailId(params.detailId);
        if (handleRecord != null) {
            boolean self = handleRecord.empCode.equals(empCode);

            long time = Long.parseLong(handleRecord.createTime);
            QueryBuilder<TemplateDetail> queryBuilder = getDao().queryBuilder()
                    .where(TemplateDetailDao.Properties.Type.eq("log"))
                    .where(TemplateDetailDao.Properties.DetailId.isNotNull()); // 排除草稿箱

            if (params.isNext()) {
                queryBuilder.where(TemplateDetailDao.Properties.CreateTime.lt(time)) // 下一条
                        .orderDesc(TemplateDetailDao.Properties.CreateTime);
            } else {
                queryBuilder.where(TemplateDetailDao.Properties.CreateTime.gt(time)) // 上一条
                        .orderAsc(TemplateDetailDao.Properties.CreateTime);
            }


            if (self) {
                queryBuilder.where(TemplateDetailDao.Properties.EmpCode.eq(empCode)); // 只查本人
            } else {
                queryBuilder.where(TemplateDetailDao.Properties.EmpCode.notEq(empCode)); // 排除本人
            }
            queryBuilder.offset(0)
                    .limit(20);

            // Up to 20 rows are fetched, but only the first, nearest one is returned.
            List<TemplateDetail> c = queryBuilder.list();
            if (!c.isEmpty()) {
                item = c.get(0);
            }
        }
        return item;
    }

    /**
     * 通过筛选条件查找相邻数据
     */
    public static TemplateDetail findAdjacentFiltered(LogPageParam params, String dailyStatus, String templateId, String deptEmpCode) {
        TemplateDetail item = null;
        String empCode = UserInfo.getUserInfo().getEmpCode();
        TemplateRecord handleRecord = queryByDetailId(params.detailId);
        if (handleRecord != null) {

            long time = Long.parseLong(handleRecord.createTime);
            QueryBuilder<TemplateDetail> queryBuilder = getDao().queryBuilder()
                    .where(TemplateDetailDao.Properties.Type.eq("log"))
                    .where(TemplateDetailDao.Properties.DetailId.isNotNull()); // 排除草稿箱

            if (params.isNext()) {
                queryBuilder.where(TemplateDetailDao.Properties.CreateTime.lt(time)) // 下一条
                        .orderDesc(TemplateDetailDao.Properties.CreateTime);
            } else {
                queryBuilder.where(TemplateDetailDao.Properties.CreateTime.gt(time)) // 上一条
                        .orderAsc(TemplateDetailDao.Properties.CreateTime);
            }
            // 筛选参数
            if ("0".equals(dailyStatus)) { // 下属
                if (!TextUtils.isEmpty(deptEmpCode)) {
                    queryBuilder.where(TemplateDetailDao.Properties.EmpCode.eq(deptEmpCode));
                } else {
                    queryBuilder.where(TemplateDetailDao.Properties.EmpCode.notEq(empCode)); // 排除本人
                }
            }
            if ("1".equals(dailyStatus)) { // 本人
                queryBuilder.where(TemplateDetailDao.Properties.EmpCode.eq(empCode));
            }
            if (!"-1".equals(templateId)) {
                queryBuilder.where(TemplateDetailDao.Properties.TemplateId.eq(templateId));
            }

            queryBuilder.offset(0)
                    .limit(20);

            List<TemplateDetail> c = queryBuilder.list();
            if (!c.isEmpty()) {
                item = c.get(0);
            }
        }
        return item;
    }

    /*
     * 获取所有日志模板
     * */
    public void loadTemplates() {
        executeAsync(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                final String url = AppConfig.getTemplateListUrl();
                RequestParamBuilder builder = RequestParamBuilder.create();
                RequestHandle requestHandle = SOSApplication.getInstance().getSyncHttpClient().post(url, builder.build(), new RemoteResultHandler<List<Template>>() {

                    @Override
                    protected void onSuccess(RemoteResult<List<Template>> rawResult, String rawJson) {
                        handleResult(rawResult, rawJson);
                    }

                    protected void handleResult(RemoteResult<List<Template>> result, String rawJson) {
                        if (result.isSuccess() && result.getData() != null) {
                            mHandler.obtainMessage(53, result.getData()).sendToTarget();
                        } else {
                            mHandler.obtainMessage(31, "").sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean none, String rawJson) {
                        mHandler.obtainMessage(33).sendToTarget();
                    }

                });
                DailyManager.this.requestHandle = requestHandle;
                return null;
            }
        }, null
        );
    }

    /**
     * Runs the sync task on the io scheduler. Once it completes, it reads the "DailyEditSyncTask1"
     * preference (false when unset) and sends it to the UI as message 54; errors only have their
     * stack trace printed.
     */
    public void checkEditSync(){
        new SyncTask("DailyEditSyncTask")

                .execute().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(()-> {
                    boolean has = PreferenceHelper.getPreferences().getBoolean("DailyEditSyncTask1", false);
                    mHandler.obtainMessage(54, has).sendToTarget();
                }, ThrowableExtension::printStackTrace);
    }

}
