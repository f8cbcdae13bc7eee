/*
 * Takes command messages from the Hyphenate chat SDK and handles each one on a single background
 * thread that starts the first time a message arrives. Each command changes local state according
 * to its numeric "type" attribute: employee and group caches, stored preferences, sync tasks,
 * EventBus posts, local broadcasts, dialogs or a forced logout. onCmdMessage wraps every message
 * in a CmdTask and posts it to the worker Handler. CmdTask.run copies the type, id and content
 * attributes into fields, then dispatch switches on the type. Most handlers turn the content
 * attribute into text with StringCodec.decode and parse it as JSON. The group handlers share the
 * application's group map, the group database table, and the GroupDataStore and
 * ConversationManager created with the worker.
 */
package com.talnodex.im.cmd;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talnodex.DataCenter.WorkEventCenter;
import com.talnodex.StringResources;
import com.talnodex.advert.sync.AdvertSyncTask;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.data.remote.AuthorityRequest;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.broadcast.CheckPcLoginReceiver;
import com.talnodex.config.AppConfig;
import com.talnodex.config.entconfig.EntConfigEntity;
import com.talnodex.config.entconfig.WorkTimeConfig;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.data.state.CustomerStateStore;
import com.talnodex.data.UserInfo;
import com.talnodex.datareport.DataReportManager;
import com.talnodex.datareport.event.DataReportCompleteEvent;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.Template;
import com.talnodex.desktop_widget.DesktopWidgetType;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.duang.util.DuangDetailByPushTask;
import com.talnodex.duang.util.DuangStateManager;
import com.talnodex.ent_plugin.data.data.EntPluginData;
import com.talnodex.homepage.data.cache.SubscriptionCache;
import com.talnodex.homepage.data.entity.HomepageData;
import com.talnodex.homepage.homepagelist.HomepageListRequest;
import com.talnodex.im.cmd.handler.ImCmdHandler;
import com.talnodex.im.conversation.manager.ConversationManager;
import com.talnodex.im.customer.CustomerConversationHelper;
import com.talnodex.im.model.GroupDataStore;
import com.talnodex.im.model.event.ImEventFactory;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.model.dao.IMFriendOld;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.GroupAdminChangeEntity;
import com.talnodex.im.model.entity.GroupOwnerChangeEntity;
import com.talnodex.im.plugin.PluginBridge;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.utils.GroupMessageHelper;
import com.talnodex.im.utils.IMMessageFilter;
import com.talnodex.im.utils.IMNotificationHelper;
import com.talnodex.lib.authority.data.entity.AuthorityModule;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.oss.OssRequestFactory2;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.location.attendance.sync.entity.SignConfig;
import com.talnodex.log.Logger;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.GroupChangeEvent;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.common.PluginCommonUtils;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateItem;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.purchase_sale_stock.sync.CommodityBrandListTask;
import com.talnodex.purchase_sale_stock.sync.CommodityConfigTask;
import com.talnodex.purchase_sale_stock.sync.CommodityTagListTask;
import com.talnodex.purchase_sale_stock.sync.CommodityTypeListTask;
import com.talnodex.purchase_sale_stock.sync.OrderFlowConfigTask;
import com.talnodex.purchase_sale_stock.sync.OrderSettingsTask;
import com.talnodex.purchase_sale_stock.goods.data.cache.GoodsCacheManager;
import com.talnodex.purchase_sale_stock.goods.data.datasource.GoodsRemoteDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.remote.config.ConfigUpdater;
import com.talnodex.report.module.plugin.PluginStub;
import com.talnodex.report.electronicfence.ElectronicFenceApi;
import com.talnodex.report.trajectory.TrajectoryApi;
import com.talnodex.service.LoginService;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.sync.model.SingletonSyncHandler;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.data.userdata.UserFieldUpdater;
import com.talnodex.user.request.login.LoginRequest2;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;
import com.talnodex.util.StringCodec;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;
import com.talnodex.visit.event.VisitChangeEvent;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.schedule.ScheduleConfigSync;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import io.reactivex.Completable;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one worker thread. Every task and the ConversationManager use the Context
 * passed in here, so it must stay valid for as long as commands keep arriving.
 */
public class CmdMessageProcessor {
    private static final String TAG = CmdMessageProcessor.class.getSimpleName();
    /**
     * Stays null until the first command arrives. onCmdMessage uses the null check as its signal
     * to call initWorker.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Created in initWorker, so it exists only once a command has been posted. It is used by the
     * group owner and group admin change handlers.
     */
    private GroupDataStore groupManager;
    private final Context context;
    /**
     * Used only by addNewGroup to open a conversation for a group the user has just joined.
     */
    private ConversationManager conversationManager;

    /**
     * No thread or helper object is created here. All of that waits until the first call to
     * onCmdMessage.
     */
    public CmdMessageProcessor(Context context) {
        this.context = context;
    }

