/*
 * Checks that UserSession keeps its login flags in the "user_session" preference file, so that
 * after init runs again getInstance() still reports them. Logging out through markLoggedOut(true)
 * clears the stored login_checked flag, and setNeedRelogin writes need_relogin. The login account
 * is the last login phone and reads "" until one is set.
 */
package com.talnodex.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginThenLogoutFlagsSurviveANewInstance() {
        UserSession session = UserSession.getInstance();
        session.setLoggedIn(true);
        session.setLoginChecked(true);
        // init runs again here, and the true read next comes from the flag that setLoggedIn
        // stored.
        UserSession.init(RuntimeEnvironment.getApplication());
        assertTrue(UserSession.getInstance().isLoggedIn());

        UserSession.getInstance().markLoggedOut(true);
        UserSession.getInstance().setNeedRelogin(true);
        assertFalse(UserSession.getInstance().isLoggedIn());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_session", Context.MODE_PRIVATE);
        // The default passed to getBoolean is the opposite of the expected value, true for
        // login_checked and false for need_relogin, so a missing key fails the check instead of
        // passing.
        assertFalse(prefs.getBoolean("login_checked", true));
        assertTrue(prefs.getBoolean("need_relogin", false));
    }

    @Test
    public void loginAccountIsTheLastLoginPhone() {
        assertEquals("", UserSession.getInstance().getLoginAccount());
        UserSession.getInstance().setLastLoginPhone("13900000000");
        assertEquals("13900000000", UserSession.getInstance().getLoginAccount());
    }
}
