/*
 * Exercises CustomLevelPieActivity opened with level "全部" after sign-in and sync. A customer
 * created now is added to the server store first, so the current month has one new customer.
 * Totals arrive asynchronously, so each test waits for the new-customer total text to reach an
 * expected count before it reads the page. The tests check the month's totals and the level list,
 * a list click opening the customer list, a pie tap narrowing the report to level T1, the title
 * button switching to the map and back, CustomerMapLoader's city and street queries, and
 * CustomNewLevelPieActivity counting only the month's new customers.
 */
package com.talnodex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.page.list.CustomerDetailListActivity;
import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.mgm.R;
import com.talnodex.report.map.customer.CustomerMapLoader;
import com.talnodex.report.view.PieView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The customer level report as the all-customers card opens it: the server's totals of the
 * enterprise's customers this month, the level pie with its list, and a slice narrowing it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerLevelReportTest {
    private SignedInApp app;
    /**
     * The new-customer test replaces this, so text() and awaitTotal read whichever page is
     * assigned.
     */
    private CustomLevelPieActivity page;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", "C777");
        customer.addProperty("name", "新开门店");
        customer.addProperty("levelCode", "T1");
        // createon is formatted from the current time, so the added customer falls in the current
        // month on any run.
        customer.addProperty("createon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        app.server.getStore().add("customers", customer);
        page = SignedInApp.open(CustomLevelPieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomLevelPieActivity.class).putExtra("level", "全部")).get();
    }

    @After
    public void tearDown() {
        // ButterKnife's click debounce is static: let it re-enable clicks before the next test
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void awaitTotal(String total) throws Exception {
        // Polls until the text equals the expected total; on timeout await gives null and
        // assertNotNull fails.
        assertNotNull(SignedInApp.await(() -> total.equals(text(R.id.tv_customer_new_sum)) ? total : null, 15000));
    }

    @Test
    public void allLevelsShowTheMonthsTotalsAndTheLevelsThatListTheirCustomers() throws Exception {
        // Waiting for 5 rather than for any text makes sure the added customer is already counted.
        awaitTotal("5");
        assertEquals("本月新增", text(R.id.tv_customer_new_name));
        assertEquals("+1", text(R.id.tv_customer_new_per_num));
        assertEquals("25.0%", text(R.id.tv_customer_jing_new_per_num)); // one new against four before

        ListView levels = (ListView) page.findViewById(R.id.pielist_card_3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_card_3).getVisibility());
        // Two levels have customers, so the list has two rows.
        assertEquals(2, levels.getAdapter().getCount());
        View first = levels.getAdapter().getView(0, null, levels);
        assertEquals("重点客户", ((TextView) first.findViewById(R.id.tv_customer_item_level_name)).getText().toString());
        assertEquals("2家", ((TextView) first.findViewById(R.id.tv_customer_item_level_sum)).getText().toString());
        // 2 of the 5 customers is 40.0%.
        assertEquals("40.0%", ((TextView) first.findViewById(R.id.tv_customer_item_level_percent)).getText().toString());

        // Clicking a level row starts the customer list with type CUSTOMER_ALL.
        levels.performItemClick(first, 0, 0);
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomerDetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("CUSTOMER_ALL", list.getStringExtra("type"));
    }

    @Test
    public void aSliceNarrowsTheReportToItsLevelWithoutThePie() throws Exception {
        awaitTotal("5");
        PieView pie = (PieView) page.findViewById(R.id.pieview_card_3);
        // right of the centre: a quarter turn from the top, inside the first level's half
        long now = SystemClock.uptimeMillis();
        float x = pie.getWidth() * 0.75f;
        float y = pie.getHeight() / 2f;
        // A DOWN and an UP at the same point and time form a tap on the pie.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        // The narrowed total of 2 matches the first level row's count, and the selected level
        // becomes T1, the level the added customer was given.
        awaitTotal("2");
        assertEquals("T1", page.getSelectedLevel());
        // Once one level is selected, the level list card is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_card_3).getVisibility());
    }

    @Test
    public void theTitleButtonSwitchesToTheCustomersMapWhoseNoteListsThemAll() throws Exception {
        awaitTotal("5");
        page.findViewById(R.id.right_container).performClick();
        assertFalse(page.findViewById(R.id.sv_main).isShown()); // the map in place of the charts
        assertTrue(page.findViewById(R.id.bmapView).isShown());

        // On the map, the requesting_info note starts the full customer list.
        page.findViewById(R.id.requesting_info).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomerDetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("CUSTOMER_ALL", list.getStringExtra("type"));

        shadowOf(Looper.getMainLooper()).idle(); // the title bar takes one click a frame
        page.findViewById(R.id.right_container).performClick();
        // A second click on the title button brings the charts back.
        assertTrue(page.findViewById(R.id.sv_main).isShown());
    }

    @Test
    public void theMapCountsTheLocatedCustomersByAreaAndThoseWithoutPosition() throws Exception {
        CustomerMapLoader loader = new CustomerMapLoader();
        Address shanghai = new Address();
        shanghai.setMapPoint(new MapPoint(31.23, 121.51, CoordinateSystem.WGS84));
        shanghai.setProvince("上海市");
        shanghai.setCity("上海市");

        // the cities of the province: the three located seeded customers in one, 永辉超市 and the new one without a position
        loader.loadCustomers(AreaLevel.CITY, shanghai, null, "", null, null, null, null);
        // The wait ends when exactly one city area has loaded.
        assertNotNull(SignedInApp.await(() -> loader.getAreas().size() == 1 ? loader : null, 15000));
        assertEquals("上海市", loader.getAreas().get(0).cityName);
        assertEquals(3, loader.getAreas().get(0).num);
        // Three located and two without a position make five, the same total as the report page.
        assertEquals(2, loader.getTotalNoPositionNum());

        // at street level the customers of the asked level around the point
        loader.loadCustomers(AreaLevel.STREET, shanghai, null, "T1", null, null, null, null);
        // The wait ends when exactly one T1 customer has loaded near the point.
        assertNotNull(SignedInApp.await(() -> loader.getCustomers().size() == 1 ? loader : null, 15000));
        assertEquals("华联超市", loader.getCustomers().get(0).name);
    }

    @Test
    public void theNewCustomerReportCountsOnlyTheMonthsNewCustomers() throws Exception {
        // Reassigning page points text() and awaitTotal at the new-customer report.
        page = SignedInApp.open(CustomNewLevelPieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomNewLevelPieActivity.class).putExtra("level", "全部")).get();
        awaitTotal("1");
        ListView levels = (ListView) page.findViewById(R.id.pielist_card_3);
        View first = levels.getAdapter().getView(0, null, levels);
        assertEquals("1家", ((TextView) first.findViewById(R.id.tv_customer_item_level_sum)).getText().toString());
        // The one new customer is the whole of its level in this report, so 100.0%.
        assertEquals("100.0%", ((TextView) first.findViewById(R.id.tv_customer_item_level_percent)).getText().toString());
    }
}