    /**
     * The thread must be started before getLooper is called, because HandlerThread has no Looper
     * to hand to the Handler until it is running. Every Runnable posted to this Handler runs on
     * that one thread.
     */
    private void initWorker() {
        handlerThread = new HandlerThread("CmdMessageProcessor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        groupManager = new GroupDataStore();
        conversationManager = new ConversationManager(context);
    }

    /**
     * Always returns true, because processing happens later on the worker thread, so the caller
     * learns nothing about whether the command succeeded. A Handler's queue runs tasks one at a
     * time in posting order, so commands from one processor never overlap.
     */
    public boolean onCmdMessage(EMMessage message) {
        if (null == handler) {
            initWorker();
        }
        // The attributes of the message are not read here. They are read when the task runs on the
        // worker thread.
        CmdTask task = new CmdTask(context, message);
        handler.post(task);
        return true;
    }

    /**
     * Handles one command. run must fill cmdType, targetId and content before dispatch runs; until
     * then the handler methods would see 0 and nulls.
     */
    private class CmdTask implements Runnable {
        private EMMessage message;
        private Context context;
        private int cmdType;
        /**
         * Holds the "id" attribute. For group commands it is a group id. For type 4 it is a
         * comma-separated list of login ids. For type 6 it is the login id of the employee whose
         * head image changes.
         */
        private String targetId;
        /**
         * Holds the raw, still encoded "content" attribute. Most handlers decode it through
         * getDecodedContent; onGroupOwnerChanged and onGroupAdminChanged receive it raw and decode
         * it themselves.
         */
        private String content;

        public CmdTask(Context context, EMMessage message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            try {
                // If the body is not a command body, the cast throws and the catch below drops the
                // message.
                EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
                Logger.debug(TAG, "action: " + body.action());
                // A type that is not a decimal integer throws NumberFormatException here, so
                // nothing is dispatched.
                cmdType = Integer.valueOf(message.getStringAttribute("type"));
                targetId = message.getStringAttribute("id");
                content = message.getStringAttribute("content");
                Logger.debug(TAG, "cmd msg: (type: " + cmdType + "), (id: " + targetId + ")");
                dispatch();
            } catch (Exception e) {
                Logger.debug(TAG, "transCmd exception: " + Log.getStackTraceString(e));
            }
        }

        /**
         * Unknown types fall through to default and are ignored. The cases are not in numeric
         * order. Some share one body: 80 with 82, and 428 with 429 and 432.
         */
        public void dispatch() {
            switch (cmdType) {
                case 1:
                    Logger.debug(TAG, "has work message");
                    break;
                // The decoded content is the JSON of one Employee. If the content is empty, fails
                // to decode or decodes to empty text, the case exits without doing anything.
                case 3:
                    Logger.debug(TAG, "to add friend");
                    if (!TextUtils.isEmpty(content)) {
                        byte[] decodedByet = StringCodec.decode(content);
                        if (null != decodedByet) {
                            String result = new String(decodedByet);
                            if (!TextUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<Employee>() {
                                }.getType();
                                Employee employee = gson.fromJson(result, type);
                                if (null != employee) {
                                    EmployeeManager.getInstance().saveEmployee(employee);
                                    //刷新一下通讯录的缓存
                                    EventBus.getDefault().post(new ImRefreshEvent());
                                }
                            }
                        }
                    }
                    break;
                // Each listed id is deleted locally. For example, with id "a,b,me" where "me" is
                // the current login id, all three are deleted and then the user is logged out. A
                // null id throws on split, and run's catch absorbs it.
                case 4:
                    Logger.debug(TAG, "to delete friend");
                    String[] logId = targetId.split(",");
                    boolean isDeleteMySelf =false;
                    for (String id : logId) {
                        if (EmployeeManager.getInstance().deleteEmployee(id, false)) {
                            Logger.debug(TAG, "delete friend: " + targetId + " success");
                        } else {
                            Logger.debug(TAG, "delete friend: " + targetId + " fail");
                        }
                        // The self check happens after the delete, so the current user's own
                        // record is also removed locally before the logout starts.
                        if (id.equals(UserInfo.getUserInfo().getImLoginId())) {
                            isDeleteMySelf = true;
                        }
                    }
                    // When the current user is in the list, no refresh event is posted, because
                    // the kickout flow takes its place.
                    if (isDeleteMySelf) {
                        String title = context.getResources().getText(R.string.invalid_account).toString();
                        LogoutUtil.kickoutOnLoginOnAnotherPhone(context, title);
                        Logger.info("user_logout", "user logout by removed by admin from ent");
                    } else {
                        //删除好友时候自己的通讯录需要刷新
                        EventBus.getDefault().post(new ImRefreshEvent());
                    }
                    break;
                // getDecodedContent can return null. addFriend treats null and empty text as "do
                // nothing".
                case 5:
                    String addIMFriendJson = getDecodedContent();
                    addFriend(addIMFriendJson, message.getMsgTime());
                    break;
                case 6:
                    modifyFriendHead();
                    break;
                // Group handlers receive the message's own timestamp, which becomes the time of
                // the local group notice they insert.
                case 8:
                    modifyGroupName(message.getMsgTime());
                    break;
                case 9:
                    addGroupMember(message.getMsgTime());
                    break;
                case 10:
                    removeGroupMember();
                    break;
                case 11:
                    destroyGroup();
                    break;
                // The decoded content describes a customer conversation. It is saved before the
                // helper and WorkEventCenter see it, so both work on the stored state. If the
                // conversation belongs to the current login id it is first marked as read. A null
                // login id on the conversation throws, and run catches it.
                case 14:
                    String data = getDecodedContent();
                    IMCustomerConversation conversation = IMCustomerConversation.fromJson(data);
                    if (conversation != null) {
                        conversation.setContinuous(3);
                        if (conversation.getLoginId().equals(UserInfo.getUserInfo().getImLoginId())) {
                            conversation.setIsRead(true);
                        }
                        conversation.save();
                        CustomerConversationHelper.updateConversation(conversation);
                        WorkEventCenter.post(conversation.toWorkEventData());
                    }
                    break;
                // Types 80 and 82 both hand the decoded text to the same plugin-change handler.
                // Null content is skipped.
                case 80:
                case 82:
                    String pluginChange = getDecodedContent();
                    if (pluginChange != null) {
                        PluginManager.getInstance().handlePluginChange(pluginChange);
                    }
                    break;
                case 83:
                    String redChange = getDecodedContent();
                    if (redChange != null) {
                        PluginManager.getInstance().handleNewMessage(redChange);
                    }
                    break;
                // Stores the newest applicant's name and the current time, replacing earlier
                // values, and adds one to the stored count (for example, 2 becomes 3). If the
                // content is null, Gson returns null and the field read throws. That exception is
                // not a JsonSyntaxException, so run's catch absorbs it before any preference
                // changes.
                case 301:
                    try {
                        String notice = getDecodedContent();
                        Gson gson = new Gson();
                        JoinApplyEntity applyEntity = gson.fromJson(notice, JoinApplyEntity.class);
                        PreferenceHelper.putString("apply_notice_name", applyEntity.userName);
                        int count = PreferenceHelper.getInt("apply_notice_count", 0);
                        PreferenceHelper.putInt("apply_notice_count", count + 1);
                        PreferenceHelper.putString("apply_notice_time", "" + System.currentTimeMillis());
                        IMNotificationHelper.getInstance().handleNotification(0, null);
                        EventBus.getDefault().post(applyEntity);
                    } catch (JsonSyntaxException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                // Types 302, 304, 305 and 312 pass the decoded text straight to
                // DuangDetailByPushTask, each with its own constant argument. Types 306 and 310
                // pass one field pulled from the JSON. The tasks run on AsyncTask's shared pool,
                // not on this worker, so they can overlap with later commands.
                case 302:
                    String joinMyEnt = getDecodedContent();
                    if (!TextUtils.isEmpty(joinMyEnt)) {
                        DuangDetailByPushTask task = new DuangDetailByPushTask(-1073741824);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, joinMyEnt);
                    }
                    break;
                case 304:
                    String forMe = getDecodedContent();
                    if (!TextUtils.isEmpty(forMe)) {
                        DuangDetailByPushTask task = new DuangDetailByPushTask(DuangStateManager.MESSAGE_FOR_ME);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, forMe);
                    }
                    break;
                case 305:
                    String delete = getDecodedContent();
                    if (!TextUtils.isEmpty(delete)) {
                        DuangDetailByPushTask task = new DuangDetailByPushTask(-1073741823);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, delete);
                    }
                    break;
                case 303:
                    addNewGroup(message.getMsgTime());
                    break;
                case 306:
                    String name = getDecodedContent();
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            // Only the "duangCode" value is forwarded. If the JSON lacks that key,
                            // nothing is started.
                            SafeJsonObject jsonObject = new SafeJsonObject(name);
                            if (jsonObject.has("duangCode")) {
                                String nameStr = jsonObject.get("duangCode").toString();
                                DuangDetailByPushTask task = new DuangDetailByPushTask(-1073741821);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nameStr);
                            }
                        } catch (JsonException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    break;
                // The content is not read; the broadcast itself is the whole signal.
                case 307:
                    LocalBroadcastManager.getInstance(SOSApplication.getAppContext())
                            .sendBroadcast(new Intent("com.talnodex.management.joinEnterpriseStatusChanged"));
                    break;
                case 308:
                    String noticeStr = getDecodedContent();
                    if (!TextUtils.isEmpty(noticeStr)) {
                        try {
                            // Parsing, the DAO update and the post are all inside one broad catch.
                            // A failure at any step skips the rest and is only printed.
                            GroupNotice groupNotice = GroupNotice.createFromJson(noticeStr);
                            GroupNoticeDao dao = new GroupNoticeDao();
                            dao.updateByCode(groupNotice.code);
                            EventBus.getDefault().post(groupNotice);
                        } catch (Exception e) {

                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    break;
                case 309:
                    // The decoded text is not checked, so both helpers can receive null.
                    String visitShareStr = getDecodedContent();
                    CustomerConversationHelper.handleShare(visitShareStr);
                    CardManager.saveCardFromJson(visitShareStr);
                    break;
                case 310:
                    String idStr = getDecodedContent();
                    if (!TextUtils.isEmpty(idStr)) {
                        try {
                            SafeJsonObject jsonObject = new SafeJsonObject(idStr);
                            // Only the "code" value is forwarded. If it is missing, no task
                            // starts.
                            if (jsonObject.has("code")) {
                                String nameStr = jsonObject.get("code").toString();
                                DuangDetailByPushTask task = new DuangDetailByPushTask(-1073741820);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nameStr);
                            }
                        } catch (JsonException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    break;
                case 311:
                    checkLoginStatus();
                    break;
                case 312:
                    String duangDetailUpdate = getDecodedContent();
                    if (!TextUtils.isEmpty(duangDetailUpdate)) {
                        DuangDetailByPushTask task = new DuangDetailByPushTask(-1073741824);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, duangDetailUpdate);
                    }
                    break;
                // The decoded content is computed and then discarded. Types 318 and 1001 both set
                // the PC OS name to "unknownOS", broadcast and start the heartbeat. Type 319
                // clears the name to an empty string, broadcasts the same action and stops the
                // heartbeat.
                case 318:
                    getDecodedContent();
                    UserInfo.getUserInfo().setPcOsTypeName("unknownOS");
                    LocalBroadcastManager.getInstance(SOSApplication.getAppContext())
                            .sendBroadcast(new Intent("com.talnodex.management.scanLoginPCClientLoginStatusChanged"));
                    CheckPcLoginReceiver.startHeartbeat(SOSApplication.getAppContext());
                    break;
                case 319:
                    getDecodedContent();
                    UserInfo.getUserInfo().setPcOsTypeName("");
                    LocalBroadcastManager.getInstance(SOSApplication.getAppContext())
                            .sendBroadcast(new Intent("com.talnodex.management.scanLoginPCClientLoginStatusChanged"));
                    CheckPcLoginReceiver.stopHeartbeat(SOSApplication.getAppContext());
                    break;
                case 322:
                    checkPasswordChanged();
                    break;
                case 364:
                    LoginService.startPartSyncService(SOSApplication.getAppContext());
                    break;
                // The decoded content is stored as it is, so null is stored when the content is
                // empty or fails to decode.
                case 363:
                    PreferenceHelper.saveCustomerCards(getDecodedContent());
                    break;
                // Type 320 stores the decoded text as the work time configuration. Type 410 parses
                // an EntConfigEntity in updateEntConfig.
                case 320:
                    saveEntConfig();
                    break;
                // Types 324 and 448 pass the raw content, not the decoded text, because their
                // handlers decode it themselves.
                case 324:
                    onGroupOwnerChanged(content, message.getMsgTime());
                    break;
                case 448:
                    onGroupAdminChanged(content, message.getMsgTime());
                    break;
                case 410:
                    //企业配置更新
                    updateEntConfig();
                    break;
                // Types 420, 421 and 422 act only when AppConfig reports a normal user; otherwise
                // they are silently ignored.
                case 420:
                    if (AppConfig.isNormalUser()) {
                        TrajectoryApi trajectoryApi = new TrajectoryApi();
                        trajectoryApi.syncLocationGroups();
                    }
                    break;
                case 421:
                    if (AppConfig.isNormalUser()) {
                        ElectronicFenceApi electronicFenceApi = new ElectronicFenceApi();
                        electronicFenceApi.syncFences();
                    }
                    break;
                case 422:
                    //编制变更
                    if (AppConfig.isNormalUser()) {
                        String employeeOrg = getDecodedContent();
                        updateEmployeeInfo(employeeOrg);
                    }
                    break;
                case 425:
                    OssRequestFactory2.getInstance().clearCache();
                    break;
                case 426:
                    // A parse failure is printed and nothing is saved. Empty or undecodable
                    // content skips the save without any error.
                    try {
                        String trackConfig = getDecodedContent();
                        if (!TextUtils.isEmpty(trackConfig)) {
                            SignConfig signConfig = new Gson().fromJson(trackConfig, SignConfig.class);
                            PreferenceHelper.saveSignConfig(signConfig);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    break;
                case 427:
                    Logger.info(TAG, "stop user");
                    notifyAccountStopped(context);
                    break;
                // Types 428, 429 and 432 all refresh the visit views and the schedule desktop
                // widget.
                case 428:
                case 429:
                case 432:
                    EventBus.getDefault().post(new VisitRefreshEvent());
                    DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.SCHEDULE);
                    break;
                case 430:
                    showPermissionAddDialog();
                    break;
                case 431:
                    showPermissionRemoveDialog();
                    break;
                case 433:
                    SingletonSyncHandler.enqueueTasks().startSync();
                    break;
                case 434:
                    ScheduleConfigSync.syncConfig(null);
                    break;
                case 435:
                    invokePlugin();
                    break;
                case 436:
                    syncReportData(getDecodedContent());
                    break;
                // These sync tasks are built and their run method is called directly, not handed
                // to an executor, so whatever run does starts on this worker thread.
                case 437:
                    new WarehouseSyncTask("psi-WarehouseSyncTask").run();
                    break;
                case 438:
                    new CommodityTypeListTask("CommodityTypeListTask").run();
                    break;
                case 439:
                    new CommodityTagListTask("CommodityTagListTask").run();
                    break;
                case 440:
                    new CommodityBrandListTask("CommodityBrandListTask").run();
                    break;
                case 441:
                    new CommodityConfigTask("CommodityConfigTask").run();
                    break;
                case 442:
                    new AdvertSyncTask("AdvertSyncTask").run();
                    break;
                case 443:
                    CustomerTypeCache.getInstance().refresh(null);
                    break;
                case 444:
                    GoodsCacheManager.getInstance().refresh(null);
                    break;
                case 445:
                    showGoodsReloadDialog();
                    break;
                case 446:
                    EventBus.getDefault().post(new EventBusObject(1034));
                    break;
                case 447:
                    new OrderFlowConfigTask("OrderFlowConfigTask").syncOrderFlow();
                    break;
                case 450:
                    ImCmdHandler.handle(getDecodedContent());
                    break;
                case 452:
                    // The homepage request starts only after DataReportManager.loadData emits; the
                    // emitted list is used only as the trigger. When the Completable completes,
                    // DataReportCompleteEvent is posted. Any error from either stage is only
                    // printed.
                    DataReportManager.getInstance().loadData().flatMapCompletable(list -> Completable.create(emitter -> new HomepageListRequest().load(
                            new DataCallback<HomepageData>() {
                                @Override
                                public void onSuccess(HomepageData homepageData) {
                                    SubscriptionCache.getInstance().updateFromServer(homepageData);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailure(int errCode, String errDesc) {
                                    // The error text is wrapped in an exception so the
                                    // subscriber's error branch prints it. In that case no
                                    // completion event is posted.
                                    emitter.onError(new RuntimeException(errDesc));
                                }
                            })))
                            .subscribe(() -> EventBus.getDefault().post(new DataReportCompleteEvent()),
                                    ThrowableExtension::printStackTrace);
                    break;
                case 449:
                    new OrderSettingsTask("DinghuoSettingsTask").run();
                    break;
                // TemplateManager applies the change before handleTemplateEvent refreshes the data
                // that depends on templates, so the refreshes see the updated templates.
                case 390:
                    Logger.error("CmdMessageProcessor", StringResources.getString(R.string.shoudaotongyongmobanleitouchuan));
                    CardChangeEvent cardChangeEvent = new Gson().fromJson(getDecodedContent(), CardChangeEvent.class);
                    TemplateManager.getInstance().handleTemplateChange(cardChangeEvent);
                    handleTemplateEvent(cardChangeEvent);
                    break;
                case 1001:
                    UserInfo.getUserInfo().setPcOsTypeName("unknownOS");
                    LocalBroadcastManager.getInstance(SOSApplication.getAppContext())
                            .sendBroadcast(new Intent("com.talnodex.management.scanLoginPCClientLoginStatusChanged"));
                    CheckPcLoginReceiver.startHeartbeat(SOSApplication.getAppContext());
                    break;
                case 8000:
                    ConfigUpdater.update(getDecodedContent());
                    break;
                default:
                    break;
            }
        }

        /**
         * Does nothing unless plugins are enabled. The local variable content hides the field and
         * holds the decoded text. Any exception from the bridge is printed, not rethrown.
         */
        private void invokePlugin() {
            if (PluginCommonUtils.isPluginEnabled()) {
                try {
                    String content = getDecodedContent();
                    if (!TextUtils.isEmpty(content)) {
                        PluginBridge.INSTANCE.handle(context, content);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        /**
         * Fetches the authority modules. Only when they differ from the stored ones are they saved
         * and a dialog shown that cannot be cancelled. An identical set, or a failed request,
         * leaves everything unchanged without showing a dialog. The dialog is hosted by
         * DialogHostActivity on the application context, since this code has no Activity of its
         * own.
         */
        private void showPermissionAddDialog() {
            AuthorityRequest request = new AuthorityRequest(SOSApplication.getAppContext());
            request.loadModules(new DataCallback<List<AuthorityModule>>() {
                @Override
                public void onSuccess(List<AuthorityModule> authorityModules) {
                    if (!AuthorityManager.getInstance().isSameModules(authorityModules)) {
                        AuthorityManager.getInstance().saveModules(authorityModules);
                        DialogHostActivity.show(SOSApplication.getAppContext(),
                                new DialogBuilder()
                                        .setCancelable(false)
                                        .setType(1)
                                        .setTitle(StringResources.getString(R.string.wenxintishi))
                                        .setMessage(StringResources.getString(R.string.nindepeizhifasehngbianhua_yemianjiangchongxinjiazai))
                                        .setButtonText(StringResources.getString(com.talnodex.api.R.string.zhidaole))
                                        .build());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
        }

        /**
         * Works like showPermissionAddDialog, but compares and saves the function list and builds
         * the dialog with a different type value.
         */
        private void showPermissionRemoveDialog() {
            AuthorityRequest request = new AuthorityRequest(SOSApplication.getAppContext());
            request.loadFunctions(new DataCallback<List<Function>>() {
                @Override
                public void onSuccess(List<Function> functions) {
                    if (!AuthorityManager.getInstance().isSameFunctions(functions)) {
                        AuthorityManager.getInstance().saveFunctions(functions);
                        DialogHostActivity.show(SOSApplication.getAppContext(),
                                new DialogBuilder()
                                        .setCancelable(false)
                                        .setType(5)
                                        .setTitle(StringResources.getString(R.string.wenxintishi))
                                        .setMessage(StringResources.getString(R.string.nindepeizhifasehngbianhua_yemianjiangchongxinjiazai))
                                        .setButtonText(StringResources.getString(com.talnodex.api.R.string.zhidaole))
                                        .build());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
        }

        /**
         * The parameter holds the decoded command content and is only handed to
         * EntPluginData.update. The HTTP post is asynchronous, so update runs right after the
         * request is sent, not after it returns. On success, the "data" member of the JSON
         * response is applied as report form settings and a PluginStub event is posted. Failures
         * are ignored.
         */
        private void syncReportData(String type) {
            if (PluginCommonUtils.isPluginEnabled()) {
                RequestParams params = RequestParamBuilder.create().build();
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getSettingsUrl(), params, new RemoteResultHandler<Object>() {
                    @Override
                    protected void onSuccess(RemoteResult<Object> data, String content) {
                        SettingsSync.applyReportFormSettings(new JsonParser().parse(content).getAsJsonObject().get("data").toString());
                        EventBus.getDefault().post(new PluginStub());
                    }

                    @Override
                    protected void onFailure(int returnType, boolean isMapEmpty, String errorDetail) {

                    }
                });
                EntPluginData.getInstance().update(type);
            }
        }

        /**
         * The content decodes to comma-separated login ids. If the current user is among them, the
         * group is dropped locally (when known) and the method returns. Otherwise, an unknown
         * group is fetched from the server, and a known group loses the listed members. Example:
         * ids "u1,u2" with own id "u3" takes the member-removal path. Content that fails to decode
         * throws in new String, and run catches it.
         */
        private void removeGroupMember() {
            String ids = new String(StringCodec.decode(content));
            // The match uses whole, exact strings, so an id with a space after its comma would not
            // match the current login id.
            if (Arrays.asList(ids.split(",")).contains(UserInfo.getUserInfo().getImLoginId())) {
                if (SOSApplication.getInstance().getGroupMap().containsKey(targetId)) {
                    try {
                        Logger.debug(TAG, "removed from group : " + targetId);
                        SOSApplication.getInstance().getGroupMap().remove(targetId);
                        IMGroup.GroupDao groupDao = new IMGroup.GroupDao(context);
                        groupDao.deleteGroup(targetId);
                        EventBus.getDefault().post(new DestroyGroupMessage(targetId, 1));
                    } catch (Exception e) {
                        Logger.debug(TAG, "removed from group exception: " + Log.getStackTraceString(e));
                    }
                }
                // This return runs even when the group was not in the map, so a self-removal never
                // reaches the member-removal code below.
                Logger.debug(TAG, "group " + targetId + "to delete self");
                return;
            }
            IMGroup imgroup = SOSApplication.getInstance().getGroupMap().get(targetId);

            Logger.debug(TAG, "cmd to delete group member: " + targetId + "," + ids);
            if (null == imgroup) {
                Logger.debug(TAG, "group " + targetId + "not exist, to get group info");
                // The removal events are posted only after the group info loads successfully. A
                // failed load is silent.
                GroupOperationHandler.getGroupInfo(context, targetId, new GroupOperationHandler.Callback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new RMGroupMemberMessage(targetId, 1));
                        EventBus.getDefault().post(new ImRefreshEvent());
                    }

                    @Override
                    public void onFail() {

                    }
                });
                return;
            }
            Logger.debug(TAG, "delete  content=" + ids);

            imgroup.deleteMembers(ids);
            IMGroup.GroupDao groupDao = new IMGroup.GroupDao(context);
            groupDao.saveOrUpdategroup(imgroup);
            //刷新 群的缓存
            SOSApplication.getInstance().setGroupMap(new IMGroup.GroupDao(SOSApplication.getAppContext()).getAllgroupToMap());
            EventBus.getDefault().post(new RMGroupMemberMessage(targetId, 1));
            EventBus.getDefault().post(new ImRefreshEvent());
        }

        /**
         * The cache is cleared before the dialog appears. The dialog is shown even when nothing
         * was cached.
         */
        private void showGoodsReloadDialog() {
            //如果本地有缓存，清除
            GoodsCacheManager.getInstance().clear();
            DialogHostActivity.show(SOSApplication.getAppContext(),
                    new DialogBuilder()
                            .setCancelable(false)
                            .setType(9)
                            .setTitle(StringResources.getString(R.string.wenxintishi))
                            .setMessage(StringResources.getString(R.string.yewushujubeichushihua_chongxinjiazai))
                            .setButtonText(StringResources.getString(com.talnodex.api.R.string.zhidaole))
                            .build());
        }

        //群主更换
        private void onGroupOwnerChanged(String content, long time) {
            // Content that fails to parse leaves entity null, so nothing happens. When the current
            // user is the old owner, nothing is updated or posted. TextUtils.equals treats two
            // nulls as equal, so a null own id with a null old owner also skips the update.
            if (!TextUtils.isEmpty(content)) {
                byte[] decodeContent = StringCodec.decode(content);
                if (null != decodeContent) {
                    String conteSt = new String(decodeContent);
                    if (!TextUtils.isEmpty(conteSt)) {
                        Gson gson = new Gson();
                        GroupOwnerChangeEntity entity = null;
                        try {
                            entity = gson.fromJson(conteSt, GroupOwnerChangeEntity.class);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        if (entity != null) {
                            String newOwner = entity.getGroupOwner();
                            String oldOwner = entity.getOldGroupOwner();
                            String groupId = entity.getGroupId();

                            String ownerId = UserInfo.getUserInfo().getImLoginId();

                            //不是自己更改的才需要刷新界面
                            if (!TextUtils.equals(ownerId, oldOwner)) {
                                //根据群Id，更新掉旧群主和新群主
                                groupManager.updateGroupOwner(context, groupId, oldOwner, newOwner);

                                //需要发出刷新界面通知
                                EventBus.getDefault().post(new GroupChangeEvent()
                                        .groupId(groupId)
                                        .deliverOwner(newOwner));
                                GroupMessageHelper.sendGroupOwnerChangeNotice(groupId, newOwner, time);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Unlike the owner change, there is no check for who made the change, so the update and
         * event happen for every parsed entity. updateGroupAdmins receives the removed admins
         * before the added ones. The posted event carries only the group id.
         */
        private void onGroupAdminChanged(String str, long time) {
            if (!TextUtils.isEmpty(str)) {
                byte[] decode = StringCodec.decode(str);
                if (decode != null) {
                    String content = new String(decode);
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        GroupAdminChangeEntity entity = null;
                        try {
                            entity = gson.fromJson(content, GroupAdminChangeEntity.class);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        if (entity != null) {
                            String[] addAdmins = entity.getAddAdmins();
                            String[] deleteAdmins = entity.getDeleteAdmins();
                            String groupId = entity.getGroupId();
                            groupManager.updateGroupAdmins(context, groupId, deleteAdmins, addAdmins);
                            EventBus.getDefault().post(new GroupChangeEvent().groupId(groupId));
                        }
                    }
                }
            }
        }

        /**
         * The content is parsed into a group only when targetId is not already in the map. A known
         * group is reused and its content is never read. If decoding fails or gives empty text,
         * the method returns before any conversation or notice is created. init runs before the
         * group is cached and saved, so both receive the initialised object.
         */
        public void addNewGroup(long time) {
            if (!SOSApplication.getInstance().getGroupMap().containsKey(targetId)) {
                byte[] builder = StringCodec.decode(content);
                if (builder == null) {
                    Logger.error(TAG, "add to group: decoded null content： " + targetId);
                    return;
                }
                String conteSt = new String(builder);
                if (TextUtils.isEmpty(conteSt)) {
                    Logger.error(TAG, "add to group: decoded empty content ");
                    return;
                }
                Logger.info(TAG, "add to group, id: " + targetId + "content: " + conteSt);
                Gson gson = new Gson();
                Type type = new TypeToken<IMGroup>() {
                }.getType();
                IMGroup group = gson.fromJson(conteSt, type);
                group.init();
                SOSApplication.getInstance().getGroupMap().put(targetId, group);
                IMGroup.GroupDao groupDao =
                        new IMGroup.GroupDao(context);
                groupDao.saveOrUpdategroup(group);
            }
            Logger.info(TAG, "addNewGroup:" + targetId);
            // From here on the code runs for both new and already known groups.
            conversationManager.createConversation(targetId, true);
            // The member list is read back from the map. The early returns above ensure this line
            // only runs when the group is present.
            GroupMessageHelper.sendGroupJoinNotice(message.getFrom(), SOSApplication.getInstance().getGroupMap().get(targetId).getStringDotMembers(), targetId, time);
            EventBus.getDefault().post(new NewGroupMessage(targetId));
        }

        //企业配置
        public void updateEntConfig() {
            String content = getDecodedContent();
            EntConfigEntity entity = new Gson().fromJson(content, EntConfigEntity.class);
            PreferenceHelper.saveEntConfig(entity.getConfig());
            PreferenceHelper.saveEntExtraConfig(entity.getExtraConfig());
        }

        /**
         * The decoded text, possibly null, goes to WorkTimeConfig without any check.
         */
        public void saveEntConfig() {
            String content = getDecodedContent();
            WorkTimeConfig.save(content);
        }

        /**
         * Returns true at once for users who are not normal users, and false on every other path;
         * dispatch ignores the result. A logout happens only when clientType is not "ANDROID" and
         * operationTime is later than the stored last update time. Example: 1000 stored and 2000
         * received causes a logout. A missing operationTime reads as 0.
         */
        public boolean checkPasswordChanged() {
            boolean pass = true;
            if (!AppConfig.isNormalUser()) {
                return pass;
            }

            String content = getDecodedContent();

            try {
                JSONObject jsonObject = new JSONObject(content);
                //客户端请求改密码就不用退出了
                String clientType = jsonObject.optString("clientType");
                if (!"ANDROID".equals(clientType)) {
                    long timeStamp = jsonObject.optLong("operationTime");
                    //修改密码后踢用户下线
                    if (UserInfo.getUserInfo().getLastupdateon() < timeStamp) {
                        // new Handler() here binds to the current thread's Looper, which is the
                        // worker thread's Looper, since this runs inside a posted task.
                        LogoutRequest request = new LogoutRequest(context, new Handler());
                        JSONObject params = buildLogoutJson();
                        request.execute(params);
                        LogoutUtil.logoutAndReset(context, false);
                        Logger.info(TAG, "logout success");

                        LogoutUtil.logoutAndReset(context, false);
                        LogoutUtil.kickoutOnPasswordChange(context, StringResources.getString(R.string.mimayijingxiugai));
                        Logger.info("user_logout", "user logout by password changed");
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage());
            }
            return false;
        }

        /**
         * targetId is the login id of the employee and the decoded content is the new head image
         * value. The in-memory Employee object changes only after EmployeeManager reports that the
         * stored image was updated.
         */
        public void modifyFriendHead() {
            if (!TextUtils.isEmpty(content)) {
                byte[] decodeContent = StringCodec.decode(content);
                if (null != decodeContent) {
                    String newHead = new String(decodeContent);
                    if (!TextUtils.isEmpty(newHead)) {
                        Logger.debug(TAG, "to modified friend's head: " + newHead);
                        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, targetId);
                        if (null != employee) {
                            if(EmployeeManager.getInstance().updateImage(employee,newHead)) {
                                employee.setImage(newHead);
                                Logger.debug(TAG,"friend's head img is modified");
                            }

                        }
                    }
                }
            }
        }

        /**
         * Ignored when the sender and the recipient are the same. For a group not in the map, the
         * info is fetched first, and the notice uses the name stored in the fetched group, not the
         * decoded name. For a known group, the map object is changed in place and saved, so the
         * map is not reloaded.
         */
        public void modifyGroupName(long time) {
            if (!message.getFrom().equals(message.getTo())) {
                String name = new String(StringCodec.decode(content));
                IMGroup groupName = SOSApplication.getInstance().getGroupMap().get(targetId);
                Logger.debug(TAG, "cmd to modify group name: " + targetId + name);
                if (null == groupName) {
                    Logger.debug(TAG, "group " + targetId + "not exist, to get group info");
                    GroupOperationHandler.getGroupInfo(context, targetId, new GroupOperationHandler.Callback() {
                        @Override
                        public void onSuccess() {
                            IMGroup group = SOSApplication.getInstance().getGroupMap().get(targetId);
                            EventBus.getDefault().post(new NewGroupNameMessage(targetId, 1));
                            EventBus.getDefault().post(new ImRefreshEvent());
                            GroupMessageHelper.sendGroupNotice(targetId, StringResources.getString(R.string.qunmingchengxiugaiwei_) +
                                            group.getGroupName(),
                                    time);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    groupName.setGroupName(name);
                    IMGroup.GroupDao groupDao = new IMGroup.GroupDao(context);
                    groupDao.saveOrUpdategroup(groupName);
                    EventBus.getDefault().post(new NewGroupNameMessage(targetId, 1));
                    Logger.debug(TAG, "cmd: type " + cmdType + " id " + targetId + " " + name);
                    GroupMessageHelper.sendGroupNotice(targetId, StringResources.getString(R.string.qunmingchengxiugaiwei_) + name, time);
                }
            }
        }

        /**
         * Group ids not in the map are ignored. The order is map removal, then database delete,
         * then the event. An exception at any step skips the rest and is printed.
         */
        public void destroyGroup() {
            if (SOSApplication.getInstance().getGroupMap().containsKey(targetId)) {
                try {
                    SOSApplication.getInstance().getGroupMap().remove(targetId);
                    IMGroup.GroupDao groupDao = new IMGroup.GroupDao(context);
                    groupDao.deleteGroup(targetId);
                    EventBus.getDefault().post(new DestroyGroupMessage(targetId, 1));
                    Logger.debug(TAG, "onGroupDestroy: success");
                } catch (Exception exception) {
                    ThrowableExtension.printStackTrace(exception);
                    Logger.debug(TAG, "onGroupDestroy: fail");
                }
            }
        }

        /**
         * Skipped when the sender and the recipient are the same. A group not in the map is
         * fetched, and the notice and events follow only on success. For a known group,
         * IMMessageFilter decides whether the members are added, saved, reloaded into the map and
         * announced. The decoded members string is captured by the callback, so it must stay
         * effectively final.
         */
        public void addGroupMember(long time) {
            if (!message.getFrom().equals(message.getTo())) {
                String members = new String(StringCodec.decode(content));

                IMGroup group = SOSApplication.getInstance().getGroupMap().get(targetId);
                Logger.debug(TAG, "cmd to add group member: " + targetId + members);
                if (group == null) {
                    Logger.debug(TAG, "group " + targetId + "not exist, to get group info");
                    GroupOperationHandler.getGroupInfo(context, targetId, new GroupOperationHandler.Callback() {
                        @Override
                        public void onSuccess() {
                            GroupMessageHelper.sendGroupJoinNotice(message.getFrom(), members, targetId, time);
                            EventBus.getDefault().post(new NewGroupMemberMessage(targetId, 1));
                            EventBus.getDefault().post(new ImRefreshEvent());
                        }

                        @Override
                        public void onFail() {
                            Logger.error(TAG, "getGroupInfo fail" + targetId);
                        }
                    });
                } else {
                    if (!IMMessageFilter.shouldIgnore(context, message)) {
                        group.addDotFriend(members);
                        IMGroup.GroupDao groupDao = new IMGroup.GroupDao(context);
                        groupDao.saveOrUpdategroup(group);
                        SOSApplication.getInstance().setGroupMap(new IMGroup.GroupDao(SOSApplication.getAppContext()).getAllgroupToMap());
                        GroupMessageHelper.sendGroupJoinNotice(message.getFrom(), members, targetId, time);
                        EventBus.getDefault().post(new NewGroupMemberMessage(targetId, 1));
                        EventBus.getDefault().post(new ImRefreshEvent());
                    }
                }
            }
        }

        /**
         * Reuses the same kickout helper as type 4 uses when the current user is removed, but with
         * the stopped-account title.
         */
        private void notifyAccountStopped(Context context) {
            String title = context.getResources().getText(R.string.stop_account).toString();
            LogoutUtil.kickoutOnLoginOnAnotherPhone(context, title);
            Logger.info("user_logout", "user logout because account stopped by admin");
        }

        /**
         * The employee is found by user code through the "empCode" field. Missing "email" or
         * "title" keys read as empty strings through optString and overwrite the stored values.
         * Both status fields fall back to 0. A JSON parse failure is printed and nothing changes.
         */
        private void updateEmployeeInfo(String employeeOrg) {
            try {
                JSONObject jsonObject = new JSONObject(employeeOrg);
                String empCode = jsonObject.optString("empCode");
                if (!TextUtils.isEmpty(empCode)) {
                    Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, empCode);
                    if (employee != null) {
                        employee.setEmail(jsonObject.optString("email"));
                        employee.setMsgStatus(NumberUtils.parseInt(jsonObject.optString("msgStatus"), 0));
                        employee.setTelStatus(NumberUtils.parseInt(jsonObject.optString("telStatus"), Integer.valueOf("0").intValue()));

                        employee.setTitle(jsonObject.optString("title"));
                        EmployeeManager.getInstance().saveEmployee(employee);
                        EventBus.getDefault().post(new ImEventFactory().create());
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        /**
         * Checks the account by the stored phone number. Only the removed and not-in-enterprise
         * outcomes act, and both lead to logoutRemovedByAdmin. Every other outcome, including
         * errors, is ignored.
         */
        private void checkLoginStatus() {
            LoginRequest2.checkAccount(UserInfo.getUserInfo().getTelPhone(), new LoginRequest2.LoginCallback() {
                @Override
                public void onResult(String errorMsg, LoginResult2 loginResult2) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onAccountNormal(AccountCheckResult checkResult) {

                }

                @Override
                public void onAccountUnregistered(AccountCheckResult checkResult) {

                }

                @Override
                public void onAccountNotActivated(AccountCheckResult checkResult) {

                }

                @Override
                public void onAccountRemoved(AccountCheckResult checkResult) {
                    logoutRemovedByAdmin();
                }

                @Override
                public void onAccountNotInEnt(AccountCheckResult checkResult) {
                    logoutRemovedByAdmin();
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }

        /**
         * Returns null when the raw content is empty, when decoding yields null, or when the
         * decoded text is empty, so callers need only one null or empty check. The bytes are
         * turned into text with the platform default charset.
         */
        private String getDecodedContent() {
            String contentSt = null;
            if (!TextUtils.isEmpty(content)) {
                byte[] decodedByet = StringCodec.decode(content);
                if (null != decodedByet) {
                    contentSt = new String(decodedByet);
                    if (TextUtils.isEmpty(contentSt)) {
                        contentSt = null;
                    }
                }
            }
            return contentSt;
        }

        /**
         * Parses the old-style friend JSON into an Employee and adds it. An active employee is
         * added to the first group in the map's iteration order whose type is 1, and the loop then
         * stops, so at most one group changes. An inactive employee only triggers a refresh event.
         * Any failure is printed.
         */
        public void addFriend(String addIMFriendJson, long time) {
            if (!TextUtils.isEmpty(addIMFriendJson)) {
                try {
                    final Employee employee = new IMFriendOld().friendOldjson2Friend(new SafeJsonObject(addIMFriendJson));
                    EmployeeManager.getInstance().addEmployee(employee);
                    if (employee.isActive()) {
                        Collection<IMGroup> groups = SOSApplication.getInstance().getGroupMap().values();
                        for (IMGroup group : groups) {
                            if (group.getType() == 1) {

                                // The filter controls only the local membership change and its
                                // events. The join notice on the line after this block is sent
                                // either way.
                                if (!IMMessageFilter.shouldIgnore(context, message)) {
                                    group.addDotFriend(employee.getUid());
                                    new IMGroup.GroupDao().saveOrUpdategroup(group);
                                    EventBus.getDefault().post(new NewGroupMemberMessage(group.getImGroupId(), 1));
                                    EventBus.getDefault().post(new ImRefreshEvent());
                                }
                                GroupMessageHelper.sendGroupJoinNotice(null, employee.getUid(), group.getImGroupId(), time);
                                break;
                            }
                        }
                    } else {
                        EventBus.getDefault().post(new ImRefreshEvent());
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        /**
         * Acts only on events of type "template" that are updates, additions or deletions.
         * Customer and commodity items reload their data. Task, visit, meet and train items make
         * the method post one VisitChangeEvent at the end. A null item is skipped, but an item
         * with an empty type ends the method at once.
         */
        private void handleTemplateEvent(CardChangeEvent event) {
            if ("template".equals(event.type)) {
                if (event.isUpdate() || event.isAdd() || event.isDelete()) {
                    List<TemplateItem> templateItemList = event.getAsList(TemplateItem.class);
                    if (templateItemList != null) {
                        boolean needVisitRefresh = false;
                        for (TemplateItem item : templateItemList) {
                            if (item == null) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(item.templateType)) {
                                refreshTemplateData(item.templateType);
                                switch (item.templateType) {
                                    case "task":
                                        needVisitRefresh = true;
                                        break;
                                    case "visit":
                                        needVisitRefresh = true;
                                        break;
                                    case "meet":
                                        needVisitRefresh = true;
                                        break;
                                    case "train":
                                        needVisitRefresh = true;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Returning here also skips the VisitChangeEvent, even if earlier
                                // items set the flag. For example, items "visit" then "" post
                                // nothing.
                                return;
                            }
                        }
                        if (needVisitRefresh) {
                            EventBus.getDefault().post(new VisitChangeEvent());
                        }
                    }
                    return;
                }
            }
        }

        /**
         * Called once for each item, so two customer items in one event send two customer template
         * requests. Types other than "customer" and "commodity" do nothing.
         */
        private void refreshTemplateData(String templateType) {
            switch (templateType) {
                case "customer":
                    loadCustomerTemplate();
                    break;
                case "commodity":
                    loadCommodityTemplate();
                    break;
                default:
                    break;
            }
        }

        /**
         * Does nothing without a commodity template id. On success, the options returned by the
         * goods data source are stored in ConfigCache. Failures are ignored.
         */
        private void loadCommodityTemplate() {
            String templateCode = "";
            Template template = TemplateManager.getInstance().getCommodityTemplate();
            if (template != null) {
                templateCode = template.getTemplateId();
            }
            if (!TextUtils.isEmpty(templateCode)) {
                GoodsRemoteDataSource goodsRemoteDataSource = new GoodsRemoteDataSource();
                goodsRemoteDataSource.getRelatedCustomers(templateCode, new DataCallback<List<CommoditySettingOption>>() {
                    @Override
                    public void onSuccess(List<CommoditySettingOption> list) {
                        ConfigCache.saveCommoditySettingOptions(list);
                    }

                    @Override
                    public void onFailure(int errCode, String errDesc) {

                    }
                });
            }
        }

        /**
         * Does nothing without a customer template id. On success, the options replace the items
         * in CustomerStateStore and CustomerAddedEvent is posted so that views reload. Failures
         * are ignored.
         */
        private void loadCustomerTemplate() {
            String templateCode = "";
            Template template = TemplateManager.getInstance().getCustomerTemplate();
            if (template != null) {
                templateCode = template.getTemplateId();
            }
            if (!TextUtils.isEmpty(templateCode)) {
                CustomerRepository customerRepository = new CustomerRepository();
                customerRepository.getTemplateOptions(templateCode, new DataCallback<List<CommoditySettingOption>>() {
                    @Override
                    public void onSuccess(List<CommoditySettingOption> list) {
                        CustomerStateStore.getInstance().setItems(list);
                        EventBus.getDefault().post(new CustomerAddedEvent());
                    }

                    @Override
                    public void onFailure(int errCode, String errDesc) {

                    }
                });
            }
        }

        /**
         * The server logout comes first. The local reset and the removed-from-enterprise kickout
         * happen only in the success callback, so when the server call fails, the user stays
         * logged in locally.
         */
        private void logoutRemovedByAdmin() {
            UserFieldUpdater userFieldUpdater = new UserFieldUpdater();
            userFieldUpdater.logout(UserInfo.getUserInfo().getAccount(), DeviceInfo.getDeviceId(context), new Refreshable() {
                @Override
                public void refresh() {
                    Logger.info(TAG, "logout success");
                    LogoutUtil.logoutAndReset(context, false);
                    LogoutUtil.kickoutOnRemovedFromEnt(context, StringResources.getString(R.string.ninyijingbeiguanliyuanyichuqi));
                    Logger.info("user_logout", "user logout when removed from ent by admin");
                }

                @Override
                public void onFailure(int errCode, String errDesc) {

                }
            });

        }

        /**
         * Builds the logout request body from the account and the device id, and logs that body.
         * If a put fails, the error is printed and the partly filled object is still returned.
         */
        private JSONObject buildLogoutJson() {
            JSONObject request = new JSONObject();
            try {
                request.put("account", UserInfo.getUserInfo().getAccount());
                request.put("deviceId", DeviceInfo.getDeviceId(context));
                Logger.info(TAG, "logout: " + request.toString());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            return request;
        }
    }
}
