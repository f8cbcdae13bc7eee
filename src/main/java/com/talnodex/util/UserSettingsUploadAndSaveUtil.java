/*
 * Synchronises per-user settings between the server and local storage in both directions.
 * applySettingItems takes the server's JSON array of type/value items and passes each value's text
 * to an apply method chosen by its numeric-string type code. That method writes into preferences,
 * UserInfo, the notification holder, the first-page report registry or the friend and customer
 * stores. Going the other way, each build method reads one of those stores and encodes it as a
 * SettingItem under the same code, and the upload methods send one or more items in a single
 * request from a background thread. The apply and build sides use mirrored code tables (report
 * types, wifi mode, photo quality, flag strings), so a code changed on one side must be changed on
 * the other.
 */
package com.talnodex.util;

import static android.os.Process.setThreadPriority;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.dao.AutoChockIng;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.NotificationSettings;
import com.talnodex.data.settings.NotificationSettingsHolder;
import com.talnodex.entity.ReportFormGroup;
import com.talnodex.entity.ReportFormItem;
import com.talnodex.entity.ScheduleSettingEntity;
import com.talnodex.entity.SettingItem;
import com.talnodex.entity.WifiSettingEntity;
import com.talnodex.messaging.dao.FriendSettingsDao;
import com.talnodex.friend.dao.FriendSettingsManager;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.network.HttpSender;
import com.talnodex.report.firstpage.FirstPageReportItem;
import com.talnodex.report.firstpage.FirstPageReportRegistry;
import com.talnodex.usercenter.settings.model.NotificationSettingsDto;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.util.json.JsonWrapperException;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.di.CrmReportSetting;
import com.talnodex.work.entity.WorkItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 用户设置上传及应用工具类
 */
public class UserSettingsUploadAndSaveUtil {

    /**
     * Tag passed to Logger for the parse failures this class reports.
     */
    private static final String LOG_TAG = UserSettingsUploadAndSaveUtil.class
            .getSimpleName();

    /**
     * Optional handler for type "11" settings, held in a static field that may stay null. Both
     * applySettingItems and uploadAllSettings check it, so while it is unset, type "11" items are
     * neither applied nor uploaded.
     */
    @Inject
    public static CrmReportSetting crmReportGetAndSetUtil;

    /**
     * 解析服务端返回的设置json数据，并将配置信息应用到本地
     */

    public static void applySettingItems(String json) {
        // The whole payload must be a JSON array. A malformed string or a non-array root throws
        // here, outside the per-item try, so the exception leaves the method and no item is
        // applied.
        JsonParser jsonParser = new JsonParser();
        JsonArray jArray = jsonParser.parse(json).getAsJsonArray();
        for (JsonElement obj : jArray) {
            JsonObject settingItem = obj.getAsJsonObject();
            String type = "";
            String value = "";
            // Each item gets its own try. A RuntimeException from one item is logged with its
            // value text and the loop moves on to the next item, and items already applied stay
            // applied.
            try {
                type = settingItem.get("type").getAsString();
                JsonElement jsonValueElement = settingItem.get("value");
                // The value is taken as its JSON text, not unwrapped. An object or array arrives
                // in serialized form, and a JSON string keeps its surrounding quotes. The apply
                // methods below parse this text again.
                value = jsonValueElement.toString();
                if (type == null || value == null) {
                    continue;
                }
                // Codes are compared as strings. Any type not listed here is skipped without
                // logging, and so is "11" while the CRM handler is null. For codes 1 to 10, 20 and
                // 21, each code matches the type written by the corresponding build method below.
                if ("1".equals(type)) {
                    applyReportFormSettings(value);
                } else if ("2".equals(type)) {
                    applyNotificationSettings(value);
                } else if ("3".equals(type)) {
                    applyWifi3gSetting(value);
                } else if ("4".equals(type)) {
                    applyScheduleSettings(value);
                } else if ("5".equals(type)) {
                    applyAttendanceSettings(value);
                } else if ("6".equals(type)) {
                    applyFriendSettings(value);
                } else if ("7".equals(type)) {
                    applyNotDisturbSetting(value);
                } else if ("20".equals(type)) {
                    // The auto login and logout values are stored as raw value text, without
                    // parsing. Uploads later send back whatever UserPreferences returns for them.
                    UserPreferences.setAutoLoginSetting(value);
                } else if ("21".equals(type)) {
                    UserPreferences.setAutoLogoutSetting(value);
                } else if ("8".equals(type)) { // 工作消息免打扰
                    applyWorkNotDisturbSetting(value);
                } else if ("9".equals(type)) { // 客户会话
                    applyCustomerSettings(value);
                } else if ("10".equals(type)) { // PC端登录时的通知设置
                    applyPcLoginSetting(value);
                }
                // CRM 报表设置
                else if ("11".equals(type) && crmReportGetAndSetUtil != null) {
                    crmReportGetAndSetUtil.applySetting(value);
                }

            } catch (RuntimeException e) {
                // value still holds "" if the failure happened before it was assigned, for example
                // when the item has no "type" field and the lookup throws.
                Logger.error(LOG_TAG, StringResources.getString(R.string.peizhixinxijiexiyichang_) + value,
                        e);
            }
        }

    }

