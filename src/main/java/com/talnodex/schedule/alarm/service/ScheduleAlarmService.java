/*
 * Runs in the background when a schedule alarm fires and reminds the logged-in user about
 * unfinished schedules. onHandleIntent holds a partial wake lock for the whole handling and
 * branches on the TYPE extra. One branch pushes the alarm back to the latest end time of any
 * ongoing visit. Otherwise it alerts with the unfinished schedules. sendAlert builds a short text
 * from up to three schedule names, then shows it as a dialog when alert mode is on, or else posts
 * a notification.
 */
package com.talnodex.schedule.alarm.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.api.R;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.launcher.ImLauncher;
import com.talnodex.lib.common.utils.AlertModeUtil;
import com.talnodex.lib.common.utils.DeviceUtils;
import com.talnodex.notificationdispatch.notifier.MessageNotifier;
import com.talnodex.schedule.alarm.AlarmScheduler;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.xingray.activitydialog.ActivityDialogBuilder;
import com.xingray.activitydialog.DialogViewBinder;

import java.util.List;

public class ScheduleAlarmService extends IntentService {

    /**
     * Intent extra key that carries one of the SERVICE_* values below.
     */
    public static final String TYPE = "TYPE";
    public static final int SERVICE_UNFINISHED = 1;
    public static final int SERVICE_VISITING_SCHEDULE = 2;
    /**
     * A fixed id, so each new reminder notification replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 3000;
    public static final String TAG = "ScheduleAlarmService";


    /**
     * Holds the type of the intent currently being handled. An absent extra gives -1, which
     * matches no case, so nothing happens beyond taking and releasing the wake lock.
     */
    public int type;
    /**
     * Created lazily and reused for later intents handled by this service instance.
     */
    private PowerManager.WakeLock wakeLock;

    public ScheduleAlarmService() {
        super("ScheduleAlarmService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            Log.i(TAG, "wakeLockAcquire");
            // Taken before the login check and released in the finally block, so even an early
            // return never leaves the device held awake.
            wakeLockAcquire();

            type = intent.getIntExtra(TYPE, -1);
            if (!UserSession.getInstance().isLoggedIn()) {
                return;
            }
            switch (type) {
                case SERVICE_UNFINISHED:
                    List<ScheduleEntity> visitingSchedules = VisitDraftManager.getVisitingSchedules();
                    if (CollectionUtils.isEmpty(visitingSchedules)) {
                        return;
                    }
                    // 寻找结束时间最大的
                    boolean find = false;
                    // The search starts from the current time, so only end times still in the
                    // future count. For example, with now = 1000 and end times 900, 1500 and 1200,
                    // the result is 1500 and find becomes true. If every end time is 1000 or less,
                    // find stays false.
                    long maxEndTimeInMillis = System.currentTimeMillis();
                    for (ScheduleEntity schedule : visitingSchedules) {
                        if (schedule.getEndTime() > maxEndTimeInMillis) {
                            maxEndTimeInMillis = schedule.getEndTime();
                            find = true;
                        }
                    }

                    // A visit is still running, so the alarm is rescheduled for when the last one
                    // ends and no alert is shown yet.
                    if (find) {
                        AlarmScheduler.scheduleAlarm(this, maxEndTimeInMillis);
                        return;
                    }

                    // No ongoing visit ends in the future, so the reminder falls through to the
                    // list of unfinished schedules.
                    List<ScheduleEntity> unfinishedSchedules = VisitDraftManager.getUnfinishedSchedules();
                    if (CollectionUtils.isEmpty(unfinishedSchedules)) {
                        return;
                    }
                    sendAlert(unfinishedSchedules);
                    break;
                case SERVICE_VISITING_SCHEDULE:
                    Log.i(TAG, "开始提醒用户有未执行的日称了！！！！！");
                    List<ScheduleEntity> scheduleEntities = VisitDraftManager.getUnfinishedSchedules();
                    if (CollectionUtils.isEmpty(scheduleEntities)) {
                        return;
                    }
                    sendAlert(scheduleEntities);
                    break;
            }
        } finally {
            Log.e(TAG, "wakeLockRelease");
            wakeLockRelease();
        }
    }

    /**
     * Does nothing for an empty list or when the user has turned notifications off. A shown dialog
     * takes the place of a notification, so the user gets one or the other.
     */
    private void sendAlert(List<ScheduleEntity> schedules) {

        if (CollectionUtils.isEmpty(schedules) || !UserInfo.getUserInfo().isNotificationEnable()) {
            return;
        }
        final StringBuilder buffer = new StringBuilder();
        // At most three names are joined with newlines. For example, five schedules A to E give
        // "A\nB\nC\n" followed by the R.string.deng text. Two schedules give "A\nB" with no
        // trailing newline. The count line is then added after a newline, for example "5" plus the
        // three resource strings.
        for (int i = 0; i < 3 && i < schedules.size(); i++) {
            buffer.append(schedules.get(i).getName());
            if (i < schedules.size() - 1) {
                buffer.append("\n");
            }
            if (i == 2 && schedules.size() > 3) {
                buffer.append(StringResources.getString(R.string.deng));
            }
        }
        buffer.append("\n").append(schedules.size() + getString(R.string.ge) + getString(com.talnodex.mgm.R.string.baifang) + StringResources.getString(com.talnodex.mgm.R.string.shangweijieshu));

        String message = buffer.toString();

        // In alert mode the reminder is a dialog shown from the application context. Confirm
        // dismisses it and starts ImLauncher, cancel only dismisses it, and the return keeps a
        // notification from also being posted.
        if (AlertModeUtil.isAlertMode(getApplicationContext())) {
            new ActivityDialogBuilder(getApplicationContext())
                    .setCanceledOnTouchOutside(true)
                    .setWidth(-1)
                    .setHeight(-2)
                    .setLayoutResId(com.talnodex.mgm.R.layout.single_messsage_title_with_two_button)
                    .setViewBinder(new DialogViewBinder() {
                        @Override
                        protected void bindView(View view) {
                            view.findViewById(com.talnodex.mgm.R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    ImLauncher.start(ScheduleAlarmService.this);
                                }
                            });
                            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                            ((TextView) view.findViewById(com.talnodex.R.id.title)).setText(StringResources.getString(com.talnodex.mgm.R.string.richengtixing));
                            ((TextView) view.findViewById(com.talnodex.R.id.message)).setText(message);
                        }
                    }).show();
            return;
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(DeviceUtils.isNotifyIconTransparent() ? com.talnodex.mgm.R.drawable.notify_icon_transparent : com.talnodex.mgm.R.drawable.notify_icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int requestCode = 1;
        Intent notificationIntent = new Intent(this, MainFragmentActivity.class);

        // A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent for every
        // reminder. FLAG_IMMUTABLE is needed because Android 12 and later require an explicit
        // mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentTitle(StringResources.getString(com.talnodex.mgm.R.string.richengtixing));

        // Setting a channel id is required for the notification to appear on Android 8 and later.
        builder.setChannelId(MessageNotifier.INSTANCE.getChannelId());
        builder.setContentText(message);

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        manager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    private void wakeLockAcquire() {
        if (null != wakeLock) {
            wakeLock.acquire();
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            // A wake lock that is not reference counted is freed by a single release, however many
            // times acquire ran. This keeps reuse across several intents from leaving it held.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    /**
     * The isHeld check lets this run twice, once in the finally block and once from onDestroy,
     * without releasing a lock that is not held.
     */
    private void wakeLockRelease() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        wakeLockRelease();
        super.onDestroy();
    }
}
