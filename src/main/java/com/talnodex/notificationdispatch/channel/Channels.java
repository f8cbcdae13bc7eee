package com.talnodex.notificationdispatch.channel;

import com.talnodex.base.upgradeadapter.ChannelInfo;

/**
 * Notification channels shared across the app; interface fields are static final constants.
 */
public interface Channels {
    /**
     * 消息通知
     */
    ChannelInfo messageNotifier = new ChannelInfo("通知消息", "message_notifier", "示例应用");
    /**
     * 后台运行
     */
    ChannelInfo backgroundService = new ChannelInfo("后台运行", "background_services", "示例应用正在运行");
}
