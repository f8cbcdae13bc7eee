/*
 * Runs real lifecycles of WelcomeActivity under Robolectric with all permissions granted in setUp,
 * except where a test revokes them. Subscriber, registered on the default EventBus by the
 * foreground test, records foreground and background events in arrival order, and tearDown
 * unregisters it. The crash case throws on a separate thread, lets the main looper run, and polls
 * until the screen is finishing.
 */
package com.talnodex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.splash.SplashActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * What the application does for the whole process once it has started: the permission gate in front of every
 * screen, telling the app when it comes to the foreground or goes to the background, and catching a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private Application app;
    /**
     * One subscriber per test instance. events aliases its list, so assertions read exactly what
     * onEvent recorded.
     */
    private final Subscriber subscriber = new Subscriber();
    private final List<String> events = subscriber.events;

    /**
     * Public, with public onEvent methods, because EventBus 2 finds handlers by the onEvent method
     * name through reflection.
     */
    public static class Subscriber {
        final List<String> events = new ArrayList<>();

        public void onEvent(AppForegroundEvent event) {
            events.add("foreground");
        }

        public void onEvent(AppBackgroundEvent event) {
            events.add("background");
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionRequester.getAllPermissions());
    }

    @After
    public void tearDown() {
        // Only one test registers, so tearDown checks before unregistering.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void goingFromScreenToScreenStaysInTheForegroundUntilTheLastOneStops() {
        EventBus.getDefault().register(subscriber);
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<WelcomeActivity> second = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The second screen is still started, so stopping the first adds nothing after the single
        // foreground event from the first start.
        first.pause().stop();
        assertEquals(1, events.size());

        second.pause().stop();
        // Stopping the last started screen posts background, and bringing it back posts foreground
        // again.
        second.restart().resume();
        assertEquals(java.util.Arrays.asList("foreground", "background", "foreground"), events);
    }

    @Test
    public void withoutThePermissionsAScreenGivesWayToTheSplash() {
        // Overrides the grant from setUp for this test only.
        shadowOf(app).denyPermissions(PermissionRequester.getAllPermissions());
        Activity page = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionShowsTheCrashToastThenClosesEveryScreen() throws Exception {
        Activity page = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The exception escapes on its own thread, reaching the process's uncaught-exception
        // handling without failing the test thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("a fault in the app");
            }
        });
        worker.start();
        worker.join();

        // First runs main-looper tasks due within 3 seconds of simulated time, then polls for up
        // to 6 real seconds, since the reaction may be posted later from another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long end = System.currentTimeMillis() + 6000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.crash_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
