/*
 * Keeps the user's settings in step with a server in both directions. applyConfigItems takes the
 * server's JSON array of items with a type and a value, and hands each value to a handler chosen
 * by the type code. The value is passed as JSON text, and the handler writes it into preferences,
 * managers, DAOs or the user info. The upload side reads the same stores back, packs each setting
 * into a SettingItem with the matching type code, and posts the list through uploadSettings. Each
 * build method mirrors an apply method, so encodings must agree on both sides; for example, wifi
 * mode "0" is stored locally as "2". Uploads run off the calling thread, on a new Thread or on the
 * cached pool at background priority.
 */
package com.talnodex.util;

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
import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.friend.dao.FriendSettingsManager;
import com.talnodex.messaging.dao.FriendSettingsDao;
import com.talnodex.entity.ReportFormGroup;
import com.talnodex.entity.ReportFormItem;
import com.talnodex.entity.ScheduleSettingEntity;
import com.talnodex.entity.SettingItem;
import com.talnodex.entity.WifiSettingEntity;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.net.HttpClient;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.usercenter.model.entity.NotifySettingEntity;
import com.talnodex.util.database.PrefHelper;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;
import com.talnodex.work.entity.WorkItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and the log tag, so no state is kept between calls.
 */
public class SettingsSync {

    private static final String TAG = SettingsSync.class.getSimpleName();

    /**
     * 解析配置信息
     */
    public static void applyConfigItems(String result) {
        // The parse and the object cast run outside the try below. Input that is not a JSON array,
        // or an element that is not an object, throws to the caller and skips the items after it.
        // A failure inside one item's handler is only logged, and the loop goes on to the next
        // item.
        JsonParser parser = new JsonParser();
        JsonArray dataArray = parser.parse(result).getAsJsonArray();
        for (JsonElement data : dataArray) {
            JsonObject itemObject = data.getAsJsonObject();
            String jsonValue = "";
            try {
                // A missing "type" or "value" key makes get return null, and the call after it
                // throws a NullPointerException; the RuntimeException catch logs it and the next
                // element is read.
                String type = itemObject.get("type").getAsString();
                JsonElement value = itemObject.get("value");
                // toString gives the element's JSON text, not its string content. An object value
                // arrives in serialised form for the handler to parse again, and a string value
                // would keep its surrounding quotes.
                jsonValue = value.toString();// 多处使用
                if (type == null || jsonValue == null) {
                    continue;
                }
                // Type codes not listed here fall through every branch and are ignored without
                // logging; "20" and "21" store the JSON text as it is, without parsing it.
                if ("1".equals(type)) {// 订阅设置
                    applyReportFormSettings(jsonValue);
                } else if ("2".equals(type)) {// 消息通知
                    applyNotifySettings(jsonValue);
                } else if ("3".equals(type)) {// wifi设置
                    applyWifiSetting(jsonValue);
                } else if ("4".equals(type)) {
                    applyScheduleSettings(jsonValue);
                } else if ("5".equals(type)) {
                    applyAttendanceSettings(jsonValue);
                } else if ("6".equals(type)) {
                    applyFriendSettings(jsonValue);
                } else if ("7".equals(type)) {
                    applySecretaryNotDisturb(jsonValue);
                } else if ("8".equals(type)) {
                    applyWorkNotDisturb(jsonValue);
                } else if ("9".equals(type)) {
                    applyCustomerSettings(jsonValue);
                } else if ("10".equals(type)) {
                    applyPcLoginNotification(jsonValue);
                } else if ("20".equals(type)) {
                    PreferenceHelper.setPrimaryConfig(jsonValue);
                } else if ("21".equals(type)) {
                    PreferenceHelper.setSecondaryConfig(jsonValue);
                }
            } catch (RuntimeException e) {
                // jsonValue is set before the handler runs, so the log shows the value that
                // failed; if reading type or value threw, it is still empty.
                Logger.error(TAG, StringResources.getString(R.string.peizhixinxijiexiyichang_) + jsonValue, e);
            }
        }
    }

