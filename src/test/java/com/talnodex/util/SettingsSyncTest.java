/*
 * Runs the settings upload and the SyncConfigTask download against a local BackendServer, after a
 * real login through the phone-number login screen. setUp grants permissions, initialises the
 * session and HTTP client, and points the host settings at the server. It then signs in by
 * clicking the login button and waits for the screen to start its next activity. The tests check
 * three things: an uploaded setting reaches the server under user 10001's key, the next sync
 * writes the server's values into PreferenceHelper and the chat-settings store, and a failed sync
 * leaves local values as they were.
 */
package com.talnodex.util;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.SyncConfigTask;
import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.messaging.dao.FriendSettingsDao;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;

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
 * The user's settings kept on the server: a change is uploaded, and the sync after login saves the
 * server's settings on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {
    /**
     * Started for each test in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        server = BackendServer.start(0);
        // The server's getHost becomes the address the app's requests go to, so logins and syncs
        // in this class reach the local server.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        ActivityController<LoginInputPhoneNumberPasswordActivity> controller = Robolectric.buildActivity(LoginInputPhoneNumberPasswordActivity.class);
        // The theme is applied before setup creates the activity and inflates its layout.
        controller.get().setTheme(R.style.AppTheme);
        Activity login = controller.setup().get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        // Idles the paused main looper so posted work runs, sleeping 20 ms between turns so server
        // replies can arrive. It stops once the login screen has started another activity or after
        // 15 seconds, and running out of time is not failed here.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(login).getNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the server's userSettings store every 20 ms, for up to 10 seconds, for the record
     * keyed 10001#type. It returns null on timeout, so the caller's assertNotNull fails.
     */
    private JsonObject awaitServerSetting(String type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JsonObject setting = server.getStore().findFirst("userSettings", "key", "10001#" + type);
            if (setting != null) {
                return setting;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void anUploadedSettingComesBackToThePhoneWithTheNextSync() throws Exception {
        // The not-disturb upload must create the type 7 record. The local flag is then turned off,
        // so only the sync can turn it back on.
        PreferenceHelper.setSecretaryNotDisturb(true);
        SettingsSync.uploadDoNotDisturb();
        assertNotNull(awaitServerSetting("7"));

        PreferenceHelper.setSecretaryNotDisturb(false);
        new SyncConfigTask(SyncConfigTask.NAME).run();
        assertTrue(PreferenceHelper.isSecretaryNotDisturb());
    }

    @Test
    public void anEmptyChatSettingsListFromTheServerClearsThoseOnThePhone() throws Exception {
        // A chat setting saved through the DAO also shows up in the application's in-memory map.
        FriendSettings top = new FriendSettings();
        top.setLoginId("13800000002");
        top.setIs_top(true);
        new FriendSettingsDao().save(top);
        assertTrue(SOSApplication.getInstance().getFriendSettingsMap().containsKey("13800000002"));
        // Replaces user 10001's type 6 record on the server with an empty value list. The sync
        // must then clear both the in-memory map and the database rows.
        JsonObject emptied = new JsonObject();
        emptied.addProperty("key", "10001#6");
        emptied.addProperty("uid", "10001");
        emptied.addProperty("type", "6");
        emptied.add("value", new com.google.gson.JsonArray());
        server.getStore().upsert("userSettings", "key", emptied);

        new SyncConfigTask(SyncConfigTask.NAME).run();
        assertTrue(SOSApplication.getInstance().getFriendSettingsMap().isEmpty());
        assertTrue(new FriendSettingsDao().loadAll().isEmpty());
    }

    @Test
    public void aFailedOrEmptyReplyLeavesTheSettingsAsTheyAre() throws Exception {
        // Nothing was uploaded in this test, and the sync leaves the local false in place.
        PreferenceHelper.setSecretaryNotDisturb(false);
        new SyncConfigTask(SyncConfigTask.NAME).run();
        assertFalse(PreferenceHelper.isSecretaryNotDisturb());

        // With the server stopped the request fails, and the local true must survive the failed
        // sync.
        server.stop();
        PreferenceHelper.setSecretaryNotDisturb(true);
        new SyncConfigTask(SyncConfigTask.NAME).run();
        assertEquals(true, PreferenceHelper.isSecretaryNotDisturb());
    }
}
