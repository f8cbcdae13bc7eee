/*
 * Shows a check-in or check-out reminder when the service is started with an intent describing
 * one, unless the user has already clocked for that time bucket and date. The intent's
 * attendanceType extra picks one of two paths. The flex path runs only while the cached flex alarm
 * state is on, and it carries a repeat flag and a request code into the reminder. The regular path
 * depends on an app-config switch, a stored preference and whether signing is enabled, and it can
 * put a name before the title. Both paths call isSigned, which asks the server on an IO pool
 * thread and reports back through SignStatusCallback. Depending on AlertModeUtil, the reminder is
 * then an activity-style dialog or a rich notification with action buttons, and every sender first
 * checks the M_ATTENDANCE authority.
 */
package com.talnodex.location.attendance.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.dao.AutoChockIng;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.AlertModeUtil;
import com.talnodex.location.attendance.reminder.AttendanceCache;
import com.talnodex.location.attendance.reminder.AttendanceSignInHelper;
import com.talnodex.location.attendance.sync.AttendanceApi;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.mgm.R;
import com.talnodex.richnotification.RichNotificationAction;
import com.talnodex.richnotification.RichNotificationSender;
import com.talnodex.util.PreferenceHelper;
import com.xingray.activitydialog.ActivityDialogBuilder;
import com.xingray.activitydialog.DialogViewBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A started-only service: each start handles one reminder intent and keeps nothing between calls.
 */
public class AttendanceAlertService extends Service {

    /**
     * Pattern used by isSigned to parse the "date" extra into a Date at local midnight, whose
     * epoch millis go to AttendanceApi.isClocking.
     */
    private static final String DATEFORMATTER = "yyyy-MM-dd";
    /**
     * Has two roles: as the attendanceType extra it selects the flex path, and as the cached
     * flex_alarm_state it means flex reminders are switched on. Flex notifications also write it
     * back into their extras.
     */
    public static final String FLEX_ATTENDANCE = "1";
    /**
     * Intent and notification extra key that separates flex reminders ("1") from regular ones
     * (sendAlarm writes "0").
     */
    public static final String ATTENDANCETYPE = "attendanceType";


    /////////////////////////////////////////////////////////////////////////////////////
    //
    //  Params
    //
    /////////////////////////////////////////////////////////////////////////////////////

    public static final int ATTENDANCE_IN = 1;
    /**
     * ATTENDANCE_IN and ATTENDANCE_OUT are the values of the TYPE extra; they choose the title
     * strings and the signIn/signOut query.
     */
    public static final int ATTENDANCE_OUT = 2;

    /**
     * Key for the check-in/out kind; a missing value reads as NULL_TYPE (-1).
     */
    public static final String TYPE = "type";
    /**
     * Key for an optional label that the regular path puts in front of the reminder title.
     */
    public static final String NAME = "name";


    /////////////////////////////////////////////////////////////////////////////////////
    //
    //  Lifecycle
    //
    /////////////////////////////////////////////////////////////////////////////////////

    public AttendanceAlertService() {
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        super.onCreate();
    }