    public static void applyReportFormSettings(String json) {
        // The value is a list of groups, each a key plus an ordered list of report entries. One
        // registry list is rebuilt per group, and a RuntimeException here is logged by
        // applySettingItems.
        List<ReportFormGroup> reportFormGroups = JsonUtils.parseList(json,
                ReportFormGroup.class);
        for (ReportFormGroup obj : reportFormGroups) {
            String key = obj.getKey();
            List<ReportFormItem> reportFormItems = obj.getValue();
            List<FirstPageReportItem> registryReportItems = new ArrayList<FirstPageReportItem>();
            // A group with a null or empty item list still reaches the save call below, with an
            // empty list.
            if (reportFormItems != null && reportFormItems.size() > 0) {
                int len = reportFormItems.size();
                for (int i = 0; i < len; i++) {
                    ReportFormItem formItem = reportFormItems.get(i);
                    String type = formItem.getFormType();
                    String level = formItem.getLevelCode();
                    FirstPageReportItem item = new FirstPageReportItem();

                    // Order is 1-based and comes only from the entry's position in the received
                    // list. buildReportFormGroup sets no order, so the list order is the only
                    // order carried between the two sides.
                    item.setOrder(i + 1);
                    // These form type codes are the inverse of buildReportFormGroup, so a code
                    // added on one side must be added on the other. Codes are not checked in
                    // numeric order ("17" follows "22"). An unlisted code such as "27" still
                    // produces an item with no type set, and that item is saved.
                    if ("1".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_LOCATION);
                    } else if ("2".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_CUSTOMER_VISIT);
                    } else if ("3".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_NEW_CUSTOMER);
                        // Only types 3 and 4 carry a level code; it is ignored for the others.
                        item.setLevelCode(level);
                    } else if ("4".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_TOTAL_CUSTOMER);
                        item.setLevelCode(level);
                    } else if ("5".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_WORK_ANALYSIS);
                    } else if ("6".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_WORK_TRAJECTORY);
                    } else if ("7".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_CUSTOMER_VISITED_ANALYSIS);
                    } else if ("8".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_VISIT_RANK);
                    } else if ("9".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_NEW_CUSTOMER_RANK);
                    } else if ("10".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_SIGN_MANAGE);
                    } else if ("11".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_PROJECT_REPORT_ANAYLSE);
                    } else if ("12".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_ELECTRIC_FENCE);
                    } else if ("13".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_LOCATION_TRAJECTORY);
                    } else if ("15".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_ORDER);
                    } else if ("16".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_CANCEL_ORDER);
                    } else if ("18".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_RECEIVEMONEY);
                    } else if ("21".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_CUSTOMER_ORDER);
                    } else if ("22".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_GOODS_SALE);
                    } else if ("17".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_SALE_PROFIT);
                    } else if ("19".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_KEDANJIA);
                    } else if ("20".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_SPSF);
                    } else if ("24".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_ORDER_STATUS);
                    } else if ("25".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_CUSTOMER_ORDER_RANK_LIST);
                    } else if ("26".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_GOODS_SALE_STATISTICS);
                    } else if ("23".equals(type)) {
                        item.setType(FirstPageReportItem.TYPE_JXC_DQDDZB);
                    } else if ("14".equals(type)) {
                        // Plugin reports also carry the service id and name of the entry.
                        item.setType(FirstPageReportItem.TYPE_PLUIGIN);
                        item.setServiceId(formItem.getServiceId());
                        item.setServiceName(formItem.getServiceName());
                    }


                    registryReportItems.add(item);
                }
            }
            // The group key picks the registry list. A group with any other key is built and then
            // dropped.
            if ("reportFormInfo".equals(key)) {
                FirstPageReportRegistry.saveReportForms(registryReportItems, false, false);
            } else if ("reportPluginInfo".equals(key)) {
                FirstPageReportRegistry.savePluginReports(registryReportItems);
            } else if ("unloadReportFormInfo".equals(key)) {
                FirstPageReportRegistry.saveUnloadedReportForms(registryReportItems);
            }

        }
    }


    private static void applyNotificationSettings(String json) {
        // Copies six fields onto the settings object returned by NotificationSettingsHolder,
        // changing it in place. buildNotificationItem reads the same six fields back.
        NotificationSettingsDto settingsDto = JsonUtils.parseObject(json, NotificationSettingsDto.class);

        NotificationSettings settings = NotificationSettingsHolder.getNotificationSettings();
        settings.setNotDisturb(settingsDto.getNotDisturb());
        settings.setNotWorkDisturb(settingsDto.getNotWorkDisturb());
        settings.setReceiveNewMessageNotification(settingsDto.getReceiveNewMessageNotification());
        settings.setTime(settingsDto.getTime());
        settings.setVibrate(settingsDto.getVibrate());
        settings.setVoice(settingsDto.getVoice());
    }

    private static void applyWifi3gSetting(String json) {
        WifiSettingEntity wifi3gSetting = JsonUtils.parseObject(json,
                WifiSettingEntity.class);
        // The server mode and the local preference use opposite codes. Mode "0" is stored as "2",
        // and any other mode, including a null one, is stored as "1". buildWifi3gItem reverses
        // this.
        if ("0".equals(wifi3gSetting.getMode())) {
            // The preference helper is obtained with a null Context here and in the schedule
            // methods. applyAttendanceSettings passes the application context instead.
            PreferenceHelper.getInstance((Context) null).putString(
                    "download_wift_3g_setting", "2");
        } else {
            PreferenceHelper.getInstance((Context) null).putString(
                    "download_wift_3g_setting", "1");
        }
    }

    private static void applyScheduleSettings(String json) {

        // Unlike the dispatcher's per-item catch, this catch prints and swallows every Exception,
        // checked or not. Once one step fails, the fields after it are not applied.
        try {
            ScheduleSettingEntity settings = JsonUtils.parseObject(json, ScheduleSettingEntity.class);
            // "0" means on. Any other value, such as the "-1" written by buildScheduleItem, stores
            // false.
            if ("0".equals(settings.getIsShowCancelSchedule())) {
                PreferenceHelper.getInstance((Context) null).putBoolean(
                        "SHOW_CANCEL_WORK", true);
            } else {
                PreferenceHelper.getInstance((Context) null).putBoolean(
                        "SHOW_CANCEL_WORK", false);
            }
            if ("0".equals(settings.getIsShowCompleteSchedule())) {
                PreferenceHelper.getInstance((Context) null).putBoolean(
                        "SHOW_COMPLETE_WORK", true);
            } else {
                PreferenceHelper.getInstance((Context) null).putBoolean(
                        "SHOW_COMPLETE_WORK", false);
            }
            if ("0".equals(settings.getIsSavePhotograph())) {
                PreferenceHelper.getInstance((Context) null).putBoolean(
                        "PHOTO_LOCATION", true);
            } else {
                PreferenceHelper.getInstance((Context) null).putBoolean(
                        "PHOTO_LOCATION", false);
            }

            // 7 is kept when the week start is missing or not a number. The finally block writes
            // WEEK_START in every case, so a bad value resets it to 7 instead of keeping the old
            // one.
            int weekStart = 7;
            try {
                weekStart = Integer.parseInt(settings.getWeekStart());
            } catch (Exception e) {
                Logger.error(LOG_TAG, "", e);
            } finally {
                UserPreferences.getPreferences().edit().putInt("WEEK_START", weekStart).apply();
            }

            // Server photo quality and the local rank run in opposite directions. "3" gives rank
            // 1, "2" gives rank 2, "1" gives rank 3, and anything else, including null, falls back
            // to rank 2. buildScheduleItem applies the inverse table.
            String picSaveRankString = settings.getPhotoQuality();
            int picSaveRank;
            if ("3".equals(picSaveRankString)) {
                picSaveRank = 1;
            } else if ("2".equals(picSaveRankString)) {
                picSaveRank = 2;
            } else if ("1".equals(picSaveRankString)) {
                picSaveRank = 3;
            } else {
                picSaveRank = 2;
            }

            UserInfo.getUserInfo().setPicSaveRank(picSaveRank);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyAttendanceSettings(String json) {
        try {
            // The raw JSON is kept so that buildCommonSettingItem can upload it unchanged as type
            // "5". Three fields are also copied into preferences, and only an alarm_state of "1"
            // turns the reminder on.
            AutoChockIng autoChockIng = new Gson().fromJson(json,
                    AutoChockIng.class);
            // Gson returns null for an empty string or a JSON null, and then nothing is stored. A
            // malformed value lands in the catch below.
            if (autoChockIng != null) {
                UserPreferences.saveAttendanceSettings(json);

                PreferenceHelper userPrefHelper = PreferenceHelper.getInstance(SOSApplication
                        .getAppContext());

                userPrefHelper.putBoolean(
                        "need_to_remind_attandence_boolean",
                        "1".equals(autoChockIng.getAlarm_state()));
                userPrefHelper.putString(
                        "attendance_goto_work_time",
                        autoChockIng.getAlarm_before());
                userPrefHelper.putString(
                        "attendance_gooff_work_time",
                        autoChockIng.getAlarm_after());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static void applyFriendSettings(String json) {
        // FriendSettingsManager.clear() is called before any entry is read. If an entry later
        // fails to parse, the entries saved before it remain, later entries are not saved, and the
        // in-memory map reset below is skipped, because the exception goes straight to the empty
        // catch.
        try {
            JsonArrayWrapper array = new JsonArrayWrapper(json);
            FriendSettingsManager.clear();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JsonObjectWrapper obj = array.getObject(i);
                String uid = obj.getString("uid");
                JsonObjectWrapper info = obj.getObject("info");
                FriendSettings settings = new FriendSettings();
                settings.setLoginId(uid);
                // Flags are true only for "1". "0", as written by buildFriendSettingItem, or any
                // other string means false.
                settings.setIs_top("1".equals(info.getString("isTop")));
                // topTime is optional. Without it, the top time is left unset on the new record.
                if (info.has("topTime")) {
                    settings.setTop_updateon(NumberFormatter.parseLong(info
                            .getString("topTime")));
                }
                settings.setIs_no_disturb("1".equals(info.getString("notDisturb")));
                new FriendSettingsDao().save(settings);
            }
            // The in-memory friend settings map is reset as well, so it is reloaded from the stored
            // settings, which an empty list leaves empty.
            SOSApplication.getInstance().setmFriendSettingsMap(null);
        } catch (JsonWrapperException e) {
        }
    }

    private static void applyNotDisturbSetting(String json) {
        // Only "1" enables do-not-disturb. A parse failure is logged and leaves the preference
        // unchanged.
        try {
            JsonObjectWrapper obj = new JsonObjectWrapper(json);
            UserPreferences.setNotDisturb("1".equals(obj.getString("notDisturb")));
        } catch (JsonWrapperException e) {
            Logger.error(LOG_TAG, StringResources.getString(R.string.jiexixiaomishushezhiyichang_) + json, e);
        }
    }


    private static void applyWorkNotDisturbSetting(String json) {
        // Same rule as applyNotDisturbSetting, but for the work-message preference that
        // buildWorkNotDisturbItem uploads as type "8".
        try {
            JsonObjectWrapper obj = new JsonObjectWrapper(json);
            UserPreferences.setWorkNotDisturb("1".equals(obj.getString("notDisturb")));
        } catch (JsonWrapperException e) {
            Logger.error(LOG_TAG, StringResources.getString(R.string.jiexigongzuoxiaoxishezhiyichang) + json, e);
        }
    }

    private static void applyCustomerSettings(String json) {
        // Settings are applied client by client without clearing anything first, so clients
        // missing from the list keep their stored settings. An entry that fails to parse stops the
        // loop, and earlier entries stay applied.
        try {
            JsonArrayWrapper array = new JsonArrayWrapper(json);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JsonObjectWrapper obj = array.getObject(i);
                String clientCode = obj.getString("clientCode");

                JsonObjectWrapper info = obj.getObject("info");

                IMCustomerSettings.switchIsTop(clientCode, "1".equals(info.getString("isTop")), false);
                IMCustomerSettings.switchIsBlockMsg(clientCode, "1".equals(info.getString("notDisturb")));
                IMCustomerSettings.switchIsShowMemberName(clientCode, "1".equals(info.getString("displayName")));

                // topTime is optional, as in applyFriendSettings.
                if (info.has("topTime")) {
                    IMCustomerSettings.setTopUpdateon(clientCode, NumberFormatter.parseLong(info
                            .getString("topTime")));
                }
            }
        } catch (JsonWrapperException e) {
            Logger.error(LOG_TAG, StringResources.getString(R.string.jiexikehuhuihuashezhiyichang) + json, e);
        }
    }

    private static void applyPcLoginSetting(String json) {
        JsonObjectWrapper obj = null;
        // The flag changes only for exactly "1" or "0". A parse failure, a missing or empty value,
        // or any other string leaves the current UserInfo value as it is.
        try {
            obj = new JsonObjectWrapper(json);
        } catch (JsonWrapperException e1) {
            e1.printStackTrace();
        }
        if (obj != null) {
            String notificationEnableOnPcClientLogin = null;
            try {
                notificationEnableOnPcClientLogin = obj
                        .getString("notificationEnableOnPcClientLogin");
            } catch (JsonWrapperException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(notificationEnableOnPcClientLogin)) {
                UserInfo userInfo = UserInfo.getUserInfo();
                if ("1".equals(notificationEnableOnPcClientLogin)) {
                    userInfo.setNotificationEnableOnPcClientLogin(true);
                } else if ("0".equals(notificationEnableOnPcClientLogin)) {
                    userInfo.setNotificationEnableOnPcClientLogin(false);
                }
            }
        }
    }

    /**
     * 上传settingItems
     *
     * @param items
     */
    protected static void uploadSettingItems(List<SettingItem> items) {
        // Each upload method in this class reaches this point on a background thread, never on the
        // caller's thread.
        String url = AppConfig.getUserSettingUrl();
        // The whole list is serialized into one JSON string and sent as the single "clientData"
        // form parameter, so several settings share one request.
        RequestParams requestParams = RequestParamsBuilder.create().put("clientData",
                (Object) JsonUtils.toJson(items)).build();
        // The URL, the "user_setting" tag and the parameters go to HttpSender. No result is read
        // back here.
        new HttpSender(SOSApplication.getAppContext()).send(url,
                "user_setting", requestParams);
    }

    /**
     * 上传自动登录设置
     */
    public static void uploadAutoLoginSetting() {
        // This method runs on the shared executor from ThreadPools, while the other single-setting
        // uploads start their own Thread.
        ThreadPools.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // A null item means the feature is off. In that case nothing is sent, and building
                // the item has already blanked the stored value.
                SettingItem item = buildAutoLoginSetting();
                if (item != null) {
                    List<SettingItem> items = new ArrayList<SettingItem>();
                    items.add(item);
                    uploadSettingItems(items);
                }
            }
        });
    }

    private static SettingItem buildAutoLoginSetting() {
        // Returns a type "20" item with the stored value when AppConfig enables auto login and
        // logout. Otherwise it returns null and, as a side effect, blanks the stored setting, so
        // uploadAllSettings also wipes the setting when the feature is off.
        SettingItem item = null;
        if (!AppConfig.isAutoLoginLogoutEnabled()) {
            // 如果不用到则将UserPreferences中的设置清空
            UserPreferences.setAutoLoginSetting("");
        } else {
            item = new SettingItem();
            item.setType("20");
            item.setValue(UserPreferences.getAutoLoginSetting());
        }
        return item;
    }

    /**
     * 上传自动登出设置
     */
    public static void uploadAutoLogoutSetting() {
        ThreadPools.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SettingItem item = buildAutoLogoutSetting();
                if (item != null) {
                    List<SettingItem> items = new ArrayList<SettingItem>();
                    items.add(item);
                    uploadSettingItems(items);
                }
            }
        });
    }

    private static SettingItem buildAutoLogoutSetting() {
        // Same rule as buildAutoLoginSetting, applied to the logout setting with type "21". One
        // AppConfig flag governs both.
        SettingItem item = null;
        if (!AppConfig.isAutoLoginLogoutEnabled()) {
            // 如果不用到则将UserPreferences中的设置清空
            UserPreferences.setAutoLogoutSetting("");
        } else {
            item = new SettingItem();
            item.setType("21");
            item.setValue(UserPreferences.getAutoLogoutSetting());
        }
        return item;
    }

    /**
     * 上传所有设置信息至服务器
     */
    public static void uploadAllSettings() {
        // Each call starts a new Thread. The list has a fixed order: ten items that are always
        // present, then the CRM item when its handler is set, then the auto login and logout items
        // when enabled. That gives 10 to 13 items in one request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                items.add(buildReportFormItem());
                items.add(buildNotificationItem());
                items.add(buildWifi3gItem());
                items.add(buildScheduleItem());
                items.add(buildCommonSettingItem());
                items.add(buildFriendSettingItem());
                items.add(buildNotDisturbItem());
                items.add(buildWorkNotDisturbItem());
                items.add(buildCustomerSettingItem());
                items.add(buildPcLoginItem());

                if (crmReportGetAndSetUtil != null) {
                    items.add(crmReportGetAndSetUtil.buildSettingItem());
                }

                // 上传自动登录设置
                SettingItem autoLoginSetting = buildAutoLoginSetting();
                if (autoLoginSetting != null) {
                    items.add(autoLoginSetting);
                }

                // 上传自动登出设置
                SettingItem autoLogoutSetting = buildAutoLogoutSetting();
                if (autoLogoutSetting != null) {
                    items.add(autoLogoutSetting);
                }

                uploadSettingItems(items);
            }
        }).start();
    }

    private static SettingItem buildFriendSettingItem() {
        // Encodes the in-memory friend settings map as the array applyFriendSettings reads. Each
        // entry has a uid plus an info object holding isTop, notDisturb and topTime, with flags as
        // "1" or "0" and topTime as decimal text. An entry whose put fails is printed and left
        // out, and the rest are still sent.
        JsonArrayWrapper array = new JsonArrayWrapper();
        Map<String, FriendSettings> map = SOSApplication.getInstance()
                .getFriendSettingsMap();
        for (String uid : map.keySet()) {
            FriendSettings settings = map.get(uid);
            JsonObjectWrapper obj = new JsonObjectWrapper();
            JsonObjectWrapper info = new JsonObjectWrapper();
            try {
                info.put("isTop", (Object) (settings.is_top() ? "1" : "0"));
                info.put("notDisturb",
                        (Object) (settings.is_no_disturb() ? "1" : "0"));
                info.put("topTime", (Object) String.valueOf(settings.getTop_updateon()));
                obj.put("uid", (Object) uid);
                obj.put("info", info);
                array.put(obj);
            } catch (JsonWrapperException e) {
                e.printStackTrace();
            }

        }
        return new SettingItem("6", array.toString());
    }


    private static SettingItem buildCustomerSettingItem() {
        // Same encoding for customer conversations, keyed by clientCode, with an extra displayName
        // flag that applyCustomerSettings reads back.
        JsonArrayWrapper array = new JsonArrayWrapper();
        Map<String, IMCustomerSettings> map = IMCustomerSettings.getSettingsMap();
        for (String clientCode : map.keySet()) {
            // Keys beginning with "rcm" are never uploaded. For example, "rcm42" is skipped while
            // "c42" is sent.
            if(clientCode.startsWith("rcm")) {
                continue;
            }
            IMCustomerSettings settings = map.get(clientCode);
            JsonObjectWrapper obj = new JsonObjectWrapper();
            JsonObjectWrapper info = new JsonObjectWrapper();
            try {
                info.put("isTop", (Object) (settings.isTop() ? "1" : "0"));
                info.put("notDisturb",
                        (Object) (settings.isBlockMsg() ? "1" : "0"));
                info.put("displayName", (Object) (settings.isShowMemberName() ? "1" : "0"));

                info.put("topTime", (Object) String.valueOf(settings.getTimeUpdateon()));
                obj.put("clientCode", (Object) clientCode);
                obj.put("info", info);
                array.put(obj);
            } catch (JsonWrapperException e) {
                e.printStackTrace();
            }

        }
        return new SettingItem("9", array.toString());
    }


    public static void uploadFriendSettings() {
        // The item is built on the caller's thread from the current map state. Only the request
        // runs in the background.
        uploadSettingItem(buildFriendSettingItem());
    }

    public static void uploadCustomerSettings() {
        uploadSettingItem(buildCustomerSettingItem());
    }

    private static SettingItem buildNotDisturbItem() {
        // Type "7": notDisturb is "1" when the preference is on and "0" otherwise, the form
        // applyNotDisturbSetting reads.
        JsonObjectWrapper json = new JsonObjectWrapper();
        try {
            json.put("notDisturb", (Object) (UserPreferences.isNotDisturb() ? "1" : "0"));
        } catch (JsonWrapperException e) {
            e.printStackTrace();
        }
        return new SettingItem("7", json.toString());
    }

    public static void uploadNotDisturbSetting() {
        // As with the friend and customer uploads, the item is built on the caller's thread before
        // the background upload starts.
        uploadSettingItem(buildNotDisturbItem());
    }

    public static void uploadWorkNotDisturbSetting() {
        uploadSettingItem(buildWorkNotDisturbItem());
    }

    public static void uploadPcLoginSetting() {
        uploadSettingItem(buildPcLoginItem());
    }

    private static void uploadSettingItem(final SettingItem item) {
        // A null item is ignored and no thread is started. Otherwise one new background thread
        // sends a one-item list.
        if (item != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    List<SettingItem> items = new ArrayList<SettingItem>();
                    items.add(item);
                    uploadSettingItems(items);
                }
            }).start();
        }
    }

    private static SettingItem buildWorkNotDisturbItem() {
        // Type "8": same "1"/"0" encoding as buildNotDisturbItem, but taken from the work-message
        // preference.
        JsonObjectWrapper json = new JsonObjectWrapper();
        try {
            json.put("notDisturb", (Object) (UserPreferences.isWorkNotDisturb() ? "1" : "0"));
        } catch (JsonWrapperException e) {
            e.printStackTrace();
        }
        return new SettingItem("8", json.toString());
    }

    private static SettingItem buildPcLoginItem() {
        // Type "10": "1" or "0" taken from UserInfo. applyPcLoginSetting accepts exactly these two
        // strings.
        JsonObjectWrapper json = new JsonObjectWrapper();
        try {
            json.put(
                    "notificationEnableOnPcClientLogin",
                    (Object) (UserInfo.getUserInfo()
                            .isNotificationEnableOnPcClientLogin() ? "1" : "0"));
        } catch (JsonWrapperException e) {
            e.printStackTrace();
        }
        return new SettingItem("10", json.toString());
    }

    /**
     * 上传常用设置项
     */
    public static void uploadCommonSettingItem() {
        // Unlike the friend and customer uploads, this method and the report, notification, wifi
        // and schedule uploads build the item inside the new thread. The stores are therefore read
        // off the caller's thread, at a slightly later moment.
        new Thread(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                items.add(buildCommonSettingItem());
                uploadSettingItems(items);
            }
        }).start();
    }

    private static SettingItem buildCommonSettingItem() {
        // Type "5": sends the attendance JSON stored by applyAttendanceSettings unchanged, or
        // whatever UserPreferences returns when nothing was stored.
        String value = UserPreferences.getAttendanceSettings();
        SettingItem item = new SettingItem();
        item.setType("5");
        item.setValue(value);
        return item;
    }

    /**
     * 上传报表设置
     */
    public static void uploadReportFormSettings() {
        // The registry lists are read inside the new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                items.add(buildReportFormItem());
                uploadSettingItems(items);
            }
        }).start();
    }

    /**
     * 上传消息通知设置
     */
    public static void uploadNotificationSettings() {
        // Sends only the type "2" item, built from the shared notification settings object.
        new Thread(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                items.add(buildNotificationItem());
                uploadSettingItems(items);
            }
        }).start();
    }

    /**
     * 上传wifi与3g设置
     */
    public static void uploadWifi3gSettings() {
        // Sends only the type "3" item, derived from the local download preference.
        new Thread(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                items.add(buildWifi3gItem());
                uploadSettingItems(items);
            }
        }).start();
    }

    /**
     * 上传日程设置
     */
    public static void uploadScheduleSettings() {
        // Sends only the type "4" item, built from the schedule preferences and the photo rank.
        new Thread(new Runnable() {

            @Override
            public void run() {
                setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                items.add(buildScheduleItem());
                uploadSettingItems(items);
            }
        }).start();
    }

    private static SettingItem buildReportFormItem() {
        // Always sends all three groups, in the order reportFormInfo, unloadReportFormInfo,
        // reportPluginInfo. These are the keys applyReportFormSettings dispatches on. An empty
        // registry list becomes a group with an empty item list.
        List<ReportFormGroup> groups = new ArrayList<ReportFormGroup>();
        ReportFormGroup groupReportFormInfo = buildReportFormGroup(
                "reportFormInfo",
                FirstPageReportRegistry.getReportForms());
        ReportFormGroup groupUnloadReportFormInfo = buildReportFormGroup(
                "unloadReportFormInfo", FirstPageReportRegistry.getUnloadedReportForms());
        ReportFormGroup groupReportPluginInfo = buildReportFormGroup(
                "reportPluginInfo", FirstPageReportRegistry.getPluginReports());
        groups.add(groupReportFormInfo);
        groups.add(groupUnloadReportFormInfo);
        groups.add(groupReportPluginInfo);
        String value = JsonUtils.toJson(groups);
        SettingItem item = new SettingItem();
        item.setType("1");
        item.setValue(value);
        return item;
    }

    private static ReportFormGroup buildReportFormGroup(String key,
                                                        List<FirstPageReportItem> reportFormItems) {
        // Inverse of the table in applyReportFormSettings. Only types 3 and 4 carry a level code,
        // and plugin items also get the plugin function division and the service id and name. A
        // registry type not listed produces an item with no form type, which is still sent.
        List<ReportFormItem> items = new ArrayList<ReportFormItem>();
        for (FirstPageReportItem registryItem : reportFormItems) {
            ReportFormItem formItem = new ReportFormItem();
            String type = registryItem.getType();
            if (FirstPageReportItem.TYPE_LOCATION.equals(type)) {
                formItem.setFormType("1");
            } else if (FirstPageReportItem.TYPE_CUSTOMER_VISIT.equals(type)) {
                formItem.setFormType("2");
            } else if (FirstPageReportItem.TYPE_NEW_CUSTOMER.equals(type)) {
                formItem.setFormType("3");
                formItem.setLevelCode(registryItem.getLevelCode());
            } else if (FirstPageReportItem.TYPE_TOTAL_CUSTOMER.equals(type)) {
                formItem.setFormType("4");
                formItem.setLevelCode(registryItem.getLevelCode());
            } else if (FirstPageReportItem.TYPE_WORK_ANALYSIS.equals(type)) {
                formItem.setFormType("5");
            } else if (FirstPageReportItem.TYPE_WORK_TRAJECTORY.equals(type)) {
                formItem.setFormType("6");
            } else if (FirstPageReportItem.TYPE_CUSTOMER_VISITED_ANALYSIS.equals(type)) {
                formItem.setFormType("7");
            } else if (FirstPageReportItem.TYPE_VISIT_RANK.equals(type)) {
                formItem.setFormType("8");
            } else if (FirstPageReportItem.TYPE_NEW_CUSTOMER_RANK.equals(type)) {
                formItem.setFormType("9");
            } else if (FirstPageReportItem.TYPE_SIGN_MANAGE.equals(type)) {
                formItem.setFormType("10");
            } else if (FirstPageReportItem.TYPE_PROJECT_REPORT_ANAYLSE.equals(type)) {
                formItem.setFormType("11");
            } else if (FirstPageReportItem.TYPE_PLUIGIN.equals(type)) {
                formItem.setFormType("14");
                formItem.setFunDiv(WorkItem.TYPE_PLUGIN);
                formItem.setServiceId(registryItem.getServiceId());
                formItem.setServiceName(registryItem.getServiceName());
            } else if (FirstPageReportItem.TYPE_ELECTRIC_FENCE.equals(type)) {
                formItem.setFormType("12");
            } else if (FirstPageReportItem.TYPE_LOCATION_TRAJECTORY.equals(type)) {
                formItem.setFormType("13");
            } else if (FirstPageReportItem.TYPE_JXC_ORDER.equals(type)) {
                formItem.setFormType("15");
            } else if (FirstPageReportItem.TYPE_JXC_CANCEL_ORDER.equals(type)) {
                formItem.setFormType("16");
            } else if (FirstPageReportItem.TYPE_JXC_RECEIVEMONEY.equals(type)) {
                formItem.setFormType("18");
            } else if (FirstPageReportItem.TYPE_JXC_CUSTOMER_ORDER.equals(type)) {
                formItem.setFormType("21");
            } else if (FirstPageReportItem.TYPE_JXC_GOODS_SALE.equals(type)) {
                formItem.setFormType("22");
            } else if (FirstPageReportItem.TYPE_JXC_SALE_PROFIT.equals(type)) {
                formItem.setFormType("17");
            } else if (FirstPageReportItem.TYPE_JXC_KEDANJIA.equals(type)) {
                formItem.setFormType("19");
            } else if (FirstPageReportItem.TYPE_JXC_SPSF.equals(type)) {
                formItem.setFormType("20");
            } else if (FirstPageReportItem.TYPE_JXC_ORDER_STATUS.equals(type)) {
                formItem.setFormType("24");
            } else if (FirstPageReportItem.TYPE_JXC_CUSTOMER_ORDER_RANK_LIST.equals(type)) {
                formItem.setFormType("25");
            } else if (FirstPageReportItem.TYPE_JXC_GOODS_SALE_STATISTICS.equals(type)) {
                formItem.setFormType("26");
            } else if (FirstPageReportItem.TYPE_JXC_DQDDZB.equals(type)) {
                formItem.setFormType("23");
            }
            items.add(formItem);
        }

        // Walking backwards keeps the indices not yet visited stable when an item is removed. For
        // form types [5, 2, 5], i=2 removes, i=1 keeps and i=0 removes, leaving [2].
        // TYPE_WORK_ANALYSIS entries are therefore applied when received but never uploaded.
        if (items.size() > 0) {// 去除formType为5的项，不上传
            for (int i = items.size() - 1; i >= 0; i--) {
                if ("5".equals(items.get(i).getFormType())) {
                    items.remove(i);
                }
            }
        }
        ReportFormGroup group = new ReportFormGroup();
        group.setKey(key);
        group.setValue(items);
        return group;
    }

    private static SettingItem buildNotificationItem() {
        // Reads the same six fields that applyNotificationSettings writes and encodes them as type
        // "2".
        NotificationSettingsDto dto = new NotificationSettingsDto();
        NotificationSettings settings = NotificationSettingsHolder.getNotificationSettings();
        dto.setReceiveNewMessageNotification(settings.getReceiveNewMessageNotification());
        dto.setNotDisturb(settings.getNotDisturb());
        dto.setNotWorkDisturb(settings.getNotWorkDisturb());
        dto.setTime(settings.getTime());
        dto.setVibrate(settings.getVibrate());
        dto.setVoice(settings.getVoice());

        String value = JsonUtils.toJson(dto);
        SettingItem item = new SettingItem();
        item.setType("2");
        item.setValue(value);
        return item;
    }

    private static SettingItem buildScheduleItem() {
        // Flags are encoded as "0" for on and "-1" for off, which applyScheduleSettings reads back
        // as true and false. SHOW_COMPLETE_WORK and PHOTO_LOCATION count as on when never stored.
        // SHOW_CANCEL_WORK is read with plain getBoolean and its default.
        ScheduleSettingEntity scheduleSetting = new ScheduleSettingEntity();
        if (PreferenceHelper.getInstance((Context) null).getBoolean(
                "SHOW_CANCEL_WORK")) {
            scheduleSetting.setIsShowCancelSchedule("0");
        } else {
            scheduleSetting.setIsShowCancelSchedule("-1");
        }
        if (PreferenceHelper.getInstance((Context) null).getBooleanOrDefault(
                "SHOW_COMPLETE_WORK", true)) {
            scheduleSetting.setIsShowCompleteSchedule("0");
        } else {
            scheduleSetting.setIsShowCompleteSchedule("-1");
        }
        if (PreferenceHelper.getInstance((Context) null).getBooleanOrDefault(
                "PHOTO_LOCATION", true)) {
            scheduleSetting.setIsSavePhotograph("0");
        } else {
            scheduleSetting.setIsSavePhotograph("-1");
        }

        // getInt returns 7 when WEEK_START was never written, which matches the apply side's
        // fallback. The initial 6 is sent only if the read throws.
        int weekStart = 6;
        try {
            weekStart = UserPreferences.getPreferences().getInt("WEEK_START", 7);
        } catch (Exception e) {
        }

        scheduleSetting.setWeekStart("" + weekStart);

        String picSaveRankString;
        int picSaveRank = UserInfo.getUserInfo().getPicSaveRank();
        // Inverse of the quality table in applyScheduleSettings: rank 1 gives "3", rank 3 gives
        // "1", and rank 2 or any other rank gives "2". Round trip: a received "3" stores rank 1,
        // which uploads as "3" again.
        switch (picSaveRank) {
            case 1:
                picSaveRankString = "3";
                break;
            case 2:
                picSaveRankString = "2";
                break;
            case 3:
                picSaveRankString = "1";
                break;
            default:
                picSaveRankString = "2";
                break;
        }

        scheduleSetting.setPhotoQuality(picSaveRankString);

        String value = JsonUtils.toJson(scheduleSetting);
        SettingItem item = new SettingItem();
        item.setType("4");
        item.setValue(value);

        return item;
    }

    private static SettingItem buildWifi3gItem() {
        WifiSettingEntity wifiSettings = new WifiSettingEntity();
        // "2" is assumed when nothing is stored. Stored "2" uploads as mode "0" and any other
        // value as "1", so mode "0" becomes stored "2" and returns as mode "0".
        String isWifi = PreferenceHelper.getInstance((Context) null).getString(
                "download_wift_3g_setting", "2");
        if ("2".equals(isWifi)) {
            wifiSettings.setMode("0");
        } else {
            wifiSettings.setMode("1");
        }
        String value = JsonUtils.toJson(wifiSettings);
        SettingItem item = new SettingItem();
        item.setType("3");
        item.setValue(value);
        return item;
    }

}
