/*
 * Initializes EMClient with invitations not auto-accepted and auto-login on, passing the
 * application context so no Activity is held.
 */
package com.talnodex.im.utils;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * 初始化IM SDK：好友申请需确认，上次登录过的账号自动登录
 */
public class ImInitializer {

    public static void init(Context context) {
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(true);
        EMClient.getInstance().init(context.getApplicationContext(), options);
    }
}
