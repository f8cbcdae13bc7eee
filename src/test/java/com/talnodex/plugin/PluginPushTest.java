/*
 * Drives the plugin flows end to end on a signed-in app. Each test starts with a fresh
 * PluginManager and an account that has signed in and synced. A test then checks the catalogue
 * that sync installed, or feeds command messages into the IM client's receive path and watches the
 * manager, the PluginStore and the notification manager. push builds each command, with its JSON
 * content Base64-encoded. Results arrive asynchronously, so every check goes through
 * SignedInApp.await with a 15-second limit. Tests that open PluginActivity idle the main looper
 * before they read the WebView's last loaded URL.
 */
package com.talnodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.storage.PluginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The plugin catalogue as the sign-in sync fetches it, and the plugin push commands (80, 82 plugin changes, 83 a
 * plugin's new message) as the IM client hands them to the app's message listener after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPushTest {
    /**
     * The plugin id that install's command installs and that the uninstall and new-message
     * commands name, so those JSON bodies must all use this value.
     */
    private static final long PLUGIN_ID = 9001;
    /**
     * The current test's signed-in app, made in setUp and stopped in tearDown.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // as a sign-out leaves it: the manager an earlier test made holds that test's app
        PluginManager.destroy();
        app = new SignedInApp();
        // Sign-in and sync start before every test, so the catalogue's plugins may still be
        // installing when the test body runs; tests wait for them rather than assume they are
        // there.
        app.signInAndSync("13800000002");
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test's assertions fail, so every app is stopped before the
        // next setUp.
        app.stop();
    }

    /** A command message with its content in the push's Base64 transport encoding. */
    private static void push(String type, String json) {
        // A received CMD message, delivered below through the chat manager's receive path; type,
        // an empty id and the encoded content go in as attributes.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", "");
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the attribute.
        message.setAttribute("content", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        // The effects of receiveMessages show up later, which is why every caller waits rather
        // than checking at once.
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    private static boolean stored(long pluginId) {
        // Reads the plugins persisted by PluginStore rather than the in-memory manager, so tests
        // can check that install and uninstall reach storage; it is a linear scan and gives false
        // when nothing is stored.
        for (Plugin plugin : new PluginStore(RuntimeEnvironment.getApplication()).loadAll()) {
            if (plugin.getAppid() == pluginId) {
                return true;
            }
        }
        return false;
    }

    private static void install() throws Exception {
        // An install action with a single appinfo entry; the installed plugin's urlpre is later
        // expected to be the sent one with a trailing slash added.
        push("80", "{\"action\":\"install\",\"appinfo\":[{\"appid\":" + PLUGIN_ID
                + ",\"appname\":\"审批\",\"apptype\":2,\"vers\":1,\"urlpre\":\"http://localhost/h5/approve\"}]}");
        PluginManager plugins = PluginManager.getInstance();
        // Polls for up to 15 seconds until the manager knows the plugin; if that never happens,
        // the calling test fails here.
        assertNotNull(SignedInApp.await(() -> plugins.getPluginById(PLUGIN_ID), 15000));
    }

    @Test
    public void theSyncInstallsTheCataloguesPluginWhosePagesComeFromItsOfflinePackage() throws Exception {
        PluginManager plugins = PluginManager.getInstance();
        // Plugin 9101 counts as ready only once the manager knows it and its offline package has
        // been downloaded; a plugin found without its package keeps the wait going.
        Plugin expense = SignedInApp.await(() -> {
            Plugin plugin = plugins.getPluginById(9101);
            return plugin != null && plugin.isCacheFileDownload() ? plugin : null;
        }, 15000);
        assertNotNull(expense);
        // The expected urlpre is built from the test server's host, so the package's pages are
        // addressed under that server.
        String urlpre = app.server.getHost() + "h5/expense/";
        assertEquals(urlpre, expense.getUrlpre());
        assertTrue(stored(9101));

        // opened as a plugin: its index page, whose files the page's requests get from the package, not the server
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class)
                .putExtra("mode", "plugin").putExtra("pluginId", 9101);
        // The activity needs mode "plugin" and the plugin id; idling the main looper lets it load
        // its start page before the URL is read.
        PluginActivity page = SignedInApp.open(PluginActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(urlpre + "index.html", shadowOf(webView).getLastLoadedUrl());
        // Calling the client's shouldInterceptRequest directly acts as the page's own request. A
        // file in the package comes back with its content; a file not in it gives null, which
        // leaves the request to the network.
        WebResourceResponse script = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, urlpre + "js/app.js");
        assertEquals("var expense = {};", read(script.getData()));
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, urlpre + "js/none.js"));
    }

    private static String read(InputStream in) throws Exception {
        // Reads the stream to the end in 1 KB chunks and decodes the whole result as UTF-8 once,
        // so a multi-byte character split across two chunks still decodes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void installAndUninstallCommandsAddAndDropThePlugin() throws Exception {
        PluginManager plugins = PluginManager.getInstance();
        install();
        // The manager holds urlpre with a trailing slash that install's command did not send.
        assertEquals("http://localhost/h5/approve/", plugins.getPluginById(PLUGIN_ID).getUrlpre());
        assertTrue(stored(PLUGIN_ID));

        // Uninstall only needs the appid in its appinfo entry.
        push("82", "{\"action\":\"uninstall\",\"appinfo\":[{\"appid\":" + PLUGIN_ID + "}]}");
        // Waits until both the manager and the store have dropped the plugin; the lambda returns
        // the manager only as a non-null sign that both hold.
        assertNotNull(SignedInApp.await(
                () -> plugins.getPluginById(PLUGIN_ID) == null && !stored(PLUGIN_ID) ? plugins : null, 15000));
    }

    @Test
    public void newMessageCommandNotifiesAndTheNotificationOpensTheMessageDetail() throws Exception {
        install();
        String url = app.server.getHost() + "h5/approve/1.html";
        // A new-message command names the plugin, the text to show and the page to open.
        push("83", "{\"pluginId\":" + PLUGIN_ID + ",\"desc\":\"新的审批\",\"url\":\"" + url + "\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for the notification posted under id 2000, which is also the id checked again
        // after the tap.
        Notification notification = SignedInApp.await(() -> shadowOf(manager).getNotification(2000), 15000);
        assertNotNull(notification);
        assertEquals("新的审批", shadowOf(notification).getContentText().toString());
        // The content intent's saved intent is what a tap launches: PluginActivity in
        // messageDetail mode, with the plugin id as an int extra that widens to compare with the
        // long constant.
        Intent detail = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PluginActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("messageDetail", detail.getStringExtra("mode"));
        assertEquals(PLUGIN_ID, detail.getIntExtra("pluginId", 0));

        // tapped: the message's page, served by the stand-in, and the notification is taken away
        PluginActivity page = SignedInApp.open(PluginActivity.class, detail).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertNull(shadowOf(manager).getNotification(2000));
    }
}
