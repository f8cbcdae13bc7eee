/*
 * Exercises the app's response hooks against the backend server. Each test sets a server condition
 * in the store, through GuardModule, ServerStateModule or direct puts, and makes one app request.
 * It then checks which activity the application was asked to start and the session state. setUp
 * points HostSettingStore at the server, saves a fixed uid and enterprise code as login data, and
 * marks the session logged in. request() makes a blocking NPS list call, ignores its failure, and
 * idles the main looper so work posted by the hooks runs.
 */
package com.talnodex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.mgm.R;
import com.talnodex.nps.NpsManager;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.system.view.SystemMaintenanceActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.widget._dialogactivity.DialogHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.BackendServer;
import standin.backend.GuardModule;
import standin.backend.ServerStateModule;

/**
 * The hooks that the running app joins to every response (HttpConfig through the OkHttp interceptor):
 * maintenance, degraded service, an ended session and changed authority, with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {
    private BackendServer server;
    private Application app;

    /**
     * Its uid is the one the guard calls below take, for example endSession(store, "10002").
     */
    static class Login {
        String uid = "10002";
        String entCode = "ENT001";
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionRequester.getAllPermissions());
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        // Login data and the logged-in flag give the session hooks a user to clear.
        UserInfo.saveLoginResultData(new Login());
        UserSession.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One request of the app's own (the NPS list); its failure is the server's business here. */
    private void request() {
        try {
            // blockingGet rethrows an error as a RuntimeException, so catching it lets a failed
            // request still reach the assertions.
            NpsManager.getInstance().loadNpsList().blockingGet();
        } catch (RuntimeException ignored) {
        }
        // Idling runs what the hooks posted to the main thread, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void maintenanceReplyOpensTheMaintenanceScreenWithTheServersNotice() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "系统维护");
        notice.addProperty("content", "今晚22点至24点系统维护");
        // A stored maintenance notice makes the server answer with maintenance, and the screen
        // shows its title and content.
        server.getStore().put("maintenance", notice);
        request();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemMaintenanceActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent, so it gets the same extras.
        SystemMaintenanceActivity screen = Robolectric.buildActivity(SystemMaintenanceActivity.class, started).setup().get();
        TextView content = (TextView) screen.findViewById(com.talnodex.R.id.content);
        // The screen fetches the notice itself, so the loop idles and sleeps for up to 10 seconds
        // until that fetch's text arrives.
        long end = System.currentTimeMillis() + 10000;
        while (!"今晚22点至24点系统维护".contentEquals(content.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("今晚22点至24点系统维护", content.getText().toString());
        assertEquals("系统维护", ((TextView) screen.findViewById(com.talnodex.R.id.title)).getText().toString());
        // the screen's own fetch answered 599 too: the notice is not opened again within two minutes
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void degradedModuleIsTrackedUntilTheServerReportsRecovery() throws Exception {
        // Status 503 with "report/" listed as degraded makes a call to the report URL mark
        // M_REPORT as degraded.
        ServerStateModule.setStatus(server.getStore(), "503");
        server.getStore().put("degradedModules", new com.google.gson.JsonParser().parse("[\"report/\"]"));
        // This goes straight through the sync client, and the response passes the hooks whatever
        // the result type.
        HttpClients.getSyncClient().postObject(AppConfig.getReportUrl(), new RequestParams(), JsonElement.class);
        assertTrue(ServerStateManager.getInstance().isDegraded("M_REPORT"));

        // the retry a minute later still finds the service down; the next one finds it back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServerStateManager.getInstance().isDegraded("M_REPORT"));
        // The server reports 200 only now, so only the next retry finds the service back.
        ServerStateModule.setStatus(server.getStore(), "200");
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        while (ServerStateManager.getInstance().isDegraded("M_REPORT") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(ServerStateManager.getInstance().isDegraded("M_REPORT"));
    }

    @Test
    public void expiredSessionClearsTheLoginAndOpensTheLoginPageWithItsMessage() {
        // Ends the session of the uid saved in setUp.
        GuardModule.endSession(server.getStore(), "10002");
        request();

        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginInputPasswordActivity.class.getName(), started.getComponent().getClassName());
        String message = app.getString(R.string.dengluzhuangtaiyiguoqi_weibao);
        // The message extra carries the app's expired-login string.
        assertEquals(message, started.getStringExtra("message"));
    }

    @Test
    public void changedAuthorityShowsItsDialogOnce() {
        GuardModule.changeAuthority(server.getStore(), "10002");
        request();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DialogHostActivity.class.getName(), started.getComponent().getClassName());
        DialogHostActivity dialog = Robolectric.buildActivity(DialogHostActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.qiyeguanliyuanxiugailenindequanxianxuchongxin),
                ((TextView) dialog.findViewById(com.talnodex.lib.widgets.R.id.tv_dialog_message)).getText().toString());
        // Unlike an ended session, changed authority leaves the login in place.
        assertTrue(UserSession.getInstance().isLoggedIn());

        // (each application the tests boot added its HttpConfig to the one registry)
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        request();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
