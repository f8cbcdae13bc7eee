/*
 * refresh reloads today's day detail and, on success, turns it into reminder Intents with
 * buildReminders; schedule then replaces the alarms with them. buildReminders is static and takes
 * the current time as an argument, so its result depends only on its inputs. Alarms use request
 * codes from REQUEST_CODE_BASE to REQUEST_CODE_BASE + MAX_ALARMS - 1, which lets schedule find and
 * cancel the previous set without keeping any state.
 */
package com.talnodex.attendance.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.data.entity.ClassInfoWrapper;
import com.talnodex.attendance.data.entity.ClassTimeListBean;
import com.talnodex.attendance.data.entity.ClockSettings;
import com.talnodex.attendance.data.source.AttendanceDayManager;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.log.Logger;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.DateUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.database.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤设置或当天考勤变了以后刷新：重新取今天的考勤详情，按上下班打卡提醒的开关，给今天还没打的卡重排提醒闹钟
 * （上班前 attendance_goto_work_time 分钟、下班后 attendance_gooff_work_time 分钟），到点由
 * AttendanceAlertService 查询是否已打卡并提醒。
 */
public class AttendanceRefresher {
    private static final String TAG = "AttendanceRefresher";
    /** 提醒闹钟的请求码从这里起，一天最多 MAX_ALARMS 个 */
    static final int REQUEST_CODE_BASE = 2000;
    static final int MAX_ALARMS = 10;

    private static final AttendanceRefresher instance = new AttendanceRefresher();

    public static AttendanceRefresher getInstance() {
        return instance;
    }

    public void refresh(Context context) {
        // The application context is held because the callback and the PendingIntents can outlive
        // the caller.
        final Context appContext = context.getApplicationContext();
        AttendanceDayManager.getInstance().getDayDetail(true, new DataCallback<AttendDayInfo>() {
            @Override
            public void onSuccess(AttendDayInfo data) {
                ClockSettings settings = AttendanceManager.getInstance().getClockSettings();
                // With no cached settings, ClockSettings.defaultSettings() decides which reminders
                // are on.
                schedule(appContext, buildReminders(data, settings != null ? settings : ClockSettings.defaultSettings(),
                        minutes(appContext, "attendance_goto_work_time"), minutes(appContext, "attendance_gooff_work_time"),
                        TimeProvider.getInstance().getCurrentTime()));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.info(TAG, "load day detail failed: " + errorMsg);
            }
        });
    }

    private static int minutes(Context context, String key) {
        // A missing or non-numeric preference gives 0 minutes, which means a reminder exactly at
        // the work time.
        return NumberUtils.parseInt(PrefHelper.getInstance(context).getString2(key), 0);
    }

    /**
     * 今天每个班次时段的上班卡（开了上班提醒）和下班卡（开了下班提醒）：还没打、提醒时间还没到的才提醒。
     * 自由班次没有固定时间，休息日和未加入考勤组没有班次，都不提醒。
     */
    static List<Intent> buildReminders(AttendDayInfo info, ClockSettings settings, int beforeMinutes, int afterMinutes, long now) {
        List<Intent> reminders = new ArrayList<>();
        ClassInfoWrapper clazz = info.getAttendEmpCalender() != null ? info.getAttendEmpCalender().getClazz() : null;
        int attendType = info.getAttendType();
        // No reminders are built without a class or class-time list, or for attendType 4, 5 or 7.
        if (clazz == null || clazz.getClassTimeList() == null || 4 == attendType || 5 == attendType || 7 == attendType) {
            return reminders;
        }
        for (ClassTimeListBean bean : clazz.getClassTimeList()) {
            // The loop covers every value from ATTENDANCE_IN to ATTENDANCE_OUT; any type other
            // than ATTENDANCE_IN is treated as an end-of-work clock.
            for (int type = AttendanceAlertService.ATTENDANCE_IN; type <= AttendanceAlertService.ATTENDANCE_OUT; type++) {
                boolean on = type == AttendanceAlertService.ATTENDANCE_IN
                        ? settings.getStartClockRemind() == 1 : settings.getEndClockRemind() == 1;
                String hhmm = type == AttendanceAlertService.ATTENDANCE_IN ? bean.getStartWorkTime() : bean.getEndWorkTime();
                if (!on || hhmm == null || !hhmm.contains(":") || hasRecord(info.getAttendEmpRecordList(), type, bean.getId())) {
                    continue;
                }
                String[] parts = hhmm.split(":");
                // The time is placed on now's day. A part that is not a number makes parseInt
                // throw NumberFormatException, which propagates out of this method.
                long workTime = DateUtils.getTimeOfDay(now, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                // Example: a 09:00 start with 15 minutes before gives 08:45, and an 18:00 end with
                // 10 minutes after gives 18:10.
                long at = type == AttendanceAlertService.ATTENDANCE_IN
                        ? workTime - beforeMinutes * 60 * 1000L : workTime + afterMinutes * 60 * 1000L;
                // Past times are skipped, and once MAX_ALARMS intents exist the rest are dropped,
                // which keeps request codes inside the range schedule cancels.
                if (at <= now || reminders.size() >= MAX_ALARMS) {
                    continue;
                }
                Intent intent = new Intent();
                intent.putExtra(AttendanceAlertService.ATTENDANCETYPE, "0");
                intent.putExtra(AttendanceAlertService.TYPE, type);
                intent.putExtra("timeBucketCode", String.valueOf(bean.getId()));
                intent.putExtra("date", DateUtils.format(now, DateUtils.PATTERN_DATE));
                intent.putExtra("time", hhmm);
                // Codes run 2000, 2001 and so on in the order reminders are added, so they are
                // unique within one run.
                intent.putExtra("requestCode", REQUEST_CODE_BASE + reminders.size());
                intent.putExtra("at", at);
                reminders.add(intent);
            }
        }
        return reminders;
    }

    private static boolean hasRecord(List<AttendanceRecord> records, int clockType, long classTimeId) {
        if (records != null) {
            for (AttendanceRecord record : records) {
                // Only a record with clockOn other than 0 counts as punched; a record with clockOn
                // 0 does not suppress the reminder.
                if (record.getClockType() == clockType && record.getClassTimeId() == classTimeId && record.getClockOn() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 先取消上次排的提醒，再排这次的。
     */
    private static void schedule(Context context, List<Intent> reminders) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels all MAX_ALARMS codes, not only the ones used last time, and FLAG_NO_CREATE
        // returns null where none exists. The lookup Intent has no extras, which still matches
        // because PendingIntent matching ignores extras.
        for (int i = 0; i < MAX_ALARMS; i++) {
            PendingIntent old = PendingIntent.getService(context, REQUEST_CODE_BASE + i,
                    new Intent(context, AttendanceAlertService.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (old != null) {
                alarmManager.cancel(old);
                old.cancel();
            }
        }
        for (Intent reminder : reminders) {
            reminder.setClass(context, AttendanceAlertService.class);
            // FLAG_UPDATE_CURRENT makes a reused request code carry this run's extras.
            PendingIntent pending = PendingIntent.getService(context, reminder.getIntExtra("requestCode", REQUEST_CODE_BASE),
                    reminder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // set is inexact from API 19 on, so the reminder may fire somewhat late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.getLongExtra("at", 0), pending);
        }
        Logger.info(TAG, "attendance reminders: " + reminders.size());
    }
}
