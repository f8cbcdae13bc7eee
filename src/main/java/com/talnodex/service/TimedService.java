package com.talnodex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * A service the alarm manager starts again and again at a fixed interval while the user is logged
 * in; logging out stops it and cancels its alarm.
 */
public abstract class TimedService extends Service {

    /**
     * Starts the service now and then every intervalMillis.
     */
    public static void startTimedService(Context context, Class<? extends Service> serviceClass, long intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntent(context, serviceClass);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
        }
        context.startService(new Intent(context, serviceClass));
    }

    /**
     * Cancels the service's alarm and stops it if it runs.
     */
    public static void stopTimedService(Context context, Class<? extends Service> serviceClass) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntent(context, serviceClass);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
        context.stopService(new Intent(context, serviceClass));
    }

    private static PendingIntent createPendingIntent(Context context, Class<? extends Service> serviceClass) {
        return PendingIntent.getService(context, 0, new Intent(context, serviceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
