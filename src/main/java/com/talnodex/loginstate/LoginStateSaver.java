/*
 * Writes the session's logged-in flag and user codes, and separately the login configuration data,
 * into the private login_state preferences. saveState copies from the UserSession and UserInfo
 * singletons at the moment it is called, so it must run again after they change. clearState
 * empties the whole file, configuration data included.
 */
package com.talnodex.loginstate;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;

/**
 * 保存登录状态（是否登录、当前用户、登录返回的配置数据），供其他进程和桌面插件读取
 */
public class LoginStateSaver {
    private static final String PREFS_NAME = "login_state";

    private final SharedPreferences prefs;

    public LoginStateSaver(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记下当前会话的登录状态
     */
    public void saveState() {
        UserSession session = UserSession.getInstance();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("logged_in", session.isLoggedIn());
        // User codes are written only while logged in. A logged-out save updates the flag but
        // leaves earlier codes in place, and only clearState removes them.
        if (session.isLoggedIn()) {
            UserInfo userInfo = UserInfo.getUserInfo();
            editor.putString("uid", userInfo.getUid());
            editor.putString("ent_code", userInfo.getEntCode());
            editor.putString("emp_code", userInfo.getEmpCode());
        }
        editor.apply();
    }

    public void saveConfData(String confData) {
        prefs.edit().putString("conf_data", confData).apply();
    }

    public static void clearState(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
