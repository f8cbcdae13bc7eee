/*
 * Drives warehouse screens end to end under Robolectric, against a signed-in app whose server
 * store the tests seed and edit. The tests cover four flows: stock-taking records are listed,
 * filtered by warehouse and opened; a stock-taking detail survives recreation; an order's
 * out-warehouse record opens from its delivery tab; and the report page's goods in-out card opens
 * a period summary. Each test signs in through the SignedInApp made in setUp, opens started
 * activities itself with SignedInApp.open, and polls with SignedInApp.await until the expected
 * view state shows or the timeout passes. Recursive view-tree searches find lists and rows, and
 * rows flattens a list's shown rows into strings so a whole list compares with one equals.
 */
package com.talnodex.purchase_sale_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.fragment.ReportActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity;
import com.talnodex.report.firstpage.ReportItemAdapter;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.im.utils.DateFormatUtil;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.InOutWarehouseRecordDetailActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.InventoryListActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.WarehouseInventoryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Warehouse and stock of a signed-in user: stock-taking records, with the stand-in keeping them and
 * counting the kinds of goods found short and over.
 */
@RunWith(RobolectricTestRunner.class)
public class WarehouseWalkTest {
    /**
     * A new one per test; tests seed its server store before or after signing in, and tearDown
     * stops it.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a request still under way ends against the running server, not in the next test's start
        Thread.sleep(500);
        // Runs the tasks queued on the main looper, so callbacks posted by late responses run
        // before the app stops rather than after.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Casts straight to TextView, so an id missing from the page or naming another view type fails
     * the test at once.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order; the loop condition
     * stops at leaf views, which end with null.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each row's texts, joined by " | ". */
    private static List<String> rows(RecyclerView list, int... ids) {
        // Only attached children are read, so rows scrolled out of view are absent; ids must hold
        // at least one id, since ids[0] decides which children count as rows.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child lacking the first id is skipped rather than read, so a footer or other
            // non-row child does not break the casts below.
            if (list.getChildAt(i).findViewById(ids[0]) == null) {
                continue; // the list's footer
            }
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // The separator goes only between texts, e.g. three ids give "上海总仓 | 盘点人员：张三 |
                // 盘亏1种，盘盈1种".
                row.append(row.length() == 0 ? "" : " | ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void stockTakingRecordsOfTodayListNewestFirstFilterByWarehouseAndOpenTheirGoods() throws Exception {
        // get() blocks until sign-in has finished, so the sync below runs as the signed-in user.
        app.signIn("13800000001").get();
        // the Shanghai warehouse is one the user manages (the seed's scenes); the records are taken today
        new WarehouseSyncTask("psi-WarehouseSyncTask").run();
        // Start of the current day, so both records land within today whatever the seed held.
        long today = DateFormatUtil.getTimeInfo().getStartTime();
        for (JsonObject record : app.server.getStore().all("inventoryRecords")) {
            // Record 9301 gets today + 1 ms and each other record today + 2 ms. The expected list
            // therefore puts the later one, 杭州分仓, above 9301's 上海总仓.
            record.addProperty("inventoryOn", today + (record.get("id").getAsLong() == 9301L ? 1 : 2));
        }

        // open returns a controller whose get() is the created activity.
        InventoryListActivity page = SignedInApp.open(InventoryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventoryListActivity.class)).get();
        List<String> all = Arrays.asList("杭州分仓 | 盘点人员：李四 | 盘亏1种，盘盈0种", "上海总仓 | 盘点人员：张三 | 盘亏1种，盘盈1种");
        // The lambda finds the list again on each poll and returns null until its rows equal all
        // exactly, so await keeps retrying for up to 15000 ms while the fragment loads.
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(page.findViewById(R.id.fl_fragment_container));
            return found != null && rows(found, R.id.tv_name, R.id.tv_warehouse_from, R.id.tv_warehouse_to).equals(all) ? found : null;
        }, 15000);
        assertNotNull(list);

        // the warehouse menu: all, then the managed warehouse
        page.findViewById(R.id.mb_repos).performClick();
        // The first ListView inside the menu window; a count of two means the menu offers "all"
        // and one warehouse.
        ListView menu = (ListView) findView(page.findViewById(R.id.mlw_sort), ListView.class);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("上海总仓", menu.getAdapter().getItem(1));
        // Clicks position 1 with id 1 and no view, which picks the managed warehouse.
        menu.performItemClick(null, 1, 1);
        // The same list object is polled; it passes once only the Shanghai record's name remains.
        assertNotNull(SignedInApp.await(() -> rows(list, R.id.tv_name).equals(Arrays.asList("上海总仓")) ? list : null, 15000));

        // the row opens the stock-taking's goods
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first attached child holding cl_root; if none holds it, row stays null and the
        // click below fails the test.
        View row = null;
        for (int i = 0; row == null && i < list.getChildCount(); i++) {
            row = list.getChildAt(i).findViewById(R.id.cl_root);
        }
        row.performClick();
        // Robolectric records a started activity without launching it, so the test waits for the
        // intent and opens the detail itself.
        Intent started = SignedInApp.awaitStarted(WarehouseInventoryDetailActivity.class, 15000);
        assertNotNull(started);
        WarehouseInventoryDetailActivity detail = SignedInApp.open(WarehouseInventoryDetailActivity.class, started).get();
        // Three goods rows mark the detail as loaded; fewer keep the poll going.
        RecyclerView goods = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(detail.findViewById(R.id.fl_container));
            return found != null && rows(found, R.id.tv_name).size() == 3 ? found : null;
        }, 15000);
        assertNotNull(goods);
        assertEquals("上海总仓", text(detail, R.id.tv_name));
        // Book against counted: 96 to 94 is one kind short, 20 to 21 is one kind over, and 10 to
        // 10 matches. This agrees with the Shanghai row's 盘亏1种，盘盈1种 in the list.
        assertEquals(Arrays.asList("矿泉水 550ml | 账面 96瓶，实盘 94瓶", "苏打饼干 | 账面 20袋，实盘 21袋", "纸巾 | 账面 10包，实盘 10包"),
                rows(goods, R.id.tv_name, R.id.tv_num));
    }

    @Test
    public void aStockTakingStillShowsItsGoodsAfterTheScreenTurns() throws Exception {
        app.signIn("13800000001").get();
        // Opens the detail directly with the id extra 9301, without passing through the list.
        org.robolectric.android.controller.ActivityController<WarehouseInventoryDetailActivity> detail = SignedInApp.open(
                WarehouseInventoryDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WarehouseInventoryDetailActivity.class).putExtra("id", 9301L));
        // Waits for the first load to show the warehouse name, so the recreate below happens after
        // data has arrived.
        assertNotNull(SignedInApp.await(() -> "上海总仓".equals(text(detail.get(), R.id.tv_name)) ? detail : null, 15000));
        // Destroys and rebuilds the activity as a configuration change does; the new instance must
        // show the three goods again within the timeout.
        detail.recreate();
        assertNotNull(SignedInApp.await(() -> {
            RecyclerView found = findRecycler(detail.get().findViewById(R.id.fl_container));
            return found != null && rows(found, R.id.tv_name).size() == 3 ? found : null;
        }, 15000));
    }

    @Test
    public void anOrdersOutRecordOpensFromItsDeliveryTab() throws Exception {
        // an order on its way out, with one out-warehouse record of two goods from the Shanghai warehouse, which the user manages
        JsonObject order = new JsonObject();
        // The order is added to the store before signInAndSync, so the sync that runs during
        // sign-in already sees it.
        order.addProperty("id", "9501");
        order.addProperty("code", "DD9501");
        order.addProperty("status", 14);
        order.addProperty("customerCode", "501");
        app.server.getStore().add("orders", order);
        JsonObject out = new JsonObject();
        // The out record is tied to the order through orderId, which matches the order's id
        // "9501".
        out.addProperty("warehouseOutId", 9501);
        out.addProperty("warehouseOutCode", "CK9501");
        out.addProperty("orderId", "9501");
        out.addProperty("warehouseId", 801);
        out.addProperty("warehouseName", "上海总仓");
        out.addProperty("outTime", System.currentTimeMillis());
        // Two goods of 5 and 3 cases; the record page later shows their names and the summed 8箱.
        out.add("list", JsonParser.parseString("[{\"commodityCode\":\"K1\",\"commodityName\":\"可乐\",\"unit\":\"箱\",\"amount\":5},"
                + "{\"commodityCode\":\"K2\",\"commodityName\":\"雪碧\",\"unit\":\"箱\",\"amount\":3}]"));
        app.server.getStore().add("warehouseOuts", out);
        // After the general sync, the warehouse sync below runs on the test thread so the out
        // record is local before the order page opens.
        app.signInAndSync("13800000001");
        new WarehouseSyncTask("psi-WarehouseSyncTask").run();

        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9501", 1);
        // start only queues the intent; the test waits for it and opens the order page itself.
        OrderDetailActivity order9501 = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 15000)).get();
        // the delivery tab's record shows its out-warehouse number, which opens the record
        View number = SignedInApp.await(() -> {
            // The main looper is idled on each poll so posted view updates reach the delivery
            // tab's list.
            shadowOf(Looper.getMainLooper()).idle();
            // Searches the whole delivery list for a custome_tv whose text is the out-warehouse
            // code.
            return textView(order9501.findViewById(R.id.out_goods_rv), R.id.custome_tv, "CK9501");
        }, 15000);
        assertNotNull(number);
        number.performClick();
        Intent started = SignedInApp.awaitStarted(InOutWarehouseRecordDetailActivity.class, 15000);
        assertNotNull(started);
        InOutWarehouseRecordDetailActivity record = SignedInApp.open(InOutWarehouseRecordDetailActivity.class, started).get();
        // The serial number fills in only once the record has loaded, so an empty text keeps the
        // poll going.
        assertNotNull(SignedInApp.await(() -> text(record, R.id.tv_serial_num).isEmpty() ? null : record, 15000));
        assertEquals("CK9501", text(record, R.id.tv_serial_num));
        assertEquals("出库", text(record, R.id.tv_type));
        assertEquals("上海总仓", text(record, R.id.tv_warehouse));
        // Both goods names joined by 、 in their listed order.
        assertEquals("可乐、雪碧", text(record, R.id.tv_name));
        // 5 + 3 = 8 cases, in the unit both goods share.
        assertEquals("8箱", text(record, R.id.tv_num));
    }

    @Test
    public void theReportPagesGoodsInOutCardOpensThePeriodsSummary() throws Exception {
        // 6 bottles of water go out now, within the card's period
        JsonObject out = new JsonObject();
        // A single warehouse movement of 6 bottles at unit cost 1.5, stamped now so it falls in
        // the current period.
        out.addProperty("serialNum", "CK9601");
        out.addProperty("type", 2);
        out.addProperty("warehouseId", 801);
        out.addProperty("warehouseName", "上海总仓");
        out.addProperty("modelId", 30011);
        out.addProperty("modelCode", "SP3001");
        out.addProperty("commodityName", "矿泉水 550ml");
        out.addProperty("unitCost", 1.5);
        out.addProperty("num", 6);
        out.addProperty("unitName", "瓶");
        out.addProperty("storageOn", System.currentTimeMillis());
        app.server.getStore().add("warehouseRecords", out);
        // The record is stored before sign-in, so it is present when the report data is read.
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Empties the main page's shadow queue of started intents, leaving none from sign-in ahead
        // of the report page's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.report_layout).performClick();
        ReportActivity reports = SignedInApp.open(ReportActivity.class, SignedInApp.awaitStarted(ReportActivity.class, 15000)).get();
        // The report page's list of cards, which the poll below searches.
        ListView cards = reports.findViewById(R.id.report_lsv);
        View card = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The list wraps its adapter in a HeaderViewListAdapter because it has header views;
            // before an adapter is set, the poll returns null.
            ReportItemAdapter adapter = cards.getAdapter() == null ? null
                    : (ReportItemAdapter) ((HeaderViewListAdapter) cards.getAdapter()).getWrappedAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if ("20".equals(adapter.getItemAt(i).getSubscriptionItem().getType())) { // 商品收发汇总
                    // getView with a null convertView builds a new card view for that item, and
                    // its click is tried below.
                    return adapter.getView(i, null, cards);
                }
            }
            return null;
        }, 30000);
        assertNotNull(card);
        card.performClick();
        Intent started = SignedInApp.awaitStarted(GoodsDeliverSummaryListActivity.class, 15000);
        assertNotNull(started);
        Activity summary = SignedInApp.open(GoodsDeliverSummaryListActivity.class, started).get();
        // this month's moves: the water's 120 in and 24 out of last month stand before it, the 6 out now within it
        RecyclerView table = summary.findViewById(R.id.table);
        // Returns the first attached table row whose name starts with the water's name; each row
        // must hold tv_name or the read fails.
        View water = SignedInApp.await(() -> {
            for (int i = 0; i < table.getChildCount(); i++) {
                TextView name = table.getChildAt(i).findViewById(R.id.tv_name);
                if (name.getText().toString().startsWith("矿泉水 550ml")) {
                    return table.getChildAt(i);
                }
            }
            return null;
        }, 15000);
        assertNotNull(water);
        // Opening stock 96 = 120 in − 24 out from the earlier month; its value 144.00 = 96 × 1.5.
        assertEquals("96\n144.00", ((TextView) water.findViewById(R.id.tv_begin)).getText().toString());
        // The 6 bottles moved out this period: 6 × 1.5 = 9.00.
        assertEquals("6\n9.00", ((TextView) water.findViewById(R.id.tv_out)).getText().toString());
        // Closing stock 90 = 96 − 6; its value 135.00 = 90 × 1.5.
        assertEquals("90\n135.00", ((TextView) water.findViewById(R.id.tv_end)).getText().toString());
    }

    /** The shown view of that id with that text under the root, or null. */
    private static View textView(View root, int id, String text) {
        // A null root, such as an absent list, gives null, so the caller's poll simply retries.
        if (root == null) {
            return null;
        }
        // Matches only a TextView with that id and exactly that text; visibility is not checked.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first through child groups, returning the first match in child order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = textView(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view of the given class, including the start view
     * itself.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
