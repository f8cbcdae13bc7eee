package com.talnodex.usercenter.model;

/**
 * The message notification settings (message, sound, vibrate, show detail, do not disturb and its
 * start and end items), one instance for the app.
 */
public class MsgNotificationSetting {

    private static MsgNotificationSetting instance;

    private boolean allowMessageNotification;
    private boolean allowSoundOnReceiving;
    private boolean vibrateOn;
    private boolean showDetailOn;
    private boolean doNotDisturbOn;
    private UserEvent startItem;
    private UserEvent endItem;

    public static synchronized MsgNotificationSetting getInstance() {
        if (instance == null) {
            instance = new MsgNotificationSetting();
        }
        return instance;
    }

    public boolean isAllowMessageNotification() {
        return allowMessageNotification;
    }

    public void setAllowMessageNotification(boolean allowMessageNotification) {
        this.allowMessageNotification = allowMessageNotification;
    }

    public boolean isAllowSoundOnReceiving() {
        return allowSoundOnReceiving;
    }

    public void setAllowSoundOnReceiving(boolean allowSoundOnReceiving) {
        this.allowSoundOnReceiving = allowSoundOnReceiving;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    public boolean isShowDetailOn() {
        return showDetailOn;
    }

    public void setShowDetailOn(boolean showDetailOn) {
        this.showDetailOn = showDetailOn;
    }

    public boolean isDoNotDisturbOn() {
        return doNotDisturbOn;
    }

    public void setDoNotDisturbOn(boolean doNotDisturbOn) {
        this.doNotDisturbOn = doNotDisturbOn;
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
