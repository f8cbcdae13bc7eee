/*
 * Data holder for the notification settings exchanged by the settings sync. Every value is kept as
 * a String exactly as sent or received, with no parsing and no defaults, so callers do their own
 * conversion, and a field the payload lacks stays null.
 */
package com.talnodex.usercenter.settings.model;

/**
 * The message notification settings as the settings sync sends and receives them (setting type
 * "2"): new-message notification, do not disturb, no disturbing off work, its time, vibrate, voice.
 */
public class NotificationSettingsDto {
    /**
     * Each field pairs with one getter and one setter of the same name, and none of them checks or
     * converts the value it stores.
     */
    private String receiveNewMessageNotification;
    private String notDisturb;
    private String notWorkDisturb;
    private String time;
    private String vibrate;
    private String voice;

    public String getReceiveNewMessageNotification() {
        return receiveNewMessageNotification;
    }

    public void setReceiveNewMessageNotification(String receiveNewMessageNotification) {
        this.receiveNewMessageNotification = receiveNewMessageNotification;
    }

    public String getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(String notDisturb) {
        this.notDisturb = notDisturb;
    }

    public String getNotWorkDisturb() {
        return notWorkDisturb;
    }

    public void setNotWorkDisturb(String notWorkDisturb) {
        this.notWorkDisturb = notWorkDisturb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
