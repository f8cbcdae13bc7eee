/*
 * Walks a new user from app launch through registration and enterprise creation against a backend
 * server started for each test. setUp launches the app, goes from the welcome page to the register
 * page, and fills in the phone, the issued verification code and a name, leaving only the password
 * for each test. The successful test then creates the enterprise, checks the server linked the
 * user to it, and waits on the main page.
 */
package com.talnodex.user.page.createEnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.splash.AppStart;
import com.talnodex.usercenter.activity.MainLooperTimeout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Registering and creating an enterprise from the app's start: splash, welcome, register, the enterprise name.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Used to fill the form and to look up this user's records in the server store.
     */
    private static final String PHONE = "13600000007";
    /** A page that keeps the main thread busy fails the test instead of hanging the run. */
    @Rule
    public final MainLooperTimeout timeout = new MainLooperTimeout(60);
    private BackendServer server;
    private Activity register;

    @Before
    public void setUp() throws Exception {
        // The server comes up before launch because every step that follows, from the code request
        // to enterprise creation, talks to it.
        server = AppStart.startServer();
        AppStart.startedBefore();
        AppStart.launch();
        AppStart.next(3000).findViewById(R.id.bt_create_enterprise).performClick();
        register = AppStart.next(2000);
        assertTrue(register instanceof RegisterActivity);
        AppStart.type(register, R.id.et_phone_number, PHONE);
        register.findViewById(R.id.tv_send_verify_code).performClick();
        // Lets the send-code request reach the server; until it does, findFirst returns null and
        // the chained get on the next line would throw.
        AppStart.settle(1500);
        AppStart.type(register, R.id.et_verify_code, server.getStore().findFirst("verifyCodes", "telephone", PHONE).get("code").getAsString());
        AppStart.type(register, R.id.et_name, "吴十");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeredOwnerCreatesTheEnterpriseSignsInAndReachesTheWorkPage() throws Exception {
        AppStart.type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_register).performClick();
        Activity entName = AppStart.next(10000);
        assertEquals(CreateEntInputEntNameActivity.class, entName.getClass());
        // The first click is made with the name empty to check the alert, and only then is the
        // name typed.
        entName.findViewById(R.id.bt_create).performClick();
        assertEquals("请输入企业全称", AppStart.alert(2000));
        AppStart.type(entName, R.id.et_ent_name, "吴氏贸易有限公司");
        entName.findViewById(R.id.bt_create).performClick();
        assertTrue(AppStart.next(15000) instanceof LoadingActivity);
        JsonObject ent = server.getStore().findFirst("enterprises", "entName", "吴氏贸易有限公司");
        // The server must have stored the new enterprise's entCode on the user found by the
        // registering phone.
        assertEquals(ent.get("entCode"), server.getStore().findFirst("users", "telPhone", PHONE).get("entCode"));

        Activity main = AppStart.next(30000);
        assertEquals(MainFragmentActivity.class, main.getClass());
        assertEquals("吴十", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // a new enterprise has no modules yet: the work grid is hidden while the page keeps running
        View workItems = main.findViewById(R.id.ll_work_items);
        // Polls every 100 ms for up to 15 s until the work grid is GONE; the assertion after the
        // loop is what fails if time runs out.
        for (long end = System.currentTimeMillis() + 15000; workItems.getVisibility() != View.GONE && System.currentTimeMillis() < end; ) {
            AppStart.settle(100);
        }
        assertEquals(View.GONE, workItems.getVisibility());
        // After one more second the user name must still be shown, so the main page has stayed in
        // front.
        AppStart.settle(1000);
        assertTrue(main.findViewById(R.id.user_name).isShown());
    }

    @Test
    public void weakPasswordIsRefusedBeforeRegistering() throws Exception {
        // Three letters and no digits fail the six-or-more letters-and-digits rule, so the alert
        // appears and the server has no user for the phone.
        AppStart.type(register, R.id.et_password, "abc");
        register.findViewById(R.id.bt_register).performClick();
        assertEquals("密码格式不正确，请重新输入6位以上字母与数字组合", AppStart.alert(2000));
        assertEquals(null, server.getStore().findFirst("users", "telPhone", PHONE));
    }
}
