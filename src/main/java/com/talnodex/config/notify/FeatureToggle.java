/*
 * Reads the notification switch straight from the current UserInfo on each call, with no caching.
 */
package com.talnodex.config.notify;

import com.talnodex.data.UserInfo;

/**
 * 消息提醒(响铃、振动)开关: 电脑端在线且设置了电脑登录时手机不提醒, 则关闭
 */
public class FeatureToggle {

    public static boolean isNotifyEnabled() {
        return UserInfo.getUserInfo().isNotificationEnable();
    }
}
