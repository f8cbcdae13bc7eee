/*
 * Drives the schedule detail page through the VisitContract.View2 view. init picks the schedule id
 * and its mode from saved state or the intent. loadData shows any entity already held, then
 * refreshSchedule asks the server, and each answer goes through showSchedule, which also loads the
 * first customer's detail. Every server call goes through post, which keeps its handle for
 * destroy, and the handlers switch to the UI thread and drop the result once destroyed is set.
 * Successful changes set needRefresh, which onExit hands back together with partialEdit.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.comment.repository.CommentApiV1;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.entity.ScheduleRefreshEvent;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.DateUtils;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.ScheduleReportHelper;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.RouteOrderType;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.entity.VisitSignInfo;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.talnodex.visit.state.VisitOperState;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日程(拜访)详情的逻辑: 加载日程、接受/拒绝、开始/结束拜访、汇报、编辑、撤销、恢复、标记完成和分享。
 * 页面进入时可带日程对象, 或带计划/执行日程 id(见 ScheduleIdUtil), 然后从服务端刷新。
 */
public class VisitDetailPresenter {
    /**
     * Bundle key under which saveInstanceState stores the schedule; init reads it back first.
     */
    private static final String KEY_SAVED_ENTITY = "visit_detail_entity";
    /**
     * onActivityResult treats a result as an edit only when the request code is REQUEST_EDIT and
     * the result code is RESULT_EDITED, and only then reads partialEdit.
     */
    private static final int REQUEST_EDIT = 1001;
    private static final int RESULT_EDITED = 1005;

    private final Activity activity;
    private final VisitContract.View2 view;

    /**
     * The entity last shown or restored; null until init finds one or the first answer arrives.
     */
    private ScheduleEntity schedule;
    /**
     * Mode 0 sends scheduleId to the schedule detail URL. Any other mode sends it as exeScheduleId
     * to the execution detail URL.
     */
    private String scheduleId;
    private int mode;
    /**
     * The time window of this occurrence; it is sent with the detail request only when the start
     * is above 0.
     */
    private long occurrenceStart;
    private long occurrenceEnd;
    /**
     * Detail of the schedule's first customer. It is null while loading, after a failure, and when
     * there is no customer code, and report, the visit buttons and the location report read it.
     */
    private CustomerDetail customerDetail;
    /**
     * needRefresh and partialEdit are only set within this class and are read by onExit for the
     * caller.
     */
    private boolean needRefresh;
    private boolean partialEdit;
    /**
     * Set by destroy; every UI-thread callback checks it before touching the view.
     */
    private boolean destroyed;
    /**
     * Handles of every request made through post, cancelled by destroy.
     */
    private final List<RequestHandle> requests = new ArrayList<>();

    public VisitDetailPresenter(Activity activity, VisitContract.View2 view) {
        this.activity = activity;
        this.view = view;
    }

