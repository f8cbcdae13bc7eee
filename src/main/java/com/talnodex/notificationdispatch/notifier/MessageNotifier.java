/*
 * Single-instance enum that supplies the fixed notification channel id for message notifications.
 */
package com.talnodex.notificationdispatch.notifier;

/**
 * 消息通知所用的通知渠道（见Channels.messageNotifier）
 */
public enum MessageNotifier {
    INSTANCE;

    private static final String CHANNEL_ID = "message_notifier";

    public String getChannelId() {
        return CHANNEL_ID;
    }
}
