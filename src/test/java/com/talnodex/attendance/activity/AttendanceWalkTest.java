/*
 * Robolectric walk-throughs of the attendance screens, each driving the signed-in app the way a
 * user would and checking both the views and the records the app's requests leave in the test
 * server's store. A test seeds that store, opens AttendanceActivity from the work page grid, an IM
 * card, a notification or a direct start, then polls with SignedInApp.await until views or records
 * settle. The view helpers lay out a tab and gather the shown views or texts for an id in layout
 * order. Several tests move the default time zone or the run's position; tearDown puts both back
 * and lets pending work finish before the app stops.
 */
package com.talnodex.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.PersonalDesignActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.approval.detail.view.ApprovalDetailActivity;
import com.talnodex.camera.CameraActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.config.entconfig.WorkTimeConfig;
import com.talnodex.data.UserSession;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.location.attendance.AttendanceManageActivity;
import com.talnodex.location.entity.Location;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.locationsettings.view.LocationDeviceSettingActivity;
import com.talnodex.map.page.location.CommonLocationActivity;
import com.talnodex.mgm.R;
import com.talnodex.richnotification.RichNotificationAction;
import com.talnodex.richnotification.RichNotificationSender;
import com.talnodex.usercenter.activity.MainLooperTimeout;
import com.talnodex.usercenter.activity.PersonalSettingActivity;
import com.talnodex.attendance.manager.AttendanceManager;
import com.talnodex.attendance.service.AutoAttendService;
import com.talnodex.service.foregroundkeeper.BackgroundService;
import com.talnodex.util.DateUtils;
import com.xingray.activitydialog.DialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.location.RunLocation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Attendance from the work page's M_ATTENDANCE: the sign tab, the map clock-in, statistics and the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceWalkTest {
    /**
     * Wraps each test in MainLooperTimeout with a limit of 120; the unit is set by that class.
     */
    @Rule
    public final MainLooperTimeout timeout = new MainLooperTimeout(120);
    /**
     * A fresh app harness per test, made in setUp and stopped in tearDown; its server field holds
     * the store that the assertions read and that tests seed before opening a screen.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a reload still under way ends against the running server, not in the next test's start
        Thread.sleep(500);
        // Runs whatever the pause left queued on the main looper, so it completes before the app
        // is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
        // Puts the run's position back to the default point and address, since some tests move it
        // away from the office before opening the page.
        RunLocation.set(31.2304, 121.4737, "上海市黄浦区人民大道", "上海市", "上海市", "黄浦区", "人民大道");
        // Restores the zone captured in the field below; several tests shift the default so that
        // local time falls on a chosen hour.
        TimeZone.setDefault(zone);
    }

    /**
     * Read when JUnit creates the test instance, which it does for each test before setUp, so it
     * holds the zone in force before any test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Signs in and taps the work page's attendance module; returns the attendance screen it opens. */
    private AttendanceActivity openFromWorkPage() throws Exception {
        return openControllerFromWorkPage().get();
    }

    /**
     * Returns the controller rather than the activity so tests can pause, resume or recreate the
     * screen. The tap assumes the attendance module is the first cell of the work page grid.
     */
    private ActivityController<AttendanceActivity> openControllerFromWorkPage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Drains the activities already started by signing in from the main screen's queue, so
        // none of them can be mistaken for the one the grid tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        // The grid fills only after the work page's modules load, so it is polled for up to 15000
        // before the first cell is tapped.
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() > 0 ? grid : null, 15000));
        grid.getChildAt(0).performClick();
        Intent intent = SignedInApp.awaitStarted(AttendanceActivity.class, 5000);
        assertNotNull(intent);
        return SignedInApp.open(AttendanceActivity.class, intent);
    }

    /**
     * Answers a fragment only once it is added under that tag, has its view and is not hidden, so
     * a tab that exists but has not been switched to does not count; until then the supplier
     * returns null and the await keeps asking.
     */
    private static Fragment tab(AttendanceActivity page, String tag) throws Exception {
        return SignedInApp.await(() -> {
            Fragment fragment = page.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null && !fragment.isHidden() ? fragment : null;
        }, 5000);
    }

    /**
     * Texts of the shown TextViews with that id under view, in depth-first layout order; hidden
     * views and views of other types are skipped. Call layout first so RecyclerView rows are
     * present.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        collect(view, id, texts);
        return texts;
    }

    /**
     * Pre-order walk: a view is checked before its children, so a matching parent's text comes
     * before any inside it.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** The views with that id that show, in layout order. */
    private static List<View> shown(View view, int id) {
        List<View> views = new ArrayList<>();
        // Unlike collect this keeps any view type, so it also finds clickable layouts such as the
        // sign door, not only text views.
        if (view.getId() == id && view.isShown()) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(shown(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return views;
    }

    /**
     * Measures at exactly 1080 wide and at most 4000 tall, then lays out at the measured height. A
     * RecyclerView adds its row views while being laid out, so tests call this before each read to
     * see freshly bound rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Clocks the on-duty slot of today's 09:00-18:00 shift through the map screen and follows the
     * result back onto the sign tab and into the clock's remark.
     */
    @Test
    public void signTabShowsTheDayAndItsDoorClocksInOnTheMap() throws Exception {
        AttendanceActivity page = openFromWorkPage();
        Fragment signTab = tab(page, "tag_fragment_sign");
        View sign = signTab.getView();
        RecyclerView list = sign.findViewById(R.id.recycler_view);
        // Waits for at least the day's two rows, on duty and off duty, before reading them.
        assertNotNull(SignedInApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2 ? list : null, 15000));
        layout(sign);
        // tv_type reads each row's slot type with its set time, on duty first.
        List<String> types = texts(sign, R.id.tv_type);
        assertEquals("上班 09:00", types.get(0));
        assertEquals("下班 18:00", types.get(1));

        // the group's Wi-Fi points
        shown(list, R.id.tv_wifi).get(0).performClick();
        // The Wi-Fi list opens as a child fragment of the sign tab, found by its tag.
        Fragment wifi = SignedInApp.await(() -> signTab.getChildFragmentManager().findFragmentByTag("TitleListButtonDialog"), 5000);
        assertNotNull(wifi);
        layout(wifi.getView());
        assertEquals(Arrays.asList("Office-WiFi"), texts(wifi.getView(), R.id.tv_name));
        // tv_ssid carries the point's BSSID, the same value the Wi-Fi test later reports for the
        // scanned office network.
        assertEquals(Arrays.asList("02:00:00:00:00:01"), texts(wifi.getView(), R.id.tv_ssid));

        // the clock to take is the on-duty one: its door opens the map clock-in for that slot
        List<View> doors = shown(list, R.id.ll_sign_door);
        // Only one door shows: the off-duty row gets its door only after the on-duty clock is
        // taken.
        assertEquals(1, doors.size());
        doors.get(0).performClick();
        Intent map = SignedInApp.awaitStarted(AttendanceLocationActivity.class, 5000);
        assertNotNull(map);
        AttendanceLocationActivity clock = SignedInApp.open(AttendanceLocationActivity.class, map).get();
        View submit = clock.findViewById(R.id.sign);
        // Submit is tapped only once it is enabled and the address line has text, that is once a
        // position has been resolved.
        assertNotNull(SignedInApp.await(() -> submit.isEnabled() && clock.findViewById(R.id.location_address_info) != null
                && ((TextView) clock.findViewById(R.id.location_address_info)).getText().length() > 0 ? submit : null, 15000));
        submit.performClick();
        assertNotNull(SignedInApp.await(() -> clock.isFinishing() ? clock : null, 15000));
        // The clock screen finishes with RESULT_OK when the clock request succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(clock).getResultCode());
        // The clock request lands in the server store: clockType 1 is the on-duty clock (the
        // re-sign test uses 2 for off duty), 101 the slot's class time id, and outside false marks
        // a clock within range.
        JsonObject record = app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001");
        assertNotNull(record);
        assertEquals(1, record.get("clockType").getAsInt());
        assertEquals(101, record.get("classTimeId").getAsLong());
        assertEquals(false, record.get("outside").getAsBoolean());

        // back on the sign tab the day shows the clock, and the off-duty door is next
        shadowOf(page).receiveResult(map, Activity.RESULT_OK, new Intent());
        // Lays out on every poll so rows rebound by the reload are read, until the first row's
        // clock time carries the clock-time prefix.
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            return texts(sign, R.id.tv_clock_time).get(0).startsWith("打卡时间") ? list : null;
        }, 15000));
        layout(sign);
        // The door count stays at one, but it now belongs to the off-duty row, whose clock time
        // still reads as not clocked.
        assertEquals(1, shown(list, R.id.ll_sign_door).size());
        assertEquals("未打卡", texts(sign, R.id.tv_clock_time).get(1));

        // the clock's record: where it was taken
        shown(list, R.id.tv_remark).get(0).performClick();
        Fragment remark = SignedInApp.await(() -> signTab.getChildFragmentManager().findFragmentByTag("AttendanceRemarkDialog"), 5000);
        assertNotNull(remark);
        // The remark dialog shows the address the clock was taken at, which is the run's default
        // position address.
        assertEquals("上海市黄浦区人民大道", ((TextView) remark.getView().findViewById(R.id.tv_sign_address)).getText().toString());
    }

    /**
     * A past day picked from the date popup shows its stored clocks but offers no door.
     */
    @Test
    public void aDayPickedOnTheSignTabShowsItsClocksWithNothingToTake() throws Exception {
        // Start of today minus 24 hours, used both as the record's attendDate and as the base for
        // its clock time.
        long yesterday = DateUtils.getDayStart(System.currentTimeMillis()) - 24L * 60 * 60 * 1000;
        JsonObject late = new JsonObject();
        late.addProperty("key", "yesterday");
        late.addProperty("empCode", "E10001");
        late.addProperty("attendDate", yesterday);
        late.addProperty("clockType", 1);
        late.addProperty("classTimeId", 101);
        // Clocked on at 09:05, five minutes past the 09:00 on-duty time, with clockResultType 1,
        // the value the statistics test counts as late.
        late.addProperty("clockOn", yesterday + (9 * 60 + 5) * 60000L);
        late.addProperty("clockResultType", 1);
        app.server.getStore().add("attendanceRecords", late);
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        TextView date = sign.findViewById(R.id.tv_calendar);
        assertNotNull(SignedInApp.await(() -> date.getText().length() > 0 ? date : null, 15000));

        date.performClick();
        // The date label opens a popup date picker; Robolectric's shadow application keeps the
        // latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(yesterday);
        ((DatePicker) popup.getContentView().findViewById(R.id.tp_datepicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The label shows the picked day once the page has switched to it.
        assertNotNull(SignedInApp.await(() -> DateUtils.formatDate(yesterday).equals(date.getText().toString()) ? date : null, 15000));
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            List<String> clocks = texts(sign, R.id.tv_clock_time);
            // A past day still has both rows: the 09:05 clock on the first, and the second never
            // clocked.
            return clocks.size() == 2 && clocks.get(0).equals("打卡时间 09:05") ? clocks : null;
        }, 15000));
        assertEquals("未打卡", texts(sign, R.id.tv_clock_time).get(1));
        // No door on a day other than today, since nothing can be clocked for it.
        assertTrue(shown(sign, R.id.ll_sign_door).isEmpty());
    }

    /**
     * Away from every clock point and with no Wi-Fi, the clock screen offers and stores a
     * field-work clock.
     */
    @Test
    public void outOfEveryPointsRangeTheClockIsFieldWork() throws Exception {
        // Moves the run's position away from the office so no clock point's range covers it;
        // tearDown moves it back.
        RunLocation.set(31.30, 121.55, "上海市浦东新区世纪大道", "上海市", "上海市", "浦东新区", "世纪大道");
        // Wi-Fi off: no office Wi-Fi to look for
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        // The door is taken as soon as one shows, laying out the tab again on each poll.
        View door = SignedInApp.await(() -> {
            layout(sign);
            List<View> doors = shown(sign, R.id.ll_sign_door);
            return doors.isEmpty() ? null : doors.get(0);
        }, 15000);
        door.performClick();
        AttendanceLocationActivity clock = SignedInApp.open(AttendanceLocationActivity.class,
                SignedInApp.awaitStarted(AttendanceLocationActivity.class, 5000)).get();
        TextView submit = clock.findViewById(R.id.sign);
        // The submit label switches to the field-work prefix once the position is found to be out
        // of every range.
        assertNotNull(SignedInApp.await(() -> submit.getText().toString().startsWith("外勤打卡") ? submit : null, 15000));
        submit.performClick();
        JsonObject record = SignedInApp.await(() -> app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"), 15000);
        assertNotNull(record);
        // The field-work clock is stored with outside true.
        assertTrue(record.get("outside").getAsBoolean());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aGroupThatWantsAPhotoRefusesTheClockWithoutOneAndUploadsTheWatermarkedPhoto() throws Exception {
        // Turns on clockWithPhoto in the group's config before the page loads, so the clock screen
        // reads it as required.
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").getAsJsonObject("config")
                .addProperty("clockWithPhoto", true);
        AttendanceActivity page = openFromWorkPage();
        Fragment signTab = tab(page, "tag_fragment_sign");
        View sign = signTab.getView();
        View door = SignedInApp.await(() -> {
            layout(sign);
            List<View> doors = shown(sign, R.id.ll_sign_door);
            return doors.isEmpty() ? null : doors.get(0);
        }, 15000);
        door.performClick();
        Intent map = SignedInApp.awaitStarted(AttendanceLocationActivity.class, 5000);
        AttendanceLocationActivity clock = SignedInApp.open(AttendanceLocationActivity.class, map).get();
        TextView submit = clock.findViewById(R.id.sign);
        TextView address = clock.findViewById(R.id.location_address_info);
        assertNotNull(SignedInApp.await(() -> submit.isEnabled() && address.getText().length() > 0 ? submit : null, 15000));
        // The take-photo label carries a leading asterisk when a photo is required.
        assertEquals("* 拍照", ((TextView) clock.findViewById(R.id.tv_take_photo)).getText().toString());
        submit.performClick();
        assertNotNull(SignedInApp.await(() -> clock.getSupportFragmentManager().findFragmentByTag("MessageWithOneButtonDialog"), 5000));
        // Submitting without a photo raises a one-button message dialog and stores no record.
        assertEquals(null, app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"));

        clock.findViewById(R.id.take_photo_img).performClick();
        // The camera is started for a result; its imgfilepath extra names the folder the photo is
        // to be written into.
        Intent camera = shadowOf(clock).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(camera.getStringExtra("imgfilepath"), "clock.jpg");
        photo.getParentFile().mkdirs();
        // Writes a 64 by 48 JPEG into that folder and returns its path under the same imgfilepath
        // key, as the camera screen's result would.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(clock).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imgfilepath", photo.getPath()));
        // the watermark is drawn behind the loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is taken right after the result, and the wait ends when it stops
        // showing, that is once the watermark is drawn.
        assertNotNull(SignedInApp.await(() -> loading.isShowing() ? null : loading, 15000));
        submit.performClick();
        JsonObject record = SignedInApp.await(() -> app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"), 15000);
        assertNotNull(record);
        // clockPhoto1 holds the uploaded photo's URL, which keeps the file's name.
        String url = record.get("clockPhoto1").getAsString();
        assertTrue(url, url.endsWith("/clock.jpg"));
        // The file on disk is read now, after the watermark step, and must match byte for byte
        // what the store holds under the URL's path from file/attendance/ on.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()),
                app.server.getStore().getFile(url.substring(url.indexOf("file/attendance/")))));

        // the clock's record on the sign tab shows the photo, and a tap enlarges it
        shadowOf(page).receiveResult(map, Activity.RESULT_OK, new Intent());
        View remarkButton = SignedInApp.await(() -> {
            layout(sign);
            List<View> remarks = shown(sign, R.id.tv_remark);
            return remarks.isEmpty() ? null : remarks.get(0);
        }, 15000);
        remarkButton.performClick();
        Fragment remark = SignedInApp.await(() -> signTab.getChildFragmentManager().findFragmentByTag("AttendanceRemarkDialog"), 5000);
        // Tapping the remark's image opens the image pager with just that one URL.
        remark.getView().findViewById(R.id.iv_remark).performClick();
        Intent pager = SignedInApp.awaitStarted(ImagePagerActivity.class, 5000);
        assertNotNull(pager);
        assertEquals(Arrays.asList(url), Arrays.asList(pager.getStringArrayExtra("image_urls")));
    }

    /**
     * Walks the personal settings: the location row, the speed clock switch and its effect on the
     * keeper service, the day's reminder alarms, and sign-out clearing the clock settings.
     */
    @Test
    public void thePersonalSettingsTurnTheSpeedClockOnArmTheDaysRemindersAndOpenTheLocationSettings() throws Exception {
        // local 06:00, before the day's 09:00-18:00 shift
        int offset = Math.floorMod(6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // At local 06:00 both of today's reminder times, 09:00 and 18:00, still lie ahead, which
        // the alarm check below counts on.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset > 11 ? offset - 24 : offset)));
        JsonObject attendOpen = new JsonObject();
        attendOpen.addProperty("isAttendOpen", "1");
        // Put in the store before signing in, so the app reads the attendance switch as open when
        // it loads.
        app.server.getStore().put("attendOpenInfo", attendOpen);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Drains activities started on sign-in, as in openControllerFromWorkPage.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        Application context = RuntimeEnvironment.getApplication();
        // the keeper that the main screen starts, which starts the app's services
        Intent keeper = nextStartedService(BackgroundService.class);
        assertNotNull(keeper);
        main.findViewById(R.id.settingLayout).performClick();
        Activity settings = SignedInApp.open(PersonalSettingActivity.class,
                SignedInApp.awaitStarted(PersonalSettingActivity.class, 5000)).get();
        settings.findViewById(R.id.setting_personal_design).performClick();
        PersonalDesignActivity design = SignedInApp.open(PersonalDesignActivity.class,
                SignedInApp.awaitStarted(PersonalDesignActivity.class, 5000)).get();

        // The location row only starts the device location settings screen; the test checks that
        // start and goes on.
        design.findViewById(R.id.location).performClick();
        assertNotNull(SignedInApp.awaitStarted(LocationDeviceSettingActivity.class, 5000));

        // The attendance row shows once the design screen has loaded the attendance state.
        assertNotNull(SignedInApp.await(() -> design.findViewById(R.id.attendance).isShown() ? design : null, 10000));
        // with the saved speed clock off, the keeper's start leaves the speed clock service alone
        assertNotNull(SignedInApp.await(() -> AttendanceManager.getInstance().getClockSettings(), 10000));
        assertEquals(0, AttendanceManager.getInstance().getClockSettings().getSpeedClock());
        // Starts the keeper from its captured intent with flags 0 and start id 1; the controller
        // is kept so a second start can be sent later.
        ServiceController<BackgroundService> keeperService =
                Robolectric.buildService(BackgroundService.class, keeper).create().startCommand(0, 1);
        // No AutoAttendService start is queued while speedClock is 0; the helper also drains every
        // service start queued so far.
        assertNull(nextStartedService(AutoAttendService.class));
        // Turns the start-of-work speed clock on, then top_left_text leaves the screen, which
        // saves the setting to the server.
        design.findViewById(R.id.iv_auto_punch_start_work).performClick();
        design.findViewById(R.id.top_left_text).performClick();
        // The employee's saved clockSettings row shows speedClock 1 once the save request is
        // through.
        assertNotNull(SignedInApp.await(() -> {
            JsonObject clock = app.server.getStore().findFirst("clockSettings", "empCode", "E10001");
            return clock != null && clock.get("speedClock").getAsInt() == 1 ? clock : null;
        }, 10000));
        // Saving the setting on also starts AutoAttendService straight away.
        assertNotNull(SignedInApp.await(() -> {
            Intent service = shadowOf(context).getNextStartedService();
            return service != null && AutoAttendService.class.getName().equals(service.getComponent().getClassName()) ? service : null;
        }, 10000));
        // the day's clock reminders are armed: on duty at 09:00, off duty at 18:00
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Collects the trigger times of alarms whose PendingIntent targets AttendanceAlertService,
        // until exactly two are scheduled.
        List<Long> reminders = SignedInApp.await(() -> {
            List<Long> times = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (alarm.operation != null && AttendanceAlertService.class.getName().equals(
                        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                    times.add(alarm.triggerAtTime);
                }
            }
            return times.size() == 2 ? times : null;
        }, 10000);
        assertNotNull(reminders);
        // Sorted so the on-duty time comes first whatever order the alarms were set in.
        Collections.sort(reminders);
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        // Today's start plus 9 and 18 hours: the shift's on-duty and off-duty times in the local
        // zone set above.
        assertEquals(Arrays.asList(today + 9 * 3600000L, today + 18 * 3600000L), reminders);

        // with it saved on, the keeper's next start starts the speed clock service
        while (shadowOf(context).getNextStartedService() != null) {
        }
        // The loop above empties the started-service queue, so the check below sees only what this
        // second start, with id 2, queues.
        keeperService.startCommand(0, 2);
        assertNotNull(nextStartedService(AutoAttendService.class));

        // signing out from the settings drops the saved clock settings
        settings.findViewById(R.id.setting_logout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the session to read signed out before checking that the clock settings were
        // dropped.
        assertNotNull(SignedInApp.await(() -> UserSession.getInstance().isLoggedIn() ? null : settings, 10000));
        assertNull(AttendanceManager.getInstance().getClockSettings());
    }

    /** The next started service of that class, skipping the others started before it; null if none. */
    private static Intent nextStartedService(Class<?> service) {
        Intent next;
        // Each call consumes entries from the application's started-service queue, so services of
        // other classes started before the match are gone for later reads.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * A rest day shows its rest text and the leave that overlaps it, and the leave row opens its
     * approval.
     */
    @Test
    public void aRestDayShowsItsLeaveAndNothingToClock() throws Exception {
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        JsonObject rest = new JsonObject();
        rest.addProperty("key", "E10001@" + today);
        rest.addProperty("isWork", "n");
        // A schedule keyed by employee code and today's start with isWork "n" makes today a rest
        // day.
        app.server.getStore().add("attendanceSchedules", rest);
        JsonObject leave = new JsonObject();
        leave.addProperty("empCode", "E10001");
        leave.addProperty("examineId", 9001);
        leave.addProperty("version", 2);
        leave.addProperty("type", 13);
        leave.addProperty("examineStatus", 0);
        leave.addProperty("startTime", today - 24L * 60 * 60 * 1000);
        leave.addProperty("endTime", today + 12 * 60 * 60000L);
        // A leave from yesterday's start to today's noon, so it covers part of today;
        // examineStatus 0 shows as still under approval.
        app.server.getStore().add("attendanceExamines", leave);
        // A copy with its own id running from tomorrow's start to noon, to show that leaves not
        // touching today are left out.
        JsonObject otherDay = leave.deepCopy();
        otherDay.addProperty("examineId", 9002);
        otherDay.addProperty("startTime", today + 24L * 60 * 60 * 1000);
        otherDay.addProperty("endTime", today + 36L * 60 * 60 * 1000);
        app.server.getStore().add("attendanceExamines", otherDay);
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        TextView restText = sign.findViewById(R.id.tv_extra_desc);
        // The rest text appears instead of clock rows, and no door shows.
        assertNotNull(SignedInApp.await(() -> restText.isShown() ? restText : null, 15000));
        assertEquals("你今天休息", restText.getText().toString());
        assertTrue(shown(sign, R.id.ll_sign_door).isEmpty());

        RecyclerView approvals = sign.findViewById(R.id.rl_approval);
        layout(sign);
        // Only the overlapping leave is listed, its title joining the leave type with its pending
        // state.
        assertEquals(1, approvals.getChildCount());
        assertEquals(Arrays.asList("请假(审批中)"), texts(approvals, R.id.tv_title));
        approvals.getChildAt(0).performClick();
        Intent detail = SignedInApp.awaitStarted(ApprovalDetailActivity.class, 5000);
        assertNotNull(detail);
        // The detail screen gets the examine id as a string extra.
        assertEquals("9001", detail.getStringExtra("approvalId"));
    }

    @Test
    public void anEarlierSlotsOffDutyClockIsTakenAgainOnReSign() throws Exception {
        // local 21:00, after the day's slots, so that the re-sign comes after the 11:30 clock it replaces
        int offset = 21 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset > 14 ? offset - 24 : offset)));
        // Read after the zone change, so it is the start of the local day.
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        JsonObject schedule = new JsonObject();
        schedule.addProperty("key", "E10001@" + today);
        schedule.addProperty("classId", "12");
        schedule.addProperty("isWork", "y");
        // Schedules class 12 for today, the class the multi-shift test shows with two slots, on
        // duty from 08:00 and off duty at 17:30.
        app.server.getStore().add("attendanceSchedules", schedule);
        for (int type = 1; type <= 2; type++) {
            JsonObject record = new JsonObject();
            // Keys join the employee, the day start, class time id 201 and the clock type, so the
            // re-sign must overwrite the off-duty key rather than add a record.
            record.addProperty("key", "E10001@" + today + "@201@" + type);
            record.addProperty("empCode", "E10001");
            record.addProperty("attendDate", today);
            record.addProperty("clockType", type);
            record.addProperty("classTimeId", 201);
            // On duty at 08:00 and off duty at 11:30 in the first slot, both with clockResultType
            // 0.
            record.addProperty("clockOn", today + (type == 1 ? 8 * 60 : 11 * 60 + 30) * 60000L);
            record.addProperty("clockResultType", 0);
            app.server.getStore().add("attendanceRecords", record);
        }
        AttendanceActivity page = openFromWorkPage();
        Fragment signTab = tab(page, "tag_fragment_sign");
        View sign = signTab.getView();
        View resign = SignedInApp.await(() -> {
            layout(sign);
            List<View> buttons = shown(sign, R.id.tv_resign);
            return buttons.isEmpty() ? null : buttons.get(0);
        }, 15000);
        assertNotNull(resign);
        // only the first slot's off-duty clock can be taken again
        assertEquals(1, shown(sign, R.id.tv_resign).size());
        resign.performClick();
        // Re-signing first asks for confirmation in a two-button dialog; its right button goes
        // ahead.
        Fragment confirm = SignedInApp.await(() -> signTab.getChildFragmentManager().findFragmentByTag("MessageWithTwoButtonDialog"), 5000);
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.right_button).performClick();
        AttendanceLocationActivity clock = SignedInApp.open(AttendanceLocationActivity.class,
                SignedInApp.awaitStarted(AttendanceLocationActivity.class, 5000)).get();
        View submit = clock.findViewById(R.id.sign);
        TextView address = clock.findViewById(R.id.location_address_info);
        assertNotNull(SignedInApp.await(() -> submit.isEnabled() && address.getText().length() > 0 ? submit : null, 15000));
        submit.performClick();
        // Waits until the off-duty record under the same key has a clock time past 11:30, that is
        // until it is taken again now at 21:00.
        assertNotNull(SignedInApp.await(() -> {
            JsonObject off = app.server.getStore().findFirst("attendanceRecords", "key", "E10001@" + today + "@201@2");
            return off.get("clockOn").getAsLong() > today + (11 * 60 + 30) * 60000L ? off : null;
        }, 15000));
        // Still two records: the re-sign replaced the old off-duty clock instead of adding one.
        assertEquals(2, app.server.getStore().find("attendanceRecords", r -> true).size());
    }

    @Test
    public void wifiComingOnTakesTheOnDutyClockOfAFreeShiftDayByItself() throws Exception {
        // local noon, inside the free shift's 06:00-23:59 speed clock window
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // 12 minus the UTC hour lies in -11..+12, so local time is noon without any folding.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", 12 - utcHour)));
        // attendType 4 turns the group into the free shift the test name refers to.
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").addProperty("attendType", 4);
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        // A door on the tab means the day has loaded; no record exists yet.
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            return shown(sign, R.id.ll_sign_door).isEmpty() ? null : sign;
        }, 15000));
        assertEquals(null, app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"));

        // the office's Wi-Fi comes on
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // A scan result whose BSSID and SSID match the office Wi-Fi point listed on the sign tab.
        ScanResult office = new ScanResult();
        office.BSSID = "02:00:00:00:00:01";
        office.SSID = "Office-WiFi";
        shadowOf(wifi).setScanResults(Collections.singletonList(office));
        wifi.setWifiEnabled(true);
        // The state-change broadcast the app listens for is sent explicitly with the enabled
        // state, after the scan results are in place.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // The automatic clock is given up to 20000 for the scan, the match and the request.
        JsonObject record = SignedInApp.await(() -> app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"), 20000);
        assertNotNull(record);
        assertEquals(1, record.get("clockType").getAsInt());
        // locationType is 2 for this Wi-Fi clock, against 1 for the clock in the GPS test, and the
        // matched network's name is stored.
        assertEquals(2, record.get("locationType").getAsInt());
        assertEquals("Office-WiFi", record.get("wifiName").getAsString());
        // the tab reloads the day with its clock
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            return texts(sign, R.id.tv_clock_time).get(0).startsWith("打卡时间") ? sign : null;
        }, 15000));
    }

    /**
     * Picking a place inside the office range on the picker turns a field-work clock into a normal
     * one.
     */
    @Test
    public void aPointPickedInsideTheOfficeRangeTurnsFieldWorkIntoANormalClock() throws Exception {
        RunLocation.set(31.30, 121.55, "上海市浦东新区世纪大道", "上海市", "上海市", "浦东新区", "世纪大道");
        // Wi-Fi off: no office Wi-Fi to look for
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        View door = SignedInApp.await(() -> {
            layout(sign);
            List<View> doors = shown(sign, R.id.ll_sign_door);
            return doors.isEmpty() ? null : doors.get(0);
        }, 15000);
        door.performClick();
        AttendanceLocationActivity clock = SignedInApp.open(AttendanceLocationActivity.class,
                SignedInApp.awaitStarted(AttendanceLocationActivity.class, 5000)).get();
        TextView submit = clock.findViewById(R.id.sign);
        assertNotNull(SignedInApp.await(() -> submit.getText().toString().startsWith("外勤打卡") ? submit : null, 15000));

        clock.findViewById(R.id.change_poi).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(clock).getNextStartedActivityForResult();
        assertEquals(CommonLocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the picker answers in the map's coordinates
        MapPoint office = new MapPoint(31.2305, 121.4738, CoordinateSystem.WGS84).copy(CoordinateSystem.GCJ02);
        Location picked = new Location();
        picked.setLatitude(office.getLatitude());
        picked.setLongitude(office.getLongitude());
        picked.setAddress("上海市黄浦区人民大道200号");
        picked.setPoiName("总部办公楼");
        // The picked place comes back under key_location; the label then drops the field-work
        // prefix as the point is in range.
        shadowOf(clock).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("key_location", picked));
        assertNotNull(SignedInApp.await(() -> submit.getText().toString().startsWith("外勤打卡") ? null : submit, 5000));
        assertEquals("总部办公楼", ((TextView) clock.findViewById(R.id.location_poi_info)).getText().toString());

        submit.performClick();
        JsonObject record = SignedInApp.await(() -> app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"), 15000);
        assertNotNull(record);
        assertEquals(false, record.get("outside").getAsBoolean());
        // The stored clock counts as in range and keeps the picked POI name.
        assertEquals("总部办公楼", record.get("poiName").getAsString());
    }

    @Test
    public void thePickersOwnPositionRowReadsItsPlaceAndConfirmingItKeepsThem() throws Exception {
        // Wi-Fi is off as well, so the position alone decides what the clock screen shows.
        RunLocation.set(31.2305, 121.5095, "上海市浦东新区世纪大道", "上海市", "上海市", "浦东新区", "世纪大道");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        View sign = tab(openFromWorkPage(), "tag_fragment_sign").getView();
        SignedInApp.await(() -> {
            layout(sign);
            return shown(sign, R.id.ll_sign_door).isEmpty() ? null : sign;
        }, 15000);
        shown(sign, R.id.ll_sign_door).get(0).performClick();
        AttendanceLocationActivity clock = SignedInApp.open(AttendanceLocationActivity.class,
                SignedInApp.awaitStarted(AttendanceLocationActivity.class, 5000)).get();
        TextView address = clock.findViewById(R.id.location_address_info);
        assertNotNull(SignedInApp.await(() -> address.getText().length() > 0 ? address : null, 15000));

        clock.findViewById(R.id.change_poi).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(clock).getNextStartedActivityForResult();
        // Unlike the previous test the picker is really opened, from the intent the clock screen
        // started for a result.
        CommonLocationActivity picker = SignedInApp.open(CommonLocationActivity.class, asked.intent).get();
        ListView rows = picker.findViewById(R.id.lv_poi);
        // Waits for the picker's list to load with the expected first row.
        assertNotNull(SignedInApp.await(() -> "华联超市".equals(rows.getItemAtPosition(0)) ? rows : null, 5000));
        picker.findViewById(R.id.tv_confirm).performClick();
        // Confirming without choosing another row returns that first row; the picker's result code
        // and intent are passed back to the clock screen.
        shadowOf(clock).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The clock screen now shows that row's address and POI name.
        assertEquals("上海市浦东新区世纪大道1号", address.getText().toString());
        assertEquals("华联超市", ((TextView) clock.findViewById(R.id.location_poi_info)).getText().toString());
    }

    @Test
    public void gpsTurnedOnWhileAwayTakesTheOnDutyClockOnReturn() throws Exception {
        // local noon, inside the free shift's 06:00-23:59 speed clock window
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", 12 - utcHour)));
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").addProperty("attendType", 4);
        Application context = RuntimeEnvironment.getApplication();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS and Wi-Fi are both off, so no automatic clock can happen while the page loads.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<AttendanceActivity> controller = openControllerFromWorkPage();
        View sign = tab(controller.get(), "tag_fragment_sign").getView();
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            return shown(sign, R.id.ll_sign_door).isEmpty() ? null : sign;
        }, 15000));

        // away to the phone's settings, where GPS is turned on
        controller.pause();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No clock yet: turning GPS on while the screen is paused does nothing by itself.
        assertEquals(null, app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"));
        // Resuming is what leads to the on-duty clock, taken with locationType 1 and in range.
        controller.resume();
        JsonObject record = SignedInApp.await(() -> app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"), 15000);
        assertNotNull(record);
        assertEquals(1, record.get("clockType").getAsInt());
        assertEquals(1, record.get("locationType").getAsInt());
        assertEquals(false, record.get("outside").getAsBoolean());
        // the tab reloads the day with its clock
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            return texts(sign, R.id.tv_clock_time).get(0).startsWith("打卡时间") ? sign : null;
        }, 15000));
    }

    @Test
    public void theWifiListShowsItsPointsAgainWhenTheScreenIsMadeAgain() throws Exception {
        ActivityController<AttendanceActivity> controller = openControllerFromWorkPage();
        View sign = tab(controller.get(), "tag_fragment_sign").getView();
        RecyclerView list = sign.findViewById(R.id.recycler_view);
        assertNotNull(SignedInApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2 ? list : null, 15000));
        layout(sign);
        shown(list, R.id.tv_wifi).get(0).performClick();
        // Lets the dialog's fragment transaction commit before recreate, so the open list is part
        // of the saved state.
        shadowOf(Looper.getMainLooper()).idle();
        // the phone turned: the screen, its tab and the open list are made again from their saved state
        controller.recreate();
        // controller.get() now returns the new activity, so the tab and the dialog are looked up
        // again on it.
        Fragment signTab = tab(controller.get(), "tag_fragment_sign");
        Fragment wifi = SignedInApp.await(() -> signTab.getChildFragmentManager().findFragmentByTag("TitleListButtonDialog"), 5000);
        layout(wifi.getView());
        assertEquals(Arrays.asList("Office-WiFi"), texts(wifi.getView(), R.id.tv_name));
    }

    @Test
    public void speedClockTakesTheOnDutyClockOfAFreeShiftDayByItself() throws Exception {
        // local noon, inside the free shift's 06:00-23:59 speed clock window
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", 12 - utcHour)));
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").addProperty("attendType", 4);
        // Only the session that sign-in sets up is needed here, not its main screen.
        app.signIn("13800000001");
        // The service is built and started by hand with start id 1, and then clocks on duty by
        // itself.
        Robolectric.buildService(AutoAttendService.class).create().startCommand(0, 1);
        JsonObject record = SignedInApp.await(() -> app.server.getStore().findFirst("attendanceRecords", "empCode", "E10001"), 20000);
        assertNotNull(record);
        assertEquals(1, record.get("clockType").getAsInt());
        assertEquals(false, record.get("outside").getAsBoolean());
    }

    /**
     * A free shift day with clocks at 09:00 and 16:00 shows 7 of 8 hours worked and flags the day
     * as short.
     */
    @Test
    public void aFreeShiftDayCountsTheHoursWorkedAndFlagsAShortDay() throws Exception {
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").addProperty("attendType", 4);
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        for (int type = 1; type <= 2; type++) {
            JsonObject record = new JsonObject();
            record.addProperty("key", "flex" + type);
            record.addProperty("empCode", "E10001");
            record.addProperty("attendDate", today);
            record.addProperty("clockType", type);
            record.addProperty("classTimeId", 0);
            // 9 or 16 hours after today's start, seven hours apart, both on classTimeId 0.
            record.addProperty("clockOn", today + (type == 1 ? 9 : 16) * 60 * 60000L);
            record.addProperty("clockResultType", 0);
            app.server.getStore().add("attendanceRecords", record);
        }
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        TextView elastic = sign.findViewById(R.id.tv_elastic);
        // tv_elastic shows the shift's hours and, for today, the time worked so far.
        assertNotNull(SignedInApp.await(() -> elastic.isShown() ? elastic : null, 15000));
        String text = elastic.getText().toString();
        // 7 of the shift's 8 hours
        assertEquals("弹性工时：8小时0分钟\n当前已工作7小时0分钟时长不足", text);
    }

    @Test
    public void anotherDayPickedOnAFreeShiftDayKeepsItsHoursWhileTodaysTimeWouldRun() throws Exception {
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").addProperty("attendType", 4);
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        // clocked on an hour ago, not yet off: today's worked time counts on by the minute
        for (int type = 1; type <= 2; type++) {
            JsonObject record = new JsonObject();
            record.addProperty("key", "flex" + type);
            record.addProperty("empCode", "E10001");
            record.addProperty("attendDate", today);
            record.addProperty("clockType", type);
            record.addProperty("classTimeId", 0);
            // The on-duty clock is an hour before now; the off-duty clockOn of 0 means not
            // clocked.
            record.addProperty("clockOn", type == 1 ? System.currentTimeMillis() - 60 * 60000L : 0L);
            record.addProperty("clockResultType", 0);
            app.server.getStore().add("attendanceRecords", record);
        }
        AttendanceActivity page = openFromWorkPage();
        View sign = tab(page, "tag_fragment_sign").getView();
        TextView elastic = sign.findViewById(R.id.tv_elastic);
        // Waits for the worked-so-far part, which the label shows only for today.
        assertNotNull(SignedInApp.await(() -> elastic.isShown() && elastic.getText().toString().contains("当前已工作") ? elastic : null, 15000));

        // yesterday shows the shift's hours only, and a minute later still does
        long yesterday = today - 24L * 60 * 60 * 1000;
        TextView date = sign.findViewById(R.id.tv_calendar);
        date.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(yesterday);
        ((DatePicker) popup.getContentView().findViewById(R.id.tp_datepicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // After switching to yesterday the label must drop to just the shift's hours.
        assertNotNull(SignedInApp.await(() -> DateUtils.formatDate(yesterday).equals(date.getText().toString())
                && "弹性工时：8小时0分钟".equals(elastic.getText().toString()) ? elastic : null, 15000));
        // Advances the main looper's clock by two minutes, so any per-minute update of today's
        // worked time would have run and overwritten the label.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertEquals("弹性工时：8小时0分钟", elastic.getText().toString());
    }

    @Test
    public void aMultiShiftDayWithoutAShiftPicksOneAndShowsItsClocks() throws Exception {
        // attendType 2 makes the group the multi-shift kind, where a day without a class needs one
        // picked.
        app.server.getStore().findFirst("attendanceGroups", "name", "总部考勤组").addProperty("attendType", 2);
        AttendanceActivity page = openFromWorkPage();
        Fragment signTab = tab(page, "tag_fragment_sign");
        View sign = signTab.getView();
        // tv_bottom is the pick-a-shift button shown while the day has no class.
        View pick = SignedInApp.await(() -> {
            layout(sign);
            List<View> buttons = shown(sign, R.id.tv_bottom);
            return buttons.isEmpty() ? null : buttons.get(0);
        }, 15000);
        assertNotNull(pick);
        pick.performClick();
        Fragment dialog = SignedInApp.await(() -> signTab.getChildFragmentManager().findFragmentByTag("SelectClassDialog"), 15000);
        assertNotNull(dialog);
        RecyclerView classes = dialog.getView().findViewById(R.id.recycler_view);
        // Three classes are offered; the second is chosen and tv_right confirms it.
        assertNotNull(SignedInApp.await(() -> classes.getChildCount() == 3 ? classes : null, 5000));
        classes.getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.tv_right).performClick();

        RecyclerView list = sign.findViewById(R.id.recycler_view);
        assertNotNull(SignedInApp.await(() -> {
            layout(sign);
            // The picked class has two slots, so four rows: each slot's on-duty and off-duty
            // clock.
            return texts(sign, R.id.tv_type).size() == 4 ? list : null;
        }, 15000));
        assertEquals("上班 08:00", texts(sign, R.id.tv_type).get(0));
        assertEquals("下班 17:30", texts(sign, R.id.tv_type).get(3));
        // The pick is saved as the store's first schedule, with classId 12.
        assertEquals("12", app.server.getStore().all("attendanceSchedules").get(0).get("classId").getAsString());
    }

    @Test
    public void statisticsCountTheMonthAndADayOfItOpensTheCalendarWithItsClocks() throws Exception {
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        JsonObject late = new JsonObject();
        late.addProperty("key", "late");
        late.addProperty("empCode", "E10001");
        late.addProperty("attendDate", today);
        late.addProperty("clockType", 1);
        late.addProperty("classTimeId", 101);
        late.addProperty("clockOn", today + (9 * 60 + 20) * 60000L);
        late.addProperty("attendTime", today + 9 * 60 * 60000L);
        late.addProperty("clockResultType", 1);
        late.addProperty("locationType", 1);
        late.addProperty("outside", false);
        late.addProperty("clockAreaAddress", "上海市黄浦区人民大道");
        // A late on-duty clock at 09:20 against a set attendTime of 09:00, with the location
        // fields the calendar shows.
        app.server.getStore().add("attendanceRecords", late);
        AttendanceActivity page = openFromWorkPage();

        page.findViewById(R.id.statistics).performClick();
        View statistics = tab(page, "tag_fragment_statistics").getView();
        LinearLayout content = statistics.findViewById(R.id.ll_content);
        // 14 children: the employee header, then 13 statistic groups.
        assertNotNull(SignedInApp.await(() -> content.getChildCount() == 14 ? content : null, 15000));
        layout(statistics);
        assertEquals("张三", texts(content, R.id.tv_name).get(0));
        List<String> groups = texts(content, R.id.tv_left);
        assertEquals(13, groups.size());
        assertEquals("出勤天数", groups.get(0));
        assertEquals("迟到", groups.get(3));
        // The header also has a tv_desc, so amounts run one ahead of groups: amounts 1 is the
        // attendance days, 4 the late count, 5 the group after late.
        List<String> amounts = texts(content, R.id.tv_desc);
        assertEquals("1天", amounts.get(1));
        assertEquals("1次", amounts.get(4));
        assertEquals("0次", amounts.get(5));

        // the late group opens on its day, and the day opens the calendar on it
        RecyclerView lateGroup = (RecyclerView) content.getChildAt(4);
        // Tapping the group's header expands it to one row per late day, here one.
        lateGroup.getChildAt(0).performClick();
        layout(statistics);
        assertEquals(2, lateGroup.getChildCount());
        String row = ((TextView) lateGroup.getChildAt(1).findViewById(R.id.tv_left)).getText().toString();
        // The row starts with the day as yyyy-MM-dd and ends with the 09:20 clock time.
        assertTrue(row, row.startsWith(DateUtils.format(today, "yyyy-MM-dd")) && row.endsWith("09:20"));
        // The day row switches to the calendar tab on that day.
        lateGroup.getChildAt(1).performClick();
        View calendar = tab(page, "tag_fragment_calendar").getView();
        RecyclerView day = calendar.findViewById(R.id.recycler_view);
        // Two items: the title with group and shift times, then the one clock's details.
        assertNotNull(SignedInApp.await(() -> day.getAdapter().getItemCount() == 2 ? day : null, 15000));
        layout(calendar);
        assertEquals("考勤组：总部考勤组  09:00-18:00", texts(day, R.id.tv_title).get(0));
        assertEquals("打卡时间 09:20", texts(day, R.id.tv_time_punch).get(0));
        assertEquals("上班时间 09:00", texts(day, R.id.tv_time_set).get(0));
        assertEquals("上海市黄浦区人民大道", texts(day, R.id.tv_loc).get(0));
        // The status box's first child shows the late label.
        assertEquals("迟到", ((TextView) ((ViewGroup) day.findViewById(R.id.fl_status)).getChildAt(0)).getText().toString());
        // the month marks the day of the late clock
        RecyclerView month = calendar.findViewById(R.id.rv_month);
        // Day of month without padding, as the month cells show it.
        String dayOfMonth = DateUtils.format(today, "d");
        assertNotNull(SignedInApp.await(() -> {
            layout(calendar);
            for (int i = 0; i < month.getChildCount(); i++) {
                TextView cell = (TextView) month.getChildAt(i);
                // A cell counts when it shows today's day number in the colour 0xFFE53935 that the
                // test expects for a marked day.
                if (dayOfMonth.equals(cell.getText().toString()) && cell.getCurrentTextColor() == 0xFFE53935) {
                    return cell;
                }
            }
            return null;
        }, 10000));
    }

    @Test
    public void theImAttendanceCardOpensTheCalendarOnItsDay() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        long yesterday = DateUtils.getDayStart(System.currentTimeMillis()) - 24L * 60 * 60 * 1000;
        IMCardEntity entity = new IMCardEntity();
        entity.setType(120);
        Map<String, Object> ext = new HashMap<>();
        ext.put("attendDate", String.valueOf(yesterday));
        entity.getContent().setExt(ext);
        // Card type 120 carries the day as a millisecond string in its content ext; clicking the
        // card from the main screen starts attendance.
        CardFactoryRegistry.getInstance().createCard(entity).onClick(main);
        AttendanceActivity page = SignedInApp.open(AttendanceActivity.class,
                SignedInApp.awaitStarted(AttendanceActivity.class, 5000)).get();
        View calendar = tab(page, "tag_fragment_calendar").getView();
        TextView date = calendar.findViewById(R.id.tv_calendar);
        // The calendar tab opens on the card's day.
        assertNotNull(SignedInApp.await(() -> DateUtils.formatDate(yesterday).equals(date.getText().toString()) ? date : null, 5000));
        RecyclerView day = calendar.findViewById(R.id.recycler_view);
        // One item, where the statistics test's day with one clock shows two.
        assertNotNull(SignedInApp.await(() -> day.getAdapter().getItemCount() == 1 ? day : null, 15000));
    }

    @Test
    public void anotherEmployeesAttendanceOpensOnTheirStatisticsWithoutTheSignTab() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as the attendance report's employee rows open it
        AttendanceActivity.start(main, "E10002", System.currentTimeMillis(),
                AttendanceActivity.StatisticsExpend.ATTENDANCE_DAYS);
        AttendanceActivity page = SignedInApp.open(AttendanceActivity.class,
                SignedInApp.awaitStarted(AttendanceActivity.class, 5000)).get();
        // Opened for another employee, the page has no sign view at all.
        assertEquals(null, page.findViewById(R.id.sign));
        View statistics = tab(page, "tag_fragment_statistics").getView();
        LinearLayout content = statistics.findViewById(R.id.ll_content);
        assertNotNull(SignedInApp.await(() -> content.getChildCount() == 14 ? content : null, 15000));
        layout(statistics);
        assertEquals("李四", texts(content, R.id.tv_name).get(0));
        // The other employee has no records, so zero attendance days.
        assertEquals("0天", texts(content, R.id.tv_desc).get(1));
    }

    @Test
    public void theImAttendanceCardSignsInLocallyAndUploadsTheSign() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Work time from 00:00 to 23:59 on every weekday number, so any sign-in falls inside it
        // and after its start.
        WorkTimeConfig.save("{startTime:'00:00',endTime:'23:59',workDays:'1,2,3,4,5,6,7'}");
        IMCardEntity entity = new IMCardEntity();
        // Card type 20 opens the older sign screen and passes its code as the cardCode extra.
        entity.setType(20);
        entity.setCode("CARD-20");
        CardFactoryRegistry.getInstance().createCard(entity).onClick(main);
        Intent intent = SignedInApp.awaitStarted(AttendanceManageActivity.class, 5000);
        assertEquals("CARD-20", intent.getStringExtra("cardCode"));
        AttendanceManageActivity page = SignedInApp.open(AttendanceManageActivity.class, intent).get();
        assertEquals("00:00-23:59", ((TextView) page.findViewById(R.id.tv_work_time)).getText().toString());
        ListView signs = page.findViewById(R.id.lv_signs);
        assertEquals(0, signs.getCount());

        page.findViewById(R.id.btn_sign_in).performClick();
        // Signing in adds one entry whose text starts with the signed-in prefix.
        assertNotNull(SignedInApp.await(() -> signs.getCount() == 1 ? signs : null, 15000));
        assertTrue(signs.getItemAtPosition(0).toString(), signs.getItemAtPosition(0).toString().startsWith("已签到 "));
        // signed in after the start of work: late
        assertEquals(page.getString(R.string.shangbanqiandao_yitiangongzuohao1),
                ((TextView) page.findViewById(R.id.tv_status)).getText().toString());
        // The sign is uploaded as a legacySigns row with flag "0" and the run's address.
        JsonObject sign = SignedInApp.await(() -> app.server.getStore().findFirst("legacySigns", "empCode", "E10001"), 15000);
        assertNotNull(sign);
        assertEquals("0", sign.get("flag").getAsString());
        assertEquals("上海市黄浦区人民大道", sign.get("address").getAsString());
    }

    @Test
    public void aClockReminderAsksUntilTheClockIsTakenAndOpensAttendance() throws Exception {
        // the enterprise's sign switch, which the loading sync caches
        JsonObject signConfig = new JsonObject();
        signConfig.addProperty("flag", "1");
        // Put before signing in, so that sync finds it.
        app.server.getStore().put("signConfig", signConfig);
        app.signIn("13800000001");
        Application context = RuntimeEnvironment.getApplication();
        // The reminder for the on-duty clock of slot 101 on today's date at 09:00; the same intent
        // is used for all three starts.
        Intent remind = new Intent(context, AttendanceAlertService.class)
                .putExtra(AttendanceAlertService.ATTENDANCETYPE, "0")
                .putExtra(AttendanceAlertService.TYPE, AttendanceAlertService.ATTENDANCE_IN)
                .putExtra("timeBucketCode", "101")
                .putExtra("date", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"))
                .putExtra("time", "09:00");

        // with the app in front: a dialog whose "now" opens attendance
        Robolectric.buildService(AttendanceAlertService.class, remind).create().startCommand(0, 1);
        // With the app in the foreground the service starts a DialogActivity rather than posting a
        // notification.
        Intent dialogIntent = SignedInApp.awaitStarted(DialogActivity.class, 15000);
        assertNotNull(dialogIntent);
        // The dialog is built from its started intent and fully set up; right_now opens the manage
        // screen.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        assertEquals("考勤签到提醒", ((TextView) dialog.findViewById(com.talnodex.R.id.title)).getText().toString());
        dialog.findViewById(R.id.right_now).performClick();
        Intent manage = SignedInApp.awaitStarted(NAttendanceManageActivity.class, 5000);
        assertNotNull(manage);
        // Opening the manage screen is enough for it to start AttendanceActivity.
        SignedInApp.open(NAttendanceManageActivity.class, manage);
        assertNotNull(SignedInApp.awaitStarted(AttendanceActivity.class, 5000));

        // in the background: a notification whose first button opens attendance
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 1, null);
        // Marks the app's process as background, so the next start posts a notification instead of
        // the dialog.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(AttendanceAlertService.class, remind).create().startCommand(0, 2);
        Notification notification = SignedInApp.await(() -> shadowOf(notifications).getAllNotifications().isEmpty()
                ? null : shadowOf(notifications).getAllNotifications().get(0), 15000);
        assertNotNull(notification);
        assertEquals("考勤签到", shadowOf(notification).getContentTitle().toString());
        // Three actions; the first opens the manage screen.
        assertEquals(3, notification.actions.length);
        notification.actions[0].actionIntent.send();
        assertNotNull(SignedInApp.awaitStarted(NAttendanceManageActivity.class, 5000));

        // once the on-duty clock of that slot is taken, the reminder stays silent
        notifications.cancelAll();
        // An on-duty clock for slot 101 today, the slot the reminder is about, without a clock
        // time.
        JsonObject clock = new JsonObject();
        clock.addProperty("key", "on");
        clock.addProperty("empCode", "E10001");
        clock.addProperty("attendDate", DateUtils.getDayStart(System.currentTimeMillis()));
        clock.addProperty("clockType", 1);
        clock.addProperty("classTimeId", 101);
        clock.addProperty("clockResultType", 0);
        app.server.getStore().add("attendanceRecords", clock);
        Robolectric.buildService(AttendanceAlertService.class, remind).create().startCommand(0, 3);
        // A silent reminder leaves nothing to wait for, so the test sleeps a fixed time and runs
        // the main looper before checking that no notification was posted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void anAttendanceNotificationOpensAttendanceFromItsButtonOrBodyWhileSignedIn() throws Exception {
        app.signIn("13800000001");
        Application context = RuntimeEnvironment.getApplication();
        // Two actions: id 0 goes to attendance, id 1 only dismisses.
        RichNotificationAction go = new RichNotificationAction();
        go.setId(0);
        go.setText("去考勤");
        RichNotificationAction ok = new RichNotificationAction();
        ok.setId(1);
        ok.setText("知道了");
        Bundle extras = new Bundle();
        extras.putInt("clockType", 1);
        // business type 100: CenterDispatcherReceiver hands the tap to AttendanceActivityResolver
        new RichNotificationSender(context).send(30, 100, "考勤", "去考勤", R.drawable.ic_launcher, Arrays.asList(go, ok), extras);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(30);
        // Clears the activities queued so far, so only starts caused by the taps are seen.
        shadowOf(context).clearNextStartedActivities();
        // The dismiss action starts nothing.
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(context).getNextStartedActivity());
        notification.actions[0].actionIntent.send();
        Intent page = SignedInApp.awaitStarted(AttendanceActivity.class, 5000);
        assertNotNull(page);
        // The page opens on its sign tab.
        assertNotNull(tab(SignedInApp.open(AttendanceActivity.class, page).get(), "tag_fragment_sign"));
        // The notification body opens attendance too.
        notification.contentIntent.send();
        assertNotNull(SignedInApp.awaitStarted(AttendanceActivity.class, 5000));

        // signed out, the tap is dropped
        UserSession.getInstance().setLoggedIn(false);
        // With the session marked signed out, a tap on the body starts no activity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(context).getNextStartedActivity());
    }
}
