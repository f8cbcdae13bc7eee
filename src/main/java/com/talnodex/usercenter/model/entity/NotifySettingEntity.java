/*
 * Plain mutable holder of six notification settings with one getter and one setter per field,
 * where each boolean getter is also named get; booleans default to false and time to null until
 * set.
 */
package com.talnodex.usercenter.model.entity;

/**
 * The message-notification settings as they are synced with the server (settings type 2).
 */
public class NotifySettingEntity {

    private boolean receiveNewMessageNotification;
    private boolean notDisturb;
    private boolean notWorkDisturb;
    /**
     * Held as one string rather than separate start and end fields, and nothing here checks its
     * format.
     */
    private String time;
    private boolean vibrate;
    private boolean voice;

    public boolean getReceiveNewMessageNotification() {
        return receiveNewMessageNotification;
    }

    public void setReceiveNewMessageNotification(boolean receiveNewMessageNotification) {
        this.receiveNewMessageNotification = receiveNewMessageNotification;
    }

    public boolean getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public boolean getNotWorkDisturb() {
        return notWorkDisturb;
    }

    public void setNotWorkDisturb(boolean notWorkDisturb) {
        this.notWorkDisturb = notWorkDisturb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean getVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }
}
