package com.talnodex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.activity.ServiceManagerActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.user.page.createEnt.CreateEntInputEntNameActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import standin.backend.BackendServer;

/**
 * A user still logged in from an earlier run starts the app: the main page checks the account again with the saved
 * phone, shows the service reminder on a remind day and logs out an account the server now refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceExpireStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server must run before signIn, because startServer is what points the app's host
        // setting at it.
        server = AppStart.startServer();
        // an earlier run signed in while the service still had years to run
        AppStart.signIn(app, "13800000001");
        // These baseline checks confirm that a changed day count in a test comes from that test's
        // own store edit and not from the seeded data.
        assertEquals("1", UserInfo.getUserInfo().getEntStatus());
        assertTrue(UserInfo.getUserInfo().getRemainDays() > 30);
        // With the agreement and permissions already in place, the splash goes on without the
        // privacy page or the permission dialog.
        AppStart.startedBefore();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tests change the returned object in place with addProperty and expect the server's later
     * answers to reflect that change.
     */
    private JsonObject store(String kind, String field, String value) {
        return server.getStore().findFirst(kind, field, value);
    }

    /** The next started page of that class, skipping the others, while the main looper's clock runs. */
    private static Intent awaitStarted(Class<? extends Activity> page, long millis) throws Exception {
        // Each round settles the main looper for 20 ms and then drains every queued started
        // intent. Intents of other classes are dropped and cannot be opened later. The method
        // returns null once the time is up, which is how the tests check that a page never
        // appears.
        long end = System.currentTimeMillis() + millis;
        do {
            AppStart.settle(20);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && page.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static Activity openNext(Class<? extends Activity> page, long millis) throws Exception {
        Intent intent = awaitStarted(page, millis);
        assertNotNull(page.getSimpleName() + " was not started", intent);
        return AppStart.open(intent);
    }

    /** Taps the icon and follows the splash and the loading sync to the main page. */
    private MainFragmentActivity startApp() throws Exception {
        // The launcher intent must open the splash. Loading must follow within 3 s with
        // EXTRA_RELOGIN set, the path for a saved session. Main gets 30 s because loading syncs
        // first.
        assertTrue(AppStart.launch() instanceof SplashActivity);
        Activity loading = openNext(LoadingActivity.class, 3000);
        assertTrue(loading.getIntent().getBooleanExtra(LoadingActivity.EXTRA_RELOGIN, false));
        return (MainFragmentActivity) openNext(MainFragmentActivity.class, 30000);
    }

    @Test
    public void serviceEndingWithinFiveDaysShowsTheReminderOverTheMainPage() throws Exception {
        // LocalDate.toString gives an ISO date three days ahead, so the re-login is expected to
        // report 3 remaining days.
        store("enterprises", "entCode", "ENT001").addProperty("serviceEnd", LocalDate.now().plusDays(3).toString());
        MainFragmentActivity main = startApp();

        Activity expire = openNext(ServerExpireActivity.class, 10000);
        // The reminder opens on top; the main page must stay alive beneath it.
        assertFalse(main.isFinishing());
        assertEquals(3, UserInfo.getUserInfo().getRemainDays());
        assertEquals("服务期剩余3天", ((TextView) expire.findViewById(R.id.tv_expire_title)).getText().toString());
        assertEquals("请及时延长服务期，以免影响使用", ((TextView) expire.findViewById(R.id.tv_expire_message)).getText().toString());
        assertEquals("跳过", ((TextView) expire.findViewById(R.id.btn_expire_pass)).getText().toString());
        TextView contact = (TextView) expire.findViewById(R.id.btn_expire_contact);
        assertEquals("联系客服", contact.getText().toString());

        // contacting customer service opens the service page with the days left and the employee count
        contact.performClick();
        // Tapping contact finishes the reminder before the service page starts.
        assertTrue(expire.isFinishing());
        Activity service = openNext(ServiceManagerActivity.class, 3000);
        assertEquals("服务剩余 3 天", ((TextView) service.findViewById(R.id.tv_service_remain_days)).getText().toString());
        TextView employees = (TextView) service.findViewById(R.id.tv_service_employee_limit);
        // The employee count arrives after the page opens, so the text is polled until non-empty,
        // for up to 10 s.
        assertEquals("企业员工 3 / 50 人", SignedInApp.await(
                () -> employees.getText().length() > 0 ? employees.getText().toString() : null, 10000));
    }

    @Test
    public void aDayThatIsNoRemindDayShowsNothing() throws Exception {
        store("enterprises", "entCode", "ENT001").addProperty("serviceEnd", LocalDate.now().plusDays(10).toString());
        startApp();
        // the re-login has stored the new days
        assertNotNull(SignedInApp.await(() -> UserInfo.getUserInfo().getRemainDays() == 10 ? true : null, 10000));
        assertNull(awaitStarted(ServerExpireActivity.class, 1500));
    }

    @Test
    public void aFreshPasswordLoginIsNotCheckedAgain() throws Exception {
        store("enterprises", "entCode", "ENT001").addProperty("serviceEnd", LocalDate.now().plusDays(3).toString());
        // This path starts from the login page itself, not from the launcher, so no saved session
        // is involved.
        Activity login = AppStart.open(new Intent(app, LoginInputPhoneNumberPasswordActivity.class));
        AppStart.type(login, R.id.et_phone_number, "13800000001");
        AppStart.type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.bt_login).performClick();
        Activity loading = openNext(LoadingActivity.class, 15000);
        assertFalse(loading.getIntent().getBooleanExtra(LoadingActivity.EXTRA_RELOGIN, false));
        openNext(MainFragmentActivity.class, 30000);
        // The stored days are 3, a remind day, yet no reminder is expected, because this loading
        // page was started without EXTRA_RELOGIN.
        assertEquals(3, UserInfo.getUserInfo().getRemainDays());
        assertNull(awaitStarted(ServerExpireActivity.class, 1500));
    }

    @Test
    public void anAccountTheServerNowRefusesIsLoggedOut() throws Exception {
        store("users", "telPhone", "13800000001").addProperty("state", "disabled");
        startApp();

        // Only the intent is inspected; the create-enterprise page itself is never opened.
        Intent kickedOut = awaitStarted(CreateEntInputEntNameActivity.class, 10000);
        assertNotNull(kickedOut);
        assertEquals("您已经被管理员移出企业", kickedOut.getStringExtra("message"));
        assertFalse(UserSession.getInstance().isLoggedIn());
        // A shorter wait suffices here, because the session was already cleared by this point.
        assertNull(awaitStarted(ServerExpireActivity.class, 500));
    }
}
