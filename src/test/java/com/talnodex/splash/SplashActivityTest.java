/*
 * Each test drives the start as the launcher would, opening every page the app starts through
 * AppStart and checking which one comes next. answerPermissions plays the system's dialog by
 * filling the shadow request's results. Rejection is observed by swapping in a SecurityManager
 * that turns the exit into an exception.
 */
package com.talnodex.splash;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.privacy.PrivacyActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the privacy agreement first, then the permissions, then the loading page for a
 * logged-in user and the welcome page for anyone else.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's permission dialog, which the splash's request opens, answered by the user. */
    private void answerPermissions(int answer) throws InterruptedException {
        // The library's transparent page asks twice: first whether to explain, then for the permissions.
        Activity asking = AppStart.next(2000);
        // Pages that request nothing, such as the library's first explaining step, are skipped
        // until one has a recorded permission request.
        while (shadowOf(asking).getLastRequestedPermission() == null) {
            asking = AppStart.next(2000);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // The results array has one entry per requested permission, and every entry holds the same
        // answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        for (String permission : request.requestedPermissions) {
            // A grant is also recorded on the shadow application, so later permission checks by
            // the app see it.
            if (answer == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(permission);
            } else {
                // denied once, not "never ask again"
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        // The answer is delivered to the asking page with the request's own code, as the system
        // would deliver it.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void firstStartAgreesToPrivacyGrantsPermissionsAndWelcomes() throws Exception {
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash finishes itself as soon as the privacy page opens.
        Activity privacy = AppStart.next(2000);
        assertTrue(privacy instanceof PrivacyActivity);
        assertTrue(splash.isFinishing());

        privacy.findViewById(R.id.agree).performClick();
        assertTrue(PrivacyActivity.isPrivacyAgreed());
        // Agreeing starts the splash again, and this second splash is the one that asks for
        // permissions.
        Activity secondSplash = AppStart.next(2000);
        assertTrue(secondSplash instanceof SplashActivity);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // No session was saved, so the welcome page follows.
        assertTrue(AppStart.next(3000) instanceof WelcomeActivity);
    }

    @Test
    public void thePrivacyScreensAgreementLinkOpensItsPageBeforeSignIn() throws Exception {
        AppStart.launch();
        Activity privacy = AppStart.next(2000);
        privacy.findViewById(R.id.user_agreement).performClick();
        Activity page = AppStart.next(2000);
        assertTrue(page instanceof com.talnodex.plugin.PluginActivity);
        assertTrue(!page.isFinishing());
        // the app does not start again from its launcher
        assertNull(AppStart.nextIntent(500));
    }

    @Test
    public void rejectingPrivacyEndsTheApp() throws Exception {
        AppStart.launch();
        Activity privacy = AppStart.next(2000);
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so the only intercepted check is
        // checkExit. The previous manager is restored in finally so later tests run normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacy.findViewById(R.id.reject).performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(!PrivacyActivity.isPrivacyAgreed());
    }

    @Test
    public void deniedPermissionsCloseTheSplashWithoutAPage() throws Exception {
        // startedBefore grants every permission, and denyPermissions then takes them back, so the
        // privacy page is skipped but the permission dialog is not.
        AppStart.startedBefore();
        shadowOf(app).denyPermissions(PermissionRequester.getAllPermissions());
        Activity splash = AppStart.launch();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        AppStart.settle(1500);
        assertTrue(splash.isFinishing());
        // With 0 ms, nextIntent still runs its loop once, so this checks the queue a single time.
        assertNull(AppStart.nextIntent(0));
    }

    @Test
    public void loggedInUserGoesToTheLoadingPage() throws Exception {
        BackendServer server = AppStart.startServer();
        try {
            // an earlier run signed in: the session the login pages save
            AppStart.signIn(app, "13800000001");
            AppStart.startedBefore();
            assertTrue(AppStart.launch() instanceof SplashActivity);
            // the loading page syncs, then opens the main page (LoadingActivityTest follows it from here)
            Activity loading = AppStart.next(3000);
            assertTrue(loading instanceof LoadingActivity);
            assertTrue(!loading.isFinishing());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
