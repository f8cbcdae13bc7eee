/*
 * Runs the visit tab and the other schedule lists against the server that SignedInApp starts with
 * its stored schedules. Each test signs in as one user and polls the list views until the
 * asynchronous replies fill them. A fresh SignedInApp is made for each test. A reload is triggered
 * by posting VisitRefreshEvent on the default EventBus, and the server's store can be edited
 * between loads to change what the next request returns. Assertions read the list through rows,
 * where each row's text starts with the schedule name followed by a newline.
 */
package com.talnodex.visit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.page.detail.schedulelist.ScheduleListActivity;
import com.talnodex.mgm.R;
import com.talnodex.schedule.FollowersScheduleActivity;
import com.talnodex.util.database.PrefHelper;
import com.talnodex.visit.activity.ScheduleSearchActivity;
import com.talnodex.visit.event.VisitRefreshEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * The visit tab of the main screen: the signed-in user's schedules of today as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListFragmentTest {
    /**
     * Holds the server and sign-in state for one test; it is created in setUp and stopped in
     * tearDown.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // in-flight replies land before the server stops
        Thread.sleep(200);
        // Runs the main-looper tasks queued by those replies, so none is left waiting when
        // app.stop() runs.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Clicks the visit tab, then polls up to 15 seconds each for the fragment under TAG_VISIT and
     * for its lv_schedules list. The fragment's view is null until the fragment creates it, which
     * is why the second wait checks for null.
     */
    private static ListView openVisitTab(MainFragmentActivity main) throws Exception {
        main.findViewById(R.id.main_tab_visit).performClick();
        ScheduleListFragment visit = SignedInApp.await(() -> (ScheduleListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainFragmentActivity.TAG_VISIT), 15000);
        assertNotNull(visit);
        return SignedInApp.await(() -> visit.getView() == null ? null : (ListView) visit.getView().findViewById(R.id.lv_schedules), 15000);
    }

    /**
     * Joins every row's text with a trailing '|'. This lets startsWith match the first row and
     * "|name\n" match any row after it.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            text.append(list.getItemAtPosition(i)).append('|');
        }
        return text.toString();
    }

    @Test
    public void visitTabListsTodaysSchedulesOfTheUserAndReloadsOnRefresh() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        ListView list = openVisitTab(main);
        // Waits for the first non-empty load; the exact count is checked once rows are present.
        assertNotNull(SignedInApp.await(() -> list.getCount() > 0 ? list : null, 20000));
        // today's two of the user, earliest first; tomorrow's and a colleague's are not listed
        assertEquals(2, list.getCount());
        assertTrue(rows(list), rows(list).startsWith("拜访华联超市\n"));
        assertTrue(rows(list), rows(list).contains("|销售周会\n"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());
        // the month's counts by type, from the server's count of the same query (任务: today's 销售周会, yesterday's 整理月度报表)
        TextView counts = main.findViewById(R.id.tv_schedule_count);
        assertNotNull(SignedInApp.await(() -> counts.getVisibility() == View.VISIBLE ? counts : null, 20000));
        // The count text is expected to hold the task label, a space and 2, counting both task
        // schedules of the month named in the comment above.
        assertTrue(counts.getText().toString(), counts.getText().toString().contains(main.getString(R.string.renwu) + " 2"));

        // a schedule the server gets later shows after a visit refresh
        JsonObject executor = new JsonObject();
        executor.addProperty("empCode", "E10001");
        JsonArray executors = new JsonArray();
        executors.add(executor);
        JsonObject added = new JsonObject();
        added.addProperty("scheduleId", "S9001");
        added.addProperty("entCode", "ENT001");
        added.addProperty("name", "全天培训");
        added.addProperty("type", "4");
        added.addProperty("isAllday", "1");
        added.addProperty("startTime", System.currentTimeMillis());
        added.addProperty("endTime", System.currentTimeMillis());
        added.add("executor", executors);
        // Goes straight into the server's "schedules" collection, so only a new request can see
        // it. With executor E10001 and start and end set to now, it is expected to become the
        // third row of today's list.
        app.server.getStore().add("schedules", added);
        EventBus.getDefault().post(new VisitRefreshEvent());
        assertNotNull(SignedInApp.await(() -> list.getCount() == 3 ? list : null, 20000));
        // isAllday "1" is expected to show as the all-day text on the row's second line.
        assertTrue(rows(list), rows(list).contains("全天培训\n全天"));
    }

    @Test
    public void revokedSchedulesAreListedOnlyWhenThePersonalSettingSaysSo() throws Exception {
        // The stored object is edited in place before sign-in, so the first load already sees
        // S1002 as revoked and lists one of today's two schedules.
        JsonObject revoked = app.server.getStore().findFirst("schedules", "scheduleId", "S1002");
        revoked.addProperty("isRevoke", "1");
        MainFragmentActivity main = app.signIn("13800000001").get();
        ListView list = openVisitTab(main);
        assertNotNull(SignedInApp.await(() -> list.getCount() > 0 ? list : null, 20000));
        assertEquals(rows(list), 1, list.getCount());

        // With SHOW_CANCEL_WORK set, the reload is expected to list the revoked 销售周会 again, making
        // two rows.
        PrefHelper.getInstance(main).setBoolean("SHOW_CANCEL_WORK", true);
        EventBus.getDefault().post(new VisitRefreshEvent());
        assertNotNull(SignedInApp.await(() -> list.getCount() == 2 ? list : null, 20000));
        assertTrue(rows(list), rows(list).contains("|销售周会\n"));
    }

    @Test
    public void aKeywordSearchListsTheUsersMatchingSchedulesOfEarlierAndLaterDays() throws Exception {
        app.signInAndSync("13800000001");
        ScheduleSearchActivity search = SignedInApp.open(ScheduleSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleSearchActivity.class)).get();
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("超市");
        // The search is started by the keyboard's search action on the keyword field.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = SignedInApp.await(() -> {
            ListView view = search.findViewById(R.id.lv_schedules);
            return view != null && view.getCount() > 0 ? view : null;
        }, 20000);
        assertNotNull(list);
        // today's and tomorrow's visits of the user; a colleague's visit to a store is not among them
        assertEquals(rows(list), 2, list.getCount());
        assertTrue(rows(list), rows(list).startsWith("拜访华联超市\n"));
        assertTrue(rows(list), rows(list).contains("|回访永辉超市\n"));
    }

    @Test
    public void aCustomersScheduleListHoldsTheSchedulesWithThatCustomer() throws Exception {
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleListActivity.class);
        // The "customerCode" extra selects which customer's schedules the page lists.
        intent.putExtra("customerCode", "501");
        ScheduleListActivity page = SignedInApp.open(ScheduleListActivity.class, intent).get();
        ListView list = SignedInApp.await(() -> {
            ListView view = page.findViewById(R.id.lv_schedules);
            return view != null && view.getCount() > 0 ? view : null;
        }, 20000);
        assertNotNull(list);
        // today's visit and tomorrow's, not the meeting without customers
        assertEquals(rows(list), 2, list.getCount());
        assertTrue(rows(list), rows(list).startsWith("拜访华联超市\n") && rows(list).contains("|回访永辉超市\n"));
    }

    @Test
    public void theSubordinatesPageAddsTheSchedulesOfTheDepartmentsBelowTheUsers() throws Exception {
        app.signInAndSync("13800000001");
        FollowersScheduleActivity page = SignedInApp.open(FollowersScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowersScheduleActivity.class)).get();
        ListView list = SignedInApp.await(() -> {
            ListView view = page.findViewById(R.id.lv_schedules);
            // Waits until the subordinate's visit is listed, not just for any row, so the count
            // below is taken after it has arrived.
            return view != null && rows(view).contains("拜访好又多\n") ? view : null;
        }, 15000);
        assertNotNull(list);
        // the user's two of today and the visit of 王五 (销售部, under the user's 总部)
        assertEquals(rows(list), 3, list.getCount());
        assertTrue(rows(list), rows(list).startsWith("拜访华联超市\n"));
    }

    @Test
    public void aFailedRequestSaysSoAndListsNothing() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // The server is stopped before the tab opens, so the tab's request cannot be answered. The
        // expected result is the net_error toast and an empty list.
        app.stop();
        ListView list = openVisitTab(main);
        String netError = main.getString(R.string.net_error);
        // Polls the text of the latest toast until it matches.
        assertNotNull(SignedInApp.await(() -> netError.equals(ShadowToast.getTextOfLatestToast()) ? netError : null, 20000));
        assertEquals(0, list.getCount());
    }
}
