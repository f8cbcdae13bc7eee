/*
 * Handles regular attendance reminders: a remind-later alarm under a fixed request code, a direct
 * sign from the notification, and clearing everything on logout. A direct sign locates first and
 * then uploads through AttendanceHandler. clear can cancel the alarm remindLater set because both
 * build it through remindIntent, with REQUEST_REMIND_LATER and the same service component. It also
 * wipes AttendanceCache's preference file.
 */
package com.talnodex.location.attendance.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talnodex.location.LocationHelper;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.location.attendance.sync.AttendanceHandler;
import com.talnodex.location.entity.Location;
import com.talnodex.locator.callback.LocationCallback;

/**
 * 考勤提醒的操作：稍后再提醒、从通知直接签到/签退、退出登录时取消全部提醒。
 */
public class AttendanceSignInHelper {
    /** 稍后提醒的请求码，与定时提醒的请求码分开 */
    static final int REQUEST_REMIND_LATER = 1001;

    /**
     * Every PendingIntent here shares one request code. Only one later reminder is pending at a
     * time, and a new one replaces the old.
     */
    private static PendingIntent remindIntent(Context context, Intent intent, int flags) {
        return PendingIntent.getService(context, REQUEST_REMIND_LATER, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 到时以同样的参数再提醒一次签到（type 为 1）或签退。
     */
    public static void remindLater(Context context, int type, String date, String time, String timeBucketCode) {
        Intent intent = new Intent(context, AttendanceAlertService.class);
        // Marks this as a regular reminder with "0", where AttendanceCache puts FLEX_ATTENDANCE.
        intent.putExtra(AttendanceAlertService.ATTENDANCETYPE, "0");
        intent.putExtra(AttendanceAlertService.TYPE, type);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        intent.putExtra("timeBucketCode", timeBucketCode);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AttendanceCache.REMIND_LATER_MILLIS,
                remindIntent(context, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 定位后直接上传一次签到（signType 为 1）或签退，不带照片。
     */
    public static void signIn(Context context, final int signType, String date, String time, String timeBucketCode) {
        // The application context keeps the callback from holding an activity that may be gone
        // when the fix arrives.
        final Context appContext = context.getApplicationContext();
        new LocationHelper(appContext).locate(new LocationCallback() {
            @Override
            public void onSuccess(Location location) {
                upload(appContext, location, signType);
            }

            @Override
            public void onFail() {
                // A failed fix still uploads the sign, with a null location.
                upload(appContext, null, signType);
            }
        });
    }

    private static void upload(Context context, Location location, int signType) {
        // Maps the reminder's sign type onto the handler's. Any value other than ATTENDANCE_IN
        // becomes a sign-out.
        int type = signType == AttendanceAlertService.ATTENDANCE_IN ? AttendanceHandler.SIGN_IN : AttendanceHandler.SIGN_OUT;
        // Uploads with no card code. The record time is when the fix or the failure came back.
        new AttendanceHandler(context).uploadSignRecord(location, null, type, "", System.currentTimeMillis());
    }

    /**
     * 取消未到的稍后提醒，清掉弹性考勤的缓存。
     */
    public static void clear(Context context) {
        PendingIntent pending = remindIntent(context, new Intent(context, AttendanceAlertService.class), PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            // Cancelling the PendingIntent itself as well makes later FLAG_NO_CREATE lookups
            // return null.
            pending.cancel();
        }
        // This is the same file as AttendanceCache.PREFS, so the remind-later count and the cached
        // sign go too.
        context.getSharedPreferences("attendance_flex_cache", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
