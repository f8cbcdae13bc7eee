/*
 * Seeds orders, payments, warehouse records and visits into the server store of a signed-in,
 * synced app, starts each report screen from a plain host activity and checks what the screen
 * lists. order builds an order and stores it. shown waits for a started intent, opens that screen
 * and waits until its empty view leaves the loading state. rows reads each list row as
 * "name=value". homeCard hosts a HomePageReportFragment in a bare FragmentActivity and marks it
 * visible. The card tests check the figures each card type shows and the page a click opens,
 * including a report the server does not give.
 */
package com.talnodex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.page.order_list.SimpleOrderListActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity;
import com.talnodex.report.homepage.HomePageReportFragment;
import com.talnodex.report.module.saleworkexecute.SaleWorkExecuteActivity;
import com.talnodex.util.DensityUtil;
import com.talnodex.work.entity.WorkItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The report detail screens that the report cards open, each with the report the server computes from
 * the stored orders, payments, stock records and visits; the home page's report card and what it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailScreensTest {
    private SignedInApp app;
    private Activity activity;
    /**
     * start and end bound today, and every report here is asked for that period.
     */
    private final long start = DensityUtil.getTodayStartMillis();
    private final long end = DensityUtil.getTodayEndTime();

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
        // This plain activity is the context that starts each report screen.
        activity = SignedInApp.open(Activity.class, null).get();
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** An order of a customer made now, with lines {commodityId, modelId, name, amount, price}. */
    private JsonObject order(String id, String customerCode, int payAmount, Object[]... lines) {
        // A makeTime of now places the order inside today's period.
        return order(id, customerCode, payAmount, System.currentTimeMillis(), lines);
    }

    /**
     * Each line array is read by position and cast, so a value of the wrong type throws
     * ClassCastException.
     */
    private JsonObject order(String id, String customerCode, int payAmount, long made, Object[]... lines) {
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("type", "order");
        order.addProperty("customerCode", customerCode);
        order.addProperty("payAmount", payAmount);
        order.addProperty("makeTime", made);
        JsonArray items = new JsonArray();
        for (Object[] line : lines) {
            JsonObject item = new JsonObject();
            item.addProperty("commodityId", (String) line[0]);
            item.addProperty("modelId", (String) line[1]);
            item.addProperty("commodityName", (String) line[2]);
            item.addProperty("amount", (Integer) line[3]);
            item.addProperty("price", (Integer) line[4]);
            items.add(item);
        }
        order.add("items", items);
        // The order is stored before it is returned, so a screen opened afterwards can see it.
        app.server.getStore().add("orders", order);
        return order;
    }

    /** Opens the screen the last start asked for and waits for its rows (or its message). */
    private Activity shown(Class<? extends Activity> page) throws Exception {
        // Fails at once if no intent for that class is started in time.
        Intent intent = SignedInApp.awaitStarted(page, 15000);
        assertNotNull(intent);
        Activity screen = SignedInApp.open(page, intent).get();
        assertNotNull(SignedInApp.await(() -> {
            TextView empty = (TextView) screen.findViewById(R.id.tv_empty);
            // Until the layout has its empty view, the check returns null and polling goes on.
            if (empty == null) {
                return null;
            }
            String text = empty.getText().toString();
            // Empty text or the loading string both mean still loading; any other text ends the
            // wait, whether the list has rows or a message.
            return text.isEmpty() || text.equals(screen.getString(R.string.zhengzaijiazai)) ? null : screen;
        }, 20000));
        return screen;
    }

    private static List<String> rows(Activity screen) {
        // Each screen read this way must have lv_rows, with tv_name and tv_value in every row
        // view.
        ListView list = (ListView) screen.findViewById(R.id.lv_rows);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, so rows are read without
            // laying out the list.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_value)).getText());
        }
        return rows;
    }

    @Test
    public void receiptsAndCustomerOrdersComeFromThePeriodsOrdersAndPayments() throws Exception {
        // The three orders are 100 for customer 501, then 300 and 50 for 502, 450 in all.
        order("O1", "501", 100);
        order("O2", "502", 300);
        order("O3", "502", 50);
        JsonObject payment = new JsonObject();
        payment.addProperty("orderId", "O2");
        payment.addProperty("amount", 120);
        payment.addProperty("status", 1);
        // The status 1 payment puts 120 against O2.
        app.server.getStore().add("orderPayments", payment);
        JsonObject pending = new JsonObject();
        pending.addProperty("orderId", "O1");
        pending.addProperty("amount", 100);
        pending.addProperty("status", 0);
        app.server.getStore().add("orderPayments", pending);

        OrderReceiptActivity.start(activity, start, end);
        // 450 less the 120 received leaves 330; O1's 100 with status 0 is not subtracted.
        Activity receipts = shown(OrderReceiptActivity.class);
        // a pending payment receives nothing
        assertEquals(Arrays.asList("订单金额=450", "已收款=120", "未收款=330"), rows(receipts));

        // Mode 2 ranks customers by amount: 502 with 300 + 50 = 350 comes before 501 with 100.
        JXCCustomerOrderActivity.start(activity, 2, start, end);
        Activity ranking = shown(JXCCustomerOrderActivity.class);
        assertEquals("客户订货排行榜", ((TextView) ranking.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("百佳便利店=350", "华联超市=100"), rows(ranking));

        // an order of an earlier period is left out
        order("O4", "501", 1000, start - 2 * DensityUtil.getOneDayMillis());
        // Mode 1 groups by customer level; the summary stays at 450 because O4's makeTime is two
        // days before today's start.
        JXCCustomerOrderActivity.start(activity, 1, start, end);
        Activity levels = shown(JXCCustomerOrderActivity.class);
        assertEquals("订单金额 450", ((TextView) levels.findViewById(R.id.tv_summary)).getText().toString());
        // The level rows carry the same per-customer sums as the ranking, 100 and 350.
        assertEquals(Arrays.asList("重点客户=100", "普通客户=350"), rows(levels));
    }

    @Test
    public void saleProfitAndGoodsSalesComeFromTheOrderLinesAndStockCosts() throws Exception {
        // An in-record of type 1 brings 24 units of model 30011 at a unit cost of 1.5, stored a
        // second before now.
        JsonObject in = new JsonObject();
        in.addProperty("type", 1);
        in.addProperty("modelId", "30011");
        in.addProperty("unitCost", 1.5);
        in.addProperty("num", 24);
        in.addProperty("storageOn", System.currentTimeMillis() - 1000);
        app.server.getStore().add("warehouseRecords", in);
        // One line of 10 at price 4 makes the order's 40.
        order("O1", "501", 40, new Object[]{"3001", "30011", "矿泉水 550ml", 10, 4});

        SaleProfitStatisticsActivity.start(activity, start, end);
        Intent intent = SignedInApp.awaitStarted(SaleProfitStatisticsActivity.class, 15000);
        Activity profit = SignedInApp.open(SaleProfitStatisticsActivity.class, intent).get();
        // The figures load asynchronously, so the test waits for the sale amount before it reads
        // the rest.
        assertNotNull(SignedInApp.await(() -> "40.00".equals(((TextView) profit.findViewById(R.id.tv_sale_amount)).getText().toString()) ? profit : null, 20000));
        // the cost is the sold number at the model's latest in-record cost
        assertEquals("15.00", ((TextView) profit.findViewById(R.id.tv_cost_amount)).getText().toString());
        // The cost is 10 * 1.5 = 15, the profit is 40 - 15 = 25 and the rate is 25 / 40 = 62.5%.
        assertEquals("25.00", ((TextView) profit.findViewById(R.id.tv_profit_amount)).getText().toString());
        assertEquals("62.5%", ((TextView) profit.findViewById(R.id.tv_profit_rate)).getText().toString());

        // With no category lists and mode 1, the rows are the goods themselves.
        JxcGoodSaleActivity.start(activity, null, null, 1, start, end);
        assertEquals(Arrays.asList("矿泉水 550ml=40.00"), rows(shown(JxcGoodSaleActivity.class)));
        // by category, of the drinks category: the goods' category
        JxcGoodSaleActivity.start(activity, new ArrayList<>(Arrays.asList("2")), new ArrayList<>(Arrays.asList("饮料")), 3, start, end);
        assertEquals(Arrays.asList("饮料=40.00"), rows(shown(JxcGoodSaleActivity.class)));
        // of another category: nothing sold
        JxcGoodSaleActivity.start(activity, new ArrayList<>(Arrays.asList("1")), new ArrayList<>(Arrays.asList("食品")), 3, start, end);
        // A category with no sales gives zero rows; shown still returns because the empty view
        // shows a message.
        assertEquals(0, rows(shown(JxcGoodSaleActivity.class)).size());
    }

    @Test
    public void aVisitedCustomerCountsAndAResolvingServerShowsWhy() throws Exception {
        // The visit's end info holds an employee code and the current time, which puts it in
        // today.
        JsonObject endInfo = new JsonObject();
        endInfo.addProperty("empCode", "E10002");
        endInfo.addProperty("happenTime", System.currentTimeMillis());
        JsonObject visit = new JsonObject();
        visit.add("endInfo", endInfo);
        // the schedule of 华联超市 and 永辉超市: two of the enterprise's four customers
        app.server.getStore().findFirst("schedules", "scheduleId", "S1003").add("visitRecord", visit);

        // This screen is started directly with an Intent, not through a start helper.
        activity.startActivity(new Intent(activity, CustomerVisitedChartActivity.class));
        List<String> visited = rows(shown(CustomerVisitedChartActivity.class));
        // Two of the four customers visited leaves two not visited.
        assertEquals("已拜访=2", visited.get(0));
        assertEquals("未拜访=2", visited.get(1));

        JsonObject rest = new JsonObject();
        rest.addProperty("beginTime", "2026-12-18 00:00");
        rest.addProperty("endTime", "2026-12-18 06:00");
        // With a reportRest entry in the store, the work-execute report shows the server's message
        // in tv_empty and lists no rows.
        app.server.getStore().put("reportRest", rest);
        SaleWorkExecuteActivity.start(activity);
        Activity work = shown(SaleWorkExecuteActivity.class);
        assertEquals("报表服务维护中", ((TextView) work.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(0, rows(work).size());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A home page report card, shown and made visible; no screen of the app hosts one yet, so a plain one does. */
    private View homeCard(String code, String type) throws Exception {
        FragmentActivity host = SignedInApp.open(FragmentActivity.class, null).get();
        HomePageReportFragment card = HomePageReportFragment.newInstance(code, type);
        // commitNow attaches the fragment synchronously, so getView is not null when it returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        card.markVisible();
        return card.getView();
    }

    @Test
    public void theOrderStatesHomeCardCountsTheOrdersAndAPendingCountOpensThoseOrders() throws Exception {
        order("O1", "501", 100);
        order("O2", "502", 300);
        // Only O2 gets status 16; O1 is left without a status.
        app.server.getStore().findFirst("orders", "id", "O2").addProperty("status", 16);

        View card = homeCard("F_PSI_ORDER_DEAL_STATUS", WorkItem.TYPE_REPROT);
        assertNotNull(SignedInApp.await(() -> card.findViewById(R.id.fl_progress).getVisibility() == View.GONE
                && !text(card, R.id.tv_1).isEmpty() ? card : null, 20000));
        assertEquals("订单处理状态", text(card, R.id.tv_top));
        assertEquals("统计范围：总部", text(card, R.id.tv_bottom));
        // One of the two orders is done and one waits for order audit, so the rate is 1 of 2, 50%.
        assertEquals("1\n已完成", text(card, R.id.tv_1));
        assertEquals("50%\n完成率", text(card, R.id.tv_2));
        assertEquals("1\n待订单审核", text(card, R.id.tv_3));
        assertEquals("0\n待财务审核", text(card, R.id.tv_4));

        // Clicking the pending figure starts the order list filtered to WAIT_ORDER_AUDIT.
        card.findViewById(R.id.tv_3).performClick();
        Intent orders = SignedInApp.awaitStarted(SimpleOrderListActivity.class, 15000);
        assertNotNull(orders);
        assertEquals(OrderListStatus.WAIT_ORDER_AUDIT, orders.getSerializableExtra("status"));
    }

    @Test
    public void aPluginHomeCardShowsItsFiguresAndOpensItsPageAndARefusedReportOnlyStopsLoading() throws Exception {
        View plugin = homeCard("9101", WorkItem.TYPE_PLUGIN);
        // three figures: the middle one named apart
        assertNotNull(SignedInApp.await(() -> plugin.findViewById(R.id.tv_2_) != null ? plugin : null, 20000));
        assertEquals("本月报销", text(plugin, R.id.tv_top));
        assertEquals("费用报销", text(plugin, R.id.tv_bottom));
        assertEquals("12\n报销单数", text(plugin, R.id.tv_1));
        assertEquals("3,560.5", text(plugin, R.id.tv_2));
        assertEquals("报销金额", text(plugin, R.id.tv_2_));
        assertEquals("3\n待审批", text(plugin, R.id.tv_3));
        // Clicking the card starts PluginActivity with the plugin's page url as the "url" extra.
        plugin.findViewById(R.id.base_layout).performClick();
        Intent page = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        assertNotNull(page);
        assertEquals("h5/app/a2/index.html", page.getStringExtra("url"));

        // a report the server does not give: the card stops loading and stays empty
        View unknown = homeCard("F_NO_SUCH_REPORT", WorkItem.TYPE_REPROT);
        // Just after creation the progress view is visible; it turns GONE once the refused request
        // ends, and the title stays empty.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.fl_progress).getVisibility());
        assertNotNull(SignedInApp.await(() -> unknown.findViewById(R.id.fl_progress).getVisibility() == View.GONE ? unknown : null, 20000));
        assertEquals("", text(unknown, R.id.tv_top));
    }

    @Test
    public void aFenceHomeCardShowsTheReportPagesFenceCountsAndOpensTheFenceReport() throws Exception {
        View card = homeCard("F_EMPLOYEE_GEO_FENCE", WorkItem.TYPE_REPROT);
        assertNotNull(SignedInApp.await(() -> !text(card, R.id.tv_middle).isEmpty() ? card : null, 20000));
        assertEquals("电子围栏", text(card, R.id.tv_top));
        // the seeded employee outside a fence today, named under the middle figure
        assertEquals("1", text(card, R.id.tv_middle));
        assertEquals("围栏外 ", text(card, R.id.tv_middle_bottom));
        // The actual text is the assert message, and only the suffix is fixed, so the count before
        // it may vary.
        assertTrue(text(card, R.id.tv_middle_left), text(card, R.id.tv_middle_left).endsWith("\n围栏内"));
        card.findViewById(R.id.base_layout).performClick();
        assertNotNull(SignedInApp.awaitStarted(ElectricFenceActivity.class, 15000));
    }

    @Test
    public void theStockHomeCardShowsTheMonthsCostsAndOpensTheMonthsDeliverySummary() throws Exception {
        // This is the same in-record as in the profit test: 24 at 1.5, stored a second before now.
        JsonObject in = new JsonObject();
        in.addProperty("type", 1);
        in.addProperty("modelId", "30011");
        in.addProperty("unitCost", 1.5);
        in.addProperty("num", 24);
        in.addProperty("storageOn", System.currentTimeMillis() - 1000);
        app.server.getStore().add("warehouseRecords", in);

        View card = homeCard("F_PSI_COMMODITY_STORE_SUM", WorkItem.TYPE_REPROT);
        assertNotNull(SignedInApp.await(() -> !text(card, R.id.firstpage_line_chart_leftText1).isEmpty() ? card : null, 20000));
        // the seeded stock came in (120) and went out (24) at 1.5 before this month
        assertTrue(text(card, R.id.firstpage_line_chart_leftText1), text(card, R.id.firstpage_line_chart_leftText1).startsWith("期初成本 144"));
        // The record added above is 24 at 1.5, an in-cost of 36 for this month.
        assertTrue(text(card, R.id.firstpage_line_chart_rightText1), text(card, R.id.firstpage_line_chart_rightText1).startsWith("入库成本 36"));
        card.findViewById(R.id.base_layout).performClick();
        Intent summary = SignedInApp.awaitStarted(GoodsDeliverSummaryListActivity.class, 15000);
        assertNotNull(summary);
        // The delivery summary is opened with this month's start and end as its extras.
        assertEquals(DensityUtil.getMonthStart(), summary.getLongExtra("startTime", 0));
        assertEquals(DensityUtil.getMonthEnd(), summary.getLongExtra("endTime", 0));
    }
}
