/*
 * Reads and writes the logged-in user's profile and settings, all as strings, in a
 * SharedPreferences file named after that user's uid. saveResultData turns a login, register or
 * account-check result into a JSON tree with Gson and stores every non-null field under a
 * snake_case key made by toKey. The getters then read those keys through get, getFlag or getLong.
 * getUserInfo caches one instance and replaces it when the last login uid or the session context
 * changes, so reads after switching users go to the new user's file.
 */
package com.talnodex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 当前登录用户的信息，按用户保存在 SharedPreferences "user_info_uid_&lt;uid&gt;" 中。
 * 值都以字符串保存，键为服务端字段名的下划线形式（telPhone -> tel_phone）。
 */
public class UserInfo {
    private static final String PREFS_PREFIX = "user_info_uid_";

    /**
     * Cached for the current uid and context; access goes through the synchronized getUserInfo.
     */
    private static UserInfo instance;

    private final Context context;
    private final String prefsUid;
    private final SharedPreferences prefs;

    private UserInfo(Context context, String uid) {
        this.context = context;
        this.prefsUid = uid;
        this.prefs = context.getSharedPreferences(PREFS_PREFIX + uid, Context.MODE_PRIVATE);
    }

    /**
     * 最近登录用户的信息；切换用户后返回新用户的信息
     */
    public static synchronized UserInfo getUserInfo() {
        String uid = UserSession.getInstance().getLastLoginUid();
        // A null uid is treated as empty, so the equals check below cannot throw and a file name
        // can still be built.
        if (uid == null) {
            uid = "";
        }
        Context context = UserSession.getContext();
        // The context is compared by reference, so a different context object also forces a new
        // instance bound to its own preferences.
        if (instance == null || !instance.prefsUid.equals(uid) || instance.context != context) {
            instance = new UserInfo(context, uid);
        }
        return instance;
    }

    /**
     * 登录成功后保存登录返回（LoginResult2）的全部字段
     */
    public static void saveLoginResultData(Object loginResultData) {
        saveResultData(loginResultData);
    }

    /**
     * 注册成功后保存注册返回（RegisterResultData）的字段
     */
    public static void saveRegisterResultData(Object registerResultData) {
        saveResultData(registerResultData);
    }

    /**
     * 企业号异常时保存账号检查结果（AccountCheckResult）的字段
     */
    public static void saveLoginEntCodeExceptionResultData(Object accountCheckResult) {
        saveResultData(accountCheckResult);
    }

