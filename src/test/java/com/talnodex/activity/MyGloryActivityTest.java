/*
 * Signs in through SignedInApp, opens MyGloryActivity from the work page, and compares its texts
 * with what the server computes from seeded and added monthly points. Further tests follow its
 * links to the monthly points chart, the points record list and the achievements summary, and
 * cover server failures. In those failure cases app.stop() shuts the server, so requests fail and
 * a network-error toast appears. Values are awaited by polling, since they arrive from network
 * callbacks.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.myachievement.AchievementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * "我的荣耀" from the work page: the level, rank title, points and monthly rank the server works out from the
 * user's points, and the achievements page's distance to the one ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGloryActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * With serverDown true the server stops after sign-in but before the glory page loads, so only
     * its own request fails.
     */
    private MyGloryActivity openGlory(boolean serverDown) throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        if (serverDown) {
            app.stop();
        }
        main.findViewById(R.id.myglory_layout).performClick();
        // The main screen starts the page itself, and the test then builds that activity from the
        // captured intent.
        Intent glory = SignedInApp.awaitStarted(MyGloryActivity.class, 5000);
        assertNotNull(glory);
        return SignedInApp.open(MyGloryActivity.class, glory).get();
    }

    private static String text(MyGloryActivity glory, int id) {
        return ((TextView) glory.findViewById(id)).getText().toString();
    }

    @Test
    public void gloryShowsTheServersPointsLevelAndRank() throws Exception {
        // the seed gives the user 820 points over two months; a later month adds 180
        JsonObject month = new JsonObject();
        // The added month belongs to the same user and enterprise as the seed, so the server's
        // totals include it: 820 + 180 = 1000.
        month.addProperty("uid", "10001");
        month.addProperty("entCode", "ENT001");
        month.addProperty("month", "2099-01");
        month.addProperty("integral", 180);
        app.server.getStore().add("monthlyIntegrals", month);
        MyGloryActivity glory = openGlory(false);
        // The points view shows the jifen string directly followed by the number, so the expected
        // text is that string plus "1000".
        String points = glory.getString(R.string.jifen) + 1000;
        // Polls for up to 10 s until the server's total replaces whatever the page showed first.
        assertNotNull(SignedInApp.await(() -> points.equals(text(glory, R.id.points)) ? points : null, 10000));
        // 1000 points reach level 5 (50 * 5 * 4), 中士's next
        assertEquals(glory.getString(R.string.dengji) + 5, text(glory, R.id.level));
        assertEquals("上士", text(glory, R.id.military));
        // the rank is the one of the user's latest month, where the user is alone
        assertEquals("本月第1名", text(glory, R.id.rank_detail));
    }

    @Test
    public void thePointsPageChartsTheMonthsAndItsDetailListsThePointsRecordsNewestFirst() throws Exception {
        MyGloryActivity glory = openGlory(false);
        glory.findViewById(R.id.points_title_layout).performClick();
        MyIntegralActivity points = SignedInApp.open(MyIntegralActivity.class, SignedInApp.awaitStarted(MyIntegralActivity.class, 5000)).get();
        // the seed's months of the user: 500 points in October, 320 in November
        assertNotNull(SignedInApp.await(() -> points.monthlyItems.size() == 2 ? points : null, 10000));
        assertEquals("10月", points.monthlyItems.get(0).label);
        assertEquals(500, points.monthlyItems.get(0).integral);
        assertEquals("11月", points.monthlyItems.get(1).label);
        assertEquals(320, points.monthlyItems.get(1).integral);

        points.findViewById(R.id.my_integral_detail).performClick();
        IntegralRecordActivity records = SignedInApp.open(IntegralRecordActivity.class, SignedInApp.awaitStarted(IntegralRecordActivity.class, 5000)).get();
        android.widget.ListView list = records.findViewById(R.id.xListView);
        // Waits for an adapter with two point records before comparing the order.
        assertNotNull(SignedInApp.await(() -> list.getAdapter() != null && values(list).size() == 2 ? list : null, 10000));
        // Records come newest first, so 320 precedes 500.
        assertEquals(java.util.Arrays.asList(320, 500), values(list));
        // the next page, asked while scrolling, ends before the server does
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Collects only IntegralRecord items, skipping any other adapter rows, so the list length and
     * order reflect records alone.
     */
    private static java.util.List<Integer> values(android.widget.ListView list) {
        java.util.List<Integer> values = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof com.talnodex.entity.IntegralRecord) {
                values.add(((com.talnodex.entity.IntegralRecord) list.getAdapter().getItem(i)).getIntegral());
            }
        }
        return values;
    }

    @Test
    public void aNextPointsPageThatFailsEndsTheLoading() throws Exception {
        app.signIn("13800000001").get();
        IntegralRecordActivity records = SignedInApp.open(IntegralRecordActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IntegralRecordActivity.class)).get();
        com.talnodex.widget.ptrListview.LoadMoreListView list = records.findViewById(R.id.xListView);
        // Waits until the first page is in and no load is running, so the later startLoadMore is
        // the only request in flight.
        assertNotNull(SignedInApp.await(() -> list.getAdapter() != null && values(list).size() == 2 && !list.isLoading() ? list : null, 10000));
        app.stop();
        list.startLoadMore();
        String netError = records.getString(R.string.log_in_net_error);
        assertNotNull(SignedInApp.await(() -> netError.equals(ShadowToast.getTextOfLatestToast()) ? netError : null, 10000));
        // After the failed next page the loading flag is reset, so the list can load more again.
        org.junit.Assert.assertFalse(list.isLoading());
    }

    @Test
    public void aFailedRequestSaysSoAndKeepsTheStoredSummary() throws Exception {
        MyGloryActivity glory = openGlory(true);
        String netError = glory.getString(R.string.log_in_net_error);
        // The failed request shows the network-error toast instead of new values.
        assertNotNull(SignedInApp.await(() -> netError.equals(ShadowToast.getTextOfLatestToast()) ? netError : null, 10000));
        // the summary kept on the phone stays on screen: a new user's
        assertEquals(glory.getString(R.string.dengji) + 1, text(glory, R.id.level));
        assertEquals(glory.getString(R.string.jifen) + 0, text(glory, R.id.points));
    }

    @Test
    public void theAchievementsPageSaysHowFarTheOneAheadIs() throws Exception {
        MyGloryActivity glory = openGlory(false);
        glory.findViewById(R.id.rank_layout).performClick();
        AchievementActivity achievements = SignedInApp.open(AchievementActivity.class,
                SignedInApp.awaitStarted(AchievementActivity.class, 5000)).get();
        // this month the user has 320 points and 李四 410, the first place
        TextView summary = (TextView) achievements.findViewById(R.id.my_levle_sumary);
        String expected = "本月累计320分，距离第1名还差90分";
        // Whitespace is removed before comparing, so the check ignores line breaks and spaces in
        // the summary; 410 − 320 gives the 90 points to first place.
        assertNotNull(SignedInApp.await(() -> expected.equals(summary.getText().toString().replaceAll("\\s+", "")) ? summary : null, 10000));
    }
}
