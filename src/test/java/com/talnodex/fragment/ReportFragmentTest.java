/*
 * Drives the report page against the backend server. Tests seed schedules, warehouse records and
 * orders in the server store, sign in, open ReportActivity from the main page's report entry, and
 * read the cards through the list's wrapped ReportItemAdapter. Helpers find a card's holder or a
 * newly built row view by subscription type string, and text() drops whitespace before comparing.
 * The tests cover card figures, the report each card starts, edit mode by long press, and cards
 * added and removed by plug-in events on EventBus. tearDown waits for the page's loading before
 * stopping the app.
 */
package com.talnodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.Plugin;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.PluginEvent;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity;
import com.talnodex.report.JXCCustomerOrderActivity;
import com.talnodex.report.JxcGoodSaleActivity;
import com.talnodex.report.OrderReceiptActivity;
import com.talnodex.report.firstpage.BaseCardHolder;
import com.talnodex.report.firstpage.ReportItemAdapter;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.report.module.order.OrderAndBackStatisticalActivity;
import com.talnodex.report.module.saleworkexecute.SaleWorkExecuteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The report page (ReportFragment in ReportActivity), opened from the "me" page: the subscribed cards
 * drawn from the server's reports, a card opening its report, and the cards' edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    private SignedInApp app;
    /**
     * Set by openReports, which the cards, holder and row helpers depend on, so it must run first.
     */
    private ReportActivity page;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // the page's loading threads end before the server goes
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Signs in and opens the report page from the "me" page's report entry. */
    private ReportActivity openReports() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Empties the intents the main page started during sign-in, so the next started intent is
        // the report entry's.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.report_layout).performClick();
        Intent intent = SignedInApp.awaitStarted(ReportActivity.class, 15000);
        assertNotNull(intent);
        page = SignedInApp.open(ReportActivity.class, intent).get();
        return page;
    }

    private ReportItemAdapter cards() {
        ListView list = (ListView) page.findViewById(R.id.report_lsv);
        // Header views make the adapter a HeaderViewListAdapter that wraps the ReportItemAdapter.
        // Null means the page has no adapter yet, and the polling lambdas treat that as not ready.
        return list.getAdapter() == null ? null : (ReportItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private BaseCardHolder holder(String type) {
        ReportItemAdapter adapter = cards();
        // The first card whose subscription type matches wins; null comes back when there is no
        // adapter or no such card.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.equals(adapter.getItemAt(i).getSubscriptionItem().getType())) {
                return adapter.getItemAt(i);
            }
        }
        return null;
    }

    /** The row of the card of that subscription type, as the page's list draws it. */
    private View row(String type) {
        ReportItemAdapter adapter = cards();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.equals(adapter.getItemAt(i).getSubscriptionItem().getType())) {
                // Passing no convertView builds a new row each call, so it shows the holder's
                // current data and its click handlers.
                return adapter.getView(i, null, (ListView) page.findViewById(R.id.report_lsv));
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        // Whitespace between a label and its number is dropped, so expected strings are written
        // with none.
        return ((TextView) row.findViewById(id)).getText().toString().replaceAll("\\s", "");
    }

    @Test
    public void theReportPageShowsTheCardsFromTheServerAndACardOpensItsReport() throws Exception {
        JsonObject end = new JsonObject();
        end.addProperty("empCode", "E10002");
        end.addProperty("happenTime", System.currentTimeMillis());
        JsonObject visit = new JsonObject();
        visit.add("endInfo", end);
        // An end record for schedule S1001, timed now, is the visit counted as the work card's 1
        // and the detail report's 1.
        app.server.getStore().findFirst("schedules", "scheduleId", "S1001").add("visitRecord", visit);
        // an order of 10 x 4 whose goods came in at 1.5
        JsonObject in = new JsonObject();
        in.addProperty("type", 1);
        in.addProperty("modelId", "30011");
        in.addProperty("unitCost", 1.5);
        // Dates the stock entry a second before the order made below.
        in.addProperty("storageOn", System.currentTimeMillis() - 1000);
        app.server.getStore().add("warehouseRecords", in);
        JsonObject line = new JsonObject();
        line.addProperty("modelId", "30011");
        line.addProperty("commodityName", "矿泉水 550ml");
        line.addProperty("amount", 10);
        line.addProperty("price", 4);
        JsonArray items = new JsonArray();
        items.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("type", "order");
        order.addProperty("customerCode", "501");
        order.addProperty("payAmount", 40);
        order.addProperty("makeTime", System.currentTimeMillis());
        order.add("items", items);
        app.server.getStore().add("orders", order);

        openReports();
        // the sale work card, once the page has refreshed it from the server
        View work = SignedInApp.await(() -> {
            View row = row("27");
            return row != null && "今日拜访量1".equals(text(row, R.id.firstpage_line_chart_leftText1)) ? row : null;
        }, 30000);
        assertNotNull(work);
        assertEquals("销售工作执行", text(work, R.id.firstpage_line_chart_title));
        // A shown report_ptr and a hidden no_report_data confirm the page took the cards path and
        // not the empty state.
        assertEquals(View.VISIBLE, page.findViewById(R.id.report_ptr).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_report_data).getVisibility());

        // the sale profit card: the month's sales, their cost and the profit
        View profit = SignedInApp.await(() -> {
            View row = row("17");
            return row != null && "销售额40".equals(text(row, R.id.firstpage_line_chart_leftText1)) ? row : null;
        }, 30000);
        assertNotNull(profit);
        // Cost is 10 units x 1.5 = 15, and the right-hand number is the profit, 40 - 15 = 25.
        assertEquals("成本15", text(profit, R.id.firstpage_line_chart_leftText2));
        assertEquals("25", text(profit, R.id.firstpage_line_chart_rightnumber));
        // the seed's report plug-in 销售快报, subscribed in the user's settings on the server: its card and figures
        View plugin = SignedInApp.await(() -> {
            View row = row("14");
            return row != null && "订单数8".equals(text(row, R.id.firstpage_line_chart_leftText1)) ? row : null;
        }, 30000);
        assertNotNull(plugin);
        assertEquals("今日销售", text(plugin, R.id.firstpage_line_chart_title));

        work.performClick();
        Intent report = SignedInApp.awaitStarted(SaleWorkExecuteActivity.class, 15000);
        assertNotNull(report);
        SaleWorkExecuteActivity detail = SignedInApp.open(SaleWorkExecuteActivity.class, report).get();
        ListView rows = (ListView) detail.findViewById(R.id.lv_rows);
        // Waits for the detail list's three rows; the first must be the visit count set up above.
        assertNotNull(SignedInApp.await(() -> rows.getAdapter().getCount() == 3 ? rows : null, 20000));
        View visits = rows.getAdapter().getView(0, null, rows);
        assertEquals("拜访量", ((TextView) visits.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) visits.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void theCustomerCardsNameTheirLevelOnceAndEachOrderCardOpensTheReportOfItsTitle() throws Exception {
        openReports();
        // The adapter present, the rl_logining_faild overlay gone and card 28 shown together serve
        // as the sign that every card has refreshed.
        assertNotNull(SignedInApp.await(() -> cards() != null
                && page.findViewById(R.id.rl_logining_faild).getVisibility() == View.GONE ? row("28") : null, 60000));
        // Whole titles are compared, so the level in parentheses must appear exactly once.
        assertEquals("新增客户统计(全部)", text(row("3"), R.id.firstpage_line_chart_title));
        assertEquals("客户总量统计(全部)", text(row("4"), R.id.firstpage_line_chart_title));

        // 销售趋势 and 退单统计: the order and return statistics; 订单收款统计: the receipts; 商品收发汇总: the goods
        // delivery summary; 分类客户订货占比: the orders by customer level (1); 商品分类销售统计: the sales by category (3)
        Object[][] opens = {{"15", OrderAndBackStatisticalActivity.class, "key_type", 0},
                {"16", OrderAndBackStatisticalActivity.class, "key_type", 0}, {"18", OrderReceiptActivity.class, null, 0},
                {"20", GoodsDeliverSummaryListActivity.class, null, 0}, {"21", JXCCustomerOrderActivity.class, "type", 1},
                {"22", JxcGoodSaleActivity.class, "type", 3}};
        // Each entry holds a card type, the activity it must start, the int extra to check (or
        // null to skip it) and that extra's value. For example, card 21 must start
        // JXCCustomerOrderActivity with "type" = 1.
        for (Object[] card : opens) {
            // The started activity is never created, so the report page stays current and each row
            // comes from the same adapter.
            row((String) card[0]).performClick();
            @SuppressWarnings("unchecked")
            Intent opened = SignedInApp.awaitStarted((Class<? extends android.app.Activity>) card[1], 15000);
            assertNotNull((String) card[0], opened);
            if (card[2] != null) {
                // The -1 default makes a missing extra fail, and the card type is the assertion
                // message.
                assertEquals((String) card[0], card[3], opened.getIntExtra((String) card[2], -1));
            }
        }
    }

    @Test
    public void aLongPressEditsTheCardsBackLeavesEditingAndRemoveDropsTheSubscription() throws Exception {
        openReports();
        // the page has refreshed every card (its loading overlay gone), so the cards stay the same
        assertNotNull(SignedInApp.await(() -> cards() != null
                && page.findViewById(R.id.rl_logining_faild).getVisibility() == View.GONE ? row("28") : null, 60000));
        int shown = cards().getCount();
        // One card per subscription: the shown count equals SubscriptionManager's item count.
        assertEquals(SubscriptionManager.getInstance(RuntimeEnvironment.getApplication()).getItems().size(), shown);

        View upDesk = row("28");
        // The holder is kept apart from the row view, because the row is rebuilt while the holder
        // keeps the editing state.
        BaseCardHolder card = holder("28");
        upDesk.performLongClick();
        // Idling runs the updates the long press posted before editing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isEditing());
        assertEquals(View.VISIBLE, upDesk.findViewById(R.id.card_remove).getVisibility());
        // back leaves editing first, then the page
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertFalse(card.isEditing());

        // A fresh row is built after leaving edit mode, so the long press and remove button act on
        // the current state.
        upDesk = row("28");
        upDesk.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        upDesk.findViewById(R.id.card_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Remove takes effect in both the adapter and SubscriptionManager, each one smaller, and
        // card 28 is no longer found.
        assertEquals(shown - 1, cards().getCount());
        assertNull(row("28"));
        assertEquals(shown - 1, SubscriptionManager.getInstance(RuntimeEnvironment.getApplication()).getItems().size());
        // With no card editing, back now finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anInstalledReportPluginAddsItsCardWithThePluginsFiguresAndTheCardOpensItsPage() throws Exception {
        // a user with no report list of his own kept on the server
        app.server.getStore().remove("userSettings", app.server.getStore().findFirst("userSettings", "key", "10001#1"));
        openReports();
        assertNotNull(SignedInApp.await(() -> cards() != null
                && page.findViewById(R.id.rl_logining_faild).getVisibility() == View.GONE ? row("28") : null, 60000));
        // Without that settings entry the plug-in card 14 is not shown until the install event
        // below.
        assertNull(row("14"));

        // the plug-in manager tells of a report plug-in it installed
        Plugin plugin = new Plugin();
        plugin.setAppid(9101);
        plugin.setApptype(1);
        plugin.setAppname("费用报销");
        // The install event goes through EventBus's default bus. The card's title and figures for
        // this app id then come from the server.
        de.greenrobot.event.EventBus.getDefault().post(new PluginEvent("install", plugin));
        View card = SignedInApp.await(() -> {
            View row = row("14");
            // and the page's refresh of its cards has ended
            return row != null && "本月报销".equals(text(row, R.id.firstpage_line_chart_title))
                    && page.findViewById(R.id.rl_logining_faild).getVisibility() == View.GONE ? row : null;
        }, 30000);
        assertNotNull(card);
        assertEquals("费用报销", text(card, R.id.tv_openview_top_status));
        assertEquals("报销单数12", text(card, R.id.firstpage_line_chart_leftText1));
        assertEquals("3", text(card, R.id.firstpage_line_chart_rightnumber));

        card.performClick();
        Intent opened = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        assertNotNull(opened);
        // The card starts PluginActivity with the plug-in's relative page path as the "url" extra.
        assertEquals("h5/app/a2/index.html", opened.getStringExtra("url"));

        // uninstalled, its card goes
        de.greenrobot.event.EventBus.getDefault().post(new PluginEvent("uninstall", plugin));
        // Waits for card 14 to go while card 28 stays and the refresh overlay is gone.
        assertNotNull(SignedInApp.await(() -> row("14") == null && row("28") != null
                && page.findViewById(R.id.rl_logining_faild).getVisibility() == View.GONE ? page : null, 60000));
        // The plug-in map being empty shows that uninstall removed the entry and did not only hide
        // the card.
        assertTrue(SubscriptionManager.getInstance(RuntimeEnvironment.getApplication()).getPluginItemMap().isEmpty());
    }
}
