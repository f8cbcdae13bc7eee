/*
 * Hands out the current user's settings as a RewardPreferences over the file named by the uid at
 * call time. The three static getters return equivalent views of that one file, so message, reward
 * and schedule settings share keys and storage.
 */
package com.talnodex.data.settings;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;

/**
 * 当前用户的设置（按用户保存在 "user_notify_settings_&lt;uid&gt;" 中）
 */
public class UserNotifySettingsManager {
    private static final UserNotifySettingsManager INSTANCE = new UserNotifySettingsManager();

    public static UserNotifySettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh wrapper on each call, so switching users needs no reset.
     */
    private static RewardPreferences load() {
        return new RewardPreferences(UserSession.getContext(),
                "user_notify_settings_" + UserInfo.getUserInfo().getUid());
    }

    /**
     * 消息提醒设置
     */
    public static RewardPreferences getSettings() {
        return load();
    }

    /**
     * 积分设置
     */
    public static RewardPreferences getRewardPreferences() {
        return load();
    }

    /**
     * 日程设置
     */
    public static RewardPreferences getSchedulePreferences() {
        return load();
    }

    /**
     * 执行拜访时是否先定位
     */
    public boolean isLocationEnabled() {
        return load().isRecordReportStartLoc();
    }
}
