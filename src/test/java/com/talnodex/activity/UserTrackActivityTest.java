/*
 * UserTrackActivity is driven through two subclasses: one records the what of each ui message it
 * handles, the other turns the login check off. Each test sets the session's logged-in flag before
 * building a page. It then checks whether creation finished the page, what the page started, and
 * which messages the page's handler delivered before and after destroy.
 */
package com.talnodex.activity;

import com.talnodex.permission.PermissionRequester;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.talnodex.data.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base page: a page that needs a user sends a logged-out user back to the app's launcher,
 * and ui messages reach the page only while it is alive.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTrackActivityTest {

    public static class UserPage extends UserTrackActivity {
        /**
         * Records the what of each handled message in order, so the test can tell which of its
         * sends arrived.
         */
        final List<Integer> handled = new ArrayList<>();

        @Override
        public void handleUiMessage(Message msg) {
            handled.add(msg.what);
        }
    }

    public static class GuestPage extends UserTrackActivity {
        @Override
        protected boolean isLoginRequired() {
            // Returning false lets a logged-out user keep this page open.
            return false;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        app = RuntimeEnvironment.getApplication();
        // The session must be initialised before getInstance is used to set the logged-in flag.
        UserSession.init(app);
    }

    @Test
    public void loggedOutUserIsSentToTheLauncher() {
        UserSession.getInstance().setLoggedIn(false);
        // Only create is run: the page is already finishing right after it, so the login check
        // acts during creation.
        UserPage page = Robolectric.buildActivity(UserPage.class).create().get();
        assertTrue(page.isFinishing());
        assertFalse(page.shouldContinueCreate());
        // The launcher's intent is recorded by Robolectric and not run, so it is read back as the
        // next started activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A package with no launcher activity gives null here, and then only the finishing page
        // and the refused create are checked.
        if (launcher != null) {
            assertEquals(launcher.getComponent(), next.getComponent());
        }
    }

    @Test
    public void pageWithoutLoginStaysForLoggedOutUser() {
        UserSession.getInstance().setLoggedIn(false);
        GuestPage page = Robolectric.buildActivity(GuestPage.class).create().get();
        assertFalse(page.isFinishing());
        assertTrue(page.shouldContinueCreate());
        // Nothing was started, so a page that needs no login does not send the user away.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uiMessagesStopAfterDestroy() {
        UserSession.getInstance().setLoggedIn(true);
        ActivityController<UserPage> controller = Robolectric.buildActivity(UserPage.class).setup();
        UserPage page = controller.get();
        // Message 1 is sent and handled while the page is alive.
        page.uiHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The lifecycle runs in order down to destroy before the second send.
        controller.pause().stop().destroy();
        // Message 2 is sent after destroy, so the single recorded entry must be 1.
        page.uiHandler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.handled.size());
        assertEquals(Integer.valueOf(1), page.handled.get(0));
    }
}
