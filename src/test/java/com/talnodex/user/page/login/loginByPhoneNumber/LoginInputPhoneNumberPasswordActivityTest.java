/*
 * Tests phone-and-password sign-in from app launch against a backend server started for each test.
 * setUp goes from the welcome page to the login page. The login helper types both fields and
 * clicks login on that same page, so a test can try several inputs in a row. Tests check either
 * that the loading page opens or that an alert appears and nothing else starts.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.splash.AppStart;
import com.talnodex.user.page.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Signing in with phone number and password, from the app's start: splash, welcome, the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputPhoneNumberPasswordActivityTest {
    private BackendServer server;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // Started before launch so the login request has a server to answer it.
        server = AppStart.startServer();
        AppStart.startedBefore();
        AppStart.launch();
        Activity welcome = AppStart.next(3000);
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.bt_login).performClick();
        page = AppStart.next(2000);
        assertTrue(page instanceof LoginInputPhoneNumberPasswordActivity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types into both fields before every click, so a second call replaces the first call's
     * values.
     */
    private void login(String phone, String password) {
        AppStart.type(page, R.id.et_phone_number, phone);
        AppStart.type(page, R.id.et_password, password);
        page.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void rightPasswordSignsInAndOpensTheLoadingPage() throws Exception {
        login("13800000001", "abc123");
        assertTrue(AppStart.next(15000) instanceof LoadingActivity);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("13800000001", "abc999");
        // The alert text is the server's refusal of the wrong password.
        assertEquals("密码错误，请重新输入", AppStart.alert(15000));
        // nextIntent(0) checks at once that no further activity was started.
        assertNull(AppStart.nextIntent(0));
    }

    @Test
    public void malformedPhoneOrEmptyPasswordIsRefused() throws Exception {
        // A seven-digit phone number is refused before the password is looked at; the second call
        // then keeps the valid number and empties the password.
        login("1380000", "abc123");
        assertEquals("请输入正确的手机号", AppStart.alert(2000));
        login("13800000001", "");
        assertEquals("请输入密码", AppStart.alert(2000));
        assertNull(AppStart.nextIntent(0));
    }
}
