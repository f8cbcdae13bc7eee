/*
 * Marks the start and end of a login session: the user id is given to Bugly crash reports and the
 * login time is saved, then both are cleared at logout.
 */
package com.talnodex.analytics.session;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.util.PreferenceHelper;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 登录会话: 登录时把用户 id 交给崩溃上报并记下登录时间, 退出时清掉。
 */
public class SessionReporter {
    private static final String KEY_LOGIN_TIME = "session_login_time";

    /**
     * Only static methods are used; no instance is made.
     */
    private SessionReporter() {
    }

    public static void reportLogin() {
        String uid = UserInfo.getUserInfo().getUid();
        // An empty uid leaves the crash report user id unchanged, but the login time is still
        // saved.
        if (!TextUtils.isEmpty(uid)) {
            CrashReport.setUserId(uid);
        }
        // apply writes the preference in the background without blocking the caller.
        PreferenceHelper.getPrefs().edit().putLong(KEY_LOGIN_TIME, System.currentTimeMillis()).apply();
    }

    public static void reportLogout() {
        // An empty id clears the user from later crash reports.
        CrashReport.setUserId("");
        PreferenceHelper.getPrefs().edit().remove(KEY_LOGIN_TIME).apply();
    }
}
