/*
 * Tests re-login after the server ends a session. The app signs in, the server store ends that
 * user's session, and a refused request then sends the app to the password page with the session
 * already logged out. The test opens that page, checks it names the user, enters only the
 * password, and expects the loading page with the same uid signed in again.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.nps.NpsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.GuardModule;

/**
 * Re-login with the saved phone number: a session the server ended brings the user to the password page,
 * which knows who signed in and needs only the password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputPasswordActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void afterTheServerEndsTheSessionThePasswordAloneSignsInAgain() throws Exception {
        app.signIn("13800000002");
        // Ends session 10002 in the server store; 10002 is the uid checked at the end, so it
        // belongs to the account signed in above.
        GuardModule.endSession(app.server.getStore(), "10002");
        try {
            // blockingGet runs the request on this thread; the refusal is expected, and it is
            // after this failure that the password page is waited for.
            NpsManager.getInstance().loadNpsList().blockingGet();
        } catch (RuntimeException ignored) {
            // the work page's request; the server refuses it
        }
        // awaitStarted returns null if nothing of that class starts within 10 s.
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 10000);
        assertNotNull(login);
        assertFalse(UserSession.getInstance().isLoggedIn());

        LoginInputPasswordActivity page = SignedInApp.open(LoginInputPasswordActivity.class, login).get();
        // The page must stay open while logged out instead of finishing itself.
        assertFalse(page.isFinishing());
        assertEquals("李四", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        ((EditText) page.findViewById(R.id.et_password)).setText("abc123");
        page.findViewById(R.id.bt_login).performClick();
        assertNotNull(SignedInApp.awaitStarted(LoadingActivity.class, 15000));
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The restored session belongs to the same uid that was ended.
        assertEquals("10002", UserInfo.getUserInfo().getUid());
    }
}
