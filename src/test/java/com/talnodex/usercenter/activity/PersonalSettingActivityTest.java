/*
 * Drives the signed-in app through the settings hub and the pages it opens, and checks each screen
 * against what the server store and local preferences hold afterwards. setUp puts an
 * attendance-open record in the store before sign-in. It then drains every activity the main page
 * started on its own, taps the settings row and opens the hub, so each test begins on that page.
 * Pages are reached by a click followed by SignedInApp.awaitStarted and SignedInApp.open, which
 * tapAndOpen bundles, and results from child pages are handed back with receiveResult. Background
 * work is waited for by polling with SignedInApp.await or by idling the main looper, and tearDown
 * idles the looper once more before stopping the app.
 */
package com.talnodex.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.talnodex.activity.ContactCustermServiceActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.MultiLangagesActivity;
import com.talnodex.activity.PersonalDesignActivity;
import com.talnodex.activity.PersonalDesignDetailActivity;
import com.talnodex.personaldesign.ScheduleAutoShareSettingActivity;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.database.PrefHelper;
import android.widget.ListView;
import android.widget.TextView;
import com.talnodex.activity.SignedInApp;
import com.talnodex.activity.UploadLogActivity;
import com.talnodex.im.core.IMManager;
import com.talnodex.language.LanguageManager;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.logs.upload.LogUploader;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.about.AboutActivity;
import com.talnodex.userdefined.setting.DownloadSettingActivity;
import com.talnodex.userdefined.setting.ResetPasswordActivity;
import com.talnodex.userdefined.setting.VerifyPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.talnodex.data.settings.UserNotifySettingsManager;

import com.google.gson.JsonObject;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.io.FileOutputStream;

import standin.runner.DeviceStorage;