    /**
     * 保存报表订阅排序配置
     */
    public static void applyReportFormSettings(String result) {
        // Works in two passes. The first tops up the auto-subscribe list with default report ids.
        // The second converts every group into SubscriptionItems and stores them in the manager
        // list that the group's key selects.
        List<ReportFormGroup> groups = JsonUtil.fromJsonList(result, ReportFormGroup.class);
        List<ReportFormItem> mainItems = null, automatedItems = null;
        boolean needCache = false;
        for (ReportFormGroup group : groups) {
            // If a key appears in more than one group, the later group's list is the one kept.
            String key = group.getKey();
            if ("reportFormInfo".equals(key)) {
                mainItems = group.getValue();
            } else if ("autoSubscribeReportFormInfo".equals(key)) {
                automatedItems = group.getValue();
            }
        }
        // Runs only when both groups are present. Each id in SubscriptionManager.DEFAULT_IDS that
        // no auto-subscribe entry has as its formType becomes a bare item at index 0 of both
        // lists. Since every insert goes to the front, missing defaults A then B end up as B, A,
        // followed by the existing entries.
        if (mainItems != null && automatedItems != null) {
            for (String entItemId : SubscriptionManager.DEFAULT_IDS) {
                boolean has = false;
                for (int i = 0; i < automatedItems.size(); i++) {
                    if (entItemId.equals(automatedItems.get(i).getFormType())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    ReportFormItem item = new ReportFormItem();
                    item.setFormType(entItemId);
                    mainItems.add(0, item);// 置顶
                    automatedItems.add(0, item);// 置顶
                    // needCache is what later lets the auto-subscribe group be saved; if every
                    // default id was already present, that group is not written at all.
                    needCache = true;
                }
            }
        }
        for (ReportFormGroup group : groups) {
            String key = group.getKey();
            List<ReportFormItem> items = group.getValue();
            // A fresh list is built per group, so a null or empty group still produces an empty
            // list, and that empty list is saved under its key below.
            List<SubscriptionItem> formItems = new ArrayList<SubscriptionItem>();
            int i = 0, size;
            if (items != null && (size = items.size()) > 0) {
                while (i < size) {
                    ReportFormItem it = items.get(i);
                    String formType = it.getFormType();
                    String levelCode = it.getLevelCode();
                    SubscriptionItem formItem = new SubscriptionItem();
                    // The order is bumped before the type checks, so skipped types still use up a
                    // position: items of type 2, 1, 3 give orders 1 and 3. This pre-increment is
                    // also the only thing that moves the loop past the continue branches.
                    formItem.setOrder(++i);
                    // Types "1" and "5" are dropped here. A formType that matches no branch,
                    // including null, is still added below with its order but no type set.
                    if ("1".equals(formType)) {
                        continue;
                    } else if ("2".equals(formType)) {
                        formItem.setType("2");
                    } else if ("3".equals(formType)) {
                        formItem.setType("3");
                        formItem.setSubType(levelCode);
                    } else if ("4".equals(formType)) {
                        formItem.setType("4");
                        formItem.setSubType(levelCode);
                    } else if ("5".equals(formType)) {
                        continue;
                    } else if ("6".equals(formType)) {
                        formItem.setType("6");
                    } else if ("7".equals(formType)) {
                        formItem.setType("7");
                    } else if ("8".equals(formType)) {
                        formItem.setType("8");
                    } else if ("9".equals(formType)) {
                        formItem.setType("9");
                    } else if ("10".equals(formType)) {
                        formItem.setType("10");
                    } else if ("11".equals(formType)) {
                        formItem.setType("11");
                    } else if ("12".equals(formType)) {
                        formItem.setType("12");
                    } else if ("13".equals(formType)) {
                        formItem.setType("13");
                    } else if ("15".equals(formType)) {
                        formItem.setType("15");
                    } else if ("16".equals(formType)) {
                        formItem.setType("16");
                    } else if ("18".equals(formType)) {
                        formItem.setType("18");
                    } else if ("21".equals(formType)) {
                        formItem.setType("21");
                    } else if ("22".equals(formType)) {
                        formItem.setType("22");
                    } else if ("17".equals(formType)) {
                        formItem.setType("17");
                    } else if ("19".equals(formType)) {
                        formItem.setType("19");
                    } else if ("20".equals(formType)) {
                        formItem.setType("20");
                    } else if ("24".equals(formType)) {
                        formItem.setType("24");
                    } else if ("25".equals(formType)) {
                        formItem.setType("25");
                    } else if ("26".equals(formType)) {
                        formItem.setType("26");
                    } else if ("23".equals(formType)) {
                        formItem.setType("23");
                    } else if ("27".equals(formType)) {
                        formItem.setType("27");
                    } else if ("28".equals(formType)) {
                        // Only type 28 gets a display mode, fixed at 3; buildReportFormGroup sends
                        // no display mode back.
                        formItem.setDisplayMode(3);
                        formItem.setType("28");
                    } else if ("29".equals(formType)) {
                        formItem.setType("29");
                    } else if ("30".equals(formType)) {
                        formItem.setType("30");
                    } else if ("14".equals(formType)) {// 插件
                        // Plugin entries also copy the service id and name from the downloaded
                        // item.
                        formItem.setType("14");// plugin
                        formItem.setServiceId(it.getServiceId());
                        formItem.setServiceName(it.getServiceName());
                    }
                    formItems.add(formItem);
                }
            }
            // reportFormInfo goes to saveItemsWithOptions, reportPluginInfo to saveHiddenItems and
            // unloadReportFormInfo to saveCustomItems. autoSubscribeReportFormInfo goes to
            // saveDisabledItems only when defaults were inserted. Any other key is converted and
            // then discarded.
            if ("reportFormInfo".equals(key)) {
                SubscriptionManager.saveItemsWithOptions(formItems, false, false, true);
            } else if ("reportPluginInfo".equals(key)) {
                SubscriptionManager.saveHiddenItems(formItems);
            } else if ("unloadReportFormInfo".equals(key)) {
                SubscriptionManager.saveCustomItems(formItems);
            } else if ("autoSubscribeReportFormInfo".equals(key) && needCache) {
                SubscriptionManager.saveDisabledItems(formItems);
            }
        }
    }

    /**
     * 同步消息通知配置
     */
    private static void applyNotifySettings(String jsonValue) {
        // There is no try here, so a null entity throws a NullPointerException that
        // applyConfigItems catches and logs. The six fields copied are the same six that
        // buildNotifyItem reads back.
        NotifySettingEntity notifySetting = JsonUtil
                .fromJson(jsonValue, NotifySettingEntity.class);
        RewardPreferences preferences = UserNotifySettingsManager.getSettings();
        preferences.setNotDisturb(notifySetting.getNotDisturb());
        preferences.setNotWorkDisturb(notifySetting.getNotWorkDisturb());
        preferences.setReceiveNewMessageNotification(notifySetting.getReceiveNewMessageNotification());
        preferences.setTime(notifySetting.getTime());
        preferences.setVibrate(notifySetting.getVibrate());
        preferences.setVoice(notifySetting.getVoice());
    }

    /**
     * wifi设置
     */
    private static void applyWifiSetting(String jsonValue) {
        // Mode "0" is stored as "2", and anything else, including a missing mode, as "1".
        // buildWifiItem turns a stored "2" back into mode "0", so the pair round-trips.
        WifiSettingEntity wifiSetting = JsonUtil.fromJson(jsonValue,
                WifiSettingEntity.class);
        String mode = wifiSetting.getMode();
        if ("0".equals(mode)) {
            PrefHelper.getInstance(null).setString(
                    "download_wift_3g_setting", "2");
        } else {
            PrefHelper.getInstance(null).setString(
                    "download_wift_3g_setting", "1");
        }
    }

    private static void applyScheduleSettings(String jsonValue) {
        try {
            // Everything runs in one try, so an exception stops the remaining steps while values
            // already written stay. A null entity, for example, throws at once and writes nothing.
            ScheduleSettingEntity scheduleEntity = JsonUtil.fromJson(jsonValue, ScheduleSettingEntity.class);
            String isShowCancelSchedule = scheduleEntity.getIsShowCancelSchedule();
            // For the three flags, "0" means true, and any other value, such as the "-1" that
            // buildScheduleItem sends or null, means false.
            if ("0".equals(isShowCancelSchedule)) {
                PrefHelper.getInstance(null).setBoolean("SHOW_CANCEL_WORK", true);
            } else {
                PrefHelper.getInstance(null).setBoolean("SHOW_CANCEL_WORK", false);
            }
            String isShowCompleteSchedule = scheduleEntity.getIsShowCompleteSchedule();
            if ("0".equals(isShowCompleteSchedule)) {
                PrefHelper.getInstance(null).setBoolean("SHOW_COMPLETE_WORK", true);
            } else {
                PrefHelper.getInstance(null).setBoolean("SHOW_COMPLETE_WORK", false);
            }
            String isSavePhotograph = scheduleEntity.getIsSavePhotograph();
            if ("0".equals(isSavePhotograph)) {
                PrefHelper.getInstance(null).setBoolean("PHOTO_LOCATION", true);
            } else {
                PrefHelper.getInstance(null).setBoolean("PHOTO_LOCATION", false);
            }
            String weekStart = scheduleEntity.getWeekStart();

            // 7 is kept when weekStart is null or not a number. The finally block writes
            // WEEK_START in both cases, so a bad value resets the stored start to 7 instead of
            // keeping the old one.
            int value = 7;
            try {
                value = Integer.parseInt(weekStart);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            } finally {
                PreferenceHelper.getPreferences().edit().putInt("WEEK_START", value).apply();
            }

            String photoQuality = scheduleEntity.getPhotoQuality();
            // Codes and ranks run in opposite directions: "3" gives rank 1, "1" gives rank 3, and
            // "2" or any other value gives rank 2. buildScheduleItem applies the inverse mapping.
            int picSaveRank = 2;
            if ("3".equals(photoQuality)) {
                picSaveRank = 1;
            } else if ("2".equals(photoQuality)) {
                picSaveRank = 2;
            } else if ("1".equals(photoQuality)) {
                picSaveRank = 3;
            }
            UserInfo.getUserInfo().setPicSaveRank(picSaveRank);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyAttendanceSettings(String jsonValue) {
        // 保存考勤提醒设置
        try {
            // Gson returns null for text that holds no JSON value, such as null, and then nothing
            // is stored; parse errors are caught and printed.
            Gson gson_auto_checking = new Gson();
            AutoChockIng autoChockIng = gson_auto_checking.fromJson(jsonValue, AutoChockIng.class);
            if (autoChockIng != null) {
                // The whole JSON text is kept, and buildLocalItem uploads this stored text
                // unchanged as the type 5 value, so fields not mapped below still survive the
                // round trip.
                PreferenceHelper.setAttendanceSettings(jsonValue);
                PrefHelper prefHelper = PrefHelper.getInstance(SOSApplication
                        .getAppContext());
                // Reminding is on only when alarm_state is exactly "1"; the two alarm times are
                // copied as given.
                prefHelper.setBoolean("need_to_remind_attandence_boolean",
                        "1".equals(autoChockIng.getAlarm_state()));
                prefHelper.setString("attendance_goto_work_time",
                        autoChockIng.getAlarm_before());
                prefHelper.setString("attendance_gooff_work_time",
                        autoChockIng.getAlarm_after());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步联系人聊天设置
     */
    private static void applyFriendSettings(String jsonValue) {
        // Each entry holds a uid and an info object with isTop, notDisturb and topTime, the same
        // shape buildFriendSettingsItem produces. Flags are true only for "1", and topTime is read
        // only when the key exists.
        JsonArrayWrapper data;
        try {
            data = new JsonArrayWrapper(jsonValue);
            // Runs before any entry is parsed, so it happens even when the array is empty or the
            // parse fails later. The stored friend settings are cleared too, as the list replaces them.
            EmployeeManager.reset();
            FriendSettingsManager.clear();
            for (int i = 0, count = data.length(); i < count; i++) {
                SafeJsonObject entry = data.getObject(i);
                String loginId = entry.getString("uid");
                SafeJsonObject info = entry.getJsonObject("info");
                FriendSettings setting = new FriendSettings();
                setting.setLoginId(loginId);
                setting.setIs_top("1".equals(info.getString("isTop")));
                if (info.has("topTime")) {
                    setting.setTop_updateon(NumberFormatter.parseLong(info.getString("topTime")));
                }
                setting.setIs_no_disturb("1".equals(info.getString("notDisturb")));
                // Each entry gets a new DAO and is saved as soon as it is read, so entries handled
                // before a failure stay stored.
                FriendSettingsDao friendSettingsDao = new FriendSettingsDao();
                friendSettingsDao.save(setting);
            }
            // The in-memory friend settings map is reset as well, so it is reloaded from the stored
            // settings, which an empty list leaves empty.
            SOSApplication.getInstance().setmFriendSettingsMap(null);
        } catch (JsonException ignored) {

        }
    }

    /**
     * 同步秘书消息免打扰设置
     */
    private static void applySecretaryNotDisturb(String jsonValue) {
        try {
            // Only "1" turns the mute on, and any other returned value turns it off. A parse
            // failure is logged and leaves the current setting unchanged.
            SafeJsonObject data = new SafeJsonObject(jsonValue);
            PreferenceHelper.setSecretaryNotDisturb("1".equals(data.getString("notDisturb")));
        } catch (JsonException e) {
            Logger.error(TAG, StringResources.getString(R.string.jiexixiaomishushezhiyichang_) + jsonValue, e);
        }
    }

    /**
     * 同步工作通知消息免打扰设置
     */
    private static void applyWorkNotDisturb(String jsonValue) {
        try {
            // Follows the same rules as the secretary setting: only "1" mutes, and a parse failure
            // is logged and changes nothing. buildWorkNotDisturbItem sends the flag back as "1" or
            // "0".
            SafeJsonObject data = new SafeJsonObject(jsonValue);
            PreferenceHelper.setWorkNotDisturb("1".equals(data.getString("notDisturb")));
        } catch (JsonException e) {
            Logger.error(TAG, StringResources.getString(R.string.jiexigongzuoxiaoxishezhiyichang) + jsonValue, e);
        }
    }

    /**
     * 同步聊天会话设置
     */
    private static void applyCustomerSettings(String jsonValue) {
        try {
            // Entries are applied one at a time, so a JsonException partway through leaves earlier
            // clients updated and later ones untouched. No code is filtered here, whereas
            // buildCustomerSettingsItem leaves out codes starting with "rcm".
            JsonArrayWrapper data = new JsonArrayWrapper(jsonValue);
            for (int i = 0, count = data.length(); i < count; i++) {
                SafeJsonObject entry = data.getObject(i);
                String clientCode = entry.getString("clientCode");
                SafeJsonObject info = entry.getJsonObject("info");
                // Each flag is true only for "1". topTime is written only when the key exists, so
                // an entry without it leaves the earlier time untouched by this code.
                IMCustomerSettings.switchIsTop(clientCode, "1".equals(info.getString("isTop")), false);
                IMCustomerSettings.switchIsBlockMsg(clientCode, "1".equals(info.getString("notDisturb")));
                IMCustomerSettings.switchIsShowMemberName(clientCode, "1".equals(info.getString("displayName")));
                if (info.has("topTime")) {
                    IMCustomerSettings.setTopUpdateon(clientCode, NumberFormatter.parseLong(info.getString("topTime")));
                }
            }
        } catch (JsonException e) {
            Logger.error(TAG, StringResources.getString(R.string.jiexikehuhuihuashezhiyichang) + jsonValue, e);
        }
    }

    private static void applyPcLoginNotification(String jsonValue) {
        // Unlike the do-not-disturb handlers, this leaves the flag alone unless the value is
        // exactly "1" or "0". A parse failure, a failed lookup, an empty string or any other value
        // changes nothing.
        SafeJsonObject data = null;
        try {
            data = new SafeJsonObject(jsonValue);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        if (data != null) {
            String value = null;
            try {
                value = data.getString("notificationEnableOnPcClientLogin");
            } catch (JsonException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(value)) {
                UserInfo userInfo = UserInfo.getUserInfo();
                if ("1".equals(value)) {
                    userInfo.setNotificationEnableOnPcClientLogin(true);

                } else if ("0".equals(value)) {
                    userInfo.setNotificationEnableOnPcClientLogin(false);
                }
            }
        }
    }
    //=============================双向配置============================

    /**
     * 同步配置信息至服务端
     */
    protected static void uploadSettings(List<SettingItem> items) {
        // items goes out as one JSON array in the clientData form field, with the user_setting
        // tag. This method starts no thread itself; every caller in this class runs it off the
        // calling thread.
        String url = AppConfig.getUserSettingUrl();
        RequestParams params = RequestParamBuilder.create()
                .put("clientData", JsonUtil.toJson(items)).build();
        new HttpClient(SOSApplication.getAppContext()).post(url, "user_setting", params);
    }

    /**
     * 上传类型20的配置
     */
    public static void uploadPrimaryConfig() {
        // The item is built on the pool thread at background priority, and nothing is posted when
        // buildPrimaryItem returns null.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SettingItem item = buildPrimaryItem();
                if (item != null) {
                    List<SettingItem> items = new ArrayList<SettingItem>();
                    items.add(item);
                    uploadSettings(items);
                }
            }
        });
    }

    private static SettingItem buildPrimaryItem() {
        SettingItem item = null;
        // With sync disabled, the stored type 20 config is cleared to an empty string and null is
        // returned, so every upload path that calls this also wipes the local value. With sync
        // enabled, the stored text is sent as it is.
        if (!AppConfig.isSettingSyncEnabled()) {
            PreferenceHelper.setPrimaryConfig("");
        } else {
            item = new SettingItem();
            item.setType("20");
            item.setValue(PreferenceHelper.getPrimaryConfig());
        }
        return item;
    }

    /**
     * 上传类型21的配置
     */
    public static void uploadSecondaryConfig() {
        // Follows the same flow as uploadPrimaryConfig, using the type 21 item.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SettingItem item = buildSecondaryItem();
                if (item != null) {
                    List<SettingItem> items = new ArrayList<SettingItem>();
                    items.add(item);
                    uploadSettings(items);
                }
            }
        });
    }

    private static SettingItem buildSecondaryItem() {
        SettingItem item = null;
        // Mirrors buildPrimaryItem for type 21: with sync disabled, the stored value is cleared
        // and the result is null.
        if (!AppConfig.isSettingSyncEnabled()) {
            PreferenceHelper.setSecondaryConfig("");
        } else {
            item = new SettingItem();
            item.setType("21");
            item.setValue(PreferenceHelper.getSecondaryConfig());
        }
        return item;
    }

    /**
     * 同步所有配置至服务端
     */
    public static void uploadAllSettings() {
        // Each call starts a fresh thread that builds every setting and sends them in one request.
        // Types 1 to 10 are always present, in that order; 20 and 21 are present only while sync
        // is enabled. With sync off, these two build steps also clear both stored configs.
        new Thread(new Runnable() {// TODO 可以考虑优化多次设置都是同一个服务
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                SettingItem reportFormItem = buildReportFormItem();
                items.add(reportFormItem);
                SettingItem notifyItem = buildNotifyItem();
                items.add(notifyItem);
                SettingItem wifiItem = buildWifiItem();
                items.add(wifiItem);
                SettingItem scheduleItem = buildScheduleItem();
                items.add(scheduleItem);
                SettingItem localItem = buildLocalItem();
                items.add(localItem);
                SettingItem friendSettingsItem = buildFriendSettingsItem();
                items.add(friendSettingsItem);
                SettingItem doNotDisturbItem = buildDoNotDisturbItem();
                items.add(doNotDisturbItem);
                SettingItem workNotDisturbItem = buildWorkNotDisturbItem();
                items.add(workNotDisturbItem);
                SettingItem customerSettingsItem = buildCustomerSettingsItem();
                items.add(customerSettingsItem);
                SettingItem pcLoginNotificationItem = buildPcLoginItem();
                items.add(pcLoginNotificationItem);
                SettingItem primaryItem = buildPrimaryItem();
                if (primaryItem != null) {
                    items.add(primaryItem);
                }
                SettingItem secondaryItem = buildSecondaryItem();
                if (secondaryItem != null) {
                    items.add(secondaryItem);
                }
                uploadSettings(items);
            }
        }).start();
    }

