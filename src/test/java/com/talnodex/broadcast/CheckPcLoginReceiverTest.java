/*
 * Robolectric tests of the PC-login heartbeat alarm. setUp marks the user logged in with PC-login
 * notifications off, listens for the local PC logout broadcast and then starts the heartbeat. Each
 * test fires the scheduled alarm by hand and checks whether the receiver ended the PC login. A
 * last heartbeat older than the ten-minute interval turns notifications back on, sends one logout
 * broadcast and leaves no alarm scheduled. tearDown stops the heartbeat so that no alarm carries
 * over into the next test.
 */
package com.talnodex.broadcast;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckPcLoginReceiverTest {
    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * Counts logout broadcasts. JUnit builds a new test object for each method, so every test
     * starts this count at zero.
     */
    private final AtomicInteger logouts = new AtomicInteger();
    private final BroadcastReceiver logoutListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logouts.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        UserSession.getInstance().setLoggedIn(true);
        UserInfo.getUserInfo().setNotificationEnableOnPcClientLogin(false);
        UserInfo.getUserInfo().setPcOsTypeName("Windows");
        // The listener is registered before the heartbeat starts, so a logout sent by the first
        // alarm is counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(logoutListener,
                new IntentFilter("com.talnodex.action.PC_LOGOUT"));
        CheckPcLoginReceiver.startHeartbeat(app);
    }

    @After
    public void tearDown() {
        CheckPcLoginReceiver.stopHeartbeat(app);
    }

    /**
     * Takes the next alarm from the shadow queue and checks that it repeats every 600000 ms (ten
     * minutes). It then sends the alarm's PendingIntent and idles the main looper so the broadcast
     * is delivered before the caller asserts. If no alarm is scheduled, the first access throws.
     */
    private void fireAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(600000L, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartbeatMissingForTenMinutesEndsThePcLogin() throws Exception {
        // 601000 ms ago is one second past the ten-minute interval, so the heartbeat counts as
        // missing.
        PreferenceHelper.setLastHeartbeat(System.currentTimeMillis() - 601000L);
        fireAlarm();
        assertTrue(UserInfo.getUserInfo().isNotificationEnable());
        assertEquals(1, logouts.get());
        // An empty alarm queue shows that the receiver cancelled the repeating alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void anAlarmLeftByAnEarlierRunStopsWithThePcLogin() throws Exception {
        // an earlier run of the app scheduled the alarm; this run holds no handle to it
        CheckPcLoginReceiver.stopHeartbeat(app);
        // The alarm is built from the heartbeat action, the app's package and request code 10. The
        // final assertion expects the receiver to cancel it even though startHeartbeat did not
        // schedule it.
        Intent heartbeat = new Intent("com.talnodex.action.CHECK_PC_LOGIN_HEARTBEAT").setPackage(app.getPackageName());
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                600000L, PendingIntent.getBroadcast(app, 10, heartbeat, PendingIntent.FLAG_IMMUTABLE));
        PreferenceHelper.setLastHeartbeat(System.currentTimeMillis() - 601000L);
        fireAlarm();
        assertEquals(1, logouts.get());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void recentHeartbeatKeepsThePcLogin() throws Exception {
        // No stale heartbeat is written here, so firing the alarm must leave notifications off and
        // send no logout.
        fireAlarm();
        assertFalse(UserInfo.getUserInfo().isNotificationEnable());
        assertEquals(0, logouts.get());
    }
}
