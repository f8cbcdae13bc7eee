package com.talnodex.usercenter.model;

import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;

/**
 * The message notification settings (message, sound, vibrate, show detail, do not disturb and its
 * start and end items), one instance for the app. Message, sound, vibrate, do not disturb and its
 * period ("start-end", the stored time the settings sync sends) are the signed-in user's stored
 * settings that the IM notifications and the settings sync read.
 */
public class MsgNotificationSetting {

    private static MsgNotificationSetting instance;

    private boolean showDetailOn;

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
        return periodItem(0);
    }

    public void setStartItem(UserEvent startItem) {
        savePeriod(startItem, getEndItem());
    }

    public UserEvent getEndItem() {
        return periodItem(1);
    }

    public void setEndItem(UserEvent endItem) {
        savePeriod(getStartItem(), endItem);
    }

    private static UserEvent periodItem(int index) {
        String period = prefs().getTime();
        String[] times = period == null ? new String[0] : period.split("-", -1);
        return index < times.length && !times[index].isEmpty() ? new UserEvent(times[index]) : null;
    }

    private static void savePeriod(UserEvent start, UserEvent end) {
        prefs().setTime((start == null ? "" : start.getTime()) + "-" + (end == null ? "" : end.getTime()));
    }
}
