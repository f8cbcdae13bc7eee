/*
 * Arranges for DelayTasksService to run for a period config, skipping days already marked as
 * reminded for the current account. schedule parses the JSON config and rejects it if today is
 * already marked, if it is invalid, or if its end has passed. Otherwise it either starts the
 * service at once or sets a wake-up alarm for the period start. The singleton is tied to the
 * account key read when it was built, and lastRemindKey embeds that key, so the reminded mark is
 * kept per account.
 */
package com.talnodex.schedule.remind.delaytasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.talnodex.schedule.remind.delaytasks.entity.DelayTaskPeriodEntity;
import com.talnodex.util.DateUtils;
import com.talnodex.util.PreferenceHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

public class DelayTaskManager {
    /**
     * Both fields are volatile because isInstanceValid reads them without holding the lock.
     */
    private static volatile DelayTaskManager instance       = null;
    private static volatile String           cachedAccountKey= null;

    /**
     * Preference key for the last reminder time. It is static and reassigned whenever a new
     * instance is built, so it always follows the most recently built instance's account.
     */
    public static String lastRemindKey;


    private DelayTaskManager() {
    }

    /**
     * Double-checked locking: a new instance is built when none exists, and also when the account
     * key has changed or is empty. With an empty account key the check never passes, so every call
     * builds a new instance.
     */
    public static DelayTaskManager getInstance() {
        if (!isInstanceValid()) {
            synchronized (DelayTaskManager.class) {
                if (!isInstanceValid()) {
                    instance = new DelayTaskManager();
                    cachedAccountKey = AppConfig.getAccountKey();
                    lastRemindKey = "delay_task_last_remind_" + cachedAccountKey;
                }
            }
        }
        return instance;
    }

    // 账号变化后实例失效，需要重新创建
    private static boolean isInstanceValid() {
        return instance != null &&
                !TextUtils.isEmpty(cachedAccountKey) &&
                TextUtils.equals(cachedAccountKey, AppConfig.getAccountKey());
    }

    /**
     * Returns at once and does its work on the RxJava io scheduler. Every rejection or failure
     * ends up only in the log.
     */
    public void schedule(JsonElement jsonElement) {
        Single.create((SingleOnSubscribe<DelayTaskPeriodEntity>) emitter -> {
            if (isRemindedToday()) {
                emitter.onError(new RuntimeException("今天已经提醒过，不进行设置"));
                return;
            }

            Gson gson = new Gson();
            DelayTaskPeriodEntity config = gson.fromJson(jsonElement, DelayTaskPeriodEntity.class);
            if (config == null || !config.isValidate()) {
                emitter.onError(new RuntimeException("配置错误"));
                return;
            }

            if (config.isBeyondEnd()) {
                emitter.onError(new RuntimeException("当前时间晚于最后提醒时间，不进行设置"));
                return;
            }

            emitter.onSuccess(config);
        }).doOnSubscribe((Consumer<io.reactivex.disposables.Disposable>) disposable -> {
            // doOnSubscribe fires before the create body runs, so an alarm from an earlier call is
            // cancelled even when this config is then rejected.
            cancelAlarm();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMapCompletable(config -> {
            return io.reactivex.Completable.fromRunnable((Runnable) () -> {
                if (config.isCurrentHits()) { // 当前时间在设置的 period 范围内立即启动 Service
                    Intent intent = new Intent(SOSApplication.getAppContext(), DelayTasksService.class);
                    intent.putExtra("config", config);
                    SOSApplication.getAppContext().startService(intent);
                } else { // 否则通过 AlarmManager 在规定时间启动 Service
                    AlarmManager alarmManager = (AlarmManager) SOSApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent();
                    intent.setClass(SOSApplication.getAppContext(), DelayTasksService.class);
                    intent.putExtra("config", config);
                    // Request code 1 and the same target class as in cancelAlarm. PendingIntent
                    // matching ignores extras, so cancelAlarm finds this alarm, and
                    // FLAG_UPDATE_CURRENT replaces the old config extra with the new one.
                    PendingIntent pendingIntent = PendingIntent.getService(SOSApplication.getAppContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP works in wall-clock milliseconds, so getStartTime is read as an
                    // epoch time in millis.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, config.getStartTime(), pendingIntent);
                }
            });
        }).subscribe(() -> {
            Logger.log("DelayTasksManager", "设置完成");
        }, throwable -> {
            Logger.log("DelayTasksManager", throwable.getMessage());
        });
    }

    /**
     * Cancels by rebuilding an equal PendingIntent. It carries no config extra, which does not
     * affect matching.
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) SOSApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(SOSApplication.getAppContext(), DelayTasksService.class);
        PendingIntent pendingIntent = PendingIntent.getService(SOSApplication.getAppContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void markRemindedNow() {
        PreferenceHelper.getPreferences().edit().putLong(lastRemindKey, System.currentTimeMillis()).apply();
    }

    /**
     * True when the stored time lies within today's bounds, with both ends included. If nothing
     * has been stored, the default 0 is compared.
     */
    public boolean isRemindedToday() {
        long start = DateUtils.getTodayStart();
        long end = DateUtils.getTodayEnd();
        long last = PreferenceHelper.getPreferences().getLong(lastRemindKey, 0);
        return last >= start && last <= end;
    }
}
