/*
 * Tests sign-in by verification code with a new password, from app launch against a backend server
 * started for each test. setUp types PHONE on the login page and switches to the code page, so the
 * code is sent for that number. sendCode asks for the code and reads it from the server store. One
 * test completes the flow to the loading page, and the other checks that an empty code and a wrong
 * code are both refused.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.mgm.R;
import com.talnodex.splash.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Signing in with a verification code (and setting a new password), from the app's start: splash, welcome,
 * the login page's "login by code", the code check, the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVerifyCodeActivityTest {
    /**
     * Typed on the login page and also used by sendCode to find the issued code.
     */
    private static final String PHONE = "13800000003";
    private BackendServer server;
    private Activity checkCode;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        AppStart.startedBefore();
        AppStart.launch();
        AppStart.next(3000).findViewById(R.id.bt_login).performClick();
        Activity login = AppStart.next(2000);
        AppStart.type(login, R.id.et_phone_number, PHONE);
        // The phone number has to be typed before switching, because the code page asks for a code
        // for that number.
        login.findViewById(R.id.tv_login_by_captcha).performClick();
        checkCode = AppStart.next(2000);
        assertTrue(checkCode instanceof CheckVerifyCodeActivity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The code the stand-in issued for the phone, as the user reads it from the text message. */
    private String sendCode() throws InterruptedException {
        checkCode.findViewById(R.id.tv_send_verify_code).performClick();
        // Polls every 20 ms for up to 10 s; if no code arrives, findFirst returns null and the
        // chained get throws.
        long end = System.currentTimeMillis() + 10000;
        while (server.getStore().findFirst("verifyCodes", "telephone", PHONE) == null && System.currentTimeMillis() < end) {
            AppStart.settle(20);
        }
        return server.getStore().findFirst("verifyCodes", "telephone", PHONE).get("code").getAsString();
    }

    @Test
    public void issuedCodeAndNewPasswordSignIn() throws Exception {
        AppStart.type(checkCode, R.id.et_verify_code, sendCode());
        checkCode.findViewById(R.id.bt_next).performClick();
        Activity newPassword = AppStart.next(10000);
        assertTrue(newPassword instanceof LoginByVerifyCodeActivity);
        AppStart.type(newPassword, R.id.et_password, "newpass1");
        // Setting the new password finishes the sign-in and opens the loading page.
        newPassword.findViewById(R.id.bt_complete).performClick();
        assertTrue(AppStart.next(15000) instanceof LoadingActivity);
    }

    @Test
    public void wrongCodeOrMissingCodeStaysOnThePage() throws Exception {
        // A real code is issued first, so the refusals that follow come from the entered value and
        // not from a missing code.
        String code = sendCode();
        AppStart.type(checkCode, R.id.et_verify_code, "");
        checkCode.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入验证码", AppStart.alert(2000));
        // Picks a value sure to differ from the issued code: if the issued code is "000000",
        // "111111" is typed, otherwise "000000".
        AppStart.type(checkCode, R.id.et_verify_code, "000000".equals(code) ? "111111" : "000000");
        checkCode.findViewById(R.id.bt_next).performClick();
        assertEquals("验证码错误", AppStart.alert(10000));
        // Neither refusal starts another page.
        assertNull(AppStart.nextIntent(0));
    }
}
