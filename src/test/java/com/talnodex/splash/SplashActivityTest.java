package com.talnodex.splash;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talnodex.data.UserSession;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.privacy.PrivacyActivity;
import com.talnodex.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.tinker.manager.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash decides where the app goes: the privacy agreement first, then the permissions, then
 * the loading page for a logged-in user and the welcome page for anyone else.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        UserSession.init(app);
    }

    private void agreePrivacy() {
        PreferenceHelper.getPreferences().edit().putBoolean("PRIVACY_AGREE_FLAG", true).commit();
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(PermissionRequester.getAllPermissions());
    }

    private SplashActivity startSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(SplashActivity.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        return controller.get();
    }

    private String nextStartedClass() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutPrivacyAgreementThePrivacyPageOpens() {
        grantPermissions();
        SplashActivity splash = startSplash();
        assertEquals(PrivacyActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionsNoPageOpens() {
        agreePrivacy();
        SplashActivity splash = startSplash();
        String next = nextStartedClass();
        assertFalse(SplashActivity.PAGE_WELCOME.equals(next) || SplashActivity.PAGE_LOADING.equals(next));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void loggedOutUserGoesToWelcome() {
        agreePrivacy();
        grantPermissions();
        UserSession.getInstance().setLoggedIn(false);
        startSplash();
        assertEquals(SplashActivity.PAGE_WELCOME, nextStartedClass());
    }

    @Test
    public void loggedInUserGoesToLoading() {
        agreePrivacy();
        grantPermissions();
        UserSession.getInstance().setLoggedIn(true);
        startSplash();
        assertEquals(SplashActivity.PAGE_LOADING, nextStartedClass());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
