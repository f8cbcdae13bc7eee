/*
 * Each test signs in through a fresh SignedInApp and stops it afterwards. announce writes the
 * notice the server serves, and awaitNotice polls the main page's fragment manager for the tagged
 * dialog. SHOW_TIME is the preference key holding when the notice was last shown, and the tests
 * read or rewind it.
 */
package com.talnodex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.im.utils.PrefUtils;
import com.talnodex.system.view.SystemMaintenanceActivity;
import com.talnodex.system.view.SystemMaintenanceDialog;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily maintenance notice: the main screen's start asks the server for the status file's URL,
 * downloads the file and, while it says maintenance, shows the notice dialog, at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMaintenanceCheckerTest {
    /**
     * The key is read and written through PrefUtils, with 0 meaning never shown.
     */
    private static final String SHOW_TIME = "system_maintenance_dialog_show_time";
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void announce(String title, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        // put replaces any earlier notice in the store.
        app.server.getStore().put("maintenanceNotice", notice);
    }

    private static MainFragmentActivity openMain() {
        return SignedInApp.open(MainFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).get();
    }

    private static SystemMaintenanceDialog awaitNotice(MainFragmentActivity main, long millis) throws Exception {
        return SignedInApp.await(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("SystemMaintenanceDialog");
            // A dialog counts only once its view exists, so its texts can be read.
            return dialog != null && dialog.getView() != null ? (SystemMaintenanceDialog) dialog : null;
        }, millis);
    }

    private static String text(SystemMaintenanceDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheNoticeWithTheServersTextOnlyWhileTheStatusFileSaysMaintenance() throws Exception {
        // No notice has been announced yet, so nothing must show within 2 s, even though the
        // status URL has already been saved.
        MainFragmentActivity quiet = app.signIn("13800000001").get();
        assertNull(awaitNotice(quiet, 2000));
        assertTrue(PreferenceHelper.getPreferences().getString("SYSTEM_STATUS_URL", "").endsWith("file/system/status.json"));

        announce("系统维护通知", "今晚22点至24点系统维护");
        SystemMaintenanceDialog notice = awaitNotice(openMain(), 10000);
        assertNotNull(notice);
        assertEquals("系统维护通知", text(notice, com.talnodex.R.id.title));
        assertEquals("今晚22点至24点系统维护", text(notice, com.talnodex.R.id.content));
        // The page opened before the announcement gets no dialog; only the newly opened main page
        // shows it.
        assertNull(quiet.getSupportFragmentManager().findFragmentByTag("SystemMaintenanceDialog"));
    }

    @Test
    public void theNoticeShowsAtMostOnceADay() throws Exception {
        app.signInAndSync("13800000001");
        announce("系统维护通知", "今晚22点至24点系统维护");
        assertNotNull(awaitNotice(openMain(), 10000));
        long shown = PrefUtils.get(RuntimeEnvironment.getApplication(), SHOW_TIME, 0L);
        assertTrue(shown > 0);

        // A second main page on the same day shows nothing and leaves the saved time untouched.
        assertNull(awaitNotice(openMain(), 2000));
        assertEquals(shown, (long) PrefUtils.get(RuntimeEnvironment.getApplication(), SHOW_TIME, 0L));

        // a day and an hour later it is due again
        PrefUtils.put(RuntimeEnvironment.getApplication(), SHOW_TIME, System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        // SHOW_TIME was moved back 25 hours, so the notice is due again.
        assertNotNull(awaitNotice(openMain(), 10000));
    }

    @Test
    public void aFailedUrlRequestCachesNothingAndTheNextStartAsksAgain() throws Exception {
        app.signInAndSync("13800000001");
        announce("系统维护通知", "今晚22点至24点系统维护");
        // maintenance under way: every API request, the URL request too, answers 599
        JsonObject underWay = new JsonObject();
        underWay.addProperty("title", "系统维护");
        underWay.addProperty("content", "系统维护中");
        // With the maintenance entry set, the full-screen maintenance page is expected instead of
        // the notice.
        app.server.getStore().put("maintenance", underWay);
        MainFragmentActivity first = openMain();
        assertNotNull(SignedInApp.awaitStarted(SystemMaintenanceActivity.class, 10000));
        assertNull(awaitNotice(first, 1000));
        // The failed URL request leaves the saved status URL empty.
        assertEquals("", PreferenceHelper.getPreferences().getString("SYSTEM_STATUS_URL", ""));

        // JsonNull clears the maintenance entry, so the next main page asks for the URL again and
        // shows the notice.
        app.server.getStore().put("maintenance", JsonNull.INSTANCE);
        assertNotNull(awaitNotice(openMain(), 10000));
    }
}
