/*
 * Implements ApprovalSettingService as an ARouter provider, and getInstance fetches that instance
 * by its route path. It reads reminder settings from local config, falling back to the server, and
 * saves them through the repository. scheduleRemindAlarm and openApprovalSettings turn the "H:M"
 * remind time into today's time plus 1500 ms. They set an RTC_WAKEUP alarm with request code 4097
 * that starts ApprovalRemindService with ACTION_LOAD. When that alarm fires, the service calls
 * scheduleRemind, which fetches the pending count and starts the service again to show the dialog.
 * The "key_remind_date" preference, shared with the service, holds the last reminder time.
 */
package com.talnodex.approval.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.approval.ApprovalSettingService;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.base.entity.approval.RemindSetting;
import com.talnodex.base.utils.SpUtils;
import com.talnodex.log.Logger;
import com.talnodex.util.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

@Route(path = "/approval/setting/manager", name = "ApprovalSettingManager")
public class ApprovalSettingManager implements ApprovalSettingService {

    public static ApprovalSettingManager getInstance() {
        return (ApprovalSettingManager) ARouter.getInstance().build("/approval/setting/manager").navigation();
    }

    /**
     * A public no-argument constructor lets ARouter create the provider. Callers should go through
     * getInstance.
     */
    @Deprecated
    public ApprovalSettingManager() {
    }

    private final ApprovalDataManager approvalRepository = ApprovalDataManager.getInstance();

    @Override
    public void init(Context context) {

    }

