/*
 * Personal attendance switches stored as int flags with plain getters and setters. The setters
 * accept any int without checking. defaultSettings returns a ready instance with both reminders
 * and result feedback on and speed clock off.
 */
package com.talnodex.attendance.data.entity;

/**
 * 个人考勤设置，各项 1 为开、0 为关：上班打卡提醒、下班打卡提醒、打卡结果反馈、极速打卡。
 */
public class ClockSettings {
    private int startClockRemind;
    private int endClockRemind;
    private int clockResultFeedback;
    private int speedClock;

    /**
     * 取不到服务器设置前使用：提醒和结果反馈打开，极速打卡关闭。
     */
    public static ClockSettings defaultSettings() {
        ClockSettings settings = new ClockSettings();
        settings.startClockRemind = 1;
        settings.endClockRemind = 1;
        settings.clockResultFeedback = 1;
        // Set explicitly even though 0 is already the int default, so the default stays visible
        // here.
        settings.speedClock = 0;
        return settings;
    }

    public int getStartClockRemind() {
        return startClockRemind;
    }

    public void setStartClockRemind(int startClockRemind) {
        this.startClockRemind = startClockRemind;
    }

    public int getEndClockRemind() {
        return endClockRemind;
    }

    public void setEndClockRemind(int endClockRemind) {
        this.endClockRemind = endClockRemind;
    }

    public int getClockResultFeedback() {
        return clockResultFeedback;
    }

    public void setClockResultFeedback(int clockResultFeedback) {
        this.clockResultFeedback = clockResultFeedback;
    }

    public int getSpeedClock() {
        return speedClock;
    }

    public void setSpeedClock(int speedClock) {
        this.speedClock = speedClock;
    }
}
