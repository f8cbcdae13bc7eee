/*
 * Holds the current receiver in static fields guarded by the class lock, so setCurrentChat writes
 * the id and the type together.
 */
package com.talnodex.im.session;

import com.hyphenate.chat.EMMessage;

/**
 * 当前打开的会话（聊天页面设置），发送消息时作为接收方；退出登录时清空
 */
public class IMSessionHelper {
    private static String chatId;
    /**
     * Until setCurrentChat is called, and after reset, the type is one-to-one Chat while chatId is
     * null, so messages built then have a null receiver.
     */
    private static EMMessage.ChatType chatType = EMMessage.ChatType.Chat;

    public static synchronized void setCurrentChat(String id, EMMessage.ChatType type) {
        chatId = id;
        chatType = type;
    }

    public static synchronized String getChatId() {
        return chatId;
    }

    public static synchronized EMMessage.ChatType getChatType() {
        return chatType;
    }

    public static synchronized void reset() {
        chatId = null;
        chatType = EMMessage.ChatType.Chat;
    }
}