    /**
     * 生成联系人聊天设置信息
     */
    private static SettingItem buildFriendSettingsItem() {
        // Entries take the shape applyFriendSettings reads: uid plus an info object with "1"/"0"
        // flags and topTime as a decimal string. A JsonException skips only that entry. An empty
        // map is sent as an empty array, which clears all stored friend settings when applied.
        JsonArrayWrapper data = new JsonArrayWrapper();
        Map<String, FriendSettings> map = SOSApplication.getInstance().getFriendSettingsMap();
        for (String loginId : map.keySet()) {
            FriendSettings setting = map.get(loginId);
            SafeJsonObject entry = new SafeJsonObject();
            SafeJsonObject info = new SafeJsonObject();
            try {
                info.put("isTop", setting.is_top() ? "1" : "0");
                info.put("notDisturb", setting.is_no_disturb() ? "1" : "0");
                info.put("topTime", String.valueOf(setting.getTop_updateon()));
                entry.put("uid", loginId);
                entry.put("info", info);
                data.put(entry);
            } catch (JsonException e) {
                e.printStackTrace();
            }
        }
        // Always returns an item, even an empty one, so uploadItem never sees null from this
        // builder.
        return new SettingItem("6", data.toString());
    }

    /**
     * 生成聊天会话设置信息
     */
    private static SettingItem buildCustomerSettingsItem() {
        // Codes starting with "rcm" are left out of the upload. Every other entry carries isTop,
        // notDisturb taken from isBlockMsg, displayName and topTime, the keys
        // applyCustomerSettings reads. A failing put skips only that entry.
        JsonArrayWrapper data = new JsonArrayWrapper();
        Map<String, IMCustomerSettings> map = IMCustomerSettings.getSettingsMap();
        for (String code : map.keySet()) {
            if (!code.startsWith("rcm")) {
                IMCustomerSettings setting = map.get(code);
                SafeJsonObject entry = new SafeJsonObject();
                SafeJsonObject info = new SafeJsonObject();
                try {
                    info.put("isTop", setting.isTop() ? "1" : "0");
                    info.put("notDisturb", setting.isBlockMsg() ? "1" : "0");
                    info.put("displayName",
                            setting.isShowMemberName() ? "1" : "0");
                    info.put("topTime",
                            String.valueOf(setting.getTimeUpdateon()));
                    entry.put("clientCode", code);
                    entry.put("info", info);
                    data.put(entry);
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }
        }
        return new SettingItem("9", data.toString());
    }

    /**
     * 同步联系人聊天设置至服务端
     */
    public static void uploadFriendSettings() {
        // The item is built on the calling thread, so it reflects the settings at call time;
        // uploadItem then posts it from a new thread.
        uploadItem(buildFriendSettingsItem());
    }

    /**
     * 同步聊天会话设置至服务端
     */
    public static void uploadCustomerSettings() {
        // Follows the same pattern as uploadFriendSettings, with the type 9 session settings.
        uploadItem(buildCustomerSettingsItem());
    }

    /**
     * 生成秘书消息免打扰设置信息
     */
    private static SettingItem buildDoNotDisturbItem() {
        // The value is an object with a single key, notDisturb, set to "1" when muted. A failed
        // put still returns an item with whatever the object holds.
        SafeJsonObject data = new SafeJsonObject();
        try {
            data.put("notDisturb", PreferenceHelper.isSecretaryNotDisturb() ? "1" : "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return new SettingItem("7", data.toString());
    }

    /**
     * 上传秘书消息免打扰设置
     */
    public static void uploadDoNotDisturb() {
        // Like every uploadItem caller, this takes its snapshot now, on the calling thread, not
        // when the request is sent.
        uploadItem(buildDoNotDisturbItem());
    }

    /**
     * 上传工作通知消息免打扰设置
     */
    public static void uploadWorkNotDisturb() {
        uploadItem(buildWorkNotDisturbItem());
    }

    /**
     * Sends the current PC-login notification flag as the type 10 item, built on the calling
     * thread.
     */
    public static void uploadPcLoginNotification() {
        uploadItem(buildPcLoginItem());
    }

    /**
     * A null item is dropped. Otherwise each call starts its own thread and posts a one-item list,
     * so rapid calls send separate requests whose order is not fixed.
     */
    private static void uploadItem(final SettingItem item) {
        if (item != null) {
            new Thread(new Runnable() {// TODO 可以考虑优化多次设置都是同一个服务
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    List<SettingItem> items = new ArrayList<SettingItem>();
                    items.add(item);
                    uploadSettings(items);
                }
            }).start();
        }
    }

    /**
     * 生成工作通知消息免打扰设置信息
     */
    private static SettingItem buildWorkNotDisturbItem() {
        // Encodes the work mute the same way as buildDoNotDisturbItem, under type 8.
        SafeJsonObject data = new SafeJsonObject();
        try {
            data.put("notDisturb", PreferenceHelper.isWorkNotDisturb() ? "1" : "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return new SettingItem("8", data.toString());
    }


    /**
     * 生成pc登录提醒设置
     */
    private static SettingItem buildPcLoginItem() {
        // The flag is encoded as "1" or "0", the only two values applyPcLoginNotification acts on.
        SafeJsonObject data = new SafeJsonObject();
        try {
            data.put("notificationEnableOnPcClientLogin",
                    UserInfo.getUserInfo()
                            .isNotificationEnableOnPcClientLogin() ? "1" : "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return new SettingItem("10", data.toString());
    }

    /**
     * 同步本地配置到服务器
     */
    public static void uploadLocalItem() {
        // Sends only the type 5 item, the attendance JSON text stored by applyAttendanceSettings,
        // built on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                SettingItem item = buildLocalItem();
                items.add(item);
                uploadSettings(items);
            }
        }).start();
    }

    private static SettingItem buildLocalItem() {
        // Does no parsing and no sync check: the stored attendance text is passed through
        // unchanged as the value.
        String value = PreferenceHelper.getAttendanceSettings();
        SettingItem item = new SettingItem();
        item.setType("5");
        item.setValue(value);
        return item;
    }

    /**
     * 同步我的报表顺序至服务器
     */
    public static void uploadReportFormItem() {
        // Posts only the type 1 report layout, built on the new thread at background priority.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                SettingItem reportFormItem = buildReportFormItem();
                items.add(reportFormItem);
                uploadSettings(items);
            }
        }).start();
    }

