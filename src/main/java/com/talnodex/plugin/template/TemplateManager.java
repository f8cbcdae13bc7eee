/*
 * Keeps one shared registry that maps template type strings to data handlers and change listeners.
 * It routes incoming card-change events, saved form submissions, query results and notify messages
 * to the matching handler. It also syncs the local template table from the server: the list
 * request stores each template row, deletes rows the server no longer lists, and collects ids
 * whose field definitions are stale, then fetches those fields in chained pages of 20. A group of
 * static methods starts schedule execution by finding or storing a schedule draft, deciding
 * whether a location screen comes first, and building the H5 template URL. Other static methods
 * build IM card entities and card JSON for log and approval records. Callers reach the registry
 * through getInstance; logout drops it, so the next getInstance call rebuilds it with only the
 * constructor's registrations.
 */
package com.talnodex.plugin.template;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.InitiativeLocationActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.datareport.DataReportManager;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.dao.TemplateDao;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.Template;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.model.entity.EmployeeEntity;
import com.talnodex.im.smartmessage.card.action.ApprovalCardAction;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateFieldItem;
import com.talnodex.plugin.template.model.TemplateItem;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.purchase_sale_stock.sync.TemplateFieldsTask;
import com.talnodex.sync.SyncTask;
import com.talnodex.userdefined.approve.ApproveConstants;
import com.talnodex.visit.VisitScheduleUtil;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.loopj.android.http.AsyncHttpClient;
import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板设置数据的管理
 */
public class TemplateManager {
    private static final String TAG = TemplateManager.class.getSimpleName();
    /**
     * Lazily created by getInstance and reset to null by logout; both are synchronized on the
     * class.
     */
    private static TemplateManager instance = null;

    /**
     * The only values syncTemplateList accepts besides "" (which means all types). "contact",
     * "photo" and "template" have handlers registered below but are not in this list, so they
     * cannot be requested by type. Arrays.asList makes the list fixed-size.
     */
    public static final List<String> TEMPLATE_TYPES = Arrays.asList(
            "product","customer", "project","visit", "meet","task", "train", "examine","log");


    //处理不同type的数据
    private Map<String, TemplateDataHandler> typeHandlers;
    //监听不同type的card
    private Map<String, TemplateListener> listeners;

    /**
     * Async client used only for the template list request; the field page requests go through the
     * application's sync client instead.
     */
    private AsyncHttpClient httpClient;

    /**
     * Only changed through setSyncing; nothing in this class reads or sets it on its own.
     */
    private boolean syncing = false;

    /**
     * 注： 新加的模板，如果有分类 请在此注册
     */
    private TemplateManager() {
        // Both maps are ConcurrentHashMaps, so a put or a get on one map needs no outside lock.
        // registerHandler still locks so that its two puts happen together.
        httpClient = SOSApplication.getInstance().getHttpClient();

        this.typeHandlers = new ConcurrentHashMap<>();
        this.listeners = new ConcurrentHashMap<>();

        // One handler instance is shared by several keys, so any state kept inside
        // ExamineLogHandler serves examine, log and photo alike. Likewise, VisitScheduleHandler
        // serves visit, meet, task and train.
        final ExamineLogHandler examineLogHandler = new ExamineLogHandler();
        final VisitScheduleHandler visitScheduleHandler = new VisitScheduleHandler();

        registerHandler("product", new ProductTemplateHandler());
        registerHandler("customer", new CustomerTemplateHandler());
        registerHandler("contact", new ContactTemplateHandler());
        registerHandler("project", new ProjectTemplateHandler());

        registerHandler("visit", visitScheduleHandler);
        registerHandler("meet", visitScheduleHandler);
        registerHandler("task", visitScheduleHandler);
        registerHandler("train", visitScheduleHandler);

        registerHandler("examine", examineLogHandler);
        registerHandler("log", examineLogHandler);
        registerHandler("photo", examineLogHandler);

        // The handler stored under the key "template" receives events whose type is "template"
        // through dispatchToListener. handleTemplateMessage handles the same type directly.
        registerHandler("template", new TemplateTypeHandler());//注册模板处理类
        // Registered only as a listener, not as a handler, so "employee" events reach
        // handleEmployeeSync through dispatchToListener. handleSaveDetail, resolveTemplateResult
        // and notifyHandler ignore the type "employee".
        registerListener("employee", new TemplateListener() {

            @Override
            public void onChange(CardChangeEvent event) {
                handleEmployeeSync(event);
            }
        });

    }

    /**
     * 获取单例
     */
    public static synchronized TemplateManager getInstance() {
        // Synchronized so two threads cannot each build a registry. The instance survives until
        // logout sets it back to null.
        if (null == instance) {
            instance = new TemplateManager();
        }

        return instance;
    }
    //日程类型转为类型编码
    public static String getVisitTypeCode(String visitType){

        if("visit".equals(visitType)){
            return "1";
        }
        else if("task".equals(visitType)){
            return "2";
        }else if("train".equals(visitType)){
            return "4";
        }else if("meet".equals(visitType)){
            return "3";
        }

        return "";

    }

    /**
     * 报表接口中的模板类型编码，同日程类型编码
     */
    public static String toRequestType(String templateType) {
        return getVisitTypeCode(templateType);
    }

    /**
     * 模板的版本，即其最后更新时间；本地没有该模板时为""
     */
    public String getTemplateVersion(String templateType, String templateId) {
        Template template = TextUtils.isEmpty(templateId) ? null : loadTemplate(templateId);
        return template == null || template.getLastUpdateTime() == null ? "" : template.getLastUpdateTime();
    }

    /**
     * Acts only on update events. The loop sits inside the try, so an exception on one employee is
     * logged as a warning and the employees after it are not updated.
     */
    public void handleEmployeeSync(CardChangeEvent event){

        try {
            if (event.isUpdate()) {
                List<EmployeeEntity> employeeList = event.getAsList(EmployeeEntity.class);
                for (EmployeeEntity employee : employeeList) {
                    EmployeeManager.getInstance().updateEmployee(employee);
                }

            }
        } catch (Exception e) {
            Logger.warn("edit user info", Log.getStackTraceString(e));
        }



    }

    /**
     * An empty or null name is ignored. Every handler is also stored as a listener under the same
     * name, which is how dispatchToListener reaches it. Registering a name again replaces both the
     * earlier handler and its listener entry.
     */
    public void registerHandler(String name, TemplateDataHandler handler) {
        synchronized (typeHandlers) {
            if (!TextUtils.isEmpty(name)) {
                typeHandlers.put(name, handler);
                registerListener(name, handler);
            }
        }
    }

    /**
     * Unlike registerHandler there is no empty-name check. A null name or null listener makes
     * ConcurrentHashMap.put throw NullPointerException.
     */
    public void registerListener(String name, TemplateListener listener) {
        synchronized (listeners) {
            listeners.put(name, listener);
        }
    }


    /**
     * A null or invalid event is dropped, and so is an event whose type has no listener. The
     * listener runs on the caller's thread.
     */
    public void dispatchToListener(CardChangeEvent event) {
        if (event != null && event.isValid()) {
            TemplateListener listener = listeners.get(event.type);
            if (null != listener) {
                listener.onChange(event);
            }
        }
    }