    @Override
    public Single<RemindSetting> getApprovalSettings() {
        // Emits the local config when one exists. Otherwise it forwards the server's result or
        // error to the subscriber.
        return Single.create(new SingleOnSubscribe<RemindSetting>() {
            @Override
            public void subscribe(final SingleEmitter<RemindSetting> e) {
                RemindSetting localSetting = ApprovalHelper.loadConfig();
                if (null != localSetting) {
                    e.onSuccess(localSetting);
                } else {
                    //get from remote
                    approvalRepository.getUserConfig(null).subscribe(new SingleObserver<RemindSetting>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onSuccess(RemindSetting setting) {
                            e.onSuccess(setting);
                        }

                        @Override
                        public void onError(Throwable e1) {
                            e.onError(e1);
                        }
                    });
                }
            }
        });

    }

    @Override
    public Single<String> saveApprovalSettings(Object param, RemindSetting setting) {
        // Returns the repository's Single unchanged, so nothing is saved until the caller
        // subscribes.
        return approvalRepository.saveUserConfig(param, setting);
    }

    /**
     * Fetches the number of pending approvals and delivers the result on the main thread, where
     * the service is started. A failure is only logged, so no dialog appears.
     */
    public void scheduleRemind(final Context context) {
        approvalRepository.getNeedToProcessCount(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Integer count) {
                // Only a positive count starts the dialog; for example, 0 pending approvals shows
                // nothing.
                if (count >= 1) {
                    Intent intent = new Intent();
                    intent.setClass(context, ApprovalRemindService.class);
                    intent.putExtra(ApprovalRemindService.PARAM_COUNT, count);
                    context.startService(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("ApprovalSettingManager", "发起审批提醒时获取待办数量失败");
            }
        });
    }

    public void scheduleRemindAlarm(final Context context) {
        approvalRepository.getUserConfig(null).subscribe(new SingleObserver<RemindSetting>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(RemindSetting settings) {
                // With the switch off, no alarm is set and no dialog is shown.
                if (!settings.isRemindSwitchOn()) {
                    return;
                }

                //查看是否已经提醒过了，防止在一天之内重复验证提醒
                long remindDate = SpUtils.getInstance().getPreferences().getLong("key_remind_date", -1);
                if (-1 != remindDate) {
                    boolean isRemind = DateUtils.isSameDay(System.currentTimeMillis(), remindDate);
                    if (isRemind) {
                        return;
                    }
                }

                // The remind time is split on ':' into hour and minute; for example, "9:30" gives
                // 9 and 30, which getTodayAt turns into today at 9:30 in milliseconds.
                String[] timeSplit = settings.getRemindTime().split(":");
                long remindTime = DateUtils.getTodayAt(System.currentTimeMillis(),
                        Integer.parseInt(timeSplit[0]),
                        Integer.parseInt(timeSplit[1])
                );
                // The alarm fires 1500 ms after the set minute.
                remindTime += 1500;
                // If today's time is still ahead, an alarm is set. If it has passed, the count is
                // fetched now, so a late start still reminds once that day.
                if (remindTime > System.currentTimeMillis()) {
                    Intent intent = new Intent();
                    intent.setClass(context, ApprovalRemindService.class);
                    intent.putExtra(ApprovalRemindService.PARAM_ACTION, ApprovalRemindService.ACTION_LOAD);
                    // Request code 4097 is shared with cancelRemind and openApprovalSettings.
                    // FLAG_UPDATE_CURRENT reuses the same PendingIntent, so there is only ever one
                    // reminder alarm.
                    PendingIntent pi = PendingIntent.getService(context, 4097, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // From KitKat, plain set is inexact. setWindow limits delivery to 10000 ms
                        // after the remind time.
                        manager.setWindow(AlarmManager.RTC_WAKEUP, remindTime, 10000, pi);
                    } else {
                        manager.set(AlarmManager.RTC_WAKEUP, remindTime, pi);
                    }
                } else {
                    //已经过了提醒时间，直接提醒
                    scheduleRemind(context);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("ApprovalSettingManager", "Failed to load reminder config for the remind alarm: " + e);
            }
        });
    }

    /**
     * Builds a PendingIntent that matches the reminder alarm. Extras are not part of PendingIntent
     * matching, so it matches the alarm set with ACTION_LOAD. The AlarmManager is returned so the
     * caller can reuse it.
     */
    public static AlarmManager cancelRemind(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context, ApprovalRemindService.class);
        PendingIntent pi = PendingIntent.getService(context, 4097, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //取消警报
        manager.cancel(pi);
        return manager;
    }

    @Override
    public void openApprovalSettings(Context context, RemindSetting setting) {
        // Any existing alarm is cancelled first, so turning the switch off or changing the time
        // leaves no old alarm behind.
        AlarmManager manager = cancelRemind(context);
        //判断是否需要开启闹钟
        if (setting.isRemindSwitchOn()) { //开启提醒
            //查看是否已经提醒过了，防止在一天之内重复验证提醒
            String[] timeSplit = setting.getRemindTime().split(":");
            long remindTime = DateUtils.getTodayAt(System.currentTimeMillis(),
                    Integer.parseInt(timeSplit[0]),
                    Integer.parseInt(timeSplit[1])
            );
            remindTime += 1500;
            // The default is 0 here, so a key that was never written passes the next check.
            long lastRemindDate = SpUtils.getInstance().getPreferences().getLong("key_remind_date", 0);
            // If a reminder already happened later than today's new time, nothing is rescheduled;
            // for example, with the time set to 9:00 and a reminder shown at 10:00 today, it
            // returns.
            if (remindTime < lastRemindDate) {
                return;
            }
            // Resetting the key to 0 lets scheduleRemindAlarm continue, because its same-day check
            // compares the current time with time 0 and finds a different day.
            SpUtils.getInstance().getPreferences()
                    .edit()
                    .putLong("key_remind_date", 0)
                    .apply();

            // Unlike scheduleRemindAlarm, a time that has already passed today schedules nothing
            // here and triggers no immediate reminder.
            if (remindTime > System.currentTimeMillis()) {
                Intent intent = new Intent();
                intent.setClass(context, ApprovalRemindService.class);
                intent.putExtra(ApprovalRemindService.PARAM_ACTION, ApprovalRemindService.ACTION_LOAD);
                PendingIntent pi = PendingIntent.getService(context, 4097, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    manager.setWindow(AlarmManager.RTC_WAKEUP, remindTime, 10000, pi);
                } else {
                    manager.set(AlarmManager.RTC_WAKEUP, remindTime, pi);
                }
            }
        }

    }
}
