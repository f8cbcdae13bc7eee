/*
 * Drives two ways of leaving the session of a signed-in app. In the first, a settings logout is
 * confirmed and ends on SplashActivity and then WelcomeActivity. In the second, a kick-out starts
 * because another phone logged in. setForeground replaces the shadow ActivityManager's process
 * list, so the code under test sees the app as foreground or background. In the foreground, the
 * kick-out starts LoginInputPasswordActivity with CLEAR_TASK and shows the reason in a dialog. In
 * the background, only the kick-out flag and the reason are kept, and both come out on the next
 * resume. kickOutMessage counts a dialog only once the session is already logged out.
 */
package com.talnodex.user.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.splash.SplashActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.usercenter.activity.PersonalSettingActivity;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * Leaving the session: logout from the settings, and the kick-out that a push command starts, shown
 * at once in the foreground or when the user comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutUtilTest {
    /**
     * The same text is passed to the kick-out and expected back as the dialog's message.
     */
    private static final String REASON = "您的账号已在另一台手机上登录";
    /**
     * A fresh signed-in app for each test, stopped in tearDown.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void setForeground(boolean foreground) {
        // A single process entry with the app's own package name; its importance decides whether
        // the app counts as foreground or background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole process list, so a later call with the other value takes effect at
        // once.
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** The kick-out dialog's message once it shows and the session has been logged out. */
    private static String kickOutMessage() throws Exception {
        // Polls for up to 10 s. A dialog counts only when it is showing and the session is already
        // logged out, so one shown before the logout is ignored; on timeout the result is null and
        // the caller's assertEquals fails.
        AlertDialog dialog = SignedInApp.await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() && !UserSession.getInstance().isLoggedIn() ? latest : null;
        }, 10000);
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void logoutFromTheSettingsGoesBackToTheWelcomePage() throws Exception {
        // agreed at the first start, as every signed-in user has
        PreferenceHelper.getPreferences().edit().putBoolean("PRIVACY_AGREE_FLAG", true).apply();
        // The privacy flag is written before sign-in, so the splash that runs after the logout
        // finds it already set.
        app.signIn("13800000001");
        PersonalSettingActivity settings = SignedInApp.open(PersonalSettingActivity.class, null).get();
        // Taps logout; the next line confirms through the positive button of the confirmation
        // dialog.
        settings.findViewById(R.id.setting_logout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 5 s for SplashActivity to be started after the confirmation.
        Intent launcher = SignedInApp.awaitStarted(SplashActivity.class, 5000);
        assertNotNull(launcher);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The settings page finishes on logout rather than staying on the back stack.
        assertTrue(settings.isFinishing());
        // Opens the splash with the intent that launched it; idleFor then moves the main looper's
        // clock 2 s ahead so the splash's delayed work runs.
        SignedInApp.open(SplashActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without a session and with privacy already agreed, the splash goes on to
        // WelcomeActivity.
        assertNotNull(SignedInApp.awaitStarted(WelcomeActivity.class, 5000));
    }

    @Test
    public void pushKickOutInTheForegroundLogsOutAndShowsTheReason() throws Exception {
        app.signIn("13800000001");
        // The app must count as foreground before the kick-out, so that the kick-out acts at once.
        setForeground(true);
        LogoutUtil.kickoutOnLoginOnAnotherPhone(RuntimeEnvironment.getApplication(), REASON);
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 1000);
        assertNotNull(login);
        // CLEAR_TASK means the login page replaces every activity of the signed-in session.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The reason dialog shows on the login page, so that page is opened from the started
        // intent.
        SignedInApp.open(LoginInputPasswordActivity.class, login);
        assertEquals(REASON, kickOutMessage());
        // The kept kick-out flag is cleared once the dialog has been shown.
        assertFalse(PreferenceHelper.isKickOut());
    }

    @Test
    public void pushKickOutInTheBackgroundWaitsUntilTheUserComesBack() throws Exception {
        // The controller is kept so the test can pause and resume the main screen later.
        ActivityController<MainFragmentActivity> main = app.signIn("13800000001");
        setForeground(false);
        LogoutUtil.kickOutUser(main.get(), REASON);
        // nothing is shown or cleared yet: only the flag and the reason are kept
        assertTrue(PreferenceHelper.isKickOut());
        assertTrue(UserSession.getInstance().isLoggedIn());

        // Back in the foreground, the pause and resume stand for the user returning; the resume is
        // where the kept reason is shown.
        setForeground(true);
        main.pause().resume();
        assertEquals(REASON, kickOutMessage());
        assertFalse(PreferenceHelper.isKickOut());
    }
}
