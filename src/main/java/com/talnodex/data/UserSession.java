/*
 * Keeps the app-wide login state in one private SharedPreferences file: the last login uid and
 * phone, the logged-in, login-checked, need-relogin and logged-out flags, a uid and a device id.
 * init must run at startup before getInstance or getContext, which throw IllegalStateException
 * until it has. Every setter writes with apply(), so this object reads the new value at once while
 * the disk write happens in the background.
 */
package com.talnodex.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前会话状态：最近登录的用户、登录标志和设备号，保存在 SharedPreferences "user_session" 中
 */
public class UserSession {
    private static final String PREFS_NAME = "user_session";

    private static final String KEY_LAST_LOGIN_UID = "last_login_uid";
    private static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_LOGIN_CHECKED = "login_checked";
    private static final String KEY_NEED_RELOGIN = "need_relogin";
    private static final String KEY_LOGGED_OUT = "logged_out";
    private static final String KEY_UID = "uid";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Set only by init; getInstance rebuilds the instance from it if the instance is ever null.
     */
    private static Context appContext;
    private static UserSession instance;

    private final SharedPreferences prefs;

    private UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 应用启动时调用，保存应用上下文
     */
    public static synchronized void init(Context context) {
        // Prefers the application context, so the static field holds the long-lived context rather
        // than the caller's; falls back to the given context when that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Calling init again replaces the instance with a new one over the same file.
        instance = new UserSession(appContext);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("UserSession.init(context) must be called first");
            }
            instance = new UserSession(appContext);
        }
        return instance;
    }

    /**
     * 应用上下文（init 时保存）
     */
    public static Context getContext() {
        // Called only for its check: it throws if init has not run, instead of returning a null
        // context.
        getInstance();
        return appContext;
    }

    public String getLastLoginUid() {
        // Returns an empty string, not null, when nothing has been saved; the other string getters
        // work the same way.
        return prefs.getString(KEY_LAST_LOGIN_UID, "");
    }

    public void setLastLoginUid(String uid) {
        prefs.edit().putString(KEY_LAST_LOGIN_UID, uid).apply();
    }

    public void setLastLoginPhone(String phone) {
        prefs.edit().putString(KEY_LAST_LOGIN_PHONE, phone).apply();
    }

    /**
     * 登录账号即最近一次登录所用的手机号
     */
    public String getLoginAccount() {
        return prefs.getString(KEY_LAST_LOGIN_PHONE, "");
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // Writes both flags in one edit so logged_in and logged_out stay opposite;
        // setLoggedIn(true) also clears logged_out.
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).putBoolean(KEY_LOGGED_OUT, !loggedIn).apply();
    }

    public void setLoginChecked(boolean loginChecked) {
        prefs.edit().putBoolean(KEY_LOGIN_CHECKED, loginChecked).apply();
    }

    public void setNeedRelogin(boolean needRelogin) {
        prefs.edit().putBoolean(KEY_NEED_RELOGIN, needRelogin).apply();
    }

    /**
     * 标记用户已退出：退出后不再是登录状态
     */
    public void markLoggedOut(boolean loggedOut) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_LOGGED_OUT, loggedOut);
        // Only a logout also clears logged_in and login_checked; markLoggedOut(false) changes just
        // logged_out and leaves logged_in as it was.
        if (loggedOut) {
            editor.putBoolean(KEY_LOGGED_IN, false).putBoolean(KEY_LOGIN_CHECKED, false);
        }
        editor.apply();
    }

    /**
     * 退出时记下离开的用户
     */
    public void setUid(String uid) {
        prefs.edit().putString(KEY_UID, uid).apply();
    }

    public String getDeviceId() {
        return prefs.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
