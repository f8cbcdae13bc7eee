/*
 * Checks the foreground keeper that ServiceStarter launches. The keeper goes to the foreground
 * with its own notification channel, and starting it starts the other background services. Which
 * services start depends on the saved authority modules and on the call-recognition preference.
 * The keeper's notification opens the launcher activity only while a user is signed in.
 */
package com.talnodex.service.foregroundkeeper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sosgps.soslocation.LocationConfig;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.broadcast.LocationStateCardsTest;
import com.talnodex.data.UserSession;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.phonerecognize.service.CallRecognizeService;
import com.talnodex.service.AutoUploadOfflineService;
import com.talnodex.service.ListenNetStateService;
import com.talnodex.service.startup.ServiceStarter;
import com.talnodex.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private Application app;
    private Module report;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setUp marks the session as signed in and saves the report and employee-location modules
        // before each test, so location tracking has the authority it needs.
        UserSession.getInstance().setLoggedIn(true);
        report = LocationStateCardsTest.module("M_REPORT");
        AuthorityManager.getInstance().saveModules(Arrays.asList(report, LocationStateCardsTest.module("M_EMPLOYEE_LOCATION")));
    }

    @Test
    public void keeperGoesForegroundAndStartsTheServices() {
        // startForegroundKeeper only queues a start of BackgroundService. The test then builds
        // that service itself from the queued intent.
        ServiceStarter.startForegroundKeeper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());

        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class, started);
        // startCommand is what moves the service to the foreground, so the foreground notification
        // can be read only after it has run.
        BackgroundService service = controller.create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The test requires that id 1024 and the "background_services" channel stay the same, and
        // that the channel is registered with the NotificationManager before it is used.
        assertEquals(1024, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("background_services", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // Drains what the keeper's start queued, so the checks below see only the services it
        // started.
        Set<String> services = startedServices();
        // Call recognition is left out, because its preference has not been turned on in this
        // test.
        assertFalse(services.contains(CallRecognizeService.class.getName()));
        assertTrue(services.contains(AutoUploadOfflineService.class.getName()));
        assertTrue(services.contains(ListenNetStateService.class.getName()));
        // Tracking starts because the employee-location module is among the saved modules.
        assertTrue(LocationConfig.get(app).isTrackingStarted());
    }

    /**
     * Reads the started-service queue until it is empty and keeps each class name once. Because
     * the queue is emptied, a later call sees only services started after this one.
     */
    private Set<String> startedServices() {
        Set<String> services = new HashSet<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            services.add(i.getComponent().getClassName());
        }
        return services;
    }

    @Test
    public void callRecognitionFollowsItsSettingAndLostLocationAuthorityStopsTracking() {
        // commit writes the preference synchronously, so startAllServices reads true at once.
        PreferenceHelper.getPreferences().edit().putBoolean("PHONE_RECOGNIZE_ENABLE", true).commit();
        ServiceStarter.startAllServices(app);
        assertTrue(startedServices().contains(CallRecognizeService.class.getName()));
        assertTrue(LocationConfig.get(app).isTrackingStarted());

        // Only the report module is left, which removes the location authority. The next
        // startAllServices call must then stop tracking, not just skip starting it.
        AuthorityManager.getInstance().saveModules(Collections.singletonList(report));
        ServiceStarter.startAllServices(app);
        assertFalse(LocationConfig.get(app).isTrackingStarted());
    }

    @Test
    public void tappingTheKeeperNotificationOpensTheApp() throws Exception {
        // The service is created but never started, so the notification checked here is the one
        // the service posted on its own creation.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // clearNextStartedActivities empties the list of started activities first, so the only
        // activity the test finds is the one the tap opens.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        // The notification's PendingIntent is sent, and the main looper is run so the launch it
        // causes takes place before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opened.getComponent());

        // After the user signs out, the same tap must open no activity.
        UserSession.getInstance().setLoggedIn(false);
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