    private static void saveResultData(Object resultData) {
        if (resultData == null) {
            return;
        }
        // Only the top level is flattened: nested objects or arrays are stored whole as JSON text,
        // and a result that is not an object is ignored.
        JsonElement tree = new Gson().toJsonTree(resultData);
        if (!tree.isJsonObject()) {
            return;
        }
        SharedPreferences.Editor editor = getUserInfo().prefs.edit();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
            JsonElement value = entry.getValue();
            // Null fields are skipped, so a value saved earlier under that key is kept rather than
            // cleared.
            if (value == null || value.isJsonNull()) {
                continue;
            }
            // Primitives keep their plain text, for example 5 becomes "5" and true becomes "true",
            // which getLong and getFlag can read back.
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            editor.putString(toKey(entry.getKey()), text);
        }
        // commit writes synchronously, so the data is stored before the method returns; the
        // single-field setters use apply instead.
        editor.commit();
    }

    /**
     * telPhone -> tel_phone
     */
    static String toKey(String fieldName) {
        // Inserts an underscore before each uppercase letter except at the start and lowercases
        // it: telPhone gives tel_phone, Uid gives uid, and bindQQ gives bind_q_q.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char c = fieldName.charAt(i);
            if (Character.isUpperCase(c)) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String get(String key) {
        // Missing keys read as an empty string, never null.
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Missing or empty values return the default. Otherwise only "1", or "true" in any case,
     * counts as true, so "0" or "yes" reads as false.
     */
    private boolean getFlag(String key, boolean defValue) {
        String value = prefs.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private void putFlag(String key, boolean value) {
        put(key, value ? "1" : "0");
    }

    private long getLong(String key, long defValue) {
        try {
            // A missing key yields an empty string, which fails to parse and returns the default,
            // as does any non-numeric text.
            return Long.parseLong(prefs.getString(key, ""));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * In this class, values without a setter are written only by saveResultData from a server
     * result.
     */
    public String getUid() {
        return get("uid");
    }

    public String getEmpCode() {
        return get("emp_code");
    }

    public String getEntCode() {
        return get("ent_code");
    }

    public String getEntName() {
        return get("ent_name");
    }

    public String getEntStatus() {
        return get("ent_status");
    }

    /**
     * 企业服务剩余天数
     */
    public int getRemainDays() {
        return (int) getLong("remain_days", 0);
    }

    /**
     * 邀请同事加入时展示的企业号
     */
    public String getUserEntCode() {
        return get("user_ent_code");
    }

    public String getOrgCode() {
        return get("org_code");
    }

    public String getOrgName() {
        return get("org_name");
    }

    public String getAccount() {
        return get("account");
    }

    public String getImLoginId() {
        return get("im_login_id");
    }

    public String getSessionId() {
        return get("session_id");
    }

    public String getTelPhone() {
        return get("tel_phone");
    }

    public void setTelPhone(String telPhone) {
        put("tel_phone", telPhone);
    }

    public String getSavedPasswordEncryptor() {
        return get("saved_password_encryptor");
    }

    public void setSavedPasswordEncryptor(String passwordEncryptor) {
        put("saved_password_encryptor", passwordEncryptor);
    }

    public String getName() {
        return get("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getTitle() {
        return get("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public String getSex() {
        return get("sex");
    }

    public void setSex(String sex) {
        put("sex", sex);
    }

    public String getBirthday() {
        return get("birthday");
    }

    public void setBirthday(String birthday) {
        put("birthday", birthday);
    }

    public String getEmail() {
        return get("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getAddress() {
        return get("address");
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public String getRemarks() {
        return get("remarks");
    }

    public void setRemarks(String remarks) {
        put("remarks", remarks);
    }

    public String getExternalCode() {
        return get("external_code");
    }

    public void setExternalCode(String externalCode) {
        put("external_code", externalCode);
    }

    public String getUserImageUrl() {
        return get("user_image_url");
    }

    public void setUserImageUrl(String userImageUrl) {
        put("user_image_url", userImageUrl);
    }

    public String getIsOwner() {
        return get("is_owner");
    }

    public String getIsSysAdmin() {
        return get("is_sys_admin");
    }

    public boolean isEntAdmin() {
        return getFlag("is_ent_admin", false);
    }

    public boolean isDepAdmin() {
        return getFlag("is_dep_admin", false);
    }

    /**
     * 是否开通进销存
     */
    public boolean isPsiOpen() {
        return getFlag("psi_open", false);
    }

    /**
     * 登录返回的配置数据（JSON 文本）
     */
    public String getConfData() {
        // Unlike the string getters above, returns null when never saved.
        return prefs.getString("conf_data", null);
    }

    /**
     * 登录返回的客户端配置项（JSON 文本），没有时为 null
     */
    public String getClientManagerInfo() {
        return prefs.getString("client_manager_info", null);
    }

    /**
     * 密码最后修改时间
     */
    public long getLastupdateon() {
        return getLong("lastupdateon", 0);
    }

    /**
     * 照片保存质量 1-高 2-中 3-低
     */
    public int getPicSaveRank() {
        // Defaults to 2 when no value, or a value that does not parse, is stored.
        return (int) getLong("pic_save_rank", 2);
    }

    public void setPicSaveRank(int picSaveRank) {
        put("pic_save_rank", String.valueOf(picSaveRank));
    }

    public void setMapType(String mapType) {
        put("map_type", mapType);
    }

    public void setPcOsTypeName(String pcOsTypeName) {
        put("pc_os_type_name", pcOsTypeName);
    }

    public boolean isNotificationEnableOnPcClientLogin() {
        // Defaults to true, so notifications stay on until the user turns them off.
        return getFlag("notification_enable_on_pc_client_login", true);
    }

    public void setNotificationEnableOnPcClientLogin(boolean enable) {
        putFlag("notification_enable_on_pc_client_login", enable);
    }

    /**
     * 电脑端在线且设置了电脑登录时手机不提醒，则不提醒
     */
    public boolean isNotificationEnable() {
        // Worked cases: with no PC type stored the result is true; with a PC type stored and the
        // flag at "0" it is false; with the flag unset or "1" it is true.
        return TextUtils.isEmpty(get("pc_os_type_name")) || isNotificationEnableOnPcClientLogin();
    }

    public void setBindWechat(boolean bind) {
        // Stored as "1" or "0" through putFlag.
        putFlag("bind_wechat", bind);
    }

    public void setBindQQ(boolean bind) {
        putFlag("bind_qq", bind);
    }

    public void setBindWeibo(boolean bind) {
        putFlag("bind_weibo", bind);
    }
}
