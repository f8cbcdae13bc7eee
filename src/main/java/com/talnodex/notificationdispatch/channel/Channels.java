/*
 * Shares two notification channel descriptors as interface constants: one for message
 * notifications and one for the notice shown while running in the background.
 */
package com.talnodex.notificationdispatch.channel;

import com.talnodex.base.upgradeadapter.NotificationChannelInfo;

public interface Channels {
    /**
     * 消息通知
     */
    NotificationChannelInfo messageNotifier = new NotificationChannelInfo("通知消息", "message_notifier", "示例应用");
    /**
     * 后台运行
     */
    NotificationChannelInfo backgroundService = new NotificationChannelInfo("后台运行", "background_services", "示例应用正在运行");
}
