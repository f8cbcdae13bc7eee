/*
 * Tests binding a phone number on the first third-party sign-in, against a backend server started
 * for each test. setUp registers a package with the shadow package manager, launches the app, and
 * clicks the iv_qq button on the login page, which leads to the bind page. sendCode asks for a
 * code and reads it from the server store. The tests then bind a registered phone and an unknown
 * one.
 */
package com.talnodex.user.page.login.loginByThirdPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.mgm.R;
import com.talnodex.splash.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The first sign-in with a QQ account binds a registered phone number by its code, from the app's start:
 * splash, welcome, the login page's QQ button, the bind page.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberActivityTest {
    private BackendServer server;
    private Activity bind;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        // Registered before launch so the package is installed by the time iv_qq is clicked.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        AppStart.startedBefore();
        AppStart.launch();
        AppStart.next(3000).findViewById(R.id.bt_login).performClick();
        AppStart.next(2000).findViewById(R.id.iv_qq).performClick();
        bind = AppStart.next(3000);
        assertTrue(bind instanceof BindPhoneNumberActivity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the store every 20 ms for up to 10 s for the issued code; if none arrives, the final
     * findFirst returns null and get throws, so the test fails there.
     */
    private String sendCode(String phone) throws InterruptedException {
        AppStart.type(bind, R.id.et_phone_number, phone);
        bind.findViewById(R.id.tv_send_verify_code).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.getStore().findFirst("verifyCodes", "telephone", phone) == null && System.currentTimeMillis() < end) {
            AppStart.settle(20);
        }
        return server.getStore().findFirst("verifyCodes", "telephone", phone).get("code").getAsString();
    }

    @Test
    public void registeredPhoneIsBoundAndSignsIn() throws Exception {
        AppStart.type(bind, R.id.et_verify_code, sendCode("13800000002"));
        bind.findViewById(R.id.bt_bind).performClick();
        assertTrue(AppStart.next(15000) instanceof LoadingActivity);
        // A successful bind sets a platform2 field on the user record found by phone.
        assertTrue(server.getStore().findFirst("users", "telPhone", "13800000002").has("platform2"));
    }

    @Test
    public void unregisteredPhoneGetsTheServersMessage() throws Exception {
        // The server still issues a code for an unknown phone, otherwise sendCode would throw, and
        // it refuses only the bind.
        AppStart.type(bind, R.id.et_verify_code, sendCode("13500000009"));
        bind.findViewById(R.id.bt_bind).performClick();
        assertEquals("账号不存在", AppStart.alert(10000));
    }
}
