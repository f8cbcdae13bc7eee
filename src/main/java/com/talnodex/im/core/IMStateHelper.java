/*
 * Stores the IM login state in a private SharedPreferences file; apply writes it to disk
 * asynchronously.
 */
package com.talnodex.im.core;

import android.content.Context;

/**
 * 保存IM的登录状态：0 未登录，1 已登录
 */
public class IMStateHelper {
    private static final String PREF_NAME = "im_state";
    private static final String KEY_STATE = "state";

    public static void setState(Context context, int state) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_STATE, state).apply();
    }
}
