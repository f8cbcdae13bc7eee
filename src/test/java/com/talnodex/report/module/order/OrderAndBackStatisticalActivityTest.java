/*
 * Drives the order and return statistics screens under Robolectric against the app's local server.
 * Before sign-in, the server is seeded with three orders and one return across departments D100
 * and D110 and customers 501 and 502, dated inside a seven-day window. open launches the report on
 * a tab and waits for that tab's result in the presenter. tap sends a down and an up touch to a
 * FormView cell given by column and row in item units. The tests check the summary and daily
 * trend, drill-downs into order and customer lists, ranking with sorting, shares and narrowing,
 * the form screen's levels and back steps, and paging with a failed reload.
 */
package com.talnodex.report.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.order_list.ReportOrderListActivity;
import com.talnodex.report.view.FormView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The order and return statistics of the signed-in manager's department (总部 and below), from the orders
 * the stand-in keeps: the summary, the trend, the department ranking and the lists their cells open.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAndBackStatisticalActivityTest {
    private SignedInApp app;
    private Activity main;
    /**
     * start and end are the period every launch uses. end is fixed in setUp, so order dates and
     * the window come from one instant; the paging test widens start before opening.
     */
    private long start;
    private long end;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        end = System.currentTimeMillis();
        // Six days back plus today makes seven calendar days, the 7 trend rows checked later.
        start = end - 6 * 86400_000L;
        // 李四 (销售部): two orders of 华联超市 two days ago and one return today; 张三 (总部): one order of 百佳便利店
        order("9101", "order", "E10002", "D110", "501", "华联超市", 100, 2);
        // Summing payAmount gives 100 + 50 + 200 = 350 ordered and 30 returned, the amounts the
        // summary rows must contain.
        order("9102", "order", "E10002", "D110", "501", "华联超市", 50, 2);
        order("9103", "return", "E10002", "D110", "501", "华联超市", 30, 0);
        order("9104", "order", "E10001", "D100", "502", "百佳便利店", 200, 0);
        main = app.signIn("13800000001").get();
    }

    private void order(String id, String type, String empCode, String deptCode, String customerCode, String customerName,
                       int amount, int daysAgo) {
        // Every stored order has one item of amount 2, and id and code are the same value, which
        // the order list later shows as 9101 and 9102.
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("code", id);
        order.addProperty("type", type);
        order.addProperty("employeeCode", empCode);
        order.addProperty("deptCode", deptCode);
        order.addProperty("customerCode", customerCode);
        order.addProperty("customerName", customerName);
        order.addProperty("payAmount", amount);
        // made on the day daysAgo days back (today: between midnight and now)
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.setTimeInMillis(end);
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        // Today's orders sit halfway between midnight and end, so they fall inside the window even
        // early in the day. Earlier ones sit at noon of their day: daysAgo 2 gives midnight -
        // 172,800,000 + 43,200,000 ms.
        order.addProperty("makeTime", daysAgo == 0 ? midnight + (end - midnight) / 2 : midnight - daysAgo * 86400_000L + 12 * 3600_000L);
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("amount", 2);
        items.add(item);
        order.add("items", items);
        app.server.getStore().add("orders", order);
    }

    @After
    public void tearDown() throws Exception {
        // answers still on their way end against this test's server
        Thread.sleep(300);
        // Idling the main looper after the pause runs the queued callbacks now, before the app
        // stops.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private OrderAndBackStatisticalActivity open(int tab) throws Exception {
        // launch gets the tab, 0 and the period. The wait is on the presenter's result slot for
        // that tab, for up to 20000 ms.
        OrderAndBackStatisticalActivity.launch(main, tab, 0, start, end);
        Intent intent = SignedInApp.awaitStarted(OrderAndBackStatisticalActivity.class, 5000);
        assertNotNull(intent);
        OrderAndBackStatisticalActivity report = SignedInApp.open(OrderAndBackStatisticalActivity.class, intent).get();
        assertNotNull(SignedInApp.await(() -> report.presenter.getStatResults()[tab] != null ? report : null, 20000));
        return report;
    }

    private static String text(View row, int cell) {
        // Reads the TextView at child index cell of a row. Summary rows hold the count at index 0
        // and the amount at index 2, as used below.
        return ((TextView) ((ViewGroup) row).getChildAt(cell)).getText().toString();
    }

    /** Taps the cell at (column, row) of a report table. */
    private static void tap(FormView form, int column, int row) {
        // The +2 px offset lands inside the cell rather than on its border: column 11 at an item
        // width of 100 gives x = 1102.
        float x = column * form.getItemWidth() + 2;
        float y = row * form.getItemHeight() + 2;
        long now = SystemClock.uptimeMillis();
        form.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        form.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Both events share one timestamp. Idling runs whatever the tap posted to the main looper
        // before the test looks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trendShowsThePeriodsOrdersAndItsCellsOpenTheOrdersAndCustomers() throws Exception {
        OrderAndBackStatisticalActivity report = open(0);
        // 3 orders of 2 customers for 350, 1 return of 1 customer for 30
        String summary = text(report.findViewById(R.id.row_view_1), 0);
        assertTrue(summary, summary.contains("3"));
        assertTrue(text(report.findViewById(R.id.row_view_1), 2), text(report.findViewById(R.id.row_view_1), 2).contains("350"));
        assertTrue(text(report.findViewById(R.id.row_view_2), 2), text(report.findViewById(R.id.row_view_2), 2).contains("30"));

        // one row a day of the period, the days' figures in the table
        OrderAndBackStatisticsFormFragment form = (OrderAndBackStatisticsFormFragment) report.getSupportFragmentManager()
                .findFragmentById(R.id.report_form_fragment);
        java.util.List<com.talnodex.report.module.order.model.OrderStatistics.StatRecord> days = form.getData().getTableDataList().getRecords();
        // One record per calendar day, the last being today, so today - 2 is the day of customer
        // 501's two orders.
        assertEquals(7, days.size());
        int today = days.size() - 1;
        assertEquals(1, days.get(today).getOrderNum()); // 百佳便利店's order
        assertEquals(2, days.get(today - 2).getOrderNum()); // 华联超市's orders

        // the order count of two days ago lists that day's orders
        tap(form.mFvTable, 11, today - 2);
        Intent orders = SignedInApp.awaitStarted(ReportOrderListActivity.class, 5000);
        assertNotNull(orders);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> filter = (HashMap<String, Object>) orders.getSerializableExtra("ReportOrderListActivity_filter");
        assertEquals(1, filter.get("orderType"));
        assertTrue(orders.getStringExtra("ReportOrderListActivity_title").endsWith("(2)"));

        // today's order customers open the customer table, whose order count opens the customer's orders
        tap(form.mFvTable, 13, today);
        Intent customers = SignedInApp.awaitStarted(CustomerFormActivity.class, 5000);
        assertNotNull(customers);
        CustomerFormActivity table = SignedInApp.open(CustomerFormActivity.class, customers).get();
        OrderCustomerFormFragment customerForm = (OrderCustomerFormFragment) table.getSupportFragmentManager()
                .findFragmentById(R.id.report_form_fragment);
        // Taps are only mapped once the customer table has laid out, seen as a left-column text
        // width above 0. Its column 3 on row 0 is the customer's order count.
        assertNotNull(SignedInApp.await(() -> customerForm.mFvLeft.getMaxTextWidth() > 0 ? customerForm : null, 20000));
        tap(customerForm.mFvTable, 3, 0);
        Intent customerOrders = SignedInApp.awaitStarted(ReportOrderListActivity.class, 5000);
        assertNotNull(customerOrders);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> customerFilter = (HashMap<String, Object>) customerOrders.getSerializableExtra("ReportOrderListActivity_filter");
        assertEquals("502", customerFilter.get("customerCode"));
        assertTrue(customerOrders.getStringExtra("ReportOrderListActivity_title"),
                customerOrders.getStringExtra("ReportOrderListActivity_title").startsWith("百佳便利店"));
    }

    private static RecyclerView findRecycler(View view) {
        // Depth-first search returning the first RecyclerView under the view, or null if there is
        // none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The order numbers a list shows. */
    private static String numbers(RecyclerView list) {
        // Only attached children are read, so rows not laid out are missed; the tall screen
        // qualifier on the ranking test keeps every row attached.
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_number_operator);
            if (number != null) {
                numbers.append(number.getText()).append('|');
            }
        }
        return numbers.toString();
    }

    private static String leftNames(OrderAndBackStatisticsFormFragment form) {
        StringBuilder names = new StringBuilder();
        // Labels come from the data the form holds, in current record order, not from drawn views.
        for (com.talnodex.report.module.order.model.OrderStatistics.StatRecord record : form.getData().getTableDataList().getRecords()) {
            names.append(record.getLabel()).append('|');
        }
        return names.toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // the order list shows all its rows
    public void departmentRankingSortsByAHeaderAndDrillsIntoADepartmentAndAnEmployee() throws Exception {
        OrderAndBackStatisticalActivity report = open(1);
        OrderAndBackStatisticsFormFragment form = (OrderAndBackStatisticsFormFragment) report.getSupportFragmentManager()
                .findFragmentById(R.id.report_form_fragment);
        // 总部's sub-department and own employee, by order amount, least first
        assertEquals("销售部|张三|", leftNames(form));

        // another header (the order and return total, after the rank) sorts by it, most first: 200 against 150 - 30
        tap(form.mFvtop, 3, 0);
        assertNotNull(SignedInApp.await(() -> "张三|销售部|".equals(leftNames(form)) ? form : null, 20000));

        // 销售部's order count lists its department's orders alone
        tap(form.mFvTable, 12, 1);
        Intent deptOrders = SignedInApp.awaitStarted(ReportOrderListActivity.class, 5000);
        assertNotNull(deptOrders);
        ReportOrderListActivity list = SignedInApp.open(ReportOrderListActivity.class, deptOrders).get();
        String[] shown = {null};
        // The poll stores what it last saw, so the assertEquals after it reports those numbers on
        // a timeout. Numbers are sorted because row order is not checked. An empty list splits
        // into one empty element, which never matches.
        SignedInApp.await(() -> {
            RecyclerView rows = findRecycler(list.findViewById(R.id.fl_fragment_container));
            String[] numbers = rows == null ? new String[0] : numbers(rows).split("\\|");
            java.util.Arrays.sort(numbers);
            shown[0] = String.join("|", numbers);
            return "9101|9102".equals(shown[0]) ? rows : null;
        }, 15000);
        assertEquals("9101|9102", shown[0]);

        // shown as shares: each row's part of the total, from the same answer
        report.findViewById(R.id.tv_select_display).performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ll_items);
        // The dialog's second choice switches to shares, hiding the bar and showing the pie.
        choices.getChildAt(1).performClick();
        assertEquals("占比", ((TextView) report.findViewById(R.id.tv_select_display)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_pie).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.ll_bar).getVisibility());
        ViewGroup shares = (ViewGroup) ((ViewGroup) report.findViewById(R.id.report_pie_and_data_view)).getChildAt(1);
        assertEquals("张三", text(shares.getChildAt(0), 1));
        assertEquals("62.50%", text(shares.getChildAt(0), 3));

        // a department row narrows the report to it: its sub-department and employees
        tap(form.mFvLeft, 0, 1);
        assertNotNull(SignedInApp.await(() -> "销售部".equals(((TextView) report.findViewById(R.id.tv_sift_second)).getText().toString())
                && report.presenter.getStatResults()[1] != null && leftNames(form).contains("李四") ? form : null, 20000));
        assertEquals(3, form.getData().getTableDataList().getRecords().size()); // 华东销售组, 李四, 王五

        // an employee row opens the employee's own trend
        int row = -1;
        for (int i = 0; i < form.getData().getTableDataList().getRecords().size(); i++) {
            if ("李四".equals(form.getData().getTableDataList().getRecords().get(i).getLabel())) {
                row = i;
            }
        }
        tap(form.mFvLeft, 0, row);
        Intent employee = SignedInApp.awaitStarted(OrderAndBackStatisticalActivity.class, 5000);
        assertNotNull(employee);
        assertEquals("E10002", employee.getStringExtra("key_employee_code"));
        assertEquals(0, employee.getIntExtra("key_type", -1));
        OrderAndBackStatisticalActivity own = SignedInApp.open(OrderAndBackStatisticalActivity.class, employee).get();
        assertNotNull(SignedInApp.await(() -> own.presenter.getStatResults()[0] != null ? own : null, 20000));
        assertEquals("李四订退货统计", ((TextView) own.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, own.findViewById(R.id.tab_view).getVisibility());
        // The employee's own report hides the tab row, and its card counts that employee's 2
        // orders; the last 0 is the tolerance of the double comparison.
        assertEquals(2, own.presenter.getStatResults()[0].getCard().getOrderNum().getNum(), 0);
    }

    /** The level of that name in the screen's row of levels. */
    private static View level(OrderAndBackStatisticsFormActivity screen, String name) {
        // Matches the exact text of the children inside the level fragment's first child. Null
        // means no level shows that name, which the assertNotNull calls rely on.
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.level_fragment).getView()).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (name.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                return row.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void byDepartmentALevelTappedReloadsTheFormAndBackStepsUpBeforeItCloses() throws Exception {
        // The form screen is opened directly with D100's code, its name and the period, and its
        // form fragment is found by tag.
        Intent intent = new Intent(main, OrderAndBackStatisticsFormActivity.class).putExtra("key_code", "D100")
                .putExtra("key_name", "总部").putExtra("key_start_time", start).putExtra("key_end_time", end);
        OrderAndBackStatisticsFormActivity screen = SignedInApp.open(OrderAndBackStatisticsFormActivity.class, intent).get();
        OrderAndBackStatisticsFormFragment form = (OrderAndBackStatisticsFormFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("key_form_fragment");
        // 总部's sub-department and own employee: 销售部 with 150 ordered and 30 returned
        assertNotNull(SignedInApp.await(() -> form.getData() != null ? form : null, 20000));
        assertEquals("销售部|张三|", leftNames(form));
        // Record 0 is D110 with its two orders.
        assertEquals(2, form.getData().getTableDataList().getRecords().get(0).getOrderNum());

        // Tapping the D110 level reloads the same fragment instance, so form stays valid across
        // levels.
        level(screen, "销售部").performClick();
        assertNotNull(SignedInApp.await(() -> leftNames(form).contains("李四") ? form : null, 20000));
        assertEquals(3, form.getData().getTableDataList().getRecords().size()); // 华东销售组, 李四, 王五
        assertNotNull(level(screen, "华东销售组"));

        // The first back steps up to D100 without finishing; the second, with no level left above,
        // finishes the screen.
        screen.onBackPressed();
        assertNotNull(SignedInApp.await(() -> "销售部|张三|".equals(leftNames(form)) ? form : null, 20000));
        assertEquals(false, screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterPagesAreAddedUntilTheLastAndAFailedLoadShowsTheReloadPanel() throws Exception {
        // Thirty days back plus today makes 31 days; at 20 records a page, the first page has 20
        // and the second 11.
        start = end - 30 * 86400_000L;
        OrderAndBackStatisticalActivity report = open(0);
        // 31 days, 20 a page
        assertEquals(20, report.presenter.getStatResults()[0].getTableDataList().getRecords().size());
        report.loadNextPage();
        assertNotNull(SignedInApp.await(() -> report.presenter.getStatResults()[0].getTableDataList().getRecords().size() == 31 ? report : null, 20000));
        // past the last page nothing is asked
        app.server.stop();
        report.loadNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31, report.presenter.getStatResults()[0].getTableDataList().getRecords().size());
        assertEquals(View.GONE, report.findViewById(R.id.click_refresh_parent).getVisibility());

        // the server is gone: switching to the employee ranking fails and offers to reload
        ((ViewGroup) report.findViewById(R.id.tab_view)).getChildAt(2).performClick();
        assertNotNull(SignedInApp.await(() -> report.findViewById(R.id.click_refresh_parent).getVisibility() == View.VISIBLE ? report : null, 20000));
    }
}
