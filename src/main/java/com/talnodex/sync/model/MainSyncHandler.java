/*
 * Builds the app's main set of sync tasks in a map keyed by name and hands them all, with equal
 * weight, to a SyncTaskManager that it starts or cancels on request. The constructor fixes the
 * order of steps. inject fills the optional hook, then the manager and a shared DataSyncTask are
 * created, addTasks or addTasksWithoutPlugins fills the map, and the hook may add more. Only then
 * is every entry queued, so tasks put into the map afterwards never run. Progress and the final
 * result go to the Handler passed in. On success the manager calls onFinished, which refreshes
 * employee data, stores the sync time and posts events.
 */
package com.talnodex.sync.model;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.talnodex.advert.sync.AdvertSyncTask;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.sync.Attendance2018TypeTask;
import com.talnodex.config.SyncConfigTask;
import com.talnodex.data.UserInfo;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.homepage.data.cache.SubscriptionSyncTask;
import com.talnodex.im.model.event.ImEventFactory;
import com.talnodex.im.utils.PrefUtils;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.listener.ListenerRegistry;
import com.talnodex.location.attendance.sync.AttendanceApi;
import com.talnodex.location.attendance.sync.AttendanceConfigSync;
import com.talnodex.location.attendance.sync.AttendanceTypeSync;
import com.talnodex.modularization.user.sync.UserSyncManager;
import com.talnodex.organization.data.request.EmployeeRequest;
import com.talnodex.organization.data.sync.DepartmentSyncTask;
import com.talnodex.organization.data.sync.EmployeeSyncTask;
import com.talnodex.personaldesign.sync.PersonalDesignShareTask;
import com.talnodex.phonerecognize.sync.PhoneRecognizeTask;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.purchase_sale_stock.sync.CommodityBrandListTask;
import com.talnodex.purchase_sale_stock.sync.CommodityConfigTask;
import com.talnodex.purchase_sale_stock.sync.CommodityTagListTask;
import com.talnodex.purchase_sale_stock.sync.CommodityTypeListTask;
import com.talnodex.purchase_sale_stock.sync.GlobalConfigTask;
import com.talnodex.purchase_sale_stock.sync.OrderFlowConfigTask;
import com.talnodex.purchase_sale_stock.sync.OrderSettingsTask;
import com.talnodex.purchase_sale_stock.sync.WarehouseSettingsTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.report.LocationGroupTask;
import com.talnodex.sync.DataSyncTask;
import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTaskManager;
import com.talnodex.sync.model.task.AreaDbTask;
import com.talnodex.sync.model.task.CommodityModelTask;
import com.talnodex.sync.model.task.CustomerFollowTask;
import com.talnodex.sync.model.task.CustomerTypeTask;
import com.talnodex.sync.model.task.EntConfigTask;
import com.talnodex.sync.model.task.FunctionAuthorityTask;
import com.talnodex.sync.model.task.GoogleEnvironmentTask;
import com.talnodex.sync.model.task.ImContactTask;
import com.talnodex.sync.model.task.ImConversationTask;
import com.talnodex.sync.model.task.ModuleAuthorityTask;
import com.talnodex.util.DeviceUtil2;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.ScheduleTask;
import com.talnodex.visit.schedule.ScheduleConfigSync;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class MainSyncHandler implements SyncTaskManager.OnFinishListener {

    public static final int PROGRESS_FINISHED = 100;
    public static final String DATA_AREADB = "areadb";
    public static final String DATA_IM = "im_contact_server";
    public static final String DATA_IM_CONVERSATION = "im_conversation_hx";
    public static final String DATA_ATTENDANCE_TYPE = "DATA_ATTENDANCE_TYPE";
    public static final String DATA_ATTENDANCE_TYPE_2018 = "DATA_ATTENDANCE_TYPE_2018";
    public static final String DATA_ATTENDANCE_CONFIG = "DATA_ATTENDANCE_CONFIG";
    public static final String DATA_ELECTRICFENSECONFIG = "DATA_ELECTRICFENSECONFIG";
    public static final String DATA_BASE = "base";
    public static final String DATA_SCHEDULE = "schedule";
    public static final String DATA_SCHEDULE_MANAGE = "data_schedule_manage";
    public static final String DATA_CUSTOMER_FOLLOW = "DATA_CUSTOMER_FOLLOW";
    public static final String DATA_PLUGINS = "plugins";
    public static final String DATA_TEMPLATES = "templates";
    public static final String DATA_ENT_CONFIG = "entconfig";

    public static final String DATA_LOCATIONGROUPCONFIG = "DATA_LOCATIONGROUPCONFIG";

    /**
     * Passed to the hook as the key argument of addExtraTasks.
     */
    public static final String DATA_OTHERS = "DATA_OTHERS";

    /**
     * Holds one task per key, so a later put with the same key replaces the earlier task.
     */
    protected HashMap<String, SyncTask> syncTasks = new HashMap<String, SyncTask>();


    // 同步状态，由子线程发给主线程
    public static final int SYNC_SUCCESS = 0;
    /**
     * The what codes SyncTaskManager posts to the handler; for SYNC_PROGRESS, obj is the overall
     * percent from 0 to 100.
     */
    public static final int SYNC_PROGRESS = 1;
    public static final int SYNC_FAIL = 2;

    private SyncTaskManager taskManager;
    /**
     * Passed to ImContactTask, LocationGroupTask and the hook, and cancelled together with the
     * manager in cancel.
     */
    private DataSyncTask syncTool;

    /**
     * Set by inject() before any task is built; when it stays null, runHook adds nothing.
     */
    @Inject
    @Nullable
    public SyncHook hook;

    private Context context;

    public MainSyncHandler(Handler handler, boolean enabledPlugins) {

        // Must come first so that hook is set before runHook reads it.
        inject();

        taskManager = new SyncTaskManager(handler);

        context = SOSApplication.getAppContext();

        syncTool = new DataSyncTask(context, taskManager);

        // Replaces the field's initial map, so filling starts from an empty map.
        syncTasks = new HashMap<String, SyncTask>();
        // With plugins off, the list is the full one minus the entries addTasksWithoutPlugins
        // removes.
        if (enabledPlugins) {
            addTasks();
        } else {
            addTasksWithoutPlugins();
        }


        // The hook runs after the built-in tasks so it can add or replace entries by key before
        // they are queued.
        runHook();

        // Queued last; the manager never sees later changes to syncTasks.
        enqueueTasks();
    }

    /**
     * Overridable so a subclass can skip the application component.
     */
    protected void inject() {
        SOSApplication.getInstance().getApplicationComponent().inject(this);
    }

    public void startSync() {
        // The listener is set before start because start itself can reach finish, by re-reporting
        // tasks that already succeeded.
        taskManager.setListener(this);

        // 同步线程
        taskManager.start();

    }

    public void stopSync() {
        // Unlike cancel, this leaves syncTool running.
        taskManager.cancelAll();
    }

    public boolean isSynced() {
        // True only when every queued task has succeeded; false before start and when no task was
        // queued.
        return taskManager.getState() == SyncTaskManager.TaskState.SUCCESS;
    }

    /**
     * Protected and overridable, and addTasksWithoutPlugins calls it first, so an override changes
     * both paths.
     */
    protected void addTasks() {
        syncTasks.put(DATA_AREADB, new AreaDbTask(context, DATA_AREADB));
        syncTasks.put(DATA_IM, new ImContactTask(syncTool, DATA_IM));
        syncTasks.put(DATA_CUSTOMER_FOLLOW, new CustomerFollowTask(DATA_CUSTOMER_FOLLOW));
        syncTasks.put(DATA_SCHEDULE, new ScheduleTask(DATA_SCHEDULE));
        syncTasks.put(DATA_ENT_CONFIG, new EntConfigTask(DATA_ENT_CONFIG));
        syncTasks.put(DATA_LOCATIONGROUPCONFIG, new LocationGroupTask(syncTool, DATA_LOCATIONGROUPCONFIG));
        syncTasks.put(DATA_ATTENDANCE_TYPE, new AttendanceTypeSync(DATA_ATTENDANCE_TYPE));
        // The 2018 attendance-type task is added only when AttendanceApi.isAttendOpen() returns
        // false.
        if (!AttendanceApi.isAttendOpen()) {
            syncTasks.put(DATA_ATTENDANCE_TYPE_2018, new Attendance2018TypeTask(DATA_ATTENDANCE_TYPE_2018));
        }
        syncTasks.put(DATA_ATTENDANCE_CONFIG, new AttendanceConfigSync(DATA_ATTENDANCE_CONFIG));
        syncTasks.put(DATA_IM_CONVERSATION, new ImConversationTask(DATA_IM_CONVERSATION));
        syncTasks.put("EMPLOYEE", EmployeeSyncTask.create(true));
        syncTasks.put("DEPARTMENT", DepartmentSyncTask.create(true));
        syncTasks.put("MODULE_AUTHORITY_TASK", new ModuleAuthorityTask(context, "MODULE_AUTHORITY_TASK"));
        syncTasks.put("FUNCTION_AUTHORITY_TASK", new FunctionAuthorityTask(context, "FUNCTION_AUTHORITY_TASK"));
        syncTasks.put("HOME_PAGE_SUBSCRIBED_LIST_TASK",
                new SubscriptionSyncTask(context, "HOME_PAGE_SUBSCRIBED_LIST_TASK"));
        syncTasks.put("GOOGLE_ENVIRONMENT", new GoogleEnvironmentTask(context, "GOOGLE_ENVIRONMENT"));
        syncTasks.put("CustomerTypeTask", new CustomerTypeTask("CustomerTypeTask"));

        // The plugin-check task is added only when PluginManager reports it is enabled.
        if (PluginManager.getInstance().isEnabled()) {
            syncTasks.put(DATA_PLUGINS, new SyncTask(DATA_PLUGINS) {
                @Override
                public void run() {
                    PluginManager.getInstance().checkPluginList(true,
                            new PluginManager.PluginCheckCallback() {
                                @Override
                                public void onCheckFinished() {
                                    // Success is reported when the plugin check callback fires;
                                    // this task sends no failure result.
                                    notifyResult(true);
                                }
                            });
                }
            });
        }

        syncTasks.put(DATA_TEMPLATES, new SyncTask(DATA_TEMPLATES) {

            @Override
            public void run() {
                TemplateManager templateManager = TemplateManager.getInstance();
                if (templateManager != null) {
                    // The task hands itself to syncTemplateList; nothing is started when
                    // getInstance returns null.
                    templateManager.syncTemplateList("", this);
                }
            }
        });

        syncTasks.put(DATA_SCHEDULE_MANAGE, new SyncTask(DATA_SCHEDULE_MANAGE) {

            @Override
            public void run() {
                ScheduleConfigSync.syncConfig(this);
            }
        });

        syncTasks.put(SyncConfigTask.NAME, new SyncConfigTask(SyncConfigTask.NAME));

        // The ten purchase-sale-stock tasks are added only when isPsiOpen is true.
        if (UserInfo.getUserInfo().isPsiOpen()) {
            syncTasks.put("CommodityConfigTask", new CommodityConfigTask("CommodityConfigTask"));
            syncTasks.put("OrderFlowConfigTask", new OrderFlowConfigTask("OrderFlowConfigTask"));
            syncTasks.put("psi-WarehouseSyncTask", new WarehouseSyncTask("psi-WarehouseSyncTask"));
            syncTasks.put("WarehouseSettingsTask", new WarehouseSettingsTask("WarehouseSettingsTask"));
            syncTasks.put("CommodityModelTask", new CommodityModelTask("CommodityModelTask"));
            syncTasks.put("CommodityTypeListTask", new CommodityTypeListTask("CommodityTypeListTask"));
            syncTasks.put("CommodityBrandListTask", new CommodityBrandListTask("CommodityBrandListTask"));
            syncTasks.put("CommodityTagListTask", new CommodityTagListTask("CommodityTagListTask"));
            syncTasks.put("DinghuoSettingsTask", new OrderSettingsTask("DinghuoSettingsTask"));
            syncTasks.put("ConfigListTask", new GlobalConfigTask("ConfigListTask"));

        }

        // 广告
        syncTasks.put("AdvertSyncTask", new AdvertSyncTask("AdvertSyncTask"));
        //手机号码识别
        syncTasks.put(PhoneRecognizeTask.NAME, new PhoneRecognizeTask(PhoneRecognizeTask.NAME));
        //个人中心排期分享配置
        syncTasks.put("PersonalDesignScheduleShareSyncTask",
                new PersonalDesignShareTask("PersonalDesignScheduleShareSyncTask"));

        // These tasks are keyed by their own getName, so one that shares a key with a built-in
        // entry replaces it.
        for (SyncTask task : UserSyncManager.getInstance().collectSyncTasks()) {
            syncTasks.put(task.getName(), task);
        }

    }

    public void addTasksWithoutPlugins() {
        // Builds the full list and then removes keys. HashMap.remove does nothing for an absent
        // key, so entries that addTasks may skip, such as DATA_PLUGINS, need no check here. Each
        // key from collectPendingKeys is dropped as well.
        addTasks();

        syncTasks.remove(DATA_AREADB);
        syncTasks.remove("GOOGLE_ENVIRONMENT");

        //不需要检查离线依赖包
        syncTasks.remove(DATA_PLUGINS);

        syncTasks.remove(DATA_TEMPLATES);

        if (UserInfo.getUserInfo().isPsiOpen()) {
            syncTasks.remove("CommodityConfigTask");
            syncTasks.remove("OrderFlowConfigTask");
            syncTasks.remove("psi-WarehouseSyncTask");
            syncTasks.remove("WarehouseSettingsTask");
            syncTasks.remove("CommodityModelTask");
            syncTasks.remove("CommodityTypeListTask");
            syncTasks.remove("CommodityBrandListTask");
            syncTasks.remove("CommodityTagListTask");
            syncTasks.remove("DinghuoSettingsTask");
            syncTasks.remove("ConfigListTask");
        }
        syncTasks.remove("DataReportTask");
        for (String taskKey : UserSyncManager.getInstance().collectPendingKeys()) {
            syncTasks.remove(taskKey);
        }

    }

    private void enqueueTasks() {
        // HashMap iteration order sets the queue order, so start submits tasks in no fixed order.
        // Every task gets TASK_PRIORITY, so each counts equally toward overall progress.
        for (Map.Entry<String, SyncTask> entry : syncTasks.entrySet()) {
            taskManager.addTask(TASK_PRIORITY, entry.getValue());
        }
    }

    private void runHook() {
        // Passes the live map, so the hook's changes directly decide what gets queued.
        if (hook != null) {
            hook.addExtraTasks(syncTasks, syncTool, DATA_OTHERS);
        }
    }

    public static MainSyncHandler create(Handler handler, boolean enabledPlugins) {
        return new MainSyncHandler(handler, enabledPlugins);
    }

    public static MainSyncHandler create(Handler handler) {
        // Plugins are on by default.
        return new MainSyncHandler(handler, true);
    }

    public void cancel() {
        // Also stops the shared DataSyncTask. The manager then ignores start, so syncing again
        // needs a new MainSyncHandler.
        taskManager.cancelAll();
        syncTool.cancel();
    }

    /**
     * One weight for every task, making overall progress a plain average of task progress.
     */
    private static final int TASK_PRIORITY = 10;

    @Override
    public void onFinished() {
        // The manager calls this only after every queued task has succeeded.
        updateAppEnv();
        // Registers an EmployeeRequest only if no listener of that class exists yet, so repeated
        // successes do not stack duplicates.
        if(!ListenerRegistry.getInstance().hasListener(EmployeeRequest.class)){
            ListenerRegistry.getInstance().addListener(new EmployeeRequest(new DbHelper(), CommonUtil.get()));
        }
        EmployeeManager.getInstance().refresh();
        // Stores the finish time in milliseconds under "sync_employee_time".
        PrefUtils.put(SOSApplication.getAppContext(), "sync_employee_time", Long.valueOf(System.currentTimeMillis()));
        de.greenrobot.event.EventBus.getDefault().post(new ImEventFactory().create());
        UserSyncManager.getInstance().notifyRefresh();
    }


    public void clearModuleAuthority() {
        if (taskManager != null) {
            // Removes the task from the manager by name, leaving syncTasks unchanged; a task
            // already running is not cancelled.
            taskManager.removeTask("MODULE_AUTHORITY_TASK");
        }
    }

    public void clearFunctionAuthority() {
        if (taskManager != null) {
            taskManager.removeTask("FUNCTION_AUTHORITY_TASK");
        }
    }

    public void updateAppEnv() {
        // Marks the app initialized, stores the device id and clears the check-required flag;
        // onFinished calls it first.
        PreferenceHelper.setInitialized(true);
        PreferenceHelper.setDeviceId(DeviceUtil2.getDeviceId(SOSApplication.getAppContext()));
        PreferenceHelper.setCheckRequired(false);
    }
}
