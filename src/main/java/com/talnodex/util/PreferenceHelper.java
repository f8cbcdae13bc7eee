/*
 * Reads and writes the app's settings in the application's default SharedPreferences, looked up
 * through AppContextHolder.context on each call. The generic typed get and put methods do the
 * storing, and most named accessors delegate to them with a fixed key and default; several pairs
 * of names are aliases for the same key. Writes use apply. Attendance entities are stored as Gson
 * JSON and read back by class name through reflection, so this class needs no compile-time link to
 * them. Both getInstance methods return one shared object that holds no state.
 */
package com.talnodex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import app.tinker.manager.AppContextHolder;

/**
 * The app's own settings and small caches, kept in the default shared preferences of the
 * application.
 */
public class PreferenceHelper {

    /**
     * Public so other classes can keep these timestamps through getLong and putLong; a key never
     * written reads as 0.
     */
    public static final String KEY_PLAN_SELF_LAST_UPDATE_TIME = "plan_self_last_update_time";
    public static final String KEY_EXEC_SELF_LAST_UPDATE_TIME = "exec_self_last_update_time";
    public static final String KEY_SCHEDULE_LAST_SYNC_TIME = "schedule_last_sync_time";

    /**
     * These strings are the names stored on the device; renaming one loses any value already saved
     * under the old name.
     */
    private static final String KEY_KICK_OUT = "kick_out";
    private static final String KEY_KICK_OUT_MESSAGE = "kick_out_message";
    private static final String KEY_PHONE_NUMBER = "login_phone_number";
    private static final String KEY_KEEP_LOGIN_INFO = "keep_login_info";
    private static final String KEY_PRIMARY_CONFIG = "primary_config";
    private static final String KEY_SECONDARY_CONFIG = "secondary_config";
    private static final String KEY_ATTENDANCE_SETTINGS = "attendance_settings";
    private static final String KEY_SIGN_CONFIG = "sign_config";
    private static final String KEY_SIGN_TYPE = "sign_type";
    private static final String KEY_ATTEND_OPEN_INFO = "attend_open_info";
    private static final String KEY_ENT_CONFIG = "ent_config";
    private static final String KEY_ENT_EXTRA_CONFIG = "ent_extra_config";
    private static final String KEY_CUSTOMER_CARDS = "customer_cards";
    private static final String KEY_SUBSCRIPTIONS = "subscriptions";
    private static final String KEY_CUSTOM_SUBSCRIPTIONS = "custom_subscriptions";
    private static final String KEY_HIDDEN_SUBSCRIPTIONS = "hidden_subscriptions";
    private static final String KEY_PLUGIN_SUBSCRIPTIONS = "plugin_subscriptions";
    private static final String KEY_FIRST_SUBSCRIPTION_LOAD = "first_subscription_load";
    private static final String KEY_SECRETARY_NOT_DISTURB = "secretary_not_disturb";
    private static final String KEY_WORK_NOT_DISTURB = "work_not_disturb";
    private static final String KEY_LAST_HEARTBEAT = "pc_login_last_heartbeat";
    private static final String KEY_AUTHORITY_CHANGED = "authority_changed";
    private static final String KEY_INITIALIZED = "app_initialized";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CHECK_REQUIRED = "check_required";
    private static final String KEY_REPORT_TIP_HIDDEN = "report_tip_hidden";
    private static final String KEY_RECENT_PRODUCTS = "recent_products";
    private static final String KEY_SEARCH_HISTORY = "product_search_history";
    private static final String KEY_BIDA_MAX_COUNT = "bida_max_count";
    private static final String KEY_NOTICE_BACKGROUND = "notice_background";
    private static final String KEY_NEW_AVG_UP_DESK = "new_avg_up_desk";
    private static final String KEY_NEW_ELECTRIC_FENCE = "new_electric_fence";
    private static final String KEY_NEW_TRAJECTORY = "new_trajectory";
    private static final String KEY_NEW_DATA_REPORT = "new_data_report";
    private static final String KEY_NEW_EMPLOYEE_TRACK = "new_employee_track";
    private static final String KEY_NEW_GEO_FENCE = "new_geo_fence";
    /**
     * Joined to a type number by string concatenation: type 7 reads the key "new_type_7".
     */
    private static final String KEY_NEW_TYPE_PREFIX = "new_type_";

    /**
     * Looked up with Class.forName in getObject; if a name does not match a loadable class, each
     * read of that entity returns null.
     */
    private static final String SIGN_CONFIG_CLASS = "com.talnodex.location.attendance.sync.entity.SignConfig";
    private static final String SIGN_TYPE_CLASS = "com.talnodex.location.attendance.sync.entity.SignType";
    private static final String ATTEND_OPEN_INFO_CLASS = "com.talnodex.attendance.data.entity.AttendOpenInfo";