    /**
     * 同步消息通知设置至服务器
     */
    public static void uploadReportPluginItem() {
        // Posts only the type 2 notification item from buildNotifyItem, built on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                SettingItem notifyItem = buildNotifyItem();
                items.add(notifyItem);
                uploadSettings(items);
            }
        }).start();
    }

    /**
     * 同步wifi设置至服务器
     */
    public static void uploadUnloadReportItem() {
        // Posts only the type 3 wifi item from buildWifiItem, built on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                SettingItem wifiItem = buildWifiItem();
                items.add(wifiItem);
                uploadSettings(items);
            }
        }).start();
    }

    /**
     * 同步日程设置至服务器
     */
    public static void uploadAutoSubscribeItem() {
        // Posts only the type 4 schedule item from buildScheduleItem, built on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<SettingItem> items = new ArrayList<SettingItem>();
                SettingItem scheduleItem = buildScheduleItem();
                items.add(scheduleItem);
                uploadSettings(items);
            }
        }).start();
    }

    /**
     * 生成整个报表顺序信息
     */
    private static SettingItem buildReportFormItem() {
        // Groups go out in a fixed order, each filled from a different SubscriptionManager list.
        // reportFormInfo comes from loadCustomItems, unloadReportFormInfo from loadDefaultItems,
        // reportPluginInfo from loadPluginItems and autoSubscribeReportFormInfo from
        // loadHiddenItems.
        List<ReportFormGroup> groups = new ArrayList<ReportFormGroup>();
        String key1 = "reportFormInfo";// 1.已添加的报表Key
        String key2 = "unloadReportFormInfo";// 2.未添加的报表Key
        String key3 = "reportPluginInfo";// 3.插件报表Key
        String key4 = "autoSubscribeReportFormInfo";// 4.系统自主订阅Key
        List<SubscriptionItem> list1 = SubscriptionManager.loadCustomItems();
        List<SubscriptionItem> list2 = SubscriptionManager.loadDefaultItems();
        List<SubscriptionItem> list3 = SubscriptionManager.loadPluginItems();
        List<SubscriptionItem> list4 = SubscriptionManager.loadHiddenItems();
        ReportFormGroup group1 = buildReportFormGroup(key1, list1);
        ReportFormGroup group2 = buildReportFormGroup(key2, list2);
        ReportFormGroup group3 = buildReportFormGroup(key3, list3);
        ReportFormGroup group4 = buildReportFormGroup(key4, list4);
        groups.add(group1);
        groups.add(group2);
        groups.add(group3);
        groups.add(group4);

        // List position is the only thing that conveys order, since no order field is sent;
        // applyReportFormSettings rebuilds orders from positions, starting at 1.
        String value = JsonUtil.toJson(groups);
        SettingItem reportFormItem = new SettingItem();
        reportFormItem.setType("1");
        reportFormItem.setValue(value);
        return reportFormItem;
    }

    /**
     * 生成报表顺序信息组
     */
    private static ReportFormGroup buildReportFormGroup(String key, List<SubscriptionItem> items) {
        List<ReportFormItem> list = new ArrayList<ReportFormItem>();
        // Only the listed types are kept. Any other type, including 1, 5 or null, is skipped by
        // the continue, so those items never reach the server.
        for (SubscriptionItem subscriptionItem : items) {
            ReportFormItem reportItem = new ReportFormItem();
            String formType = subscriptionItem.getType();
            if ("2".equals(formType)) {
                reportItem.setFormType("2");
            } else if ("3".equals(formType)) {
                reportItem.setFormType("3");
                // Types 3 and 4 send the subtype code as levelCode, which applyReportFormSettings
                // turns back into the subtype.
                reportItem.setLevelCode(subscriptionItem.getSubTypeCode());
            } else if ("4".equals(formType)) {
                reportItem.setFormType("4");
                reportItem.setLevelCode(subscriptionItem.getSubTypeCode());
            } else if ("6".equals(formType)) {
                reportItem.setFormType("6");
            } else if ("7".equals(formType)) {
                reportItem.setFormType("7");
            } else if ("8".equals(formType)) {
                reportItem.setFormType("8");
            } else if ("9".equals(formType)) {
                reportItem.setFormType("9");
            } else if ("10".equals(formType)) {
                reportItem.setFormType("10");
            } else if ("11".equals(formType)) {
                reportItem.setFormType("11");
            } else if ("14".equals(formType)) {// 14.插件
                reportItem.setFormType("14");
                // Plugin items are the only ones given a funDiv, WorkItem.TYPE_PLUGIN, along with
                // the service id and name.
                reportItem.setFunDiv(WorkItem.TYPE_PLUGIN);
                reportItem.setServiceId(subscriptionItem.getServiceId());
                reportItem.setServiceName(subscriptionItem.getServiceName());
            } else if ("12".equals(formType)) {
                reportItem.setFormType("12");
            } else if ("13".equals(formType)) {
                reportItem.setFormType("13");
            } else if ("15".equals(formType)) {
                reportItem.setFormType("15");
            } else if ("16".equals(formType)) {
                reportItem.setFormType("16");
            } else if ("18".equals(formType)) {
                reportItem.setFormType("18");
            } else if ("21".equals(formType)) {
                reportItem.setFormType("21");
            } else if ("22".equals(formType)) {
                reportItem.setFormType("22");
            } else if ("17".equals(formType)) {
                reportItem.setFormType("17");
            } else if ("19".equals(formType)) {
                reportItem.setFormType("19");
            } else if ("20".equals(formType)) {
                reportItem.setFormType("20");
            } else if ("24".equals(formType)) {
                reportItem.setFormType("24");
            } else if ("25".equals(formType)) {
                reportItem.setFormType("25");
            } else if ("26".equals(formType)) {
                reportItem.setFormType("26");
            } else if ("23".equals(formType)) {
                reportItem.setFormType("23");
            } else if ("27".equals(formType)) {
                reportItem.setFormType("27");
            } else if ("28".equals(formType)) {
                reportItem.setFormType("28");
            } else if ("29".equals(formType)) {
                reportItem.setFormType("29");
            } else if ("30".equals(formType)) {
                reportItem.setFormType("30");
            } else {
                continue;
            }
            list.add(reportItem);
        }
        ReportFormGroup group = new ReportFormGroup();
        group.setKey(key);
        group.setValue(list);
        return group;
    }

    /**
     * 生成消息通知设置信息
     */
    private static SettingItem buildNotifyItem() {
        NotifySettingEntity notice = new NotifySettingEntity();
        // Reads the same six fields that applyNotifySettings writes, and serialises the entity as
        // the type 2 value.
        RewardPreferences preferences = UserNotifySettingsManager.getSettings();
        boolean newMsg = preferences.isReceiveNewMessageNotification();
        notice.setReceiveNewMessageNotification(newMsg);
        boolean notDisturb = preferences.isNotDisturb();
        notice.setNotDisturb(notDisturb);
        boolean notWorkDisturb = preferences.isNotWorkDisturb();
        notice.setNotWorkDisturb(notWorkDisturb);
        String time = preferences.getTime();
        notice.setTime(time);
        boolean vibrate = preferences.isVibrate();
        notice.setVibrate(vibrate);
        boolean voice = preferences.isVoice();
        notice.setVoice(voice);
        String value = JsonUtil.toJson(notice);
        SettingItem notifyItem = new SettingItem();
        notifyItem.setType("2");
        notifyItem.setValue(value);
        return notifyItem;
    }

    /**
     * 生成日程设置信息
     */
    private static SettingItem buildScheduleItem() {
        ScheduleSettingEntity scheduleSetting = new ScheduleSettingEntity();
        // 取消日程设置
        boolean isCancel = PrefHelper.getInstance(null).getBoolean2(
                "SHOW_CANCEL_WORK");
        // Flags go out as "0" for true and "-1" for false. The cancel flag is read with
        // getBoolean2, while the other two default to true when unset.
        if (isCancel) {
            scheduleSetting.setIsShowCancelSchedule("0");
        } else {
            scheduleSetting.setIsShowCancelSchedule("-1");
        }
        // 完成日程设置
        boolean isComplete = PrefHelper.getInstance(null).getBooleanWithDefault(
                "SHOW_COMPLETE_WORK", true);
        if (isComplete) {
            scheduleSetting.setIsShowCompleteSchedule("0");
        } else {
            scheduleSetting.setIsShowCompleteSchedule("-1");
        }
        // 保存照片位置
        boolean photo_location = PrefHelper.getInstance(null)
                .getBooleanWithDefault("PHOTO_LOCATION", true);
        if (photo_location) {
            scheduleSetting.setIsSavePhotograph("0");
        } else {
            scheduleSetting.setIsSavePhotograph("-1");
        }
        // 6 is used only if reading the preference throws; an absent key yields 7, the same
        // default applyScheduleSettings falls back to.
        int weekStart = 6;
        try {
            weekStart = PreferenceHelper.getPreferences().getInt("WEEK_START", 7);
        } catch (Exception e) {

        }
        scheduleSetting.setWeekStart(weekStart + "");

        int picSaveRank = UserInfo.getUserInfo().getPicSaveRank();
        // Inverse of the mapping in applyScheduleSettings; a rank outside 1 to 3 is sent as "2".
        switch (picSaveRank) {
            case 1: {
                scheduleSetting.setPhotoQuality("3");
                break;
            }
            case 2: {
                scheduleSetting.setPhotoQuality("2");
                break;
            }
            case 3: {
                scheduleSetting.setPhotoQuality("1");
                break;
            }
            default:
                scheduleSetting.setPhotoQuality("2");
                break;
        }
        String value = JsonUtil.toJson(scheduleSetting);
        SettingItem item = new SettingItem();
        item.setType("4");
        item.setValue(value);
        return item;
    }

    /**
     * 生成wifi设置信息
     */
    private static SettingItem buildWifiItem() {
        WifiSettingEntity wifiSetting = new WifiSettingEntity();
        // wifi
        String isChoose = PrefHelper.getInstance(null).getStringWithDefault(
                "download_wift_3g_setting", "2");
        // An unset preference reads as "2" and so goes out as mode "0", which applyWifiSetting
        // stores back as "2".
        if ("2".equals(isChoose)) {
            wifiSetting.setMode("0");
        } else {
            wifiSetting.setMode("1");
        }
        String value = JsonUtil.toJson(wifiSetting);
        SettingItem wifiItem = new SettingItem();
        wifiItem.setType("3");
        wifiItem.setValue(value);
        return wifiItem;
    }
}
