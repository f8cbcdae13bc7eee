/*
 * Records in IMManager.connected whether the Hyphenate client reports an earlier login, and treats
 * that as connected. The flag reflects this state only after start has run.
 */
package com.talnodex.im.manager;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.talnodex.im.core.IMManager;

/**
 * 主进程中IM连接状态的维护：SDK按上次登录的账号自动登录后即视为已连接
 */
public class HXSDKManager {

    private final Context context;

    public HXSDKManager(Context context) {
        this.context = context;
    }

    public void start() {
        IMManager.connected = EMClient.getInstance().isLoggedInBefore();
    }
}
