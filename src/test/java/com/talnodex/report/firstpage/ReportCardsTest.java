/*
 * Signs in, seeds the in-memory server store, runs ReportDataLoader.loadAllReports(1), and binds
 * each report's result into its card holder the way the report page does. It then renders the rows
 * with ReportItemAdapter.getView and checks titles, figures and visibility against the seeded
 * data. Each holder gets its model or data from the loader's getters, plus an activity when it
 * opens screens and a SubscriptionItem carrying its type. The adapter is built only after all of
 * this is set. One test drives the up-desk card's time dialog and checks that the choice lands on
 * the manager's subscription item and triggers onSubscribeClick.
 */
package com.talnodex.report.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.page.order_list.SimpleOrderListActivity;
import com.talnodex.util.DensityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The report page's line-chart cards (FirstPageLineChartCard in ReportItemAdapter) of the two reports a new
 * user's page starts with (sale work execution, average up-desk): each is drawn from what the server reports, and a
 * card's time range, picked from the options its report allows, is kept on its subscription and loads the
 * card again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCardsTest {
    /**
     * A fresh signed-in app for each test. The loader computes its reports from the records in
     * app.server's store, which tests extend before loading.
     */
    private SignedInApp app;
    /**
     * Host activity the cards are bound to for inflating rows, showing dialogs and starting
     * screens.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
        // get() waits for the opened activity, so every card below is bound to an activity that
        // already exists.
        activity = SignedInApp.open(Activity.class, null).get();
    }

    @After
    public void tearDown() throws Exception {
        // The short sleep gives background work started by a test time to post its results. Idling
        // the main looper then runs those results before stop(), so none is left queued once the
        // app has stopped.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** The cards of the subscribed items, bound as the report page binds types 27 and 28. */
    private ArrayList<BaseCardHolder> cards(ReportDataLoader loader, BaseCardHolder.ReportCardActionListener listener) {
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        // Items are visited in the manager's order, so adapter positions follow the subscription
        // list. That is why tests find cards with position() instead of fixed indices.
        for (SubscriptionItem item : SubscriptionManager.getInstance(RuntimeEnvironment.getApplication()).getItems()) {
            if (!"27".equals(item.getType()) && !"28".equals(item.getType())) {
                continue;
            }
            // One card class serves both types: the type string given here and the model set below
            // decide what it shows.
            FirstPageLineChartCard card = new FirstPageLineChartCard(item.getType());
            if ("27".equals(item.getType())) {
                SaleWorkExecuteCard model = new SaleWorkExecuteCard();
                // The loader's home-page getters are read here, so loadAllReports must already
                // have returned or the models get unloaded data.
                model.setData(loader.getSaleWorkExecuteHomePage());
                card.setModel(model);
            } else {
                AvgUpDeskCard model = new AvgUpDeskCard();
                model.setData(loader.getAvgUpDeskHomePage());
                card.setModel(model);
            }
            // The time dialog opens on this activity, and the click tests read that dialog from
            // ShadowDialog.
            card.setActivity(activity);
            card.setSubscriptionItem(item);
            // The first test passes null here because it taps nothing. The second test passes a
            // listener to see the reload request.
            card.setListener(listener);
            cards.add(card);
        }
        return cards;
    }

    /**
     * Linear scan by subscription type. Throwing AssertionError with the type makes a missing card
     * fail with a clear message instead of an index error.
     */
    private static int position(ReportItemAdapter adapter, String type) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.equals(adapter.getItemAt(i).getSubscriptionItem().getType())) {
                return i;
            }
        }
        throw new AssertionError("no card " + type);
    }

    /**
     * Expects a TextView under that id. A row without one gives a NullPointerException instead of
     * a failed assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theNewUsersCardsShowTheirReportsFromTheServer() throws Exception {
        // The customer is created now, so it counts as today's new customer: the card's right-hand
        // 1 under 今日新增客户.
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", "601");
        customer.addProperty("createon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        app.server.getStore().add("customers", customer);
        // A visit by E10002 that ends now is attached to the existing schedule S1001. It gives
        // today's visit count of 1, while the phone count stays 0 because no call is seeded.
        JsonObject end = new JsonObject();
        end.addProperty("empCode", "E10002");
        end.addProperty("happenTime", System.currentTimeMillis());
        JsonObject visit = new JsonObject();
        visit.add("endInfo", end);
        app.server.getStore().findFirst("schedules", "scheduleId", "S1001").add("visitRecord", visit);

        // recreate makes the manager afresh for the loader, and cards() then reads that manager's
        // items for types 27 and 28.
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        // The getters read by cards() hold these results only once this call has returned. Every
        // later assertion depends on that order.
        loader.loadAllReports(1);
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards(loader, null));

        View work = adapter.getView(position(adapter, "27"), null, new FrameLayout(activity));
        assertEquals("销售工作执行", text(work, R.id.firstpage_line_chart_title));
        // Whitespace is stripped before comparing, so a space or line break between label and
        // number does not matter.
        assertEquals("今日拜访量1", text(work, R.id.firstpage_line_chart_leftText1).replaceAll("\\s", ""));
        assertEquals("今日电话量0", text(work, R.id.firstpage_line_chart_leftText2).replaceAll("\\s", ""));
        assertEquals("1", text(work, R.id.firstpage_line_chart_rightnumber).trim());
        assertEquals("今日新增客户", text(work, R.id.firstpage_line_chart_righttext));
        // this card's report has no time choice
        assertEquals(View.GONE, work.findViewById(R.id.select_time).getVisibility());

        View upDesk = adapter.getView(position(adapter, "28"), null, new FrameLayout(activity));
        assertEquals("平均上柜数统计", text(upDesk, R.id.firstpage_line_chart_title));
        // The up-desk text must begin with the department and its highest figure. Only the
        // presence of an 8 is checked after that, not where it sits.
        assertTrue(text(upDesk, R.id.firstpage_line_chart_leftText1), text(upDesk, R.id.firstpage_line_chart_leftText1).startsWith("销售部\n最高"));
        assertTrue(text(upDesk, R.id.firstpage_line_chart_leftText1).contains("8"));
        // Unlike type 27, the up-desk card offers a time choice, so its selector is shown.
        assertEquals(View.VISIBLE, upDesk.findViewById(R.id.select_time).getVisibility());
    }

    @Test
    public void aCardsTimeRangeComesFromItsReportsOptionsIsKeptAndLoadsTheCardAgain() throws Exception {
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // Collects each holder passed to onSubscribeClick, which the card calls once a new range
        // is chosen. The other callbacks are not expected here and do nothing.
        List<BaseCardHolder> reloaded = new ArrayList<>();
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards(loader, new BaseCardHolder.ReportCardActionListener() {
            @Override
            public void onItemClick(BaseCardHolder holder) {
            }

            @Override
            public void onCardRemove(View button) {
            }

            @Override
            public void onCardAction(View button) {
            }

            @Override
            public void onSubscribeClick(BaseCardHolder holder) {
                reloaded.add(holder);
            }

            @Override
            public void onEnterEditMode(BaseCardHolder holder) {
            }
        }));
        // the item starts on its second option shown (one process keeps SubscriptionItem's list of items)
        adapter.getItemAt(position(adapter, "28")).getSubscriptionItem().setSelectedIndex(1);
        View upDesk = adapter.getView(position(adapter, "28"), null, new FrameLayout(activity));

        assertEquals("近7天", text(upDesk, R.id.select_time));
        // The click shows the options dialog. Idling the main looper lets it appear before
        // getLatestDialog reads it.
        upDesk.findViewById(R.id.select_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(options);
        // the up-desk report offers this week, the last 7 days and a range of its own only
        assertEquals(View.VISIBLE, options.findViewById(R.id.tv_this_week).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.tv_this_month).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.tv_30days).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.tv_7days).getVisibility());
        // Choosing this week, the first visible option, should set the item's index to 0 and its
        // load range to the week's bounds. It should also ask the listener for one reload.
        options.findViewById(R.id.tv_this_week).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one reload, for the very holder at type 28's position, so a choice reloads only
        // its own card and only once.
        assertEquals(1, reloaded.size());
        assertSame(adapter.getItemAt(position(adapter, "28")), reloaded.get(0));
        // The row view already rendered is updated in place, so reading it again shows the new
        // label 本周.
        assertEquals("本周", text(upDesk, R.id.select_time));
        // The manager's own item is read rather than the card's, which checks that the choice
        // reached the stored list. If no type 28 item were there, kept would stay null and the
        // next line would throw.
        SubscriptionItem kept = null;
        for (SubscriptionItem item : SubscriptionManager.getInstance(RuntimeEnvironment.getApplication()).getItems()) {
            kept = "28".equals(item.getType()) ? item : kept;
        }
        // the first option shown is kept, with this week's range
        assertEquals(0, kept.getSelectedIndex());
        // The range map holds the week bounds as strings, so they are compared through
        // String.valueOf of DensityUtil's week start and end.
        Map<String, Object> range = kept.getFirstPageLoadParamsMap();
        assertEquals(String.valueOf(DensityUtil.getWeekStart()), range.get("startTime"));
        assertEquals(String.valueOf(DensityUtil.getWeekEnd()), range.get("endTime"));
    }

    @Test
    public void theOrderCardsShowTheServersOrderFiguresAndAPendingCountOpensItsOrders() throws Exception {
        // Two orders made now: customer 501 pays 100 with status 11, and customer 502 pays 300
        // with status 16. The status card's figures show that one of these codes counts as
        // completed and the other as awaiting order audit.
        for (String[] made : new String[][]{{"501", "100", "11"}, {"502", "300", "16"}}) {
            JsonObject order = new JsonObject();
            order.addProperty("type", "order");
            order.addProperty("customerCode", made[0]);
            order.addProperty("payAmount", Integer.parseInt(made[1]));
            order.addProperty("status", Integer.parseInt(made[2]));
            order.addProperty("makeTime", System.currentTimeMillis());
            app.server.getStore().add("orders", order);
        }
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 25, 21 and 24
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        // Each card is built directly with its type string, unlike cards(), which reads the types
        // from the manager.
        RankCard rank = new RankCard("25");
        CustomerOrderRankCard ranking = new CustomerOrderRankCard();
        ranking.setData(loader.getJxcCustomerOrderRankHomePage());
        rank.setData(ranking);
        cards.add(rank);
        JxcDetailCard share = new JxcDetailCard("21");
        CustomerRateCard shares = new CustomerRateCard();
        shares.setHomePage(loader.getJxcCustomerOrderHomePage());
        share.setData(shares);
        cards.add(share);
        CustomerCard status = new CustomerCard("24");
        OrderStatusCard states = new OrderStatusCard();
        states.setHomePage(loader.getJxcOrderStatusHomePage());
        status.setData(states);
        status.setActivity(activity);
        cards.add(status);
        for (BaseCardHolder card : cards) {
            // These items are new objects outside the manager. Each one carries the type its card
            // was built with, so the three rows keep their own kinds.
            SubscriptionItem item = new SubscriptionItem();
            item.setType(card == rank ? "25" : card == share ? "21" : "24");
            card.setSubscriptionItem(item);
        }
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View rankRow = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("客户订货排行榜", text(rankRow, R.id.firstpage_line_chart_title));
        // The two ordering customers, 501 and 502, give the count of 2.
        assertEquals("订货客户(家)\n2", text(rankRow, R.id.firstpage_line_chart_leftText1));
        assertEquals(View.VISIBLE, rankRow.findViewById(R.id.chart_view).getVisibility());

        View shareRow = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("分类客户订货占比", text(shareRow, R.id.firstpage_line_chart_title));
        // The highest share is customer 502's 300 and the lowest is customer 501's 100. Only the
        // start of each text is checked, so units or percentages after the figure may vary.
        assertTrue(text(shareRow, R.id.firstpage_line_chart_leftText1), text(shareRow, R.id.firstpage_line_chart_leftText1).startsWith("最高占比 300"));
        assertTrue(text(shareRow, R.id.firstpage_line_chart_leftText2), text(shareRow, R.id.firstpage_line_chart_leftText2).startsWith("最低占比 100"));
        assertEquals(View.VISIBLE, shareRow.findViewById(R.id.chart_view).getVisibility());

        View statusRow = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("订单处理状态", text(statusRow, R.id.firstpage_line_chart_title));
        // Completed 1 of 2 orders gives the completion rate 50. The patterns allow any whitespace
        // before the 笔 unit.
        assertTrue(text(statusRow, R.id.firstpage_line_chart_leftText1), text(statusRow, R.id.firstpage_line_chart_leftText1).matches("已完成\\n1\\s*笔"));
        assertTrue(text(statusRow, R.id.firstpage_line_chart_rightText1), text(statusRow, R.id.firstpage_line_chart_rightText1).startsWith("完成率\n50"));
        assertTrue(text(statusRow, R.id.firstpage_line_chart_leftText2), text(statusRow, R.id.firstpage_line_chart_leftText2).matches("待订单审核 >\\n1\\s*笔"));
        // Tapping the pending line should start the order list filtered to WAIT_ORDER_AUDIT.
        // awaitStarted waits up to 15 seconds for that start.
        statusRow.findViewById(R.id.firstpage_line_chart_leftText2).performClick();
        Intent orders = SignedInApp.awaitStarted(SimpleOrderListActivity.class, 15000);
        assertNotNull(orders);
        assertEquals(OrderListStatus.WAIT_ORDER_AUDIT, orders.getSerializableExtra("status"));
    }

    @Test
    public void theRankingCardsRankTheMonthsNewCustomersAndSalesAndThePricePerOrder() throws Exception {
        // a customer entered this month by 王五: the customer part makes who enters a customer its first follower
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", "604");
        JsonArray followers = new JsonArray();
        followers.add("E10003");
        customer.add("followerCodes", followers);
        customer.addProperty("createon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        app.server.getStore().add("customers", customer);
        // Three orders made now, all in department D110: 300 for customer 501 by E10002, then 100
        // and 250 for customer 502 by E10003. Together they total 650.
        for (String[] made : new String[][]{{"501", "E10002", "300"}, {"502", "E10003", "100"}, {"502", "E10003", "250"}}) {
            JsonObject order = new JsonObject();
            order.addProperty("type", "order");
            order.addProperty("customerCode", made[0]);
            order.addProperty("employeeCode", made[1]);
            order.addProperty("deptCode", "D110");
            order.addProperty("payAmount", Integer.parseInt(made[2]));
            order.addProperty("makeTime", System.currentTimeMillis());
            app.server.getStore().add("orders", order);
        }
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 9, 19, 29 and 30
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        // Each card's data is built from its own loader getter before the type list below gives
        // the cards their items by index.
        LineChartItem newCustomers = new LineChartItem();
        ChartListData added = new ChartListData();
        added.setData(loader.getCustomerAddRank());
        newCustomers.setData(added);
        cards.add(newCustomers);
        FirstPageLineChartCard price = new FirstPageLineChartCard("19");
        AveragePriceCard prices = new AveragePriceCard();
        prices.setHomePage(loader.getJxcKedanjiaHomePage());
        price.setModel(prices);
        price.setActivity(activity);
        cards.add(price);
        OrderCard departments = new OrderCard();
        DeptSaleSortCard byDepartment = new DeptSaleSortCard();
        byDepartment.setData(loader.getSaleSortDeptHomePage());
        departments.setData(byDepartment);
        cards.add(departments);
        OrderCard employees = new OrderCard();
        EmpSaleSortCard byEmployee = new EmpSaleSortCard();
        byEmployee.setData(loader.getSaleSortEmpHomePage());
        employees.setData(byEmployee);
        cards.add(employees);
        // The types line up with the cards' order of insertion: new customers 9, price per order
        // 19, departments 29, employees 30.
        String[] types = {"9", "19", "29", "30"};
        for (int i = 0; i < cards.size(); i++) {
            SubscriptionItem item = new SubscriptionItem();
            item.setType(types[i]);
            cards.get(i).setSubscriptionItem(item);
        }
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View ranking = adapter.getView(0, null, new FrameLayout(activity));
        // The one new customer of this month has E10003 as first follower, so the top line of the
        // ranking shows that employee with a count of 1.
        assertEquals("王五 1", text(ranking, R.id.firstpage_line_chart_leftText1));
        // 650 in three orders of two customers
        View priceRow = adapter.getView(1, null, new FrameLayout(activity));
        // Price per order 650 / 3 = 216.67 to two places. Orders per customer 3 / 2 = 1.5. The
        // right-hand figure is 650 / 2 = 325 per customer.
        assertTrue(text(priceRow, R.id.firstpage_line_chart_leftText1), text(priceRow, R.id.firstpage_line_chart_leftText1).endsWith(" 216.67"));
        assertTrue(text(priceRow, R.id.firstpage_line_chart_leftText2), text(priceRow, R.id.firstpage_line_chart_leftText2).endsWith(" 1.5"));
        assertEquals("325", text(priceRow, R.id.firstpage_line_chart_rightnumber).trim());
        View departmentRow = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("销售部", text(departmentRow, R.id.firstpage_line_chart_righttext).trim());
        // All three orders are in D110, so the department total is the whole 650.
        assertEquals("650", text(departmentRow, R.id.firstpage_line_chart_rightnumber).trim());
        View employeeRow = adapter.getView(3, null, new FrameLayout(activity));
        assertEquals("王五", text(employeeRow, R.id.firstpage_line_chart_righttext).trim());
        // E10003's 100 + 250 = 350 ranks above E10002's 300, which appears second in the left
        // text. Spaces are removed before comparing.
        assertEquals("350", text(employeeRow, R.id.firstpage_line_chart_rightnumber).trim());
        assertEquals("300\n李四", text(employeeRow, R.id.firstpage_line_chart_leftText1).replace(" ", ""));
    }

    /**
     * Loads every report and binds types 12 and 13 with no subscription items. Callers seed the
     * store before calling, because the loader reads it here. Position 0 is the fence card and
     * position 1 the trajectory card.
     */
    private ReportItemAdapter locationCards() throws Exception {
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 12 and 13
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        DetailCard fence = new DetailCard();
        DetailCardData fences = new DetailCardData();
        fences.setData(loader.getElectronicFenceHomePage());
        fence.setData(fences);
        cards.add(fence);
        DetailChartView trajectory = new DetailChartView();
        ChartDataView trajectories = new ChartDataView();
        trajectories.setData(loader.getEmpTrajHomePage());
        trajectory.setData(trajectories);
        cards.add(trajectory);
        return new ReportItemAdapter(activity, cards);
    }

    @Test
    public void theLocationCardsShowTodaysFenceAndTrajectoryCounts() throws Exception {
        ReportItemAdapter adapter = locationCards();

        View fence = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("员工电子围栏", text(fence, R.id.firstpage_line_chart_title));
        // Only the outside count is fixed at 1. The inside and offline counts come from the
        // sign-in data, so the pattern accepts any number for them. The right-hand number repeats
        // the outside count.
        assertTrue(text(fence, R.id.firstpage_line_chart_leftText1), text(fence, R.id.firstpage_line_chart_leftText1).matches("围栏内 \\d+ 人，围栏外 1 人，离线 \\d+ 人"));
        assertEquals("1", text(fence, R.id.firstpage_line_chart_rightnumber));
        View trajectory = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("员工定位轨迹", text(trajectory, R.id.firstpage_line_chart_title));
        // Online 2 and non-working 1 are fixed, and the right-hand number repeats the online count
        // of 2.
        assertTrue(text(trajectory, R.id.firstpage_line_chart_leftText1), text(trajectory, R.id.firstpage_line_chart_leftText1).matches("在线 2 人，离线 \\d+ 人，非工作时间 1 人"));
        assertEquals("2", text(trajectory, R.id.firstpage_line_chart_rightnumber));
        // When no rest window is stored, the card shows when its figures were computed.
        assertEquals(View.VISIBLE, trajectory.findViewById(R.id.tv_openview_top_status).getVisibility());
        assertTrue(text(trajectory, R.id.tv_openview_top_status).startsWith("统计于"));
    }

    @Test
    public void whileTheReportServerRestsACardWaitsWithTheRestsTimes() throws Exception {
        // A rest window from 22:00 to 06:00 is put into the store before loading. The trajectory
        // card must then report waiting and quote both times in its tip.
        JsonObject rest = new JsonObject();
        rest.addProperty("beginTime", "22:00");
        rest.addProperty("endTime", "06:00");
        app.server.getStore().put("reportRest", rest);
        ReportItemAdapter adapter = locationCards();

        View trajectory = adapter.getView(1, null, new FrameLayout(activity));
        assertTrue(adapter.getItemAt(1).isWaiting());
        // INVISIBLE rather than GONE hides the timestamp while keeping its space in the row.
        assertEquals(View.INVISIBLE, trajectory.findViewById(R.id.tv_openview_top_status).getVisibility());
        assertEquals("22:00-06:00数据统计中，请稍候", text(trajectory, R.id.tv_waiting_tip));
    }

    @Test
    public void theVisitAndCustomerCardsShowTheirSummariesAndOpenTheirReports() throws Exception {
        // A customer created yesterday, and a visit by E10002 ending yesterday on schedule S1001,
        // feed the yesterday figures. The two new schedules below, S9901 and S9902, have visits by
        // E10003 ending now and feed the ranking.
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", "602");
        customer.addProperty("createon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        app.server.getStore().add("customers", customer);
        JsonObject end = new JsonObject();
        end.addProperty("empCode", "E10002");
        end.addProperty("happenTime", System.currentTimeMillis() - 24L * 3600 * 1000);
        JsonObject visit = new JsonObject();
        visit.add("endInfo", end);
        app.server.getStore().findFirst("schedules", "scheduleId", "S1001").add("visitRecord", visit);
        for (String id : new String[]{"S9901", "S9902"}) {
            JsonObject today = new JsonObject();
            today.addProperty("empCode", "E10003");
            today.addProperty("happenTime", System.currentTimeMillis());
            JsonObject record = new JsonObject();
            record.add("endInfo", today);
            JsonObject schedule = new JsonObject();
            schedule.addProperty("scheduleId", id);
            schedule.add("visitRecord", record);
            app.server.getStore().add("schedules", schedule);
        }
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 2, 4 and 8
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        BaseCard visits = new BaseCard("2");
        FirstPageSummary summary = new FirstPageSummary();
        summary.setSummary(loader.getVisitReportHomePage());
        visits.setData(summary);
        cards.add(visits);
        BaseCard customers = new BaseCard("4");
        CustomerTotalCard total = new CustomerTotalCard();
        // The customer total and the new-customer card both read the map entry under 全部, the same
        // key that names the card in its title.
        total.setReport(loader.getCustomerTotalReportMap().get("全部"));
        total.setCustomerCount("全部");
        customers.setData(total);
        cards.add(customers);
        LineChartItem ranking = new LineChartItem();
        ChartData ranked = new ChartData();
        ranked.setData(loader.getVisitRankHomePage());
        ranking.setData(ranked);
        cards.add(ranking);
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View visitRow = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("拜访统计", text(visitRow, R.id.firstpage_line_chart_title));
        // The single visit seeded for yesterday makes yesterday's total 1.
        assertEquals("昨日拜访总次数 1", text(visitRow, R.id.firstpage_line_chart_leftText2));
        assertEquals("昨日人均拜访", text(visitRow, R.id.firstpage_line_chart_righttext));
        // One visit spread over the department's three staff, as the attendance card's 应出勤 3
        // shows, gives 1 / 3 ≈ 0.3 to one place.
        assertEquals("0.3", text(visitRow, R.id.firstpage_line_chart_rightnumber).trim());
        assertTrue(text(visitRow, R.id.tv_openview_top_status).startsWith("统计于"));
        assertEquals(View.VISIBLE, visitRow.findViewById(R.id.chart_view).getVisibility());
        View customerRow = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("客户总量统计(全部)", text(customerRow, R.id.firstpage_line_chart_title));
        // Five customers in all. The left text is only required to contain 25.0%, not to match a
        // full pattern.
        assertEquals("5", text(customerRow, R.id.firstpage_line_chart_rightnumber).trim());
        assertTrue(text(customerRow, R.id.firstpage_line_chart_leftText1), text(customerRow, R.id.firstpage_line_chart_leftText1).contains("25.0%"));
        // the month's visits, by employee
        View rankRow = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("拜访排行榜", text(rankRow, R.id.firstpage_line_chart_title));
        // The two visits by E10003 ending now give the ranking's top line a count of 2.
        assertEquals("王五 2", text(rankRow, R.id.firstpage_line_chart_leftText1));
        // a tap opens the visit report (1) and the customer report (3)
        assertEquals(1, visits.getType());
        assertEquals(3, customers.getType());
    }

    @Test
    public void theAttendanceAndNewCustomerCardsShowTheirCountsAndOpenTheirReports() throws Exception {
        // The customer is dated yesterday, so it appears as 昨日新增 1 on the new-customer card.
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", "603");
        customer.addProperty("createon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        app.server.getStore().add("customers", customer);
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 10 and 3
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        BaseCard attendance = new BaseCard("10");
        ReportStatData attended = new ReportStatData();
        attended.setData(loader.getSignManageHomePage());
        attendance.setData(attended);
        cards.add(attendance);
        BaseCard newCustomers = new BaseCard("3");
        PieData added = new PieData();
        added.setData((CustomerLevelReport) loader.getCustomerAddReportMap().get("全部"));
        added.setName("全部");
        newCustomers.setData(added);
        cards.add(newCustomers);
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View attendanceRow = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("考勤统计", text(attendanceRow, R.id.firstpage_line_chart_title));
        // Three employees are due to attend. The rate is checked only as a whole number followed
        // by a percent sign.
        assertEquals("应出勤 3", text(attendanceRow, R.id.firstpage_line_chart_leftText2));
        assertTrue(text(attendanceRow, R.id.firstpage_line_chart_rightnumber).matches("\\d+%"));
        View customerRow = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("新增客户统计(全部)", text(customerRow, R.id.firstpage_line_chart_title));
        assertEquals("昨日新增 1", text(customerRow, R.id.firstpage_line_chart_leftText1));
        assertEquals("5", text(customerRow, R.id.firstpage_line_chart_rightnumber));
        assertEquals(View.VISIBLE, customerRow.findViewById(R.id.chart_view).getVisibility());
        // a tap opens the attendance report (10) and the new-customer report (2)
        assertEquals(10, attendance.getType());
        // Built as 10 and 3, the cards open reports 10 and 2. The attendance type passes through
        // unchanged, the new-customer type does not.
        assertEquals(2, newCustomers.getType());
    }

    @Test
    public void theWorkCardCountsTodaysWorkRecordsOfTheDepartment() throws Exception {
        // Nothing is seeded here, so the card's figures come only from the data the store holds
        // after sign-in.
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds type 6
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        ReportTypeItem work = new ReportTypeItem();
        ListData today = new ListData();
        today.setData(loader.getWorkExecuteHomePage());
        work.setData(today);
        work.setActivity(activity);
        cards.add(work);
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("工作轨迹", text(row, R.id.firstpage_line_chart_title));
        // The visit and log figures are 2 and 0, and the right-hand total is 3.
        assertEquals("拜访 2", text(row, R.id.firstpage_line_chart_leftText1));
        assertEquals("日志 0", text(row, R.id.firstpage_line_chart_leftText2));
        assertEquals("3", text(row, R.id.firstpage_line_chart_rightnumber));
        // A work card opens report 6.
        assertEquals(6, work.getType());
    }

    @Test
    public void theOrderTrendAndCancelledOrderCardsCompareThePeriodsOrderAndReturnAmounts() throws Exception {
        // Two orders of 100 and 300 and one return of 50, all made now, so they all fall in the
        // current period.
        for (String[] made : new String[][]{{"order", "501", "100"}, {"order", "502", "300"}, {"return", "501", "50"}}) {
            JsonObject order = new JsonObject();
            order.addProperty("type", made[0]);
            order.addProperty("customerCode", made[1]);
            order.addProperty("payAmount", Integer.parseInt(made[2]));
            order.addProperty("makeTime", System.currentTimeMillis());
            app.server.getStore().add("orders", order);
        }
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 15 and 16
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        ReportCard2 trend = new ReportCard2("15");
        OrderTrendCard orders = new OrderTrendCard();
        orders.setHomePage(loader.getOrderHomePage());
        trend.setData(orders);
        trend.setActivity(activity);
        cards.add(trend);
        // type 16, the cancelled orders, is fetched as the order trend is
        ReportCard2 cancelled = new ReportCard2("16");
        ReportCardData cancelledOrders = new ReportCardData();
        cancelledOrders.setData(loader.getJxcOrderHomePage());
        cancelled.setData(cancelledOrders);
        cards.add(cancelled);
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("销售趋势", text(row, R.id.firstpage_line_chart_title));
        // Order amount 100 + 300 = 400 and return amount 50. The right-hand net is 400 − 50 = 350.
        assertTrue(text(row, R.id.firstpage_line_chart_leftText1), text(row, R.id.firstpage_line_chart_leftText1).startsWith("订货金额 400"));
        assertTrue(text(row, R.id.firstpage_line_chart_leftText2), text(row, R.id.firstpage_line_chart_leftText2).startsWith("退货金额 50"));
        assertEquals("350", text(row, R.id.firstpage_line_chart_rightnumber).trim());
        assertEquals(View.VISIBLE, row.findViewById(R.id.chart_view).getVisibility());
        // Both cards, built as types 15 and 16, open report 20.
        assertEquals(20, trend.getType());
        View cancelledRow = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("退单统计", text(cancelledRow, R.id.firstpage_line_chart_title));
        // The cancelled-order card shows the same order amount of 400 as the trend card.
        assertTrue(text(cancelledRow, R.id.firstpage_line_chart_leftText1), text(cancelledRow, R.id.firstpage_line_chart_leftText1).startsWith("订货金额 400"));
        assertEquals(20, cancelled.getType());
    }

    @Test
    public void theStockAndReceiptCardsShowThePeriodsCostsAndPayments() throws Exception {
        // A stock record of type 2 for 10 units at unit cost 1.5, stored now. It gives this
        // month's outgoing cost 10 × 1.5 = 15.
        JsonObject out = new JsonObject();
        out.addProperty("id", 9901);
        out.addProperty("type", 2);
        out.addProperty("num", 10);
        out.addProperty("unitCost", 1.5);
        out.addProperty("storageOn", System.currentTimeMillis());
        app.server.getStore().add("warehouseRecords", out);
        JsonObject order = new JsonObject();
        order.addProperty("id", "9902");
        order.addProperty("type", "order");
        order.addProperty("customerCode", "501");
        order.addProperty("payAmount", 300);
        order.addProperty("makeTime", System.currentTimeMillis());
        app.server.getStore().add("orders", order);
        // Two payments on order 9902: 120 with status 1 and 50 with status 0. The receipt figures
        // below show that only the first counts as received.
        for (int[] payment : new int[][]{{120, 1}, {50, 0}}) {
            JsonObject paid = new JsonObject();
            paid.addProperty("orderId", "9902");
            paid.addProperty("amount", payment[0]);
            paid.addProperty("status", payment[1]);
            app.server.getStore().add("orderPayments", paid);
        }
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds types 20 and 18
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        FirstPageDoubleTextCard deliver = new FirstPageDoubleTextCard("20");
        StockSummaryHelper stock = new StockSummaryHelper();
        stock.load(loader.getJxcSpsfHomePage());
        deliver.setModel(stock);
        deliver.setActivity(activity);
        SubscriptionItem item = new SubscriptionItem();
        item.setType("20");
        deliver.setSubscriptionItem(item);
        cards.add(deliver);
        PieCard receipts = new PieCard("18");
        PieCardData received = new PieCardData();
        received.setData(loader.getJxcReceiveMoneyHomePage());
        receipts.setData(received);
        cards.add(receipts);
        ReportItemAdapter adapter = new ReportItemAdapter(activity, cards);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("商品收发汇总", text(row, R.id.firstpage_line_chart_title));
        // the seeded stock came in and went out before this month: 120 and 24 at 1.5
        assertEquals("期初成本 144", text(row, R.id.firstpage_line_chart_leftText1));
        assertEquals("入库成本 0", text(row, R.id.firstpage_line_chart_rightText1));
        assertEquals("出库成本 15", text(row, R.id.firstpage_line_chart_leftText2));
        // Closing cost is opening plus incoming minus outgoing: 144 + 0 − 15 = 129.
        assertEquals("期末成本 129", text(row, R.id.firstpage_line_chart_rightText2));
        // of the month's order of 300, the confirmed payment of 120 was received; the pending one of 50 not
        View receiptRow = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("订单收款统计", text(receiptRow, R.id.firstpage_line_chart_title));
        assertEquals("已收金额 120", text(receiptRow, R.id.firstpage_line_chart_leftText1));
        // Pending is the order's 300 minus the received 120, giving 180. The pending payment of 50
        // does not reduce it.
        assertEquals("待收金额 180", text(receiptRow, R.id.firstpage_line_chart_leftText2));
        assertEquals("300", text(receiptRow, R.id.firstpage_line_chart_rightnumber));
        // A receipt card built as type 18 opens report 16.
        assertEquals(16, receipts.getType());
    }

    /**
     * Loads everything again on each call, so the empty case reads the store after its removals.
     * Only the bound row is returned.
     */
    private View scheduleCard() throws Exception {
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
        loader.loadAllReports(1);
        // bound as the report page binds type 11
        ArrayList<BaseCardHolder> cards = new ArrayList<>();
        ReportTypeItem schedules = new ReportTypeItem();
        RankCardData today = new RankCardData();
        today.setData(loader.getProjectReportHomePage());
        schedules.setData(today);
        schedules.setActivity(activity);
        cards.add(schedules);
        return new ReportItemAdapter(activity, cards).getView(0, null, new FrameLayout(activity));
    }

    @Test
    public void theSchedulesCardCountsTheSubordinatesSchedulesOrSaysThereAreNone() throws Exception {
        // A visit by E10003 ending now is attached to schedule S1004, which makes that schedule
        // count as done.
        JsonObject end = new JsonObject();
        end.addProperty("empCode", "E10003");
        end.addProperty("happenTime", System.currentTimeMillis());
        JsonObject visit = new JsonObject();
        visit.add("endInfo", end);
        app.server.getStore().findFirst("schedules", "scheduleId", "S1004").add("visitRecord", visit);

        View row = scheduleCard();
        // today's S1002 (with 李四) and S1004 (王五's, visited)
        assertEquals("下属日程 2", text(row, R.id.firstpage_line_chart_leftText1));
        assertEquals("已完成 1", text(row, R.id.firstpage_line_chart_leftText2));
        // One done of two schedules gives 50%.
        assertEquals("50%", text(row, R.id.firstpage_line_chart_rightnumber));
        // The row has data, so it holds no empty-data view and findViewById gives null.
        assertEquals(null, row.findViewById(R.id.empty_data));

        // without any, the card says so; adding one is offered with the schedule's add action (the administrator's)
        app.server.getStore().remove("schedules", app.server.getStore().findFirst("schedules", "scheduleId", "S1002"));
        app.server.getStore().remove("schedules", app.server.getStore().findFirst("schedules", "scheduleId", "S1004"));
        View empty = scheduleCard();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_data).getVisibility());
        assertEquals("暂无数据", text(empty, R.id.tv_special_nodata));
        // The create-now action is shown together with the no-data message.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data_create_now).getVisibility());
    }
}
