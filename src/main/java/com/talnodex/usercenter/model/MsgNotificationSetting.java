package com.talnodex.usercenter.model;

import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;

/**
 * The message notification settings (message, sound, vibrate, show detail, do not disturb and its
 * start and end items), one instance for the app. Message, sound, vibrate and do not disturb are
 * the signed-in user's stored settings that the IM notifications and the settings sync read.
 */
public class MsgNotificationSetting {

    private static MsgNotificationSetting instance;

    private boolean showDetailOn;
    private UserEvent startItem;
    private UserEvent endItem;

    public static synchronized MsgNotificationSetting getInstance() {
        if (instance == null) {
            instance = new MsgNotificationSetting();
        }
        return instance;
    }

    private static RewardPreferences prefs() {
        return UserNotifySettingsManager.getSettings();
    }

    public boolean isAllowMessageNotification() {
        return prefs().isReceiveNewMessageNotification();
    }

    public void setAllowMessageNotification(boolean allowMessageNotification) {
        prefs().setReceiveNewMessageNotification(allowMessageNotification);
    }

    public boolean isAllowSoundOnReceiving() {
        return prefs().isVoice();
    }

    public void setAllowSoundOnReceiving(boolean allowSoundOnReceiving) {
        prefs().setVoice(allowSoundOnReceiving);
    }

    public boolean isVibrateOn() {
        return prefs().isVibrate();
    }

    public void setVibrateOn(boolean vibrateOn) {
        prefs().setVibrate(vibrateOn);
    }

    public boolean isShowDetailOn() {
        return showDetailOn;
    }

    public void setShowDetailOn(boolean showDetailOn) {
        this.showDetailOn = showDetailOn;
    }

    public boolean isDoNotDisturbOn() {
        return prefs().isNotDisturb();
    }

    public void setDoNotDisturbOn(boolean doNotDisturbOn) {
        prefs().setNotDisturb(doNotDisturbOn);
    }

    public UserEvent getStartItem() {
        return startItem;
    }

    public void setStartItem(UserEvent startItem) {
        this.startItem = startItem;
    }

    public UserEvent getEndItem() {
        return endItem;
    }

    public void setEndItem(UserEvent endItem) {
        this.endItem = endItem;
    }
}