    /**
     * Flex reminders also honour the cached flex switch, while regular ones honour the config, the
     * preference and whether signing is enabled. Either way, the server check finishes
     * asynchronously after this method has returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");

        // 如果是弹性考勤，发送弹性考勤通知
        String attendanceType = intent.getStringExtra(ATTENDANCETYPE);
        if (FLEX_ATTENDANCE.equals(attendanceType)) {

            AutoChockIng attendance = AttendanceCache.getAutoChockIng();
            // If the cache has no record or the flex switch is off, the start is dropped without
            // asking the server.
            if (attendance == null || !FLEX_ATTENDANCE.equals(attendance.getFlex_alarm_state())) {
                Logger.info(TAG, "弹性考勤已经关闭");
                return START_NOT_STICKY;
            }

            // An intent without a type yields -1, which fails the ATTENDANCE_IN test below and so
            // is handled as a flex sign-out.
            int start_or_end = intent.getIntExtra(TYPE, NULL_TYPE);

            // Defaults to 100 when absent; it is passed on to AttendanceCache.remindLater or into
            // the notification extras, so a postponed reminder keeps the same code.
            int requestCode = intent.getIntExtra("requestCode", 100);

            // 时段编码
            String timeBucketCode = intent.getStringExtra("timeBucketCode");
            String date = intent.getStringExtra("date");

            if (start_or_end == ATTENDANCE_IN) {

                // Both callbacks run on the IO pool thread, not the main thread.
                isSigned(timeBucketCode, "signIn", date, new SignStatusCallback() {

                    @Override
                    public void onAlreadySigned() {
                        Logger.info(TAG, "弹性考勤签到已经完成，不进行提醒");
                    }

                    @Override
                    public void onNotSigned() {

                        // Read when the callback fires, not when the intent arrives; it decides
                        // whether the "later" option is offered.
                        boolean isRepeat = AttendanceCache.isRepeatRemind();

                        Logger.info(TAG, "弹性考勤签到没有进行，准备提醒，是否是重复提醒："+isRepeat);

                        // The same mode check picks between the dialog and the notification, for
                        // sign-in here and for sign-out below.
                        if (AlertModeUtil.shouldShowDialog(getApplicationContext())) {
                            sendDialog4Flex(ATTENDANCE_IN, timeBucketCode, date, isRepeat, requestCode);
                        } else {
                            sendAlarm4Flex(ATTENDANCE_IN, timeBucketCode, date, isRepeat, requestCode);
                        }

                    }
                });

            } else {

                // Mirrors the sign-in branch with "signOut" and ATTENDANCE_OUT.
                isSigned(timeBucketCode, "signOut", date, new SignStatusCallback() {
                    @Override
                    public void onAlreadySigned() {
                        Logger.info(TAG, "弹性考勤签退已经完成，不进行提醒");
                    }

                    @Override
                    public void onNotSigned() {
                        boolean isRepeat = AttendanceCache.isRepeatRemind();
                        Logger.info(TAG, "弹性考勤签退没有进行，准备提醒，是否是重复提醒："+isRepeat);
                        if (AlertModeUtil.shouldShowDialog(getApplicationContext())) {
                            sendDialog4Flex(ATTENDANCE_OUT, timeBucketCode, date, isRepeat, requestCode);
                        } else {
                            sendAlarm4Flex(ATTENDANCE_OUT, timeBucketCode, date, isRepeat, requestCode);
                        }

                    }
                });

            }

        } else {

            // Defaults to true, so regular reminders stay on unless false has been stored under
            // this key.
            boolean needToRemind =
                    PreferenceHelper.getBoolean("need_to_remind_attandence_boolean", true);

            // 到达时间了,弹出系统消息
            if (null != intent
                    && AppConfig.isAttendanceRemindEnabled()
                    && needToRemind
                    && AttendanceApi.isSignEnabled()) {

                // 获取提醒方式
                final boolean dialogMode = AlertModeUtil.shouldShowDialog(getApplicationContext());

                // 实际上只会是开始或结束考勤
                int type = intent.getIntExtra(TYPE, NULL_TYPE);
                // A missing type stops the regular path here, so no server query is made.
                if (type != NULL_TYPE) {
                    final String timeBucketCode = intent.getStringExtra("timeBucketCode");
                    final String date = intent.getStringExtra("date");
                    final String time = intent.getStringExtra("time");
                    int requestCode = intent.getIntExtra("requestCode", 100);

                    // Only ATTENDANCE_IN asks about "signIn"; any other non-missing type asks
                    // about "signOut".
                    isSigned(
                            timeBucketCode,
                            type == ATTENDANCE_IN ? "signIn" : "signOut",
                            date,
                            new SignStatusCallback() {

                                @Override
                                public void onAlreadySigned() {
                                    Logger.info(TAG, "已经签到过了：" + date);
                                }

                                @Override
                                public void onNotSigned() {
                                    // The callback arrives on the IO pool thread, so building the
                                    // dialog or notification is posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Read at display time from the intent captured from
                                            // onStartCommand.
                                            String name = intent.getStringExtra(NAME);
                                            // A type that is neither 1 nor 2 passes the query
                                            // above but shows nothing here.
                                            if (ATTENDANCE_IN == type) {
                                                if (dialogMode) {
                                                    sendDialog(ATTENDANCE_IN, name, timeBucketCode, date, time);
                                                } else {
                                                    sendAlarm(ATTENDANCE_IN, name, timeBucketCode, date, time);
                                                }
                                            } else if (ATTENDANCE_OUT == type) {
                                                if (dialogMode) {
                                                    sendDialog(ATTENDANCE_OUT, name, timeBucketCode, date, time);
                                                } else {
                                                    sendAlarm(ATTENDANCE_OUT, name, timeBucketCode, date, time);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                    );

                }
            }

        }

        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent, and the pending reminder is simply lost.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////////////
    //
    //  Notify
    //
    /////////////////////////////////////////////////////////////////////////////////////

    private void sendDialog(
            final int type,
            String name,
            final String timeBucketCode,
            final String date,
            final String time) {

        // Users without the M_ATTENDANCE authority get no dialog, even though the server check has
        // already run.
        if (!AuthorityManager.getInstance().hasAuthority("M_ATTENDANCE")) {
            Logger.info(TAG, "没有考勤权限，不进行提醒");
            return;
        }

        // The dialog is built from the application context, and the ActivityDialogBuilder library
        // shows it as an activity so it can appear from a service.
        new ActivityDialogBuilder(getApplicationContext())
                .setCancelable(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLayoutResId(R.layout.attendance_alert_layout)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    protected void bindView(View view) {
                        // "Right now" closes the dialog and opens the attendance management
                        // screen. NEW_TASK is required because the start comes from a non-activity
                        // context.
                        view.findViewById(R.id.right_now).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();

                                Intent intent = new Intent(getApplicationContext(), NAttendanceManageActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(intent);
                            }
                        });

                        // "Later" closes the dialog and hands type, date, time and bucket to
                        // AttendanceSignInHelper to reschedule the reminder.
                        view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();

                                // 延迟提醒
                                AttendanceSignInHelper.remindLater(
                                        AttendanceAlertService.this,
                                        type,
                                        date,
                                        time,
                                        timeBucketCode
                                );

                            }
                        });

                        // "OK" only closes the dialog; nothing is rescheduled.
                        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });

                        String titleStr = "";
                        // Every other type gets the sign-out title.
                        if (type == ATTENDANCE_IN) {
                            titleStr = StringResources.getString(R.string.kaoqinqiandao) + StringResources.getString(R.string.tixing);
                        } else {
                            titleStr = StringResources.getString(R.string.kaoqinqiantui) + StringResources.getString(R.string.tixing);
                        }

                        // With a name, the title becomes name + sign-in (or sign-out) string +
                        // reminder string; an empty or null name leaves just the two strings.
                        if (!TextUtils.isEmpty(name)) {
                            titleStr = name + titleStr;
                        }

                        ((TextView) view.findViewById(com.talnodex.R.id.title)).setText(titleStr);
                        TextView msgView = (TextView) view.findViewById(com.talnodex.R.id.message);
                    }
                }).show();
    }

    /**
     * Differs from sendDialog in three ways: no name prefix and no reminder suffix in the title;
     * "later" reschedules through AttendanceCache with the request code; "later" appears only for
     * repeat reminders.
     */
    private void sendDialog4Flex(
            final int type,
            final String timeBucketCode,
            final String date,
            final boolean isRepeat,
            final int requestCode) {

        // The same authority check as the regular dialog, made after the flex server check.
        if (!AuthorityManager.getInstance().hasAuthority("M_ATTENDANCE")) {
            Logger.info(TAG, "没有考勤权限，不进行提醒");
            return;
        }

        new ActivityDialogBuilder(getApplicationContext())
                .setCancelable(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLayoutResId(R.layout.attendance_alert_layout)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    protected void bindView(View view) {
                        view.findViewById(R.id.right_now).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();

                                // Same navigation as the regular dialog: closes, then opens the
                                // management screen in a new task.
                                Intent intent = new Intent(getApplicationContext(), NAttendanceManageActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(intent);
                            }
                        });

                        view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();

                                // 延迟提醒
                                AttendanceCache.remindLater(
                                        AttendanceAlertService.this,
                                        timeBucketCode,
                                        date,
                                        type,
                                        requestCode
                                );

                            }
                        });

                        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });


                        // Hidden before show(), so a first, non-repeat reminder offers only "right
                        // now" and "OK".
                        if (!isRepeat) {
                            view.findViewById(R.id.later).setVisibility(View.GONE);
                        }

                        String titleStr = "";
                        // Any type other than ATTENDANCE_IN gets the sign-out title.
                        if (type == ATTENDANCE_IN) {
                            titleStr = StringResources.getString(R.string.kaoqinqiandao);
                        } else {
                            titleStr = StringResources.getString(R.string.kaoqinqiantui);
                        }

                        ((TextView) view.findViewById(com.talnodex.R.id.title)).setText(titleStr);
                        TextView msgView = (TextView) view.findViewById(com.talnodex.R.id.message);
                    }
                }).show();
    }

    /**
     * Builds a rich notification instead of a dialog; the three actions and the extras bundle are
     * what the notification hands back when an action is chosen.
     */
    private void sendAlarm(
            int type,
            String name,
            String timeBucketCode,
            String date,
            String time) {

        if (!AuthorityManager.getInstance().hasAuthority("M_ATTENDANCE")) {
            Logger.info(TAG, "没有考勤权限，不进行提醒");
            return;
        }

        // Action ids 0, 1 and 2 stand for clock now, remind later and OK, in that order.
        ArrayList<RichNotificationAction> actionsList = new ArrayList<>();
        RichNotificationAction action1 = new RichNotificationAction();
        action1.setId(0);
        action1.setText(StringResources.getString(R.string.likedaka));
        RichNotificationAction action2 = new RichNotificationAction();
        action2.setId(1);
        action2.setText(StringResources.getString(R.string.shaohoutixing));
        RichNotificationAction action3 = new RichNotificationAction();
        action3.setId(2);
        action3.setText(StringResources.getString(R.string.ok));
        actionsList.add(action1);
        actionsList.add(action2);
        actionsList.add(action3);

        // Regular extras mark attendanceType "0" and include the time, so a "remind later" can
        // reschedule without the flex fields.
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putString(ATTENDANCETYPE, "0");
        extras.putString("timeBucketCode", timeBucketCode);
        extras.putString("date", date);
        extras.putString("time", time);

        RichNotificationSender sender = new RichNotificationSender(AttendanceAlertService.this);
        // Unlike sendDialog, a type other than 1 or 2 falls to default and sends nothing.
        switch (type) {
            case ATTENDANCE_IN:
                StringResources.getString(R.string.kaoqinqiandao);
                String title_punch =
                        StringResources.getString(R.string.kaoqinqiandao);

                String content =
                        StringResources.getString(R.string.ninyouyitiaokaoqintixing);

                // With a name, the title is the name followed by the sign-in string, with no
                // reminder suffix; the body is always the generic reminder text.
                if (!TextUtils.isEmpty(name)) {
                    title_punch = name + title_punch;
                }

                // The sign-in and sign-out branches differ only in the title and in their first
                // argument (12 versus 13).
                sender.send(
                        12,
                        1,
                        title_punch,
                        content,
                        R.drawable.ic_launcher,
                        actionsList,
                        extras);

                break;
            case ATTENDANCE_OUT:
                StringResources.getString(R.string.kaoqinqiantui);
                String title_punch_out =
                        StringResources.getString(R.string.kaoqinqiantui);

                // The name prefix works the same way for sign-out.
                if (!TextUtils.isEmpty(name)) {
                    title_punch_out = name + title_punch_out;
                }

                sender.send(
                        13,
                        1,
                        title_punch_out,
                        StringResources.getString(R.string.ninyouyitiaokaoqintixing),
                        R.drawable.ic_launcher,
                        actionsList,
                        extras);

                break;

            default:
                break;
        }
    }

    /**
     * The flex counterpart of sendAlarm: no name in the title, the "later" action only for
     * repeats, and extras carrying the request code instead of the time.
     */
    private void sendAlarm4Flex(
            int type,
            String timeBucketCode,
            String date,
            boolean isRepeat,
            int requestCode) {

        if (!AuthorityManager.getInstance().hasAuthority("M_ATTENDANCE")) {
            Logger.info(TAG, "没有考勤权限，不进行提醒");
            return;
        }

        ArrayList<RichNotificationAction> actionsList = new ArrayList<>();
        RichNotificationAction action1 = new RichNotificationAction();
        action1.setId(0);
        action1.setText(StringResources.getString(R.string.likedaka));
        RichNotificationAction action2 = new RichNotificationAction();
        action2.setId(1);
        action2.setText(StringResources.getString(R.string.shaohoutixing));
        RichNotificationAction action3 = new RichNotificationAction();
        action3.setId(2);
        action3.setText(StringResources.getString(R.string.ok));
        actionsList.add(action1);
        // Ids keep their values when "later" is left out, so a non-repeat reminder carries actions
        // with ids 0 and 2 only.
        if (isRepeat) {
            actionsList.add(action2);
        }
        actionsList.add(action3);

        // These extras mark the reminder as flex and carry the request code, date and bucket that
        // a reschedule needs.
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putString(ATTENDANCETYPE, FLEX_ATTENDANCE);
        extras.putInt("requestCode", requestCode);
        extras.putString("timeBucketCode", timeBucketCode);
        extras.putString("date", date);

        RichNotificationSender sender = new RichNotificationSender(AttendanceAlertService.this);

        // As in sendAlarm, only types 1 and 2 produce a notification.
        switch (type) {
            case ATTENDANCE_IN:
                StringResources.getString(R.string.kaoqinqiandao);
                String title_punch =
                        StringResources.getString(R.string.kaoqinqiandao);

                String content =
                        StringResources.getString(R.string.ninyouyitiaokaoqintixing);

                sender.send(
                        12,
                        1,
                        title_punch,
                        content,
                        R.drawable.ic_launcher,
                        actionsList,
                        extras);

                break;
            case ATTENDANCE_OUT:
                StringResources.getString(R.string.kaoqinqiantui);
                String title_punch_out =
                        StringResources.getString(R.string.kaoqinqiantui);

                sender.send(
                        13,
                        1,
                        title_punch_out,
                        StringResources.getString(R.string.ninyouyitiaokaoqintixing),
                        R.drawable.ic_launcher,
                        actionsList,
                        extras);

                break;

            default:
                break;
        }
    }

    public static final String TAG = "AttendanceAlertService";
    /**
     * Sentinel for a missing type extra, distinct from ATTENDANCE_IN (1) and ATTENDANCE_OUT (2).
     */
    private static final int NULL_TYPE = -1;

    /**
     * Asks the server whether the given sign type is already recorded for the bucket and date,
     * then reports the answer through exactly one callback method.
     */
    private void isSigned(
            final String timeBucketCode,
            final String signType,
            final String date,
            final SignStatusCallback callback) {

        // Runs on the shared IO pool so the blocking API call stays off the main thread; the
        // callback is invoked on that pool thread.
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                AttendanceApi api = new AttendanceApi();
                // A new formatter is created on each run, because SimpleDateFormat instances must
                // not be shared across threads.
                SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMATTER);
                try {
                    // A date in yyyy-MM-dd form parses to midnight local time that day, and
                    // time.getTime() sends that instant in epoch milliseconds.
                    Date time = sdf.parse(date);

                    boolean isClocking = api.isClocking(
                            timeBucketCode,
                            signType,
                            time.getTime()
                    );

                    if (isClocking) {
                        callback.onAlreadySigned();
                    } else {
                        callback.onNotSigned();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Callers get exactly one of these methods per successful check, on the IO thread, so any UI
     * work must hop to the main thread first.
     */
    public interface SignStatusCallback {
        void onAlreadySigned();

        void onNotSigned();
    }

}
