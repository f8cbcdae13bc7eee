/*
 * Process-wide IM state: two volatile flags that any thread can read and write, plus a lazily
 * created singleton. The singleton owns one ChatManager and one NotifySettings bound to the
 * application context.
 */
package com.talnodex.im.core;

import com.talnodex.application.SOSApplication;

/**
 * IM的全局状态：SDK是否已初始化、是否已连接，以及会话刷新和通知设置
 */
public class IMManager {

    /**
     * IM账号已登录并连上服务器
     */
    public static volatile boolean connected = false;

    /**
     * 本次登录的IM数据已初始化
     */
    public static volatile boolean initialized = false;

    private static IMManager instance;

    private final ChatManager chatManager = new ChatManager();
    private final NotifySettings notifySettings;

    private IMManager() {
        notifySettings = new NotifySettings(SOSApplication.getAppContext());
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public NotifySettings getNotifySettings() {
        return notifySettings;
    }
}
