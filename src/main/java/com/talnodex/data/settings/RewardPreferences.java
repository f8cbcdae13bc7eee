/*
 * Wraps one SharedPreferences file whose name the caller supplies, with a getter and a setter for
 * each setting; each pair shares one literal key that must match in both. Getters fall back to
 * defaults when a key is missing: true for new-message notification, vibrate and voice, false for
 * the other flags, 0 for level and null for the strings. Every setter saves its value with apply()
 * in its own edit.
 */
package com.talnodex.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户的提醒、积分和日程设置，保存在 SharedPreferences 中（写入即保存）
 */
public class RewardPreferences {
    private final SharedPreferences prefs;

    /**
     * Package-private, so instances are made within this package; several instances over the same
     * name read and write the same stored values.
     */
    RewardPreferences(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 是否接收新消息通知
     */
    public boolean isReceiveNewMessageNotification() {
        return prefs.getBoolean("receive_new_message_notification", true);
    }

    public void setReceiveNewMessageNotification(boolean value) {
        prefs.edit().putBoolean("receive_new_message_notification", value).apply();
    }

    /**
     * 免打扰
     */
    public boolean isNotDisturb() {
        return prefs.getBoolean("not_disturb", false);
    }

    public void setNotDisturb(boolean value) {
        prefs.edit().putBoolean("not_disturb", value).apply();
    }

    /**
     * 非工作时间免打扰
     */
    public boolean isNotWorkDisturb() {
        return prefs.getBoolean("not_work_disturb", false);
    }

    public void setNotWorkDisturb(boolean value) {
        prefs.edit().putBoolean("not_work_disturb", value).apply();
    }

    /**
     * 免打扰时段
     */
    public String getTime() {
        // Stored as free text; this class neither parses nor checks its format.
        return prefs.getString("time", null);
    }

    public void setTime(String value) {
        prefs.edit().putString("time", value).apply();
    }

    /**
     * 震动
     */
    public boolean isVibrate() {
        return prefs.getBoolean("vibrate", true);
    }

    public void setVibrate(boolean value) {
        prefs.edit().putBoolean("vibrate", value).apply();
    }

    /**
     * 声音
     */
    public boolean isVoice() {
        return prefs.getBoolean("voice", true);
    }

    public void setVoice(boolean value) {
        prefs.edit().putBoolean("voice", value).apply();
    }

    /**
     * 积分等级
     */
    public int getLevel() {
        // A plain int, 0 when never set; no range is enforced here.
        return prefs.getInt("level", 0);
    }

    public void setLevel(int value) {
        prefs.edit().putInt("level", value).apply();
    }

    /**
     * 日程互斥（同一时间只能执行一个日程）
     */
    public boolean isExclusiveSchedule() {
        return prefs.getBoolean("exclusive_schedule", false);
    }

    public void setExclusiveSchedule(boolean value) {
        prefs.edit().putBoolean("exclusive_schedule", value).apply();
    }

    /**
     * 定位范围（米）
     */
    public String getLocationRange() {
        // Kept as a String, so callers convert it to a number themselves; null when unset.
        return prefs.getString("location_range", null);
    }

    public void setLocationRange(String value) {
        prefs.edit().putString("location_range", value).apply();
    }

    /**
     * 开始汇报时记录位置
     */
    public boolean isRecordReportStartLoc() {
        // UserNotifySettingsManager.isLocationEnabled reads this flag.
        return prefs.getBoolean("record_report_start_loc", false);
    }

    public void setRecordReportStartLoc(boolean value) {
        prefs.edit().putBoolean("record_report_start_loc", value).apply();
    }

    /**
     * 记录开始、结束信息
     */
    public boolean isRecordStartEndInfo() {
        return prefs.getBoolean("record_start_end_info", false);
    }

    public void setRecordStartEndInfo(boolean value) {
        prefs.edit().putBoolean("record_start_end_info", value).apply();
    }
}