    /**
     * Created when the class loads; it has no fields, and all work is in the static methods.
     */
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The context is not needed: the application's preferences are used.
     */
    public static PreferenceHelper getInstance(Context context) {
        return INSTANCE;
    }

    public static SharedPreferences getPreferences() {
        // Not cached: each call fetches the preferences again, so AppContextHolder.context must
        // already hold a context before any accessor runs.
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context);
    }

    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    // ---- plain values ----

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value. A null value removes the key.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defValue) {
        // Like the other typed getters, this throws ClassCastException if the key holds a value of
        // another type.
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void clear() {
        // Removes every key in the default preferences, not only the keys declared in this class.
        getPreferences().edit().clear().apply();
    }

    // ---- login ----

    public static boolean isKickOut() {
        // Defaults to false, so a fresh install is not treated as kicked out.
        return getBoolean(KEY_KICK_OUT, false);
    }

    public static void setKickOut(boolean kickOut) {
        putBoolean(KEY_KICK_OUT, kickOut);
    }

    public static void setKickedOut(boolean kickedOut) {
        setKickOut(kickedOut);
    }

    public static String getKickOutReason() {
        // Reads what setKickOutMessage stores; "" when nothing was saved.
        return getString(KEY_KICK_OUT_MESSAGE, "");
    }

    public static void setKickOutMessage(String message) {
        putString(KEY_KICK_OUT_MESSAGE, message);
    }

    public static void savePhoneNumber(String phoneNumber) {
        putString(KEY_PHONE_NUMBER, phoneNumber);
    }

    /**
     * Keeps the saved login info (phone number) for the next login.
     */
    public static void keepLoginInfo() {
        putBoolean(KEY_KEEP_LOGIN_INFO, true);
    }

    public static void clearLoginInfo() {
        // One edit and one apply, so removing the number and clearing the flag are committed
        // together.
        getPreferences().edit().remove(KEY_PHONE_NUMBER).putBoolean(KEY_KEEP_LOGIN_INFO, false).apply();
    }

    public static void setAuthorityChanged(boolean changed) {
        putBoolean(KEY_AUTHORITY_CHANGED, changed);
    }

    public static void setInitialized(boolean initialized) {
        putBoolean(KEY_INITIALIZED, initialized);
    }

    public static void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public static void setCheckRequired(boolean required) {
        putBoolean(KEY_CHECK_REQUIRED, required);
    }

    public static long getLastHeartbeat() {
        // Reads the key directly with default 0, so a heartbeat never recorded reads as time 0.
        return getPreferences().getLong(KEY_LAST_HEARTBEAT, 0L);
    }

    public static void setLastHeartbeat(long time) {
        putLong(KEY_LAST_HEARTBEAT, time);
    }

    // ---- user settings kept as JSON text ----

    public static String getPrimaryConfig() {
        // "" when absent, so callers get empty text and never null.
        return getString(KEY_PRIMARY_CONFIG, "");
    }

    public static void setPrimaryConfig(String json) {
        putString(KEY_PRIMARY_CONFIG, json);
    }

    public static void setPrimaryConfigCache(String json) {
        // Writes the same key as setPrimaryConfig; the two names do the same thing.
        setPrimaryConfig(json);
    }

    public static String getSecondaryConfig() {
        return getString(KEY_SECONDARY_CONFIG, "");
    }

    public static void setSecondaryConfig(String json) {
        putString(KEY_SECONDARY_CONFIG, json);
    }

    public static void setSecondaryConfigCache(String json) {
        // Writes the same key as setSecondaryConfig.
        setSecondaryConfig(json);
    }

    public static String getAttendanceSettings() {
        return getString(KEY_ATTENDANCE_SETTINGS, "");
    }

    public static void setAttendanceSettings(String json) {
        putString(KEY_ATTENDANCE_SETTINGS, json);
    }

    public static void saveEntConfig(String config) {
        putString(KEY_ENT_CONFIG, config);
    }

    public static void saveEntExtraConfig(String config) {
        putString(KEY_ENT_EXTRA_CONFIG, config);
    }

    public static void saveCustomerCards(String json) {
        putString(KEY_CUSTOMER_CARDS, json);
    }

    public static int getBidaMaxCount() {
        // 0 until some value is stored under this key.
        return getInt(KEY_BIDA_MAX_COUNT, 0);
    }

    // ---- attendance sign cache (entities kept as JSON) ----

    public static void saveSignConfig(Object signConfig) {
        // Stored as Gson JSON; passing null removes the key, because putObject then stores a null
        // string.
        putObject(KEY_SIGN_CONFIG, signConfig);
    }

    public static <T> T getSignConfig() {
        // T is inferred from the caller's assignment and is not checked here; the result is null
        // when nothing is saved or the stored text cannot be read back.
        return getObject(KEY_SIGN_CONFIG, SIGN_CONFIG_CLASS);
    }

    public static void clearSignConfig() {
        remove(KEY_SIGN_CONFIG);
    }

    public static void saveSignType(Object signType) {
        putObject(KEY_SIGN_TYPE, signType);
    }

    public static <T> T getSignType() {
        return getObject(KEY_SIGN_TYPE, SIGN_TYPE_CLASS);
    }

    public static void clearSignType() {
        remove(KEY_SIGN_TYPE);
    }

    public static void saveAttendOpenInfo(Object info) {
        putObject(KEY_ATTEND_OPEN_INFO, info);
    }

    public static <T> T getAttendOpenInfo() {
        return getObject(KEY_ATTEND_OPEN_INFO, ATTEND_OPEN_INFO_CLASS);
    }

    private static void putObject(String key, Object value) {
        // A new Gson is built for each write; reads use the same default Gson settings, so stored
        // text and parsing match.
        putString(key, value == null ? null : new Gson().toJson(value));
    }

    /**
     * The entity classes are named, not imported: they belong to the attendance module.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getObject(String key, String className) {
        // The null default makes an absent key and an empty string both end in null.
        String json = getString(key, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // Any exception, such as ClassNotFoundException or a JSON syntax error, is turned into
            // null. Because of the unchecked cast, a wrong T fails only where the caller uses the
            // result.
            return (T) new Gson().fromJson(json, Class.forName(className));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- first-page subscriptions ----

    /** The reports not subscribed (SubscriptionManager.saveCustomItems writes them). */
    public static String getDefaultSubscriptionsJson() {
        // Reads KEY_CUSTOM_SUBSCRIPTIONS, the key saveCustomSubscriptionsJson writes in this
        // class.
        return getString(KEY_CUSTOM_SUBSCRIPTIONS, "");
    }

    public static void saveSubscriptionsJson(String json) {
        // Writes KEY_SUBSCRIPTIONS, the key getCustomSubscriptionsJson reads.
        putString(KEY_SUBSCRIPTIONS, json);
    }

    /** The subscribed reports (saveSubscriptionsJson writes them). */
    public static String getCustomSubscriptionsJson() {
        return getString(KEY_SUBSCRIPTIONS, "");
    }

    public static void saveCustomSubscriptionsJson(String json) {
        putString(KEY_CUSTOM_SUBSCRIPTIONS, json);
    }

    /** The reports the system subscribes (saveDisabledSubscriptionsJson writes them). */
    public static String getHiddenSubscriptionsJson() {
        // Reads KEY_HIDDEN_SUBSCRIPTIONS; saveDisabledSubscriptionsJson is the method in this
        // class that writes that key.
        return getString(KEY_HIDDEN_SUBSCRIPTIONS, "");
    }

    public static void saveHiddenSubscriptionsJson(String json) {
        // Writes KEY_PLUGIN_SUBSCRIPTIONS, the key getPluginSubscriptionsJson reads.
        putString(KEY_PLUGIN_SUBSCRIPTIONS, json);
    }

    /** The plug-in reports (saveHiddenSubscriptionsJson writes them). */
    public static String getPluginSubscriptionsJson() {
        return getString(KEY_PLUGIN_SUBSCRIPTIONS, "");
    }

    public static void saveDisabledSubscriptionsJson(String json) {
        putString(KEY_HIDDEN_SUBSCRIPTIONS, json);
    }

    public static boolean isFirstSubscriptionLoad() {
        // Defaults to true, so the first load is reported until setFirstSubscriptionLoad(false) is
        // stored.
        return getBoolean(KEY_FIRST_SUBSCRIPTION_LOAD, true);
    }

    public static void setFirstSubscriptionLoad(boolean first) {
        putBoolean(KEY_FIRST_SUBSCRIPTION_LOAD, first);
    }

    // ---- message settings ----

    /**
     * The secretary's do-not-disturb switch (IMSecSetActivity), the setting that SettingsSync uploads and restores.
     */
    public static boolean isSecretaryMsgBlocked() {
        // Reads KEY_SECRETARY_NOT_DISTURB through isSecretaryNotDisturb; setSecretaryMsgBlocked
        // and setSecretaryNotDisturb write that same key.
        return isSecretaryNotDisturb();
    }

    public static void setSecretaryMsgBlocked(boolean blocked) {
        setSecretaryNotDisturb(blocked);
    }

    /**
     * The work messages' do-not-disturb switch (IMWorkMsgSetActivity), the setting that SettingsSync uploads and
     * restores.
     */
    public static boolean isWorkMsgBlocked() {
        // Reads KEY_WORK_NOT_DISTURB through isWorkNotDisturb; both work setters write that key.
        return isWorkNotDisturb();
    }

    public static void setWorkMsgBlocked(boolean blocked) {
        setWorkNotDisturb(blocked);
    }

    /**
     * Reminders of the work messages' cards (IMNotificationHelper type 3).
     */
    public static boolean isScheduleNotifyDisabled() {
        // Reads the same key as isWorkMsgBlocked, so switching work messages to do-not-disturb
        // also reports these reminders as disabled.
        return isWorkMsgBlocked();
    }

    /**
     * Notifications of the secretary's cards (IMNotificationHelper type 2).
     */
    public static boolean isSmartMessageNotifyDisabled() {
        // Reads the same key as isSecretaryMsgBlocked, so the secretary's do-not-disturb switch
        // also disables these notifications.
        return isSecretaryMsgBlocked();
    }

    public static boolean isSecretaryNotDisturb() {
        // Defaults to false: messages are not blocked until the switch is stored as on.
        return getBoolean(KEY_SECRETARY_NOT_DISTURB, false);
    }

    public static void setSecretaryNotDisturb(boolean notDisturb) {
        putBoolean(KEY_SECRETARY_NOT_DISTURB, notDisturb);
    }

    public static boolean isWorkNotDisturb() {
        return getBoolean(KEY_WORK_NOT_DISTURB, false);
    }

    public static void setWorkNotDisturb(boolean notDisturb) {
        putBoolean(KEY_WORK_NOT_DISTURB, notDisturb);
    }

    /**
     * Secretary reminders ring and vibrate unless the secretary is set not to disturb.
     */
    public static boolean isShakeSilence() {
        // Returns true exactly when the secretary do-not-disturb key holds true; default false.
        return isSecretaryNotDisturb();
    }

    public static boolean useNoticeBackground() {
        // Defaults to false until true is stored under this key.
        return getBoolean(KEY_NOTICE_BACKGROUND, false);
    }

    // ---- pages ----

    public static boolean isReportTipHidden() {
        // Defaults to false, so the tip shows until setReportTipHidden(true) is stored.
        return getBoolean(KEY_REPORT_TIP_HIDDEN, false);
    }

    public static void setReportTipHidden(boolean hidden) {
        putBoolean(KEY_REPORT_TIP_HIDDEN, hidden);
    }

    public static String getRecentProducts() {
        // Stored as text; "" when nothing has been saved.
        return getString(KEY_RECENT_PRODUCTS, "");
    }

    public static void saveRecentProducts(String json) {
        putString(KEY_RECENT_PRODUCTS, json);
    }

    public static String getSearchHistory() {
        // "" when no history has been saved.
        return getString(KEY_SEARCH_HISTORY, "");
    }

    public static void setSearchHistory(String history) {
        putString(KEY_SEARCH_HISTORY, history);
    }

    // ---- "new" marks of report entries: shown until the entry is opened ----

    public static boolean shouldShowNewForType28() {
        // Reads the key setAvgUpDeskNew writes and defaults to true, so the mark shows until false
        // is stored there.
        return getBoolean(KEY_NEW_AVG_UP_DESK, true);
    }

    public static void setAvgUpDeskNew(boolean isNew) {
        putBoolean(KEY_NEW_AVG_UP_DESK, isNew);
    }

    /**
     * Writes KEY_NEW_ELECTRIC_FENCE.
     */
    public static void setElectricFenceNew(boolean isNew) {
        putBoolean(KEY_NEW_ELECTRIC_FENCE, isNew);
    }

    public static void setTrajectoryNew(boolean isNew) {
        putBoolean(KEY_NEW_TRAJECTORY, isNew);
    }

    public static void setDataReportFlag(boolean isNew) {
        putBoolean(KEY_NEW_DATA_REPORT, isNew);
    }

    public static void setEmployeeTrackFlag(boolean isNew) {
        putBoolean(KEY_NEW_EMPLOYEE_TRACK, isNew);
    }

    public static void setGeoFenceFlag(boolean isNew) {
        putBoolean(KEY_NEW_GEO_FENCE, isNew);
    }

    public static boolean shouldShowNewForType7() {
        // Reads "new_type_7" and defaults to false, unlike shouldShowNewForType28, so no mark
        // shows until true is stored under that key, for example through putBoolean.
        return getBoolean(KEY_NEW_TYPE_PREFIX + 7, false);
    }

    public static boolean shouldShowNewForType10() {
        // Reads "new_type_10", default false.
        return getBoolean(KEY_NEW_TYPE_PREFIX + 10, false);
    }

    public static boolean isNewSubitemForType6() {
        // Reads "new_type_6", default false.
        return getBoolean(KEY_NEW_TYPE_PREFIX + 6, false);
    }

    public static boolean isNewSubitemForType11() {
        // Reads "new_type_11", default false.
        return getBoolean(KEY_NEW_TYPE_PREFIX + 11, false);
    }
}
