/*
 * Drives LoadingActivity against a local BackendServer after a real phone-and-password login, then
 * checks where the sync leads. setUp grants permissions, initialises the session and HTTP client,
 * points the host settings at the server, and logs in until LoadingActivity is the next started
 * page. The tests then check three outcomes: a full sync that caches modules, customer types,
 * employees and caller lookup data before starting the main screen in a cleared task; a failed
 * sync that shows a retry button; and a server-ended session that opens login. nextIntent polls
 * the main looper because the sync answers on other threads.
 */
package com.talnodex.activity;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;
import com.talnodex.phonerecognize.PhoneRecognizeEntity;
import com.talnodex.phonerecognize.PhoneRecognizer;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;
import standin.backend.GuardModule;

/**
 * The loading page after login: the full sync against the stand-in, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Granting every permission the app can ask for keeps permission prompts out of the login
        // and loading flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        // The HTTP client must be set up before any page sends a request, so this step precedes
        // the server start and the login.
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // Port 0 lets the server pick a free port; the failed-sync test reads it back so it can
        // restart on the same address.
        server = startServer(0);
        LoginInputPhoneNumberPasswordActivity login = start(LoginInputPhoneNumberPasswordActivity.class);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        // Login goes over the network, so up to 15 s are allowed for the loading page to be
        // started.
        assertEquals(LoadingActivity.class.getName(), nextPage(login, 15000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BackendServer startServer(int port) throws Exception {
        BackendServer server = BackendServer.start(port);
        // Points the app's host settings at this server's host, so later requests from login and
        // sync reach it.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        return server;
    }

    private static <T extends Activity> T start(Class<T> page) {
        ActivityController<T> controller = Robolectric.buildActivity(page);
        // The theme is set on the built activity before setup so the layout inflates with the
        // app's styles.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /**
     * Returns only the class name of the next started page, or null when nothing starts within the
     * time limit.
     */
    private static String nextPage(Activity activity, long millis) throws InterruptedException {
        Intent intent = nextIntent(activity, millis);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Intent nextIntent(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls in 20 ms steps: each pass runs posted main-thread work, then checks for a started
        // activity, so callbacks from network threads get delivered.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void syncStoresWhatLaterScreensReadThenOpensTheMainScreen() throws Exception {
        LoadingActivity loading = start(LoadingActivity.class);
        // The full sync gets up to 30 s before the main screen must be started.
        Intent main = nextIntent(loading, 30000);
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // a new task in place of the welcome, login and loading pages: back from the main screen leaves the app
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, main.getFlags() & clearTask);
        assertTrue(loading.isFinishing());
        // The progress bar reaches 100 only after the sync completed.
        assertEquals(100, ((ProgressBar) loading.findViewById(R.id.pb_loading)).getProgress());

        assertTrue(AuthorityManager.getInstance().hasModule("M_APPROVAL"));
        // Two customer types are expected from the server's seeded data.
        assertEquals(2, CustomerTypeCache.getInstance().getCachedTypes().size());
        assertTrue(DaoManager.getInstance().getEmployeeDao().loadAll().size() > 0);
        final AtomicReference<PhoneRecognizeEntity> caller = new AtomicReference<>();
        // Recognising a number from the synced data: the callback is expected to run before
        // recognize returns, since caller is read right away.
        PhoneRecognizer.recognize("13800000101", new DataCallback<PhoneRecognizeEntity>() {
            @Override
            public void onSuccess(PhoneRecognizeEntity data) {
                caller.set(data);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        assertTrue(caller.get().isRecognized());
    }

    @Test
    public void aFailedSyncOffersRetryWhichOpensTheMainScreenOnceTheServerAnswers() throws Exception {
        int port = server.getPort();
        // Stops the server but keeps its port, so the retry later reaches a server on the same
        // host setting.
        server.stop();
        LoadingActivity loading = start(LoadingActivity.class);
        // For 8 s no page may start; the loading page stays and shows the failure state instead.
        assertNull(nextPage(loading, 8000));
        assertEquals("数据同步失败", ((TextView) loading.findViewById(R.id.tv_loading_state)).getText().toString());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.btn_loading_retry).getVisibility());

        // Restarts on the saved port and re-points the host settings, so the retry button's new
        // sync can succeed.
        server = startServer(port);
        loading.findViewById(R.id.btn_loading_retry).performClick();
        assertEquals(MainFragmentActivity.class.getName(), nextPage(loading, 30000));
    }
    @Test
    public void aSessionEndedOnTheServerStopsTheSyncAndGoesBackToLogin() throws Exception {
        // Ends the signed-in user's session on the server before the sync starts, so the sync's
        // requests meet an ended session.
        GuardModule.endSession(server.getStore(), "10001");
        LoadingActivity loading = start(LoadingActivity.class);
        String page = null;
        long end = System.currentTimeMillis() + 15000;
        while (page == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reads started activities from the application, not the loading page, since login is
            // expected to be started from outside that activity.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            page = intent == null ? null : intent.getComponent().getClassName();
            Thread.sleep(20);
        }
        assertEquals(LoginInputPasswordActivity.class.getName(), page);
        // the session's end opens the login page apart from the sync's failure, which may come after it
        TextView state = loading.findViewById(R.id.tv_loading_state);
        end = System.currentTimeMillis() + 15000;
        // Keeps polling until the failure text appears, since the sync's failure may be shown
        // after the login page has already started.
        while (!"数据同步失败".contentEquals(state.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("数据同步失败", state.getText().toString());
    }
}
