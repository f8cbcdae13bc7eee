package com.talnodex.schedule.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talnodex.schedule.alarm.service.ScheduleAlarmService;

/**
 * Arms the unfinished-visit reminder: at the given time the system starts ScheduleAlarmService to
 * remind of the visits still going (SERVICE_VISITING_SCHEDULE). One alarm at a time; a later call
 * replaces it.
 */
public final class AlarmScheduler {
    private static final int REQUEST_CODE = 3001;

    private AlarmScheduler() {
    }

    public static void scheduleAlarm(Context context, long triggerAtMillis) {
        Intent intent = new Intent(context, ScheduleAlarmService.class);
        intent.putExtra(ScheduleAlarmService.TYPE, ScheduleAlarmService.SERVICE_VISITING_SCHEDULE);
        PendingIntent pending = PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
        }
    }
}
