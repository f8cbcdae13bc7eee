/*
 * Starts a local BackendServer, points the host settings at it, and seeds one notice with one
 * customer. It then opens NoticeCustomerReceiveActivity with that notice id and waits for the list
 * to be filled from the server's reply. The app context, session and OkHttp client are set before
 * the server starts and the activity is built. The reply arrives off the main thread, so the test
 * alternates between idling the main looper and sleeping until an adapter appears or 15 seconds
 * pass. After that, assertNotNull fails if no adapter was set.
 */
package com.talnodex.userdefined.notice;

import com.talnodex.permission.PermissionRequester;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customers of a notice are loaded from the server's customer receive list and shown by name.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeCustomerReceiveActivityTest {
    /**
     * Kept in a field so tearDown can stop it even when the test fails partway through.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        // Null when the test failed before BackendServer.start returned.
        if (server != null) {
            server.stop();
        }
    }
    @Before
    public void grantTheSplashPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }


    @Test
    public void showsTheCustomersTheNoticeWentTo() throws Exception {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        // Sets up the app's HTTP client with its interceptor before the activity makes any
        // request.
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // Port 0 lets the system choose a free port, and getHost() later reports the address to
        // use.
        server = BackendServer.start(0);
        // Passes server.getHost() among otherwise default settings, so the activity's requests go
        // to the local server.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", "N1");
        JsonArray customers = new JsonArray();
        JsonObject customer = new JsonObject();
        customer.addProperty("customerCode", "501");
        customer.addProperty("customerName", "华联超市");
        customers.add(customer);
        notice.add("customers", customers);
        // Stored in the server's "notices" collection; its noticeId must match the Intent extra
        // set below.
        server.getStore().add("notices", notice);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeCustomerReceiveActivity.class);
        intent.putExtra("noticeId", "N1");
        ActivityController<NoticeCustomerReceiveActivity> controller = Robolectric.buildActivity(NoticeCustomerReceiveActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        ListView list = (ListView) controller.setup().get().findViewById(R.id.listview);
        long end = System.currentTimeMillis() + 15000;
        // Each pass runs the main-thread tasks that are due, then sleeps 20 ms so the network
        // thread can progress. The loop ends when an adapter is set or the deadline passes.
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item is the customer name string itself, not a customer object.
        assertEquals("华联超市", list.getAdapter().getItem(0));
    }
}
