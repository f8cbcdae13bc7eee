/*
 * Tests the unfinished-visit reminder from end to end with a signed-in app. The test remembers
 * visits in the shared VisitDraftManager and runs the service for SERVICE_UNFINISHED. It then
 * reads the alarm that was armed and hands the alarm's saved intent back to the same service. That
 * second run should post a notification only for visits whose end has passed. With no visits
 * remembered, neither an alarm nor a notification should appear.
 */
package com.talnodex.schedule.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnodex.activity.SignedInApp;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.VisitDraftManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/**
 * The unfinished-visit reminder: the service arms its alarm for the latest end of the visits going on, and the
 * alarm's start reminds of those whose end has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmServiceTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        // in-flight replies land before the server stops
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Stores a type "1" schedule that starts one hour before the given end, so the test controls
     * only the end.
     */
    private static void visiting(String id, String name, long end) {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setScheduleId(id);
        schedule.setName(name);
        schedule.setType("1");
        schedule.setStartTime(end - 3600_000L);
        schedule.setEndTime(end);
        VisitDraftManager.getInstance().rememberSchedule(schedule);
    }

    /**
     * handleIntent runs the service's work on the test thread, so alarms and notifications can be
     * checked as soon as it returns.
     */
    private static void handle(Intent intent) {
        Robolectric.buildIntentService(ScheduleAlarmService.class, intent).create().handleIntent();
    }

    @Test
    public void aVisitStillGoingArmsTheAlarmForItsEndWhoseStartRemindsOfTheVisitsOverdue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // S1 ends one minute before now and S2 ends two hours after now. The alarm must follow the
        // latest end, so it must be S2's.
        long later = System.currentTimeMillis() + 2 * 3600_000L;
        visiting("S1", "拜访华联超市", System.currentTimeMillis() - 60_000L);
        visiting("S2", "拜访百佳便利店", later);
        // The service is started for the unfinished check, the same way the app would start it.
        handle(new Intent(context, ScheduleAlarmService.class).putExtra(ScheduleAlarmService.TYPE, ScheduleAlarmService.SERVICE_UNFINISHED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm returns null when nothing was armed, so the assertNotNull check is
        // what proves that an alarm exists.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(later, alarm.getTriggerAtMs());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Arming the alarm shows nothing yet, even though S1 is already overdue.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // the system starts what the alarm holds: with the app in the background the overdue visit is named in
        // a notification
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        // A cached importance makes the app look like it is in the background, which is the case
        // in which the reminder becomes a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The alarm's PendingIntent carries the intent that the system would start. The test
        // checks its type and then runs that intent directly.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleAlarmService.SERVICE_VISITING_SCHEDULE, fired.getIntExtra(ScheduleAlarmService.TYPE, -1));
        handle(fired);
        Notification reminder = shadowOf(notifications).getNotification(ScheduleAlarmService.NOTIFICATION_ID);
        assertNotNull(reminder);
        String text = String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The overdue S1's name starts the text, on its own line. S2 has not ended yet, so it
        // cannot be the visit named first.
        assertTrue(text, text.startsWith("拜访华联超市\n1"));
    }

    @Test
    public void withNoVisitGoingNothingIsArmedOrShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No visit was remembered in this test, so the unfinished check has no end to arm an alarm
        // for.
        handle(new Intent(context, ScheduleAlarmService.class).putExtra(ScheduleAlarmService.TYPE, ScheduleAlarmService.SERVICE_UNFINISHED));
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
