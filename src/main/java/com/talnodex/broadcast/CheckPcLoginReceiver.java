/*
 * Tracks whether a companion PC login is still alive by using a repeating ten-minute alarm.
 * startHeartbeat records the current time and schedules the alarm once per process. Each alarm
 * broadcast compares that time with now, and if more than ten minutes have passed while logged in,
 * it clears the PC OS name, stops the alarm and sends a local PC_LOGOUT broadcast. Calling
 * startHeartbeat again only refreshes the stored time, which keeps the session alive.
 */
package com.talnodex.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.util.PreferenceHelper;

public class CheckPcLoginReceiver extends BroadcastReceiver {

    /**
     * Null means this process has not scheduled the alarm; it doubles as the guard against
     * scheduling twice.
     */
    private static PendingIntent heartbeatIntent;

    /**
     * The timestamp is refreshed on every call, even when the alarm already exists.
     */
    public static void startHeartbeat(Context context) {
        PreferenceHelper.setLastHeartbeat(System.currentTimeMillis());
        if (heartbeatIntent == null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.talnodex.action.CHECK_PC_LOGIN_HEARTBEAT");
            intent.setPackage(context.getPackageName());
            heartbeatIntent = PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_IMMUTABLE);
            // 600000 ms is ten minutes. RTC alarms do not wake a sleeping device, so a check can
            // fire late.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    600000L, heartbeatIntent);
        }
    }

    public static void stopHeartbeat(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds a PendingIntent with the same action, package and request code 10, so cancel
        // matches an alarm set earlier even after the static field was lost.
        if (heartbeatIntent == null) {
            Intent intent = new Intent("com.talnodex.action.CHECK_PC_LOGIN_HEARTBEAT");
            intent.setPackage(context.getPackageName());
            heartbeatIntent = PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        alarmManager.cancel(heartbeatIntent);
        heartbeatIntent = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("checkPcLogin", "onReceive");
        if ("com.talnodex.action.CHECK_PC_LOGIN_HEARTBEAT".equals(intent.getAction())) {
            if (AppConfig.isLogin()) {
                long time = PreferenceHelper.getLastHeartbeat();
                // Example: with the last heartbeat at t, an alarm firing at t + 600001 ms treats
                // the PC as logged out, while one at t + 600000 does not.
                if (System.currentTimeMillis() - time > 600000L) {
                    UserInfo.getUserInfo().setPcOsTypeName("");
                    // The application context is used here, and stopping also resets
                    // heartbeatIntent, so a later startHeartbeat schedules afresh.
                    stopHeartbeat(SOSApplication.getAppContext());
                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("com.talnodex.action.PC_LOGOUT"));
                }
            }
        }
    }
}
