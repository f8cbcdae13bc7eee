/*
 * Keeps flexible-attendance reminder state in a private SharedPreferences file: a count of
 * remind-later taps and the last sign made from a notification. The reminder settings are read
 * separately as JSON through PreferenceHelper. remindLater raises the count and sets a one-shot
 * alarm that restarts AttendanceAlertService with the same extras. isRepeatRemind compares that
 * count with MAX_REMIND_LATER. cacheAttendance records the sign, resets the count and cancels the
 * pending alarm under the same request code.
 */
package com.talnodex.location.attendance.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.dao.AutoChockIng;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.util.PreferenceHelper;

/**
 * 弹性考勤提醒的本地缓存：考勤提醒设置、“稍后提醒”的次数，以及从通知里直接点了打卡、待考勤页补交的记录。
 */
public class AttendanceCache {
    /** 稍后提醒间隔 */
    static final long REMIND_LATER_MILLIS = 10 * 60 * 1000L;
    /** 同一次提醒最多能推迟的次数 */
    static final int MAX_REMIND_LATER = 3;

    /**
     * AttendanceSignInHelper.clear wipes a file by this same literal name. Renaming one without
     * the other leaves old state behind.
     */
    private static final String PREFS = "attendance_flex_cache";
    private static final String KEY_LATER_COUNT = "remind_later_count";
    private static final String KEY_CACHED = "cached_attendance";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 缓存的考勤提醒设置；没有设置时为 null。
     */
    public static AutoChockIng getAutoChockIng() {
        String json = PreferenceHelper.getAttendanceSettings();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Both empty text and any JSON parse failure give null, so callers must handle a missing
        // setting.
        try {
            return new Gson().fromJson(json, AutoChockIng.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 这次提醒还能否再推迟（“稍后提醒”未用满次数）。
     */
    public static boolean isRepeatRemind() {
        // With MAX_REMIND_LATER at 3, counts 0, 1 and 2 allow another delay. After three delays
        // the check returns false.
        return prefs(SOSApplication.getAppContext()).getInt(KEY_LATER_COUNT, 0) < MAX_REMIND_LATER;
    }

    /**
     * 推迟弹性考勤提醒：到时再以同样的参数提醒一次。
     */
    public static void remindLater(Context context, String timeBucketCode, String date, int type, int requestCode) {
        SharedPreferences prefs = prefs(context);
        // The count goes up before the alarm is scheduled. SharedPreferences updates its in-memory
        // value on apply, so isRepeatRemind sees the new count at once.
        prefs.edit().putInt(KEY_LATER_COUNT, prefs.getInt(KEY_LATER_COUNT, 0) + 1).apply();
        Intent intent = new Intent(context, AttendanceAlertService.class);
        intent.putExtra(AttendanceAlertService.ATTENDANCETYPE, AttendanceAlertService.FLEX_ATTENDANCE);
        intent.putExtra(AttendanceAlertService.TYPE, type);
        intent.putExtra("timeBucketCode", timeBucketCode);
        intent.putExtra("date", date);
        intent.putExtra("requestCode", requestCode);
        // The request code identifies the PendingIntent. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing one with the same code, so repeated delays keep a single alarm.
        PendingIntent pending = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires REMIND_LATER_MILLIS (10 minutes) from now on wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_LATER_MILLIS, pending);
    }

    /**
     * 从通知里直接打卡：记下这次打卡（时段、日期、签到或签退），取消同一提醒的后续闹钟，推迟次数清零。
     */
    public static void cacheAttendance(Context context, String timeBucketCode, String date, int signType, int requestCode) {
        // Stored as one string "timeBucketCode|date|signType|millis", for example
        // "code|day|1|now-in-millis". Resetting the count here gives the next reminder a full
        // three delays.
        prefs(context).edit()
                .putString(KEY_CACHED, timeBucketCode + "|" + date + "|" + signType + "|" + System.currentTimeMillis())
                .putInt(KEY_LATER_COUNT, 0)
                .apply();
        Intent intent = new Intent(context, AttendanceAlertService.class);
        // FLAG_NO_CREATE only looks up an existing PendingIntent, or returns null. Intent matching
        // ignores extras, so this bare intent finds the one remindLater made with the same request
        // code.
        PendingIntent pending = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // Null means no alarm is pending for this request code, so there is nothing to cancel.
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        }
    }
}
