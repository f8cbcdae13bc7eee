package com.talnodex.visit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.visit.event.VisitRefreshEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * The visit tab of the main screen: the signed-in user's schedules of today as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListFragmentTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static ListView openVisitTab(MainFragmentActivity main) throws Exception {
        main.findViewById(R.id.main_tab_visit).performClick();
        ScheduleListFragment visit = SignedInApp.await(() -> (ScheduleListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainFragmentActivity.TAG_VISIT), 5000);
        assertNotNull(visit);
        return SignedInApp.await(() -> visit.getView() == null ? null : (ListView) visit.getView().findViewById(R.id.lv_schedules), 5000);
    }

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
        assertNotNull(SignedInApp.await(() -> list.getCount() > 0 ? list : null, 10000));
        // today's two of the user, earliest first; tomorrow's and a colleague's are not listed
        assertEquals(2, list.getCount());
        assertTrue(rows(list), rows(list).startsWith("拜访华联超市\n"));
        assertTrue(rows(list), rows(list).contains("|销售周会\n"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());

        // a schedule the server gets later shows after a visit refresh
        JsonObject executor = new JsonObject();
        executor.addProperty("empCode", "E10001");
        JsonArray executors = new JsonArray();
        executors.add(executor);
        JsonObject added = new JsonObject();
        added.addProperty("scheduleId", "S9001");
        added.addProperty("entCode", "ENT001");
        added.addProperty("name", "全天培训");
        added.addProperty("isAllday", "1");
        added.addProperty("startTime", System.currentTimeMillis());
        added.addProperty("endTime", System.currentTimeMillis());
        added.add("executor", executors);
        app.server.getStore().add("schedules", added);
        EventBus.getDefault().post(new VisitRefreshEvent());
        assertNotNull(SignedInApp.await(() -> list.getCount() == 3 ? list : null, 10000));
        assertTrue(rows(list), rows(list).contains("全天培训\n全天"));
    }

    @Test
    public void aFailedRequestSaysSoAndListsNothing() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        app.stop();
        ListView list = openVisitTab(main);
        String netError = main.getString(R.string.net_error);
        assertNotNull(SignedInApp.await(() -> netError.equals(ShadowToast.getTextOfLatestToast()) ? netError : null, 10000));
        assertEquals(0, list.getCount());
    }
}
