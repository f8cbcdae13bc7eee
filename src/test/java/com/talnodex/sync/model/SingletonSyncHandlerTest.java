package com.talnodex.sync.model;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.data.UserSession;
import com.talnodex.db.entity.Employee;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.util.contact.ContactSyncHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * The colleagues-and-departments sync that runs on demand (at login, on the server's push).
 */
@RunWith(RobolectricTestRunner.class)
public class SingletonSyncHandlerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // a new process: no sync left running by an earlier test in this JVM
        java.lang.reflect.Field instance = SingletonSyncHandler.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // Port 0 takes any free port; the second test reuses the port it got.
        server = startServer(0);
        // Signing in runs the sync once.
        ActivityController<LoginInputPhoneNumberPasswordActivity> controller = Robolectric.buildActivity(LoginInputPhoneNumberPasswordActivity.class);
        // The app theme is set on the activity before setup builds its views.
        controller.get().setTheme(R.style.AppTheme);
        Activity login = controller.setup().get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        // E10001 can only appear through the login's sync, so this confirms that sync ran.
        assertNotNull(awaitEmployee("E10001"));
        settle(500);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BackendServer startServer(int port) throws Exception {
        BackendServer server = BackendServer.start(port);
        // Pointing the host setting at the new server is repeated on each start, including the
        // restart on the same port.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        return server;
    }

    /**
     * The colleague belongs to ENT001, the signed-in user's enterprise, and has employee code
     * E10099.
     */
    private static void addColleague(BackendServer server) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", "10099");
        user.addProperty("empCode", "E10099");
        user.addProperty("entCode", "ENT001");
        user.addProperty("name", "周九");
        user.addProperty("telPhone", "13800000099");
        user.addProperty("deptCode", "D100");
        server.getStore().add("users", user);
    }

    /**
     * Polls the repository for up to 15 s, settling 50 ms between reads, and returns null if the
     * code never appears.
     */
    private static Employee awaitEmployee(String code) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Employee employee = DataManagerFactory.createEmployeeRepository().findByCode(code);
            if (employee != null) {
                return employee;
            }
            settle(50);
        }
        return null;
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idle runs only the main-looper work that is already due, unlike idleFor, which
            // advances the clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aSyncOnDemandStoresAColleagueAddedOnTheServer() throws Exception {
        addColleague(server);
        ContactSyncHelper.syncContacts();
        assertEquals("周九", awaitEmployee("E10099").getName());
    }

    @Test
    public void aFailedSyncRunsAgainOnTheNextRequest() throws Exception {
        int port = server.getPort();
        // With the server down, this sync request cannot reach it; the 3 s settle lets that
        // attempt end.
        server.stop();
        ContactSyncHelper.syncContacts();
        settle(3000);

        // Restarting on the old port keeps the stored host valid, so the next request succeeds and
        // must fetch the colleague.
        server = startServer(port);
        addColleague(server);
        ContactSyncHelper.syncContacts();
        assertNotNull(awaitEmployee("E10099"));
    }
}
