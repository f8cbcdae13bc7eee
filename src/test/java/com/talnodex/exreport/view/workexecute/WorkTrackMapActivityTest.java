/*
 * Opens the work track map page under Robolectric for the signed-in user and checks how the day's
 * work records are counted, filtered, selected and drawn, using only the page's own views. Replies
 * arrive asynchronously, so each step waits with SignedInApp.await on a view's text or visibility
 * before asserting. The first test moves the selection with the radio filters and with the friend
 * picker, then taps the map marker to reach a share screen. The second drives the date picker,
 * first to refuse a future day and then to load an earlier one. tearDown drains late replies
 * before stopping the app.
 */
package com.talnodex.exreport.view.workexecute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.view.activity.IMFriendSelectActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The work track map of the day, as the report page opens it, with the stand-in's work records of the
 * enterprise's employees.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTrackMapActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        // requests still under way end against the running server, and their replies are shown here, not posted
        // into the next test
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id belongs to some other kind of view.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The employee the gallery has selected. */
    private static String selected(Gallery gallery) {
        java.util.List<WorkExecute> items = ((WorkTrackGalleryAdapter) gallery.getAdapter()).getItems();
        // The modulo maps the gallery's position into the item list: position 5 with 3 items gives
        // index 2, so a position past the list size still names a real employee.
        return items.get(gallery.getSelectedItemPosition() % items.size()).getEmployeeCode();
    }

    /**
     * Depth-first search from root for the first TextView whose text equals the given text
     * exactly. It returns null when nothing matches, which lets await keep polling.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDaysTrackOfAPickedColleagueOpensItsRecordForAChat() throws Exception {
        WorkTrackMapActivity page = SignedInApp.open(WorkTrackMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkTrackMapActivity.class)).get();
        RadioButton all = (RadioButton) page.findViewById(R.id.rb_all);
        // Waits until the all button's label ends with a count of 3 before checking any other
        // count.
        SignedInApp.await(() -> all.getText().toString().endsWith(" 3") ? all : null, 15000);
        // two of the three did work today; the user comes first, with his two visits drawn
        assertEquals("有执行 2", text(page, R.id.rb_hasework));
        assertEquals("无执行 1", text(page, R.id.rb_nowork));
        Gallery gallery = (Gallery) page.findViewById(R.id.view_pager);
        assertEquals("E10001", selected(gallery));
        View none = page.findViewById(R.id.none_track);
        // Waits up to 15 s for the no-track view to hide; the next assert fails if it never does.
        SignedInApp.await(() -> none.getVisibility() == View.GONE ? none : null, 15000);
        assertEquals(View.GONE, none.getVisibility());

        // those without work: Wang Wu, with nothing to draw
        page.findViewById(R.id.rb_nowork).performClick();
        // The no-work filter moves the selection to that filter's one employee, and the no-track
        // view then shows its text instead of hiding.
        assertEquals("E10003", selected(gallery));
        assertNotNull(SignedInApp.await(() -> "无工作执行".equals(text(page, R.id.none_track)) ? none : null, 15000));
        // Returns to the all filter before picking an employee.
        page.findViewById(R.id.rb_all).performClick();

        // the person button picks among them; Li Si's one training is drawn and centred
        page.findViewById(R.id.iv_person).performClick();
        // The picker is started for a result. Its intent is captured, the picker is built from
        // that intent, and its result is fed back to the page by hand, because Robolectric does
        // not deliver results between activities on its own.
        Intent pick = SignedInApp.awaitStarted(IMFriendSelectActivity.class, 5000);
        assertNotNull(pick);
        IMFriendSelectActivity picker = SignedInApp.open(IMFriendSelectActivity.class, pick).get();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        assertEquals(3, list.getCount());
        // The list items are names; position 1 is the second employee, whose code E10002 the
        // gallery must select once the result is received.
        assertEquals("李四", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("E10002", selected(gallery));
        SignedInApp.await(() -> none.getVisibility() == View.GONE ? none : null, 15000);

        // tapping its marker opens the record's window, and the window a chat with the record
        View map = page.findViewById(R.id.bmapView);
        // Taps two pixels above the map's centre, where the centred marker is expected to be hit;
        // a down and an up event 50 ms apart form the tap.
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f - 2;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the tap's posted handling before the window is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        View window = SignedInApp.await(() -> find(map, "新品培训"), 5000);
        assertNotNull(window);
        // The matched text view may carry no listener itself; climbing its parents reaches the
        // view that holds the window's click handler.
        while (!window.hasOnClickListeners()) {
            window = (View) window.getParent();
        }
        window.performClick();
        Intent chat = SignedInApp.awaitStarted(ShareActivity.class, 5000);
        assertNotNull(chat);
        // The assert message is the extra itself, so a failure shows the card's content.
        assertTrue(chat.getStringExtra("im_card"), chat.getStringExtra("im_card").contains("新品培训"));
    }

    /** Picks that day in the page's date picker. */
    private static void pickDay(WorkTrackMapActivity page, Calendar day) {
        // On this page btn_share opens the date dialog, and the latest dialog shown is taken to be
        // that picker.
        page.findViewById(R.id.btn_share).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button applies the date; idling then runs whatever the page posts
        // in response, such as the toast or a reload.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLaterDayIsRefusedAndAnEarlierOneShowsThatDaysWork() throws Exception {
        WorkTrackMapActivity page = SignedInApp.open(WorkTrackMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkTrackMapActivity.class)).get();
        RadioButton executed = (RadioButton) page.findViewById(R.id.rb_hasework);
        SignedInApp.await(() -> "有执行 2".equals(executed.getText().toString()) ? executed : null, 15000);

        // Tomorrow is computed from the device clock, so the refusal holds whatever day the test
        // runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDay(page, tomorrow);
        assertEquals("仅支持选择今天之前的日期", ShadowToast.getTextOfLatestToast());
        // The count is still today's value, which shows the refused date loaded nothing.
        assertEquals("有执行 2", executed.getText().toString());

        // yesterday only the user worked, once
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(page, yesterday);
        assertNotNull(SignedInApp.await(() -> "有执行 1".equals(executed.getText().toString()) ? executed : null, 15000));
        assertEquals("无执行 2", text(page, R.id.rb_nowork));
        // The title must show the chosen day formatted as yyyy-MM-dd in the default locale.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(page, R.id.top_activity_name3));
    }
}