/**
 * The settings hub from the work page and what it opens: password check with its lock, a new password,
 * download network, language, log upload and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {
    /**
     * Created fresh in setUp for each test. Its server store is seeded and inspected by the tests,
     * and it is stopped in tearDown.
     */
    private SignedInApp app;
    /**
     * The hub every test starts from; several tests open the same child page from it twice to
     * check what was stored.
     */
    private PersonalSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // attendance is open for the enterprise, as the sign-in sync learns
        JsonObject attendOpen = new JsonObject();
        // The flag is the string "1", not a boolean or a number. A later test waits for the
        // attendance section of the preferences page to show.
        attendOpen.addProperty("isAttendOpen", "1");
        // Must be stored before signIn, because the sync it feeds runs during sign-in.
        app.server.getStore().put("attendOpenInfo", attendOpen);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // The loop body is empty because getNextStartedActivity both reads and removes an entry,
        // so this empties the queue. The next awaitStarted then sees only the page the settings
        // tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.settingLayout).performClick();
        // awaitStarted waits up to 5000 ms for the intent, and open builds the activity from it.
        settings = SignedInApp.open(PersonalSettingActivity.class, SignedInApp.awaitStarted(PersonalSettingActivity.class, 5000)).get();
    }

    @After
    public void tearDown() {
        // Runs main-thread work the test left queued, so it runs before stop rather than after.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Taps a row of the hub (or of another page) and opens the page it starts. */
    private static <T extends Activity> T tapAndOpen(Activity from, int row, Class<T> page) throws Exception {
        from.findViewById(row).performClick();
        Intent intent = SignedInApp.awaitStarted(page, 5000);
        // Fails here, with a clear assertion, when the page never started within 5000 ms, rather
        // than failing later inside open.
        assertNotNull(intent);
        return SignedInApp.open(page, intent).get();
    }

    /**
     * Polls for up to 10000 ms until the latest toast equals text, and fails with text as the
     * message otherwise. Only the latest toast is compared, so a matching toast that is replaced
     * before a poll is missed.
     */
    private static void awaitToast(String text) throws Exception {
        assertNotNull(text, SignedInApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null, 10000));
    }

    @Test
    public void aVerifiedPasswordLeadsToSettingANewOneThatTheServerKeeps() throws Exception {
        // Full change: verify the old password, land on reset with the account as an extra, fail
        // once on a mismatched confirmation, then succeed.
        VerifyPasswordActivity verify = tapAndOpen(settings, R.id.setting_verify_password, VerifyPasswordActivity.class);
        ((EditText) verify.findViewById(R.id.old_password)).setText("abc123");
        verify.findViewById(R.id.splash_next).performClick();
        // The verify step waits for the reset page to start, and the reset page receives the
        // signed-in number under the extra "account".
        Intent intent = SignedInApp.awaitStarted(ResetPasswordActivity.class, 10000);
        assertEquals("13800000001", intent.getStringExtra("account"));
        ResetPasswordActivity reset = SignedInApp.open(ResetPasswordActivity.class, intent).get();

        ((EditText) reset.findViewById(R.id.et_new_password)).setText("abc1234");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("abc12345");
        reset.findViewById(R.id.bt_submit).performClick();
        // The mismatch toast is read straight after the click, with no wait, so it shows before
        // anything else happens.
        assertEquals(reset.getString(R.string.reset_password_mismatch), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("abc1234");
        reset.findViewById(R.id.bt_submit).performClick();
        awaitToast(reset.getString(R.string.reset_password_done));
        // After the done toast the page has finished itself, and the user's store record now
        // carries a passwordMd5 field.
        assertTrue(reset.isFinishing());
        assertTrue(app.server.getStore().findFirst("users", "telPhone", "13800000001").has("passwordMd5"));
    }

    @Test
    public void theOldAndNewPasswordsArePostedNotPutInTheAddress() throws Exception {
        // A copy-on-write list, because the endpoint may add entries on another thread while the
        // test thread reads them.
        java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // One endpoint serves both routes. It records the method and path and answers ok with a
        // null body, in place of the store's usual handling.
        standin.backend.BackendServer.Endpoint ok = request -> {
            sent.add(request.method + " " + request.path);
            return standin.backend.BackendServer.Reply.ok(null);
        };
        app.server.route("password/verify.do", ok);
        app.server.route("password/reset.do", ok);
        VerifyPasswordActivity verify = tapAndOpen(settings, R.id.setting_verify_password, VerifyPasswordActivity.class);
        ((EditText) verify.findViewById(R.id.old_password)).setText("abc123");
        verify.findViewById(R.id.splash_next).performClick();
        ResetPasswordActivity reset = SignedInApp.open(ResetPasswordActivity.class, SignedInApp.awaitStarted(ResetPasswordActivity.class, 10000)).get();
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("abc1234");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("abc1234");
        reset.findViewById(R.id.bt_submit).performClick();
        awaitToast(reset.getString(R.string.reset_password_done));
        // Exact content and order: verify, then reset, each a POST under /mgm, with no parameters
        // in the expected paths.
        assertEquals(java.util.Arrays.asList("POST /mgm/password/verify.do", "POST /mgm/password/reset.do"), sent);
    }

    @Test
    public void fiveWrongPasswordsLockTheCheck() throws Exception {
        VerifyPasswordActivity verify = tapAndOpen(settings, R.id.setting_verify_password, VerifyPasswordActivity.class);
        // An empty field is refused locally with the input prompt and does not count as a try. Had
        // it counted, the lock would already come on the fourth wrong password below.
        verify.findViewById(R.id.splash_next).performClick();
        assertEquals(verify.getString(R.string.log_in_input_old_password), ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.old_password)).setText("wrong1");
        View next = verify.findViewById(R.id.splash_next);
        // Each round waits until the button is enabled again before clicking. Tries 1 to 4 expect
        // the plain error toast, and try 5 expects the lock message.
        for (int i = 1; i <= 5; i++) {
            // Clearing the toasts stops awaitToast from matching the identical error left over
            // from the previous round.
            ShadowToast.reset();
            assertNotNull(SignedInApp.await(() -> next.isEnabled() ? next : null, 10000));
            next.performClick();
            awaitToast(verify.getString(i < 5 ? R.string.log_in_input_old_password_error : R.string.ninshurumimacuowucishuyi));
        }
        // locked: even the right password is not sent
        ((EditText) verify.findViewById(R.id.old_password)).setText("abc123");
        next.performClick();
        // The lock toast is checked at once with no wait, so the right password is refused before
        // any request.
        assertEquals(verify.getString(R.string.mimacuowucishuyida5ci), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadLanguageLogAndAboutPages() throws Exception {
        // The stored option starts as "2". Tapping the wifi-and-3g row stores "1" and moves the
        // visible mark to that row.
        DownloadSettingActivity download = tapAndOpen(settings, R.id.setting_download, DownloadSettingActivity.class);
        assertEquals("2", DownloadSettingActivity.loadOption(download));
        download.findViewById(R.id.wifi_3g_layout).performClick();
        assertEquals("1", DownloadSettingActivity.loadOption(download));
        assertEquals(View.VISIBLE, download.findViewById(R.id.wifi_3g_open).getVisibility());
        assertEquals(View.INVISIBLE, download.findViewById(R.id.wifi_open).getVisibility());

        // Choosing Chinese and confirming with the top-right text sets the language to zh, starts
        // the main page again and finishes the language page.
        MultiLangagesActivity languages = tapAndOpen(settings, R.id.setting_language, MultiLangagesActivity.class);
        // the phone starts in English here
        languages.findViewById(R.id.chinese).performClick();
        languages.findViewById(R.id.top_right_text).performClick();
        assertEquals("zh", LanguageManager.getCurrentLanguage());
        assertNotNull(SignedInApp.awaitStarted(MainFragmentActivity.class, 5000));
        assertTrue(languages.isFinishing());

        UploadLogActivity upload = tapAndOpen(settings, R.id.setting_upload_log, UploadLogActivity.class);
        // With no log file the upload reports nothing to upload. Once a file is written to the log
        // directory, the same tap reports success.
        upload.findViewById(R.id.upload).performClick();
        awaitToast(upload.getString(R.string.meiyourizhixuyaoshangchuan));
        File dir = LogUploader.getLogDir(RuntimeEnvironment.getApplication());
        // mkdirs first, because the log directory may not exist before anything was logged.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.log"))) {
            out.write("started".getBytes("UTF-8"));
        }
        upload.findViewById(R.id.upload).performClick();
        awaitToast(upload.getString(R.string.shangchuanrizhichenggong));

        AboutActivity about = tapAndOpen(settings, R.id.setting_about, AboutActivity.class);
        // The same helper opens the about page's own rows, with the about page as the origin.
        assertNotNull(tapAndOpen(about, R.id.about_us_contact_cs, ContactCustermServiceActivity.class));
        assertNotNull(tapAndOpen(about, R.id.about_us_upload_log, UploadLogActivity.class));
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void preferencesKeepTheWeekStartTheScheduleSwitchesTheAutoShareAndTheClockReminders() throws Exception {
        settings.findViewById(R.id.setting_personal_design).performClick();
        ActivityController<PersonalDesignActivity> designPage = SignedInApp.open(PersonalDesignActivity.class,
                SignedInApp.awaitStarted(PersonalDesignActivity.class, 5000));
        PersonalDesignActivity design = designPage.get();
        // The first label is R.string.xingqiri, which matches the default of 7 used when
        // WEEK_START is read below.
        assertEquals(design.getString(R.string.xingqiri), text(design, R.id.tv_week));

        design.findViewById(R.id.week_begin).performClick();
        // The week page is started for a result, so its intent comes from
        // getNextStartedActivityForResult rather than awaitStarted.
        Intent weekIntent = shadowOf(design).getNextStartedActivityForResult().intent;
        PersonalDesignDetailActivity week = SignedInApp.open(PersonalDesignDetailActivity.class, weekIntent).get();
        ListView days = (ListView) week.findViewById(R.id.listview);
        // The item at position 2 stores 3 under WEEK_START and finishes the page.
        days.performItemClick(null, 2, 0);
        assertTrue(week.isFinishing());
        assertEquals(3, PreferenceHelper.getPreferences().getInt("WEEK_START", 7));
        // The result is delivered by hand, and the label is checked only after a pause and resume
        // of the page.
        shadowOf(design).receiveResult(weekIntent, Activity.RESULT_OK, null);
        designPage.pause().resume();
        assertEquals(design.getString(R.string.xingqisan), text(design, R.id.tv_week));

        design.findViewById(R.id.iv_show_canceled).performClick();
        // The show-canceled tap stores true under SHOW_CANCEL_WORK.
        assertTrue(PrefHelper.getInstance(design).getBoolean2("SHOW_CANCEL_WORK"));

        design.findViewById(R.id.rl_schedule_auto_share).performClick();
        Intent shareIntent = shadowOf(design).getNextStartedActivityForResult().intent;
        ScheduleAutoShareSettingActivity share = SignedInApp.open(ScheduleAutoShareSettingActivity.class, shareIntent).get();
        // Switch on, tick the visit box, then save. The save goes to the server, so the store
        // record for uid 10001 is read only after the page has finished.
        share.findViewById(R.id.iv_share_switch).performClick();
        share.findViewById(R.id.cb_share_visit).performClick();
        share.findViewById(R.id.bt_save).performClick();
        assertNotNull(SignedInApp.await(() -> share.isFinishing() ? share : null, 10000));
        assertTrue(app.server.getStore().findFirst("scheduleAutoShares", "uid", "10001").get("open").getAsBoolean());
        // The share page's own result code is passed back, and the row then shows R.string.kaiqi.
        shadowOf(design).receiveResult(shareIntent, shadowOf(share).getResultCode(), null);
        assertEquals(design.getString(R.string.kaiqi), text(design, R.id.tv_schedule_auto_share));

        // the clock reminders the server keeps: a change goes back when the page is left
        assertNotNull(SignedInApp.await(() -> design.findViewById(R.id.attendance).isShown() ? design : null, 10000));
        design.findViewById(R.id.iv_end_work_remin).performClick();
        // Leaving by the top-left text finishes the page, and the store's clock record for E10001
        // is polled until endClockRemind reads 0.
        design.findViewById(R.id.top_left_text).performClick();
        assertTrue(design.isFinishing());
        assertNotNull(SignedInApp.await(() -> {
            JsonObject clock = app.server.getStore().findFirst("clockSettings", "empCode", "E10001");
            // A missing record and a nonzero value both return null, so await keeps polling until
            // the record matches or 10000 ms pass.
            return clock != null && clock.get("endClockRemind").getAsInt() == 0 ? clock : null;
        }, 10000));
    }

    @Test
    public void theFirstTapOnShowCompletedTurnsItOff() throws Exception {
        // no choice stored yet (the server keeps none for the user): completed ones show
        PreferenceHelper.getPreferences().edit().remove("SHOW_COMPLETE_WORK").commit();
        PersonalDesignActivity design = tapAndOpen(settings, R.id.setting_personal_design, PersonalDesignActivity.class);
        // With no stored value the setting counts as on, so the first tap stores false. It is read
        // with a default of true, so a missing key would fail the check.
        design.findViewById(R.id.iv_show_complete).performClick();
        assertFalse(PrefHelper.getInstance(design).getBooleanWithDefault("SHOW_COMPLETE_WORK", true));
    }

    @Test
    public void theCallLogPromptDeniedSaysSoAndItsCancelGivesTheRecognitionToast() throws Exception {
        // Denying call-log up front sends the switch tap through AndPermission's own pages.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_CALL_LOG");
        settings.findViewById(R.id.setting_personal_design).performClick();
        ActivityController<PersonalDesignActivity> designPage = SignedInApp.open(PersonalDesignActivity.class,
                SignedInApp.awaitStarted(PersonalDesignActivity.class, 5000));
        designPage.get().findViewById(R.id.phonenumber_recognize_switch).performClick();
        // AndPermission's prompt is translucent: as on a device, the page under it is paused, not stopped
        Intent rationale = SignedInApp.awaitStarted(PermissionActivity.class, 5000);
        designPage.pause();
        Robolectric.buildActivity(PermissionActivity.class, rationale).setup();
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class,
                SignedInApp.awaitStarted(PermissionActivity.class, 5000)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Answers with DENIED for a single permission, after which the prompt page finishes.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ask.isFinishing());
        // Resuming the design page and idling the looper lets the denial show its AlertDialog.
        designPage.resume();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof AlertDialog && shown.isShowing());
        AlertDialog deny = (AlertDialog) shown;
        assertEquals(ask.getString(R.string.permission_deny_title), ((TextView) deny.findViewById(R.id.alertTitle)).getText().toString());
        // The toast must not be there yet, since only the dialog's negative button brings it.
        assertFalse("禁用获取通话记录权限，将不能弹出识别窗口".equals(ShadowToast.getTextOfLatestToast()));
        deny.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitToast("禁用获取通话记录权限，将不能弹出识别窗口");
    }

    @Test
    @Config(shadows = DeviceStorage.class)
    public void theCacheShowsItsShareOfThePhonesStorageAndClearingDeletesThePhotos() throws Exception {
        File photos = ImageLoader.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        photos.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(photos, "p1.jpg"))) {
            // 4096 zero bytes, which the page shows as 4.00KB.
            out.write(new byte[4096]);
        }
        CacheClearActivity cache = tapAndOpen(settings, R.id.setting_cache_clear, CacheClearActivity.class);
        View clear = cache.findViewById(R.id.bt_clear);
        assertNotNull(SignedInApp.await(() -> "4.00KB".equals(text(cache, R.id.tv_cache_size)) ? clear : null, 10000));
        assertTrue(clear.isEnabled());
        // 4KB of the phone's storage: the least share shown; the rest is other data and free space
        assertEquals("1.0%", text(cache, R.id.tv_cache_percent));
        // Other and free sizes come from the shadowed storage, so only their form is checked:
        // digits and dots, then K, M, G or T, then B.
        assertTrue(text(cache, R.id.tv_other_size), text(cache, R.id.tv_other_size).matches("[\\d.]+[KMGT]B"));
        assertTrue(text(cache, R.id.tv_free_size), text(cache, R.id.tv_free_size).matches("[\\d.]+[KMGT]B"));
        clear.performClick();
        assertEquals(cache.getString(R.string.cache_clear_done), ShadowToast.getTextOfLatestToast());
        // Clearing removes the files but keeps the directory, which listFiles needs here, since it
        // returns null for a missing directory.
        assertEquals(0, photos.listFiles().length);
        assertNotNull(SignedInApp.await(() -> "0B".equals(text(cache, R.id.tv_cache_size)) ? clear : null, 10000));
        // A second clear with nothing cached gives the nothing-to-clear toast instead.
        clear.performClick();
        assertEquals(cache.getString(R.string.cache_clear_nothing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageNotificationsSwitchedOffStopTheChatNotificationsAndLockTheirOptions() throws Exception {
        MsgNotificationSettingActivity notify = tapAndOpen(settings, R.id.setting_msg_notify, MsgNotificationSettingActivity.class);
        // Notifications start on, both in the switch's selected state and in the IM manager's
        // settings.
        assertTrue(notify.findViewById(R.id.iv_msg_notify).isSelected());
        assertTrue(IMManager.getInstance().getNotifySettings().isNotifyEnabled());

        notify.findViewById(R.id.iv_msg_notify).performClick();
        assertFalse(notify.findViewById(R.id.iv_msg_notify).isSelected());
        assertFalse(IMManager.getInstance().getNotifySettings().isNotifyEnabled());
        // Turning them off also disables the sound and vibrate switches.
        assertFalse(notify.findViewById(R.id.iv_msg_sound).isEnabled());
        assertFalse(notify.findViewById(R.id.iv_msg_vibrate).isEnabled());

        // the page opened again shows what is stored
        MsgNotificationSettingActivity again = tapAndOpen(settings, R.id.setting_msg_notify, MsgNotificationSettingActivity.class);
        // A second page opened from the hub reads the stored off state, and switching it back on
        // enables the options again.
        assertFalse(again.findViewById(R.id.iv_msg_notify).isSelected());
        again.findViewById(R.id.iv_msg_notify).performClick();
        assertTrue(IMManager.getInstance().getNotifySettings().isNotifyEnabled());
        assertTrue(again.findViewById(R.id.iv_msg_vibrate).isEnabled());
    }
    @Test
    public void theDoNotDisturbPeriodIsPickedTimeByTimeAndStored() throws Exception {
        MsgNotificationSettingActivity notify = tapAndOpen(settings, R.id.setting_msg_notify, MsgNotificationSettingActivity.class);
        // No do-not-disturb period is stored yet, so the start label is empty.
        assertEquals("", ((TextView) notify.findViewById(R.id.tv_not_disturb_start)).getText().toString());

        notify.findViewById(R.id.ll_not_disturb_start).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker and the positive button commits it. Idling runs the posted
        // work that fills the label.
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22:30", ((TextView) notify.findViewById(R.id.tv_not_disturb_start)).getText().toString());

        notify.findViewById(R.id.ll_not_disturb_end).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hours are padded to two digits: 8 and 0 show as 08:00.
        assertEquals("08:00", ((TextView) notify.findViewById(R.id.tv_not_disturb_end)).getText().toString());
        // Stored as one "start-end" string, 22:30-08:00, even though the end is earlier in the day
        // than the start.
        assertEquals("22:30-08:00", UserNotifySettingsManager.getSettings().getTime());

        // the page opened again shows the stored period
        MsgNotificationSettingActivity again = tapAndOpen(settings, R.id.setting_msg_notify, MsgNotificationSettingActivity.class);
        assertEquals("22:30", ((TextView) again.findViewById(R.id.tv_not_disturb_start)).getText().toString());
        assertEquals("08:00", ((TextView) again.findViewById(R.id.tv_not_disturb_end)).getText().toString());
    }
}