    public void init(Intent intent, Bundle savedInstanceState) {
        // Precedence is the saved entity, then the intent's entity, then the intent's bare id and
        // mode. With an entity, a non-empty exeScheduleId wins and sets mode 1; otherwise the plan
        // id is used with mode 0.
        ScheduleEntity entity = null;
        if (savedInstanceState != null) {
            entity = (ScheduleEntity) savedInstanceState.getSerializable(KEY_SAVED_ENTITY);
        }
        if (entity == null && intent != null) {
            entity = (ScheduleEntity) intent.getSerializableExtra(ScheduleIdUtil.PARAM_KEY_ENTITY);
        }
        if (entity != null) {
            schedule = entity;
            if (!TextUtils.isEmpty(entity.getExeScheduleId())) {
                scheduleId = entity.getExeScheduleId();
                mode = 1;
            } else {
                scheduleId = entity.getScheduleId();
                mode = 0;
            }
            occurrenceStart = entity.getStartTime();
            occurrenceEnd = entity.getEndTime();
        } else if (intent != null) {
            scheduleId = intent.getStringExtra(ScheduleIdUtil.PARAM_KEY_ID);
            mode = intent.getIntExtra(ScheduleIdUtil.PARAM_KEY_MODE, 0);
        }
        // The ext JSON can override the occurrence window in every case. A missing key keeps the
        // current value, and a parse error is ignored. Example: ext {"startTime":5000} sets
        // occurrenceStart to 5000 and leaves occurrenceEnd as it was.
        String ext = intent == null ? null : intent.getStringExtra(ScheduleIdUtil.PARAM_KEY_EXT);
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject json = new JSONObject(ext);
                occurrenceStart = json.optLong("startTime", occurrenceStart);
                occurrenceEnd = json.optLong("endTime", occurrenceEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveInstanceState(Bundle outState) {
        // Nothing is stored when no schedule is held, so init then falls back to the intent.
        if (schedule != null) {
            outState.putSerializable(KEY_SAVED_ENTITY, schedule);
        }
    }

    public void setScheduleId(String id) {
        // Empty or null values are ignored, so an id that is already set is kept.
        if (!TextUtils.isEmpty(id)) {
            scheduleId = id;
        }
    }

    public void setCurrentSchedule(ScheduleEntity entity) {
        if (entity != null) {
            schedule = entity;
        }
    }

    public ScheduleEntity getSchedule() {
        return schedule;
    }

    public CommentPresenter getCommentPresenter() {
        if (schedule == null) {
            return null;
        }
        // Same choice as init: the execution id when present, otherwise the plan id.
        String targetId = TextUtils.isEmpty(schedule.getExeScheduleId()) ? schedule.getScheduleId() : schedule.getExeScheduleId();
        return new CommentApiV1(targetId);
    }

    /**
     * 先显示已有的日程, 再从服务端取最新的详情
     */
    public void loadData() {
        if (schedule != null) {
            showSchedule(schedule);
        }
        refreshSchedule();
    }

    public void refreshSchedule() {
        // Does nothing without an id. Without a network, only the view's net error is shown and no
        // request is queued.
        if (TextUtils.isEmpty(scheduleId)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            view.showNetError();
            return;
        }
        RequestParamBuilder builder = RequestParamBuilder.create();
        String url;
        if (mode == 0) {
            builder.put("scheduleId", (Object) scheduleId);
            url = AppConfig.getScheduleDetailUrl();
        } else {
            builder.put("exeScheduleId", (Object) scheduleId);
            url = AppConfig.getExeScheduleDetailUrl();
        }
        // endTime is sent with startTime even when endTime is 0.
        if (occurrenceStart > 0) {
            builder.put("startTime", occurrenceStart).put("endTime", occurrenceEnd);
        }
        post(url, builder.build(), new RemoteResultHandler<ScheduleEntity>() {
            @Override
            protected void onSuccess(final RemoteResult<ScheduleEntity> result, String rawJsonResponse) {
                // the answer comes on a pool thread; the page (its visit timer too) is updated on the main one
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // A reply without success or data shows its desc, which may be null, and
                        // keeps the current schedule.
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            showSchedule(result.getData());
                        } else {
                            view.showScheduleTip(result == null ? null : result.getDesc());
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            view.showNetworkTip(null);
                        }
                    }
                });
            }
        });
    }

    private void showSchedule(ScheduleEntity entity) {
        // The entity is stored before the view calls, so handlers and clicks triggered from those
        // calls see the new one. A null record list is given to the view as an empty list.
        schedule = entity;
        view.bindSchedule(entity);
        view.onScheduleLoaded(entity);
        view.showVisitRecords(entity.getRecords() == null
                ? new ArrayList<ScheduleRefreshEvent.ScheduleRecordItem>() : entity.getRecords());
        view.loadWebDetail(entity);
        view.showComment(entity);
        // This runs on every show, so each refresh reloads the customer detail.
        loadCustomer(entity);
    }

    private void loadCustomer(ScheduleEntity entity) {
        // With no customer code, the old detail is cleared at once, so later calls pass null
        // instead of a customer from an earlier schedule.
        String customerCode = getCustomerCode(entity);
        if (TextUtils.isEmpty(customerCode)) {
            customerDetail = null;
            view.updateCustomerState(null);
            return;
        }
        // This request is not added to requests, so destroy does not cancel it; only the destroyed
        // check keeps its answer off the page.
        new CustomerRepository().loadCustomerDetail(customerCode, new DataCallback<CustomerDetail>() {
            @Override
            public void onSuccess(final CustomerDetail detail) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        customerDetail = detail;
                        view.updateCustomerState(detail);
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            customerDetail = null;
                            view.updateCustomerState(null);
                        }
                    }
                });
            }
        });
    }

    private static String getCustomerCode(ScheduleEntity entity) {
        // Only the first customer counts; the result is null when there is none.
        if (entity == null || entity.getCustomer() == null || entity.getCustomer().isEmpty()) {
            return null;
        }
        return entity.getCustomer().get(0).getCustCode();
    }

    /**
     * 底部操作按钮: index 0 为主按钮(或"接受"), 1 为"拒绝"
     */
    public void handleOperation(int state, int index) {
        // Paths that start no request call enableOperButton right away. accept shows the loading
        // state and does not re-enable the button here, and report re-enables it itself.
        if (schedule == null) {
            return;
        }
        switch (state) {
            case VisitOperState.STATE_ACCEPT:
                if (index == 0) {
                    accept();
                } else {
                    view.showRefuseDialog(schedule);
                    view.enableOperButton();
                }
                break;
            case VisitOperState.STATE_START:
                // In the start state, a visit starts only for a visit that needs start and end
                // info and is still in its default status. Any other schedule in that state goes
                // straight to reporting.
                if (schedule.isVisit() && schedule.isRequireStartEndInfo() && schedule.isStatusDefault()) {
                    onStartVisitClick();
                    view.enableOperButton();
                } else {
                    report();
                }
                break;
            case VisitOperState.STATE_REPORT:
            case VisitOperState.STATE_SUPPLEMENT:
            case VisitOperState.STATE_RECORD:
                report();
                break;
            default:
                view.enableOperButton();
                break;
        }
    }

    private void accept() {
        // Accepting posts to the same URL as refusing, chosen by whether the schedule belongs to a
        // route, and is told apart by isRefuse "2".
        view.showLoadingState();
        post(schedule.getRouteInfo() != null ? AppConfig.getRefuseRouteScheduleUrl() : AppConfig.getRefuseScheduleUrl(),
                buildRefuseParams(schedule, false, null), new OperationHandler());
    }

    public void refuse(String reason) {
        if (schedule == null) {
            return;
        }
        view.showLoadingState();
        post(schedule.getRouteInfo() != null ? AppConfig.getRefuseRouteScheduleUrl() : AppConfig.getRefuseScheduleUrl(),
                buildRefuseParams(schedule, true, reason), new OperationHandler());
    }

    private static RequestParams buildRefuseParams(ScheduleEntity entity, boolean isRefuse, String reason) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // Route schedules are identified by routeInstanceId, and others by their plan id. The
        // reason is sent only on refusal and may be null.
        if (entity.getRouteInfo() != null) {
            builder.put("routeInstanceId", (Object) entity.getRouteInfo().getRouteInstanceId());
        } else {
            builder.put("id", (Object) entity.getScheduleId());
        }
        builder.put("isRefuse", (Object) (isRefuse ? "1" : "2"));
        if (isRefuse) {
            builder.put("refuseReason", (Object) reason);
        }
        return builder.build();
    }

    /**
     * 汇报工作: 建立(或找回)这次日程的暂存, 交给模板页面
     */
    private void report() {
        // The schedule goes to VisitDraftManager and ScheduleReportHelper, then TemplateManager
        // opens the template page. The kept time is now minus the view's visit duration while
        // visiting: a duration of 600000 ms gives now minus 600000. Otherwise it is now. The
        // activity must be a VisitDetailActivityNew, or the cast used to read openTime fails.
        ScheduleDraft draft = buildDraft(schedule);
        ScheduleCustomer customer = schedule.getCustomer() == null || schedule.getCustomer().isEmpty()
                ? null : schedule.getCustomer().get(0);
        VisitDraftManager.getInstance().rememberSchedule(schedule);
        ScheduleReportHelper.keep(((VisitDetailActivityNew) activity).openTime, schedule, customerDetail,
                DateUtils.now() - (schedule.isVisiting() ? view.getVisitDurationMillis() : 0L));
        // Location is required when isLocation is "1"; the last flag passed here is false.
        TemplateManager.getInstance().prepareSchedule(activity, draft, customer, "1".equals(schedule.getIsLocation()),
                schedule.isRequireStartEndInfo(), false);
        view.enableOperButton();
    }

    static ScheduleDraft buildDraft(ScheduleEntity entity) {
        // Times are stored as decimal strings of the entity's longs, an empty visit type becomes
        // "0", and selection is turned off. The customer code is set only for a visit template and
        // a schedule that has a customer.
        ScheduleDraft draft = new ScheduleDraft();
        draft.setTemplateId(entity.getTempId());
        draft.setTemplateType(toTemplateType(entity.getType()));
        draft.setScheduleId(entity.getScheduleId());
        draft.setExeScheduleId(entity.getExeScheduleId());
        draft.setStartTime(String.valueOf(entity.getStartTime()));
        draft.setEndTime(String.valueOf(entity.getEndTime()));
        draft.setVisitType(TextUtils.isEmpty(entity.getVisitType()) ? "0" : entity.getVisitType());
        draft.setSelectEnable("0");
        draft.setIsLocation(entity.getIsLocation());
        String customerCode = getCustomerCode(entity);
        if ("visit".equals(draft.getTemplateType()) && customerCode != null) {
            draft.setCustomCode(customerCode);
        }
        return draft;
    }

    static String toTemplateType(String type) {
        // Type codes "1" to "4" map to visit, task, meet and train. Any other code, or null, gives
        // an empty string, which never matches buildDraft's visit check.
        if ("1".equals(type)) {
            return "visit";
        } else if ("2".equals(type)) {
            return "task";
        } else if ("3".equals(type)) {
            return "meet";
        } else if ("4".equals(type)) {
            return "train";
        }
        return "";
    }

    /**
     * 汇报已提交(ScheduleReportHelper): 页面和列表已由 ScheduleReportHandler 的 RefreshEvent、VisitRefreshEvent 刷新, 离开时告诉调用方
     */
    public void onReportResult(Intent data) {
        // Only the flag changes here; this method does not reload the page.
        needRefresh = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An edit result also records whether the edit was partial, and any other RESULT_OK from
        // any request reloads too. The edit branch is tested first, so an edit answer is handled
        // by one branch only.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_EDITED) {
            needRefresh = true;
            partialEdit = data != null && data.getBooleanExtra("partialEdit", false);
            refreshSchedule();
        } else if (resultCode == Activity.RESULT_OK) {
            needRefresh = true;
            refreshSchedule();
        }
    }

    public void onTitleClick() {
        onCustomerClick();
    }

    public void onEmployeeClick() {
        if (schedule != null) {
            view.openChooseEmployee(schedule);
        }
    }

    public void onProjectClick() {
        if (schedule == null || schedule.getProject() == null || schedule.getProject().isEmpty()) {
            return;
        }
        view.openProjectSchedule(schedule);
    }

    public void onCrmProjectClick() {
        if (schedule == null || schedule.getCrmProject() == null || schedule.getCrmProject().isEmpty()) {
            return;
        }
        ScheduleProject project = schedule.getCrmProject().get(0);
        ScheduleIdUtil.startProjectDetail(activity, project.getCode());
    }

    public void onCustomerClick() {
        if (schedule == null || schedule.getCustomer() == null || schedule.getCustomer().isEmpty()) {
            return;
        }
        // One customer opens its detail by code; several open the list of the schedule's
        // customers.
        if (schedule.getCustomer().size() == 1) {
            view.openCustomerById(schedule.getCustomer().get(0).getCustCode());
        } else {
            view.openCustomerSchedule(schedule);
        }
    }

    public void onCustomerContactClick() {
        view.showCustomerContacts(collectContacts());
    }

    public void onContactClick(int position, String contactCode) {
        // position indexes the flattened list built by collectContacts; an out-of-range position
        // shows nothing.
        ArrayList<ScheduleCustomerContact> contacts = collectContacts();
        if (position < 0 || position >= contacts.size()) {
            return;
        }
        ArrayList<ScheduleCustomerContact> one = new ArrayList<>();
        one.add(contacts.get(position));
        view.showCustomerContacts(one);
    }

    private ArrayList<ScheduleCustomerContact> collectContacts() {
        // Contacts come in customer order, with each customer's contacts in their own order. Null
        // customers or contact lists add nothing, and no schedule gives an empty list.
        ArrayList<ScheduleCustomerContact> contacts = new ArrayList<>();
        if (schedule != null && schedule.getCustomer() != null) {
            for (ScheduleCustomer customer : schedule.getCustomer()) {
                if (customer != null && customer.getContacts() != null) {
                    contacts.addAll(customer.getContacts());
                }
            }
        }
        return contacts;
    }

    public void onAddressClick() {
        if (schedule != null && schedule.getPoiInfo() != null) {
            view.openMapPoint(schedule.getPoiInfo());
        }
    }

    public void onMoreClick() {
        view.showOperMenu(schedule);
    }

    public void onShareClick() {
        view.shareSchedule(schedule);
    }

    /**
     * 重复日程先问改本次还是全部; 已开始/已汇报的只能部分编辑
     */
    public void onEditClick() {
        if (schedule == null) {
            return;
        }
        // Visiting, visited, or report status "12" limits editing to partial. Only a repeating
        // schedule outside a route asks which occurrences to edit; everything else edits at once
        // with "0".
        boolean partial = schedule.isVisiting() || schedule.isVisited() || "12".equals(schedule.getReportStatus());
        if ("1".equals(schedule.getIsRepeat()) && schedule.getRouteInfo() == null) {
            view.showEditTip(schedule, partial);
        } else {
            view.editSchedule(schedule, partial, "0");
        }
    }

    public void onRevokeClick() {
        if (schedule == null) {
            return;
        }
        // A route takes precedence over repetition when choosing the dialog.
        if (schedule.getRouteInfo() != null) {
            view.showCancelRouteDialog(schedule);
        } else if ("1".equals(schedule.getIsRepeat())) {
            view.showCancelDialog(schedule);
        } else {
            view.showCancelDayDialog(schedule);
        }
    }

    /**
     * 撤销日程: all 为 true 时撤销全部重复日程(或整条线路), 否则只撤销本次
     */
    public void cancelSchedule(boolean all) {
        if (schedule == null) {
            return;
        }
        // Checked before the progress dialog, so nothing is shown when offline.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            view.showNetError();
            return;
        }
        RequestParamBuilder builder = RequestParamBuilder.create();
        String url;
        // Schedules with visit type "1" are cancelled by execution id alone, so all has no effect
        // for them. Others send dealFlag "1" for all or "0" for this occurrence, together with the
        // occurrence window and the plan id.
        if ("1".equals(schedule.getVisitType())) {
            url = AppConfig.getCancelExecScheduleUrl();
            builder.put("exeScheduleId", (Object) schedule.getExeScheduleId());
        } else {
            url = AppConfig.getCancelScheduleUrl();
            builder.put("dealFlag", (Object) (all ? "1" : "0"))
                    .put("startTime", Long.valueOf(schedule.getStartTime()))
                    .put("endTime", Long.valueOf(schedule.getEndTime()))
                    .put("id", (Object) schedule.getScheduleId());
            if (schedule.getRouteInfo() != null) {
                builder.put("routeInstanceId", (Object) schedule.getRouteInfo().getRouteInstanceId());
            }
        }
        view.showProgressDialog();
        post(url, builder.build(), new ChangeHandler(true));
    }

    public void onResumeClick() {
        if (schedule == null) {
            return;
        }
        RequestParamBuilder builder = RequestParamBuilder.create().put("id", (Object) schedule.getScheduleId());
        if (schedule.getRouteInfo() != null) {
            builder.put("routeInstanceId", (Object) schedule.getRouteInfo().getRouteInstanceId());
        }
        view.showProgressDialog();
        post(AppConfig.getBaseUrl() + "schedule/resume.do", builder.build(), new ChangeHandler(false));
    }

    /**
     * 标记完成 / 取消完成
     */
    public void onCompleteClick() {
        if (schedule == null) {
            return;
        }
        // complete is the inverse of the current flag: a schedule that is already complete sends
        // "0", which undoes it.
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("id", (Object) schedule.getScheduleId())
                .put("exeScheduleId", (Object) schedule.getExeScheduleId())
                .put("startTime", Long.valueOf(schedule.getStartTime()))
                .put("endTime", Long.valueOf(schedule.getEndTime()))
                .put("complete", (Object) (schedule.isAgendaComplete() ? "0" : "1"));
        view.showProgressDialog();
        post(AppConfig.getBaseUrl() + "schedule/complete.do", builder.build(), new ChangeHandler(false));
    }

    /**
     * 开始拜访: 锁定的线路要按顺序拜访
     */
    public void onStartVisitClick() {
        if (schedule == null) {
            return;
        }
        // The checks run in order. First the current user must be an executor who accepted; then a
        // locked route shows the manual-order tip instead of starting. The last argument tells the
        // view whether a report is required.
        if (!isMyAcceptedSchedule()) {
            view.showNotExecutorTip();
            return;
        }
        if (schedule.getRouteInfo() != null && schedule.getRouteInfo().isLocked()) {
            view.showVisitOrderTip(RouteOrderType.ROUTE_ORDER_TYPE_MANUAL);
            return;
        }
        view.startVisitLocation(schedule, customerDetail, "1".equals(schedule.getIsReport()));
    }

    public void onEndVisitClick() {
        if (schedule == null) {
            return;
        }
        if (!isMyAcceptedSchedule()) {
            view.showNotExecutorTip();
            return;
        }
        // When a report is required, ending is refused until the schedule is complete.
        if ("1".equals(schedule.getIsReport()) && !schedule.isAgendaComplete()) {
            view.showMustReportTip();
            return;
        }
        view.endVisitLocation(schedule, customerDetail);
    }

    private boolean isMyAcceptedSchedule() {
        // The first executor with the user's employee code decides. No executors, no code, or no
        // match gives false.
        String empCode = UserInfo.getUserInfo().getEmpCode();
        if (schedule.getExecutors() == null || TextUtils.isEmpty(empCode)) {
            return false;
        }
        for (com.talnodex.db.entity.ScheduleExecutor executor : schedule.getExecutors()) {
            if (executor != null && empCode.equals(executor.getEmpCode())) {
                return executor.isAccept();
            }
        }
        return false;
    }

    /**
     * 老版本的拜访记录: 提醒开始/结束拜访的人补登
     */
    public void onLocTipClick() {
        view.forwardSchedule(schedule);
    }

    public void onStartEndLayoutClick() {
        if (schedule == null) {
            return;
        }
        ScheduleVisitRecord record = schedule.getVisitRecord();
        // Opens the report only after a start was recorded and the customer detail has loaded,
        // with false as the last argument.
        if (record != null && record.getStartInfo() != null && customerDetail != null) {
            view.openLocationReport(record, customerDetail, false);
        }
    }

    /**
     * 签退: 以 closePoint 结束这次拜访
     */
    public void signOut(VisitSignInfo signInfo, String point, PointInfo closePoint, String title) {
        // Nothing is sent without a closing point. cover is "1" only when signInfo asks to
        // overwrite the old record; a null signInfo sends "0".
        if (schedule == null || closePoint == null) {
            return;
        }
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("scheduleId", (Object) schedule.getScheduleId())
                .put("exeScheduleId", (Object) schedule.getExeScheduleId())
                .put("latitude", closePoint.getLatitude())
                .put("longitude", closePoint.getLongitude())
                .put("address", (Object) closePoint.getAddress())
                .put("distance", closePoint.getDistance())
                .put("point", (Object) point)
                .put("cover", (Object) (signInfo != null && signInfo.isSignOutNeedCoverOldRecord() ? "1" : "0"));
        view.showProgressDialog();
        post(AppConfig.getBaseUrl() + "schedule/visitEnd.do", builder.build(), new ChangeHandler(false));
    }

    public void onExit() {
        // Hands back whether anything changed while the page was open and whether the last edit
        // was partial.
        view.finishWithResult(needRefresh, partialEdit);
    }

    public void destroy() {
        // The flag is set first, so callbacks already queued on the UI thread return early. Only
        // unfinished handles are cancelled, and the list is then emptied.
        destroyed = true;
        for (RequestHandle handle : requests) {
            if (handle != null && !handle.isFinished()) {
                handle.cancel(true);
            }
        }
        requests.clear();
    }

    private void post(String url, RequestParams params, RemoteResultHandler<?> handler) {
        // Every handle is kept, so the list grows with each request until destroy clears it.
        requests.add(HttpClients.getAsyncClient().post(activity, url, params, handler));
    }

    /**
     * 接受/拒绝的回复: 成功后重新加载日程
     */
    private class OperationHandler extends RemoteResultHandler<JsonElement> {
        /**
         * A success marks the page as changed, tells the view, reloads the schedule and posts
         * ScheduleRefreshEvent. The reload still goes through refreshSchedule's own id and network
         * checks.
         */
        @Override
        protected void onSuccess(final RemoteResult<JsonElement> result, String rawJsonResponse) {
            // the answer comes on a pool thread; the page is updated on the main one
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    if (result != null && result.isSuccess()) {
                        needRefresh = true;
                        view.onOperSuccess(schedule);
                        refreshSchedule();
                        EventBus.getDefault().post(new ScheduleRefreshEvent());
                    } else {
                        // Both failure paths call onOperFailed with the schedule before showing a
                        // tip.
                        view.onOperFailed(schedule);
                        view.showScheduleTip(result == null ? null : result.getDesc());
                    }
                }
            });
        }

        @Override
        protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        view.onOperFailed(schedule);
                        view.showNetworkTip(null);
                    }
                }
            });
        }
    }

    /**
     * 撤销、恢复、完成、签退的回复: 成功后刷新; 撤销成功后关闭页面
     */
    private class ChangeHandler extends RemoteResultHandler<JsonElement> {
        /**
         * True only for cancelSchedule; resume, complete and sign-out reload instead.
         */
        private final boolean closeOnSuccess;

        ChangeHandler(boolean closeOnSuccess) {
            this.closeOnSuccess = closeOnSuccess;
        }

        @Override
        protected void onSuccess(final RemoteResult<JsonElement> result, String rawJsonResponse) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // The progress dialog is hidden for every answer that reaches the page. A
                    // success posts ScheduleRefreshEvent and VisitRefreshEvent before closing or
                    // reloading.
                    view.hideProgressDialog();
                    if (result != null && result.isSuccess()) {
                        needRefresh = true;
                        EventBus.getDefault().post(new ScheduleRefreshEvent());
                        EventBus.getDefault().post(new VisitRefreshEvent());
                        if (closeOnSuccess) {
                            view.exitPage();
                        } else {
                            refreshSchedule();
                        }
                    } else {
                        view.showScheduleTip(result == null ? null : result.getDesc());
                    }
                }
            });
        }

        @Override
        protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        view.hideProgressDialog();
                        view.showNetworkTip(null);
                    }
                }
            });
        }
    }
}