    /**
     * IM消息处理接口，IM拿到消息后，需要按照template的注册的handler处理
     *
     * @param event
     */
    public void handleTemplateChange(final CardChangeEvent event) {

        //根据模板type分类处理
        dispatchToListener(event);

        //post事件
        postEvent(event);

        refreshUserInfo(event);

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Only approval events change a stored IM card, and only the first record in the
                // event is used.
                if("examine".equals(event.type)){
                    List<TemplateRecord> recordCards = event.getAsList(TemplateRecord.class);
                    if(!recordCards.isEmpty()){
                        TemplateRecord recordCard = recordCards.get(0);
                        // The stored card is found by the record's detailId and templateId. If no
                        // card is stored, the task ends and no cardChange event is posted.
                        IMCardEntity dbCard = CardManager.findTemplateCard(recordCard.detailId,recordCard.templateId);
                        if(dbCard == null){
                            return;
                        }

                        IMCardEntity.OaCard content = dbCard.getContent();
                        // The record status chooses the button text: "1" means agreed and "2"
                        // means rejected. For "0", the text becomes transferred only when
                        // extend.currentFlow.flowStatus is "2". For
                        // ApproveConstants.STATUS_DELETED the text is deleted. Any other status
                        // leaves the text unchanged, but the card is still rewritten and
                        // announced.
                        if("1".equals(recordCard.status)){
                            content.setBtnResult(ApprovalCardAction.agreedText);
                        }else if("2".equals(recordCard.status)){
                            content.setBtnResult(ApprovalCardAction.rejectedText);
                        }else if("0".equals(recordCard.status)){
                            // A missing extend, currentFlow or flowStatus throws inside this try.
                            // The exception is logged at debug level and the button text stays as
                            // it was.
                            try {
                                JsonObject extend = recordCard.extend.getAsJsonObject();
                                JsonObject currentFlow = extend.getAsJsonObject("currentFlow");
                                String flowStatus = currentFlow.get("flowStatus").getAsString();
                                if("2".equals(flowStatus)){
                                    content.setBtnResult(ApprovalCardAction.transferredText);
                                }
                            } catch (Exception e) {
                                Logger.debug(TAG,Log.getStackTraceString(e));
                            }
                        }else if(ApproveConstants.STATUS_DELETED.equals(recordCard.status)){
                            content.setBtnResult(ApprovalCardAction.deletedText);
                        }
                        // The whole card content is written back as JSON under the card code
                        // before the event is posted. This way a subscriber that reloads the card
                        // by code sees the new button text.
                        Gson gson = new Gson();
                        String body = gson.toJson(dbCard.getContent());
                        CardManager.updateCardContent(dbCard.getCode(), body);
                        CardChangeEvent imCardChange = new CardChangeEvent();
                        // TypeToken keeps the List<String> element type so Gson serializes the
                        // codes as a JSON string array, for example ["c1"].
                        Type type = new TypeToken<List<String>>() {}.getType();
                        List<String>codes = new ArrayList<>();
                        codes.add(dbCard.getCode());
                        // The event carries only the one card code and uses the type "cardChange"
                        // with the action "update", so subscribers reload that single card.
                        imCardChange.setItems(new Gson().toJsonTree(codes, type));
                        imCardChange.type = "cardChange";
                        imCardChange.action = "update";
                        EventBus.getDefault().post(imCardChange);
                    }
                }
            }
        });





    }

    public void refreshUserInfo(CardChangeEvent event){
        List<TemplateRecord> recordCards = event.getAsList(TemplateRecord.class);
        if(!recordCards.isEmpty()){
            UserInfo.getUserInfo().getEmpCode();
        }

    }

    /**
     * 事件post给EventBus
     * @param event
     */
    public void postEvent(CardChangeEvent event){
        EventBus.getDefault().post(event);
    }

    /**
     * The handler is chosen by param.templateType. An invalid or null param is logged as an error,
     * but a valid param whose type has no handler is dropped without any log.
     */
    public void handleSaveDetail(TemplateSubmitParam param) {
        //通过templateHandler保存相应template数据， 比如product type的要保存product table，
        //customer 要保存customer table
        Logger.debug(TAG, "handleSaveDetail called..");
        if (null != param && param.isValid()) {
            TemplateDataHandler handler = typeHandlers.get(param.templateType);
            if (null != handler) {
                handler.saveDetail(param);
            }
        } else {
            Logger.error(TAG, "handleSaveDetail not processed...");
        }

    }

    /**
     * 模板返回结果处理
     * @param response
     * @return
     */
    public TemplateRecord resolveTemplateResult(TemplateQuery response) {

        if (null != response) {
            TemplateDataHandler handler = typeHandlers.get(response.templateType);
            if (null != handler) {
                return handler.resolveTemplate(response);

            }
        }

        return null;
    }

    /**
     * 消息json拿过来后，需要通知对应的类型处理
     *
     * @param type
     * @param content
     */
    public void notifyHandler(String type, String content) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)) {
            TemplateDataHandler handler = typeHandlers.get(type);
            if (null != handler) {
                handler.onNotify(type, content);
                if ("meet".equals(type) || "task".equals(type) || "train".equals(type) || "visit".equals(type)) {
                    //通知日程详情页刷新
                    EventBus.getDefault().post(new VisitDetailActivityNew.RefreshEvent());
                }
            }
            //如果是拜访类型的订货的话
            if("visit".equals(type)){
                // "psi-order" and "psi-reorder" are not registered in the constructor, so they
                // only get visit content if registerHandler was called for those names. This
                // fan-out runs whether or not a "visit" handler exists.
                TemplateDataHandler orderhandler = typeHandlers.get("psi-order");
                if(orderhandler != null){
                    orderhandler.onNotify(type,content);
                }
                TemplateDataHandler reorderhandler = typeHandlers.get("psi-reorder");
                if(reorderhandler != null){
                    reorderhandler.onNotify(type,content);
                }
            }

        }
    }

    /**
     * Decides whether a draft has enough keys to be looked up, based on its visitType. For "0" it
     * needs selectEnable and scheduleId, plus either exeScheduleId or both startTime and endTime.
     * For "1" a customCode is enough. Any other visitType, or an empty templateType, is invalid.
     * For example, visitType "0" with scheduleId "s1", selectEnable "1", no exeScheduleId,
     * startTime "9" and an empty endTime is invalid.
     */
    private static boolean isScheduleDraftValid(ScheduleDraft scheduleDraft) {
        if (scheduleDraft == null || TextUtils.isEmpty(scheduleDraft.getTemplateType())) {
            return false;
        }
        if ("0".equals(scheduleDraft.getVisitType())) {
            if (TextUtils.isEmpty(scheduleDraft.getSelectEnable()) || TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                return false;
            } else {
                if (!TextUtils.isEmpty(scheduleDraft.getExeScheduleId())) {
                    return true;
                } else {
                    if (!TextUtils.isEmpty(scheduleDraft.getStartTime()) && !TextUtils.isEmpty(scheduleDraft.getEndTime())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } else if ("1".equals(scheduleDraft.getVisitType())) {
            return !TextUtils.isEmpty(scheduleDraft.getCustomCode());
        }
        return false;
    }

    /**
     * A draft that has no exeScheduleId is matched on scheduleId, startTime and endTime; otherwise
     * it is matched on scheduleId and exeScheduleId. A valid visitType "1" draft without a
     * scheduleId runs no query and returns null. When several rows match, the first one in query
     * order is returned.
     */
    public static ScheduleDraft findScheduleDraft(ScheduleDraft scheduleDraft) {
        if (isScheduleDraftValid(scheduleDraft)) {
            ScheduleDraftDao dao = DaoManager.getInstance().getScheduleDraftDao();
            List<ScheduleDraft> list = null;
            if (!TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                if (TextUtils.isEmpty(scheduleDraft.getExeScheduleId())) {
                    list = dao.queryBuilder().where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleDraft.getScheduleId()),
                            ScheduleDraftDao.Properties.StartTime.eq(scheduleDraft.getStartTime()),
                            ScheduleDraftDao.Properties.EndTime.eq(scheduleDraft.getEndTime())).list();
                } else {
                    list = dao.queryBuilder().where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleDraft.getScheduleId()),
                            ScheduleDraftDao.Properties.ExeScheduleId.eq(scheduleDraft.getExeScheduleId())).list();
                }
            }
            return list != null && list.size() > 0 ? list.get(0) : null;
        } else {
            Logger.error(TAG, "scheduleDraft \u4e0d\u6b63\u786e");
            return null;
        }
    }

    /**
     * The caller's draft is stored or merged into the database first, so the location screen and
     * execSchedule later find the same row through findScheduleDraft.
     */
    public void prepareSchedule(Context activity, ScheduleDraft scheduleDraft, ScheduleCustomer scheduleCustomer , boolean hasLocationWidget,
            boolean visitCompleteEnabled, boolean visitRemindEnabled) {
        ScheduleDraftDao dao = DaoManager.getInstance().getScheduleDraftDao();
        ScheduleDraft dbDraft = findScheduleDraft(scheduleDraft);
        if (dbDraft == null) {
            // A new visitType "1" draft without a schedule id gets the customer's default schedule
            // id before it is stored.
            if ("1".equals(scheduleDraft.getVisitType()) && TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                //默认拜访计划
                scheduleDraft.setScheduleId(VisitScheduleUtil.getDefaultScheduleId(scheduleDraft.getCustomCode(), null));
            }
            dbDraft = scheduleDraft;
            dao.insertOrReplace(dbDraft);
        } else {
            // An existing row keeps the template it already has. The incoming template id and type
            // are copied only when the stored row has no template id.
            if (TextUtils.isEmpty(dbDraft.getTemplateId())) {
                dbDraft.setTemplateId(scheduleDraft.getTemplateId());
                dbDraft.setTemplateType(scheduleDraft.getTemplateType());
            }
            // This sets the flag on the caller's object, which is what gotoLocation and
            // execSchedule receive. The template picker stays enabled ("1") only while the stored
            // draft still has no template; otherwise the flag is "0".
            scheduleDraft.setSelectEnable(TextUtils.isEmpty(dbDraft.getTemplateId()) ? "1" : "0");
            if (!TextUtils.isEmpty(scheduleDraft.getExeScheduleId())) {
                dbDraft.setExeScheduleId(scheduleDraft.getExeScheduleId());
                if ("1".equals(dbDraft.getVisitType()) && TextUtils.isEmpty(dbDraft.getScheduleId())) {
                    //默认拜访计划
                    dbDraft.setScheduleId(VisitScheduleUtil.getDefaultScheduleId(dbDraft.getCustomCode(), null));
                }
            }
            dao.update(dbDraft);

        }
        // The location screen comes first in two cases: the draft asks for location ("1") and its
        // type is not visit, psi-order or psi-reorder; or the type is visit and the user's
        // location setting is on. For example, type "log" with isLocation "1" checks location
        // first, while "psi-order" with isLocation "1" goes straight to execSchedule.
        if ((("1".equals(scheduleDraft.getIsLocation())
                        && !"visit".equals(dbDraft.getTemplateType())
                        && !"psi-reorder".equals(dbDraft.getTemplateType())
                        && !"psi-order".equals(dbDraft.getTemplateType()))
                || ("visit".equals(dbDraft.getTemplateType())
                    && UserNotifySettingsManager.getInstance().isLocationEnabled())
          )
            ) {
            // A location that is already saved lets the screen be skipped. This happens only when
            // a visit draft exists for the same schedule and time range, and the stored detail's
            // extend JSON has a non-empty "location" value. A malformed extend only prints the
            // stack trace and opens nothing.
            boolean hasDraft = VisitDraftManager.getInstance().checkDraft(scheduleDraft.getScheduleId(), scheduleDraft.getStartTime(), scheduleDraft.getEndTime());
            TemplateDetail draft = dbDraft.getTemplateDetail();
            if (hasDraft && (draft != null)) {
                //拿出draft的params 去判断是否有location字段，有的话执行execSchedule
                String extend = draft.getExtend();
                if(!TextUtils.isEmpty(extend)){
                    try {
                        JSONObject params = new JSONObject(extend);
                        String location = params.optString("location");
                        if(!TextUtils.isEmpty(location)){
                            // The customer is forwarded only for visit, psi-order and psi-reorder;
                            // every other type gets null, so no customer parameters are added to
                            // the URL.
                            execSchedule(activity, scheduleDraft, ("visit".equals(dbDraft.getTemplateType())||"psi-order".equals(
                                    dbDraft.getTemplateType()) || "psi-reorder".equals(dbDraft.getTemplateType()))?scheduleCustomer:null,
                                    hasLocationWidget,visitCompleteEnabled,visitRemindEnabled);
                        }else {
                            gotoLocation(activity,scheduleDraft,scheduleCustomer,hasLocationWidget,visitCompleteEnabled,visitRemindEnabled);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    gotoLocation(activity,scheduleDraft,scheduleCustomer,hasLocationWidget,visitCompleteEnabled,visitRemindEnabled);
                }

            } else {
                gotoLocation(activity,scheduleDraft,scheduleCustomer,hasLocationWidget,visitCompleteEnabled,visitRemindEnabled);
            }
        } else {
            execSchedule(activity, scheduleDraft, ("visit".equals(dbDraft.getTemplateType())||"psi-order".equals(
                    dbDraft.getTemplateType()) || "psi-reorder".equals(dbDraft.getTemplateType()))?scheduleCustomer:null,
                    hasLocationWidget,visitCompleteEnabled,visitRemindEnabled);
        }

    }

    /**
     * The screen reads its inputs from static fields on InitiativeLocationActivity, so they are
     * set before the intent starts. Note the renaming: visitCompleteEnabled becomes isClosed and
     * visitRemindEnabled becomes hasTimer. The customer extras are added only when a customer is
     * given.
     */
    public static void gotoLocation(Context activity,ScheduleDraft scheduleDraft,ScheduleCustomer scheduleCustomer , boolean hasLocationWidget,
            boolean visitCompleteEnabled, boolean visitRemindEnabled) {
        Logger.info(TAG+"-gotoLocation", "scheduleDraft.getId() = " + scheduleDraft.getId());
        InitiativeLocationActivity.scheduleDraft = scheduleDraft;
        InitiativeLocationActivity.hasLocation = hasLocationWidget;
        InitiativeLocationActivity.isClosed = visitCompleteEnabled;
        InitiativeLocationActivity.hasTimer = visitRemindEnabled;
        Intent intent = new Intent(activity, InitiativeLocationActivity.class);
        intent.putExtra("titleName", activity.getResources().getString(R.string.im_dialog_location));
        intent.putExtra("executeSchedule", true);
        if(scheduleCustomer != null){
            intent.putExtra("customer_name", scheduleCustomer.getName());
            intent.putExtra("customer_code", scheduleCustomer.getCustCode());
            intent.putExtra("customer_longitude", scheduleCustomer.getLongitude());
            intent.putExtra("customer_latitude", scheduleCustomer.getLatitude());
        }
        activity.startActivity(intent);
    }

    /**
     * This method runs the same draft reconciliation again, because it can also be called directly
     * without prepareSchedule. After that it builds the template URL and opens it. A new draft is
     * stored with insert rather than insertOrReplace.
     */
    public static void execSchedule(Context activity, ScheduleDraft scheduleDraft, ScheduleCustomer scheduleCustomer, boolean hasLocation,
            boolean isClosed, boolean hasTimer) {
        ScheduleDraftDao dao = DaoManager.getInstance().getScheduleDraftDao();
        TemplateManager manager = TemplateManager.getInstance();
        ScheduleDraft dbDraft = findScheduleDraft(scheduleDraft);
        String draftTemplateId = scheduleDraft.getTemplateId();
        if (dbDraft == null) {
            if ("1".equals(scheduleDraft.getVisitType()) && TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                scheduleDraft.setScheduleId(VisitScheduleUtil.getDefaultScheduleId(scheduleDraft.getCustomCode(), null));
            }
            dao.insert(scheduleDraft);
            dbDraft = scheduleDraft;
        } else {
            // An existing draft takes the incoming exeScheduleId. A visitType "1" draft without a
            // scheduleId also gets the default one at this point.
            if (!TextUtils.isEmpty(scheduleDraft.getExeScheduleId())) {
                dbDraft.setExeScheduleId(scheduleDraft.getExeScheduleId());
                if ("1".equals(dbDraft.getVisitType()) && TextUtils.isEmpty(dbDraft.getScheduleId())) {
                    //默认拜访计划
                    dbDraft.setScheduleId(VisitScheduleUtil.getDefaultScheduleId(dbDraft.getCustomCode(), null));
                }
                dao.update(dbDraft);
            }
            // The incoming template id is copied when it is non-empty. The incoming type is copied
            // only together with a template id, because a type without an id fails the outer test.
            if (!TextUtils.isEmpty(scheduleDraft.getTemplateId()) || TextUtils.isEmpty(scheduleDraft.getTemplateType())) {
                if (!TextUtils.isEmpty(scheduleDraft.getTemplateId())) {
                    dbDraft.setTemplateId(scheduleDraft.getTemplateId());
                }
                if (!TextUtils.isEmpty(scheduleDraft.getTemplateType())) {
                    dbDraft.setTemplateType(scheduleDraft.getTemplateType());
                }
                dao.update(dbDraft);
            }
            // From here on the stored row's template id wins over the caller's value.
            draftTemplateId = dbDraft.getTemplateId();
        }
        String selectEnabled = scheduleDraft.getSelectEnable();
        // When no template is chosen yet, the template marked isDefault == 1 in the local list is
        // used, or else the first one in the list. For example, [A (isDefault 0), B (isDefault 1)]
        // picks B, and an empty list leaves the id empty. In this case the picker is turned on
        // unless the caller set a flag.
        if (TextUtils.isEmpty(draftTemplateId)) {
            final List<Template> templateList = manager.listTemplates(scheduleDraft.getTemplateType());
            if (templateList.size() > 0) {
                draftTemplateId = templateList.get(0).getTemplateId();
                for (Template template : templateList) {
                    if (template.getIsDefault() != null && template.getIsDefault() == 1) {
                        draftTemplateId = template.getTemplateId();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(selectEnabled)) {
                selectEnabled = "1";
            }
        }
        // Any remaining empty flag also means the picker is enabled.
        selectEnabled = TextUtils.isEmpty(selectEnabled) ? "1" : selectEnabled;
        // The local row id of the draft is passed as a string, and the select flag is the boolean
        // selectEnabled == "1".
        String url = AppConfig.buildTemplateUrl(dbDraft.getTemplateType(), draftTemplateId, "" + dbDraft.getId(), "1".equals(selectEnabled));
        String locationEnable = scheduleDraft.getIsLocation();
        // isLocation is appended as given, without URL encoding.
        if (!TextUtils.isEmpty(locationEnable)) {
            url += "&isLocation=" + locationEnable;
        }
        // Name and code are URL-encoded as UTF-8, which every Java runtime supports. A null name
        // or code makes URLEncoder throw NullPointerException, which this catch does not handle.
        if(scheduleCustomer != null){
            try {
                String name = scheduleCustomer.getName();
                String code = scheduleCustomer.getCustCode();
                name = URLEncoder.encode(name, "utf-8");
                code = URLEncoder.encode(code, "utf-8");
                url += "&customerName=" + name;
                url += "&customerCode=" + code;

                //客户模板id
                Template template = manager.getCustomerTemplate();
                if(template != null && !TextUtils.isEmpty(template.getTemplateId())){
                    //客户模板id不为空，传给拜访h5
                    url += "&customerTemplateId=" + template.getTemplateId();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        Logger.info(TAG, "execSchedule=======" + url);

        // Fixed flag values: hasLocation is 1 or 0, isClosed is 2 when visit completion is enabled
        // and 1 otherwise, and hasTimer is 1 or 0. Order templates also get isCommon=1. Encoding
        // single digits leaves them unchanged.
        try {
            if (hasLocation) {
                url += "&hasLocation=" + URLEncoder.encode("1","utf-8");
            } else {
                url += "&hasLocation=" + URLEncoder.encode("0", "utf-8");
            }
            if(isClosed){
                url += "&isClosed=" + URLEncoder.encode("2", "utf-8");
            }else {
                url += "&isClosed=" + URLEncoder.encode("1", "utf-8");
            }
            if(hasTimer){
                url += "&hasTimer=" + URLEncoder.encode("1", "utf-8");
            }else {
                url += "&hasTimer=" + URLEncoder.encode("0", "utf-8");
            }
            //增加订单模板的常用标识
            if("psi-order".equals(dbDraft.getTemplateType()) || "psi-reorder".equals(dbDraft.getTemplateType())){
                url += "&isCommon=" + URLEncoder.encode("1", "utf-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        //通过数据埋点的动作跳转拜访h5时添加activityId
        String activityId = DataReportManager.getInstance().getActivityId();
        // The activity id from DataReportManager is appended unencoded, only when it is non-empty.
        if (!TextUtils.isEmpty(activityId)) {
            url += "&activityId=" + activityId;
        }
        // A customer visit that belongs to the customer's default schedule opens with extra JSON
        // params. The default id is computed without a project, or with extension1's "crmProject"
        // when extension1 parses. scheduleId must be non-null here because equals is called on it.
        if ("1".equals(scheduleDraft.getVisitType())) {
            String crmProjectNotNull = "";//crm项目配置
            String scheduleId = VisitScheduleUtil.getDefaultScheduleId(scheduleDraft.getCustomCode(), null);//默认拜访计划id
            String extension1 = scheduleDraft.getExtension1();//crm配置信息
            if (!TextUtils.isEmpty(extension1)) {
                try {
                    JSONObject extension = new JSONObject(extension1);
                    crmProjectNotNull = extension.optString("crmProject");
                    scheduleId = VisitScheduleUtil.getDefaultScheduleId(scheduleDraft.getCustomCode(),crmProjectNotNull);
                } catch (JSONException e) {
                    // A malformed extension1 keeps the default id computed without a project, and
                    // crmProject stays "".
                    Logger.warn(TAG, e.getMessage());
                }
            }
            // For example, with customCode "C1" and crmProject "P", the params are
            // {"from":1,"customCode":"C1","crmProject":"P"}. A non-default schedule falls through
            // to the plain open below.
            if (scheduleDraft.getScheduleId().equals(scheduleId)) {//与默认拜访计划id相同时带参数打开
                String params = "{\"from\":1,\"customCode\":\"" + scheduleDraft.getCustomCode() + "\",\"crmProject\":\"" + crmProjectNotNull + "\"}";
                PluginManager.openUrlWithParamAndNetCheck(activity, url, params, false);
                return;
            }
        }
        PluginManager.openUrlWithNetCheck(activity, url, false);
    }

    /**
     * Only "log" and "examine" are searched. The result is the local row id of the first matching
     * row that has no server detailId yet; for example, a row with id 42 and an empty detailId
     * gives "42". Any other case gives null.
     */
    public String findTemplateDetailId(String type, String localId) {
        List<String> types = Arrays.asList("log", "examine");
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(localId)) {
            return null;
        }
        if (types.contains(type)) {
            List<TemplateDetail> list = getTemplateDetailDao().queryBuilder().where(TemplateDetailDao.Properties.Type.eq(type), TemplateDetailDao.Properties.LocalId.eq(localId)).list();
            for (TemplateDetail detail : list) {
                if (TextUtils.isEmpty(detail.getDetailId())) {
                    return "" + detail.getId();
                }
            }
        }
        return null;
    }

    /**
     * 同步当前type的template列表
     *
     * @param templateType
     */
    public void syncTemplateList(final String templateType, final SyncTask task) {
        RequestParamBuilder param = RequestParamBuilder.create();
        if(!"".equals(templateType) && !TemplateManager.TEMPLATE_TYPES.contains(templateType)){
            throw new IllegalArgumentException(StringResources.getString(R.string.buzhichidemobanleixing));//不支持的模板类型
        }
        param.put("templateType", (Object) templateType);

        // On success, rows are saved, stale rows deleted and stale fields fetched. Then the PSI
        // task runs, if PSI is open, and the task completes.
        httpClient.get(AppConfig.getTemplateListUrl(), param.build(), new RemoteResultHandler<CardChangeEvent>() {

            @Override
            protected void onSuccess(RemoteResult<CardChangeEvent> convertedData, String rawResponse) {
                handleResult(convertedData, rawResponse);
            }

            protected void handleResult(final RemoteResult<CardChangeEvent> convertedData, String rawResponse) {
                // A cancelled task gets no progress and no complete call.
                if (!task.isCancelled()) {
                    // Progress goes to 20 once the list arrives; the field pages then report
                    // values from 20 up to 100.
                    task.updateProgress(20);

                    if (convertedData.isSuccess() && convertedData.getConvertedData() != null) {
                        List<TemplateItem> items = convertedData.getConvertedData().getAsList(TemplateItem.class);
                        if (items != null) {
                            TemplateDao dao = getTemplateDao();
                            List<String> needFieldTemplateIds = new ArrayList<String>();
                            for (TemplateItem item : items) {
                                Logger.verbose(TAG, "saveTemplate, template id=" + item.templateId + ", templateName=" + item.templateName + ", templateType=" + item.templateType);
                                Template dbTemplate = null;
                                // Fields are fetched again unless the stored row has the same
                                // lastUpdateTime and its fields are neither empty nor "[]". An
                                // item with an empty templateId is always queued, even though its
                                // id is empty.
                                boolean needref = true;
                                if (!TextUtils.isEmpty(item.templateId)) {
                                    dbTemplate = dao.load(item.templateId);
                                    if (dbTemplate != null && TextUtils.equals(dbTemplate.getLastUpdateTime(), item.lastUpdateTime)
                                            && !TextUtils.isEmpty(dbTemplate.getTemplateFields()) && !dbTemplate.getTemplateFields().equals("[]")) {
                                        needref = false;
                                    } else {
                                        needref = true;
                                    }
                                }

                                if (needref) {
                                    needFieldTemplateIds.add(item.templateId);
                                } else {
                                    Logger.verbose(TAG, "template Field \u4e0d\u9700\u8981\u66f4\u65b0,templateId=" + item.templateId);
                                }
                                // When fields are not refetched, they are copied from the stored
                                // row into the new row before it replaces the old one. When they
                                // are refetched, the row is written as dbFormat builds it and the
                                // fields are set later by updateTemplateFields.
                                Template temp = item.dbFormat();

                                if (null != dbTemplate && !needref) {
                                    temp.setTemplateFields(dbTemplate.getTemplateFields());
                                }
                                getTemplateDao().insertOrReplace(temp);
                            }

                            //清除掉 不在在service的结果集 中的 模板
                            deleteStaleTemplates(items);

                            // Field sync starts at the first collected id.
                            int subStart = 0;

                            //每20个同步一次
                            if (needFieldTemplateIds.size() > 0) {
                                //分页同步模板字段
                                syncTemplateFieldsWithProgress(needFieldTemplateIds, subStart, task);
                            }
                        }
                    }

                    if(UserInfo.getUserInfo().isPsiOpen()){
                        new TemplateFieldsTask("CommoditySettingOptionsTask").run();
                    }

                    // The task completes with true whenever the request itself came back, even if
                    // the result flag was unsuccessful or the data was missing. This call happens
                    // after syncTemplateFieldsWithProgress returns.
                    task.complete(true);
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean networkFail, String rawResponse) {
                // A failed request on a task that was not cancelled completes the task with false.
                if (!task.isCancelled()) {
                    Logger.error(TAG, "syncList failed,rawJsonResponse=" + rawResponse);


                    if (task != null) {
                        task.complete(false);
                    }
                }
            }
        });
    }

    /***
     * IM消息处理接口，IM拿到消息后，需要按照template的注册的handler处理
     */
    public void handleTemplateMessage(CardChangeEvent event) {
        if ("template".equals(event.type)) {
            List<TemplateItem> items = event.getAsList(TemplateItem.class);
            if (null != items) {

                if (event.isUpdate() || event.isAdd() || event.isList()) {

                    List<String> needFieldTemplateIds = new ArrayList<String>();
                    for (TemplateItem item : items) {
                        Logger.verbose(TAG, "saveTemplate, template id=" + item.templateId + ", templateName=" + item.templateName + ", templateType=" + item.templateType);

                        Template dbTemplate = null;
                        boolean needref = true;
                        if (!TextUtils.isEmpty(item.templateId)) {
                            dbTemplate = getTemplateDao().load(item.templateId);
                            if (dbTemplate != null && TextUtils.equals(dbTemplate.getLastUpdateTime(), item.lastUpdateTime)
                                    && !TextUtils.isEmpty(dbTemplate.getTemplateFields()) && !dbTemplate.getTemplateFields().equals("[]")) {
                                needref = false;
                            } else {
                                needref = true;
                            }
                        }

                        if (needref) {
                            needFieldTemplateIds.add(item.templateId);
                        } else {
                            Logger.verbose(TAG, "template Field \u4e0d\u9700\u8981\u66f4\u65b0,templateId=" + item.templateId);
                        }
                        Template temp = item.dbFormat();
                        if (null != dbTemplate && !needref) {
                            temp.setTemplateFields(dbTemplate.getTemplateFields());
                        }
                        getTemplateDao().insertOrReplace(temp);
                    }

                    // Fields are fetched in pages of INCREMENT_SYNC_COUNT, starting at index 0,
                    // without a SyncTask.
                    if (needFieldTemplateIds.size() > 0) {
                        //分页同步模板字段
                        syncTemplateFieldsPage(needFieldTemplateIds, 0);
                    }
                } else if (event.isDelete()) {
                    for (TemplateItem item : items) {
                        getTemplateDao().deleteByKey(item.templateId);
                    }
                }
            }

        }
    }

    /**
     * Each valid item's templateFields is stored on its template as a Gson JSON string. An item
     * whose template is not stored locally is logged and skipped. All changed rows are written in
     * one transaction.
     */
    private void updateTemplateFields(final List<TemplateFieldItem> fields) {
        TemplateDao dao = getTemplateDao();
        List<Template> needSave = new ArrayList<Template>();
        for (TemplateFieldItem item : fields) {

            if (null != item && item.isValid()) {

                Template orgTemplate = dao.load(item.templateId);
                if (null != orgTemplate) {
                    Gson gson = new Gson();
                    String fieldJson = gson.toJson(item.templateFields);
                    orgTemplate.setTemplateFields(fieldJson);
                    needSave.add(orgTemplate);
                } else {
                    Logger.error(TAG, "templateField\u66f4\u65b0\u5931\u8d25,\u6ca1\u6709\u627e\u5230\u6b64template");
                }
            }
        }

        if (needSave.size() > 0) {
            dao.updateInTx(needSave);
        }
    }

    /**
     * Page size for the chained field requests in both field-sync methods.
     */
    final static  int  INCREMENT_SYNC_COUNT = 20;
    /**
     * Each call sends one page of ids, and its success handler calls this method again with
     * endIndex. The chain stops once startIndex reaches the list size. The caller must not change
     * the list until the chain ends, because every page re-reads it and subList is a view of it.
     */
    public void syncTemplateFieldsWithProgress(final List<String> needFieldTemplateIds, final int startIndex, final SyncTask task) {
        if (null != needFieldTemplateIds && needFieldTemplateIds.size() != 0 && startIndex < needFieldTemplateIds.size()) {
            final int endIndex = Math.min(needFieldTemplateIds.size(), startIndex + INCREMENT_SYNC_COUNT);
            List<String> sublist = needFieldTemplateIds.subList(startIndex, endIndex);

            // Integer division happens before the 0.8 factor. For 50 ids, start 0 gives 20, start
            // 20 gives 20*100/50 = 40, then 40*0.8 = 32, then 52, and start 40 gives 84.
            int progress = (int) (startIndex * 100 / needFieldTemplateIds.size() * 0.8) + 20;
            progress = Math.min(progress, 100);
            Log.v(TAG, "syncTemplateFields updateProgress=" + progress);
            task.updateProgress(progress);
            JSONArray jsonTemplateIds = new JSONArray();
            for (String tempalteId : sublist) {
                jsonTemplateIds.put(tempalteId);
            }
            RequestParamBuilder param = RequestParamBuilder.create();
            param.put("templateIds", jsonTemplateIds);
            SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getTemplateFieldsUrl(), param.build(), new RemoteResultHandler<CardChangeEvent>() {
                @Override
                protected void onSuccess(RemoteResult<CardChangeEvent> convertedData, String rawResponse) {
                    handleResult(convertedData, rawResponse);
                }

                protected void handleResult(RemoteResult<CardChangeEvent> convertedData, final String rawResponse) {
                    if (!task.isCancelled()) {
                        if (convertedData.isSuccess() && convertedData.getConvertedData() != null) {
                            List<TemplateFieldItem> fields = convertedData.getConvertedData().getAsList(TemplateFieldItem.class);
                            updateTemplateFields(fields);
                        }

                        // The next page is requested even when this page's result was
                        // unsuccessful. A cancelled task ends the chain.
                        syncTemplateFieldsWithProgress(needFieldTemplateIds, endIndex, task);
                    }
                }

                @Override
                protected void onFailure(int errorCode, boolean networkFail, String rawResponse) {
                    // A failed page ends the chain. Later pages are not fetched and the task gets
                    // no further progress.
                    Logger.warn(TAG, "syncTemplateFields failed, startIndex=" + startIndex);
                }
            });

        }
    }

    /**
     * Same paging as syncTemplateFieldsWithProgress, but with no task, no progress and no
     * cancellation check. A failed page also ends this chain.
     */
    public void syncTemplateFieldsPage(final List<String> needFieldTemplateIds, final int startIndex) {
        if (null != needFieldTemplateIds && needFieldTemplateIds.size() != 0 && startIndex < needFieldTemplateIds.size()) {
            final int endIndex = Math.min(needFieldTemplateIds.size(), startIndex + INCREMENT_SYNC_COUNT);
            List<String> sublist = needFieldTemplateIds.subList(startIndex, endIndex);

            JSONArray jsonTemplateIds = new JSONArray();
            for (String tempalteId : sublist) {
                jsonTemplateIds.put(tempalteId);
            }
            RequestParamBuilder param = RequestParamBuilder.create();
            param.put("templateIds", jsonTemplateIds);
            SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getTemplateFieldsUrl(), param.build(), new RemoteResultHandler<CardChangeEvent>() {
                @Override
                protected void onSuccess(RemoteResult<CardChangeEvent> convertedData, String rawResponse) {
                    handleResult(convertedData, rawResponse);
                }

                protected void handleResult(RemoteResult<CardChangeEvent> convertedData, final String rawResponse) {
                    if (convertedData.isSuccess() && convertedData.getConvertedData() != null) {
                        List<TemplateFieldItem> fields = convertedData.getConvertedData().getAsList(TemplateFieldItem.class);
                        updateTemplateFields(fields);
                    }

                    syncTemplateFieldsPage(needFieldTemplateIds, endIndex);
                }

                @Override
                protected void onFailure(int errorCode, boolean networkFail, String rawResponse) {
                    Logger.warn(TAG, "syncTemplateFields failed, startIndex=" + startIndex);
                }
            });

        }
    }

    private TemplateDao getTemplateDao() {
        return DaoManager.getInstance().getTemplateDao();
    }

    private TemplateDetailDao getTemplateDetailDao() {
        return DaoManager.getInstance().getTemplateDetailDao();
    }

    /**
     * 根据type查找对应的template
     * 如果type = ""，返回全部template
     *
     * @param type
     * @return
     */
    public List<Template> listTemplates(String type) {
        if("".equals(type)){

            return getTemplateDao().loadAll();
        }

        return getTemplateDao().queryBuilder().where(TemplateDao.Properties.TemplateType.eq(type)).list();
    }


    /**
     * type的模板，末尾一项为“添加模板”（无模板id），供选择模板的面板使用
     */
    public List<Template> getTemplates(String type) {
        List<Template> templates = new ArrayList<>(listTemplates(type));
        Template add = new Template();
        add.setTemplateName(StringResources.getString(R.string.tianjiamoban1));
        add.setTemplateType(type);
        templates.add(add);
        return templates;
    }

    /**
     * Queries by the TemplateId column using the detailId argument. Returns the first match, or
     * null when there is none.
     */
    public Template findTemplateByKey(String detailId) {
        List<Template> templates = getTemplateDao().queryBuilder().where(TemplateDao.Properties.TemplateId.eq(detailId)).list();
        if (null != templates && templates.size() > 0) {
            return templates.get(0);
        }

        return null;
    }

    /**
     * 查找指定ID的模板
     *
     * @param templateId
     * @return
     */
    public Template loadTemplate(String templateId) {
        return getTemplateDao().load(templateId);
    }

    /**
     * Returns a template only when exactly one product template is stored. Zero or several log a
     * warning and give null.
     */
    public Template getProductTemplate() {
        List<Template> ms = listTemplates("product");
        Template mobileFormProductTemplate = null;
        if (ms == null || ms.size() != 1) {
            Logger.warn(TAG, StringResources.getString(R.string.huoquchanpinmobanshibai));
        }else {
            mobileFormProductTemplate = ms.get(0);
        }

        return mobileFormProductTemplate;
    }

    /**
     * Zero customer templates give null. Several log a warning and return the first one in query
     * order.
     */
    public Template getCustomerTemplate() {
        List<Template> ms = listTemplates("customer");
        Template mobileFormCustomerTemplate = null;
        if(ms == null || ms.size() <= 0){
            mobileFormCustomerTemplate = null;
        }else {
            if(ms.size() > 1){
                Logger.warn(TAG, StringResources.getString(R.string.kehumobanshuliangduoyu1ge));
            }
            mobileFormCustomerTemplate = ms.get(0);
        }

        return mobileFormCustomerTemplate;
    }


    /**
     * "commodity" is not in TEMPLATE_TYPES, so its rows arrive only through a sync with "" or
     * through handleTemplateMessage. Several rows return the first one.
     */
    public Template getCommodityTemplate() {

        List<Template> ms = listTemplates("commodity");
        Template mobileFormCommodityTemplate = null;
        if(ms == null || ms.size() <= 0){
            mobileFormCommodityTemplate = null;
        }else {
            if(ms.size() > 1){
                Logger.warn(TAG, StringResources.getString(R.string.shangpinmobanshuliangduoyu1ge));
            }
            mobileFormCommodityTemplate = ms.get(0);
        }

        return mobileFormCommodityTemplate;
    }


    /**
     * Same rule as getCustomerTemplate for "contact": null when there is none, the first row with
     * a warning when there are several.
     */
    public Template getContactTemplate() {

        List<Template> ms = listTemplates("contact");
        Template mobileFormCommodityTemplate = null;
        if(ms == null || ms.size() <= 0){
            mobileFormCommodityTemplate = null;
        }else {
            if(ms.size() > 1){
                Logger.warn(TAG, StringResources.getString(R.string.kehumobanshuliangduoyu1ge));
            }
            mobileFormCommodityTemplate = ms.get(0);
        }

        return mobileFormCommodityTemplate;
    }

    /**
     * Same rule for "photo": null when there is none, the first row with a warning when there are
     * several.
     */
    public Template getPhotoTemplate() {

        List<Template> ms = listTemplates("photo");
        Template mobileFormCommodityTemplate = null;
        if(ms == null || ms.size() <= 0){
            mobileFormCommodityTemplate = null;
        }else {
            if(ms.size() > 1){
                Logger.warn(TAG, StringResources.getString(R.string.kehumobanshuliangduoyu1ge));
            }
            mobileFormCommodityTemplate = ms.get(0);
        }

        return mobileFormCommodityTemplate;
    }

    /**
     * Same rule for "project": null when there is none, the first row with a warning when there
     * are several.
     */
    public Template getProjectTemplate() {
        List<Template> ms = listTemplates("project");
        Template template = null;
        if(ms == null || ms.size() <= 0){
            template = null;
        }else {
            if(ms.size() > 1){
                Logger.warn(TAG, StringResources.getString(R.string.kehumobanshuliangduoyu1ge));
            }
            template = ms.get(0);
        }

        return template;
    }

    /**
     * Same rule for any type; "" falls through to every stored template, so the first stored row
     * is returned.
     */
    public Template getTemplateByType(String type){
        List<Template> ms = listTemplates(type);
        Template template = null;
        if(ms == null || ms.size() <= 0){
            template = null;
        }else {
            if(ms.size() > 1){
                Logger.warn(TAG, StringResources.getString(R.string.kehumobanshuliangduoyu1ge));
            }
            template = ms.get(0);
        }

        return template;
    }

    /**
     * Only the reference is cleared. The next getInstance call builds a new registry with the
     * constructor's handlers, so any names registered later, such as "psi-order", must be
     * registered again.
     */
    public static synchronized void logout() {
        //清空单例
        instance = null;
        Logger.info("aaa","Thread-"+Thread.currentThread().getName()+" \uff1alogout");
    }

    /**
     * Drafts are skipped, and only records whose empCode equals the current user's become cards.
     * The current user's empCode must be non-null. Log records get card type 6 and examine records
     * type 13; other types get a card with no type, head or title. The creation time is the build
     * time, not the record's time.
     */
    public static List<IMCardEntity> buildImCards(List<TemplateRecord> recordList) {
        List<IMCardEntity> imCardList = new ArrayList<>();

        for (TemplateRecord templateRecord :
                recordList) {
            //草稿不生成卡片
            if (templateRecord.isDraft()) {
                continue;
            }
            //只处理自己发出的记录
            if (UserInfo.getUserInfo().getEmpCode().equals(templateRecord.empCode)) {
                //构造卡片消息
                IMCardEntity card = new IMCardEntity();
                card.setCreateon(System.currentTimeMillis());
                card.setUid(UserInfo.getUserInfo().getUid());
                card.setAction("00");

                IMCardEntity.OaCard oaCardContent = new IMCardEntity.OaCard();
                if ("log".equals(templateRecord.templateType)) {
                    card.setType(6);
                    oaCardContent.setType(6);
                    oaCardContent.setHead(StringResources.getString(R.string.rizhi));
                }
                if ("examine".equals(templateRecord.templateType)) {
                    card.setType(13);
                    oaCardContent.setType(13);
                    oaCardContent.setHead(StringResources.getString(R.string.shenpi));
                }
                oaCardContent.setDetailId(templateRecord.detailId);
                Map<String, Object> ext = new HashMap<>();
                ext.put("templateId", templateRecord.templateId);
                oaCardContent.setExt(ext);

                //卡片内容
                IMCardEntity.BodyBean body = new IMCardEntity.BodyBean();
                //设置标题
                String empName = UserInfo.getUserInfo().getName();
                // When summary is present, its template must be non-null. The title uses the
                // current user's name, while the signature below uses the record's empName.
                String templateName = templateRecord.summary != null ? templateRecord.summary.template.getTemplateName() : "";
                if("log".equals(templateRecord.templateType)){
                    body.setTitle(StringResources.getString(R.string.rizhi)+"-" + empName + StringResources.getString(R.string.de) + templateName);
                }else if("examine".equals(templateRecord.templateType)){
                    body.setTitle(StringResources.getString(R.string.shenpi)+"-" + empName + StringResources.getString(R.string.de) + templateName);
                }
                //设置body
                if (templateRecord.summary != null && templateRecord.summary.view != null && templateRecord.summary.view.forms != null && !templateRecord.summary.view.forms.isEmpty()) {
                    List<IMCardEntity.FormBean> formList = new ArrayList<>();
                    for (TemplateRecord.TemplateFormField field :
                            templateRecord.summary.view.forms) {
                        IMCardEntity.FormBean form = new IMCardEntity.FormBean();
                        form.setKey(field.key);
                        form.setValue(field.value);
                        formList.add(form);
                    }
                    body.setForm(formList);
                }

                //设置footer
                IMCardEntity.SignatureBean signature = new IMCardEntity.SignatureBean();
                signature.setAuthor(templateRecord.empName);
                signature.setDate(templateRecord.createTime);
                body.setSignature(signature);

                oaCardContent.setBody(body);
                card.setContent(oaCardContent);
                imCardList.add(card);
            }

        }
        return imCardList;
    }

    /**
     * Returns the JSON of one type 6 card for a "log" record, and "" for any other type. A null
     * record or any exception while building is caught and printed, and "" is returned.
     */
    public static String buildLogCardJson(TemplateRecord templateRecord) {
        String json = "";
        try {
            List<IMCardEntity> cardList = new ArrayList<>();
            if ("log".equals(templateRecord.templateType)) {
                //构造卡片消息
                IMCardEntity card = new IMCardEntity();
                card.setCreateon(System.currentTimeMillis());
                card.setUid(UserInfo.getUserInfo().getUid());
                card.setAction("00");

                IMCardEntity.OaCard oaCardContent = new IMCardEntity.OaCard();
                if ("log".equals(templateRecord.templateType)) {
                    card.setType(6);
                    oaCardContent.setType(6);
                    oaCardContent.setHead(StringResources.getString(R.string.rizhi));
                }
                oaCardContent.setDetailId(templateRecord.detailId);
                Map<String, Object> ext = new HashMap<>();
                ext.put("templateId", templateRecord.templateId);
                oaCardContent.setExt(ext);
                //卡片内容
                IMCardEntity.BodyBean body = new IMCardEntity.BodyBean();
                //设置标题
                body.setTitle(buildCardTitle(templateRecord, R.string.rizhi));
                //设置body
                if (templateRecord.summary != null && templateRecord.summary.view != null && templateRecord.summary.view.forms != null && !templateRecord.summary.view.forms.isEmpty()) {
                    List<IMCardEntity.FormBean> formList = new ArrayList<>();
                    for (TemplateRecord.TemplateFormField field : templateRecord.summary.view.forms) {
                        IMCardEntity.FormBean form = new IMCardEntity.FormBean();
                        form.setKey(field.key);
                        form.setValue(field.value);
                        formList.add(form);
                    }
                    body.setForm(formList);
                }
                //设置footer
                IMCardEntity.SignatureBean signature = new IMCardEntity.SignatureBean();
                signature.setAuthor(templateRecord.empName);
                signature.setDate(templateRecord.createTime);
                body.setSignature(signature);
                oaCardContent.setBody(body);
                card.setContent(oaCardContent);
                cardList.add(card);
            }
            if (!cardList.isEmpty()) {
                Gson gson = new Gson();
                json = gson.toJson(cardList.get(0));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return json;
    }

    /**
     * Builds "<title string>-<empName><R.string.de><template name>", with an empty template name
     * when summary is null. A null record gives "", while a non-null summary with a null template
     * throws NullPointerException.
     */
    private static String buildCardTitle(TemplateRecord templateRecord,int titleId) {
       return templateRecord == null ? "" : StringResources.getString(titleId) + "-" + templateRecord.empName + StringResources.getString(R.string.de) + (templateRecord.summary != null ? templateRecord.summary.template.getTemplateName() : "");
    }

    /**
     * Same construction as buildLogCardJson, but only "examine" records are used and they produce
     * card type 13; any other type gives "".
     */
    public static String buildExamineCardJson(TemplateRecord templateRecord) {
        String json = "";
        try {
            List<IMCardEntity> cardList = new ArrayList<>();
            if ("examine".equals(templateRecord.templateType)) {
                //构造卡片消息
                IMCardEntity card = new IMCardEntity();
                card.setCreateon(System.currentTimeMillis());
                card.setUid(UserInfo.getUserInfo().getUid());
                card.setAction("00");

                IMCardEntity.OaCard oaCardContent = new IMCardEntity.OaCard();
                if ("examine".equals(templateRecord.templateType)) {
                    card.setType(13);
                    oaCardContent.setType(13);
                    oaCardContent.setHead(StringResources.getString(R.string.shenpi));
                }
                oaCardContent.setDetailId(templateRecord.detailId);
                Map<String, Object> ext = new HashMap<>();
                ext.put("templateId", templateRecord.templateId);
                oaCardContent.setExt(ext);
                //卡片内容
                IMCardEntity.BodyBean body = new IMCardEntity.BodyBean();
                //设置标题
                body.setTitle(buildCardTitle(templateRecord, R.string.shenpi));
                //设置body
                if (templateRecord.summary != null && templateRecord.summary.view != null && templateRecord.summary.view.forms != null && !templateRecord.summary.view.forms.isEmpty()) {
                    List<IMCardEntity.FormBean> formList = new ArrayList<>();
                    for (TemplateRecord.TemplateFormField field : templateRecord.summary.view.forms) {
                        IMCardEntity.FormBean form = new IMCardEntity.FormBean();
                        form.setKey(field.key);
                        form.setValue(field.value);
                        formList.add(form);
                    }
                    body.setForm(formList);
                }
                //设置footer
                IMCardEntity.SignatureBean signature = new IMCardEntity.SignatureBean();
                signature.setAuthor(templateRecord.empName);
                signature.setDate(templateRecord.createTime);
                body.setSignature(signature);
                oaCardContent.setBody(body);
                card.setContent(oaCardContent);
                cardList.add(card);
            }
            if (!cardList.isEmpty()) {
                Gson gson = new Gson();
                json = gson.toJson(cardList.get(0));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return json;
    }


    /**
     * Deletes every locally stored template whose id is not among the items. For example, local
     * ids [A, B, C] with items [A, C] delete B. An empty items list deletes every stored template,
     * while null items or an empty table delete nothing.
     */
    private void deleteStaleTemplates(List<TemplateItem> items) {
        if (items == null) {
            return;
        }
        List<String> itemIds = new ArrayList<>();
        for (TemplateItem item : items) {
            itemIds.add(item.templateId);
        }
        List<String> templateIds = new ArrayList<>();
        // Reads only the id column with raw SQL, so each row is not built as an entity just to
        // compare ids.
        String sql = "select " + TemplateDao.Properties.TemplateId.columnName + " from TEMPLATE";
        Cursor cursor = DaoManager.getInstance().getDatabase()
                .rawQuery(sql, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            templateIds.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        // Ids are primary keys, so each one appears once in templateIds, and removing its first
        // occurrence is enough.
        for (String id : itemIds) {
            if (templateIds.contains(id)) {
                templateIds.remove(id);
            }
        }
        for (String id : templateIds) {
            getTemplateDao().deleteByKey(id);
        }
    }


    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * 获取模板类型名称
     * @param templateType
     * @return
     */
    public static String getTemplateTypeName(String templateType) {
        if ("examine".equals(templateType)) {
            return StringResources.getString(R.string.shenpi);
        } else if ("log".equals(templateType)) {
            return StringResources.getString(R.string.rizhi);
        } else if ("meet".equals(templateType)
                || "visit".equals(templateType)
                || "train".equals(templateType)
                || "task".equals(templateType)) {
            return StringResources.getString(R.string.richeng);
        }
        return "";
    }

}
