/*
 * Drives the visit-route screens under Robolectric against a signed-in app whose fake server store
 * holds the routes and customers. Each test seeds the store's visitRoutes collection where it
 * needs to, then opens each screen from the intent the previous screen started. It checks both the
 * rendered rows and the store's JSON afterwards. Helpers read rows by laying out a ListView, wait
 * on adapter counts, and pick customers through the route customer picker, handing its result back
 * to the editing page by hand. A fresh SignedInApp per test holds all shared state, and tearDown
 * drains the main looper before stopping it.
 */
package com.talnodex.visit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib_map.MapView;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.VisitRoute2;
import com.talnodex.visit.visitroute.selectcustomer.SelectVisitCustomerActivity;
import com.talnodex.work.WorkModulesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visit routes from the work page's M_VISIT_ROUTE module: the route list and its search, creating and
 * modifying a route with its customers in order, the route's map and detail, history and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRouteTest {
    /**
     * Created anew before each test, so every test starts with its own server store, reached
     * through app.server.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Gives work running off the main thread a moment to post its results, so the idle below
        // can run them before the app stops.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** The route list as the work page's module opens it. */
    private ActivityController<VisitRouteSearchActivity> openRoutes() throws Exception {
        // The search test treats routes whose creator empCode is E10001 as belonging to the user
        // signed in here.
        MainFragmentActivity main = app.signIn("13800000001").get();
        // openModule taps the work page's module by its label and hands back the intent it
        // started; the assertion fails the test if none came back.
        Intent intent = WorkModulesTest.openModule(main, "拜访线路", VisitRouteSearchActivity.class);
        assertNotNull(intent);
        // Returns the controller rather than the activity, so a test can pause, stop and restart
        // the list to make it fetch again.
        return SignedInApp.open(VisitRouteSearchActivity.class, intent);
    }

    /**
     * Joins each visible row's tv_name and tv_desc as name|desc, the shape every expected list
     * here uses; for example, a route X with no customers reads X|0 个客户.
     */
    private static List<String> rows(ListView list) {
        // ListView creates child views only during layout, so measuring and laying out at 480x1600
        // makes the rows exist; getChildCount counts only the rows laid out within that height.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString()
                    + "|" + ((TextView) list.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
        }
        return rows;
    }

    private static List<String> awaitRows(ListView list, int count) throws Exception {
        // The supplier yields the list only once the adapter holds exactly count items, so rows
        // are read after the asynchronous load ends; a timeout surfaces as a mismatch in the
        // caller's assertion.
        SignedInApp.await(() -> list.getAdapter().getCount() == count ? list : null, 20000);
        return rows(list);
    }

    /** Taps "add customer" and, on the route customer picker it opens, taps the customers named, then OK. */
    private static void pickCustomers(NewVisitLineActivity page, String... names) throws Exception {
        page.findViewById(R.id.tv_add_customer).performClick();
        // The picker is started for a result, so its intent comes from the started-for-result
        // record, and the same intent is handed back in receiveResult at the end.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        SelectVisitCustomerActivity select = SignedInApp.open(SelectVisitCustomerActivity.class, picker).get();
        ListView list = select.findViewById(R.id.lv_customer_list);
        // All four customers in the seeded store must load before names are matched, otherwise a
        // name would be skipped for not being listed yet.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 4 ? list : null, 20000));
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((Customer) list.getAdapter().getItem(i)).getName())) {
                    // Each tap toggles that customer's selection, and the picking order is the
                    // order the route keeps; in the modify flow, tapping a customer that arrives
                    // already chosen drops it.
                    list.performItemClick(null, i, i);
                }
            }
        }
        // top_right_text is the picker's OK; the wait and the check below confirm the picker
        // finished itself with RESULT_OK.
        select.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> select.isFinishing() ? select : null, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The finished picker's result is delivered to the page by hand with null data, so the
        // page takes the picked customers from state other than the result intent.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, null);
    }

    private JsonObject storedRoute() {
        // Callers keep a single route in the store, so the first one is the route under test; null
        // means the store holds none.
        List<JsonObject> routes = app.server.getStore().all("visitRoutes");
        return routes.isEmpty() ? null : routes.get(0);
    }

    /**
     * Reads customerCode from each entry of the route's customers array, in array order, which is
     * the visiting order the page saved.
     */
    private static List<String> codes(JsonObject route) {
        List<String> codes = new ArrayList<>();
        for (JsonElement customer : route.getAsJsonArray("customers")) {
            codes.add(customer.getAsJsonObject().get("customerCode").getAsString());
        }
        return codes;
    }

    @Test
    public void aRouteIsCreatedShownModifiedWithItsHistoryAndDeleted() throws Exception {
        ActivityController<VisitRouteSearchActivity> routes = openRoutes();
        ListView list = routes.get().findViewById(R.id.lv_list);
        // A fresh store has no routes, so the list starts empty.
        assertEquals(0, list.getAdapter().getCount());

        routes.get().findViewById(R.id.top_right_text).performClick();
        Intent create = shadowOf(routes.get()).getNextStartedActivity();
        NewVisitLineActivity page = SignedInApp.open(NewVisitLineActivity.class, create).get();
        // Picked in this order, the saved route lists code 502 then 501, so the first name picked
        // is customer 502.
        pickCustomers(page, "百佳便利店", "华联超市");
        ListView arranged = page.findViewById(R.id.lv_customers);
        assertNotNull(SignedInApp.await(() -> arranged.getAdapter().getCount() == 2 ? arranged : null, 20000));
        // visited by time: the third of the order types offered
        page.findViewById(R.id.tv_order_type).performClick();
        // The order-type chooser is the platform AlertDialog, unlike the support-library confirm
        // dialogs further down, hence the different casts.
        android.app.AlertDialog orders = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, orders.getListView().getAdapter().getCount());
        // Position 2 is the third entry, and the store below records this choice as visitOrderWay
        // 2.
        orders.getListView().performItemClick(null, 2, 2);
        assertEquals(page.getString(R.string.visit_order_time), ((TextView) page.findViewById(R.id.tv_order_type)).getText().toString());
        // a route needs a name
        page.findViewById(R.id.top_right_text).performClick();
        // Saving without a name only shows a toast and keeps the page open.
        assertEquals(page.getString(R.string.qingshurumingcheng), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_name)).setText("浦东线");
        page.findViewById(R.id.top_right_text).performClick();
        // A successful save finishes the page; the store is checked only after that.
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 20000));
        // the customers go in the order they were picked
        assertEquals(Arrays.asList("502", "501"), codes(storedRoute()));
        assertEquals("2", storedRoute().get("visitOrderWay").getAsString());

        // Pausing, stopping and restarting the list makes it fetch again, so the new route shows
        // up without reopening the module.
        routes.pause().stop().restart();
        // The row's description is route_customer_count formatted with the customer count, here 2.
        assertEquals(Arrays.asList("浦东线|" + page.getString(R.string.route_customer_count, 2)), awaitRows(list, 1));
        // Tapping a route opens its map mode first; the list mode is reached from the map's top
        // right button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        VisitRouteDetailMapModeActivity map = SignedInApp.open(VisitRouteDetailMapModeActivity.class,
                SignedInApp.awaitStarted(VisitRouteDetailMapModeActivity.class, 15000)).get();
        ViewPager cards = map.findViewById(R.id.vp_customers);
        // the cards start at the first customer, amid pages that turn both ways
        assertNotNull(SignedInApp.await(() -> cards.getAdapter().getCount() == 4000 ? cards : null, 20000));
        assertEquals(2000, cards.getCurrentItem());
        // Jumping to 2001 without animation puts the second customer's card in place before
        // layout.
        cards.setCurrentItem(2001, false);
        // Exact 480x144 specs lay out the current page and its neighbours, so their cards exist as
        // children.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 144);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = cards.getChildAt(i).findViewById(R.id.tv_name);
            // Card names carry the 1-based visit position; of pages 2000 to 2002 only 2001 shows
            // the second customer.
            if ("2. 华联超市".equals(name.getText().toString())) {
                cards.getChildAt(i).performClick();
            }
        }
        // The second card opens customer 501, the one picked second.
        assertEquals("501", SignedInApp.awaitStarted(CustomerDetailActivity.class, 15000).getStringExtra("code"));
        map.findViewById(R.id.top_right_text).performClick();
        Intent detailIntent = SignedInApp.awaitStarted(VisitRouteDetailListModeActivity.class, 15000);
        ActivityController<VisitRouteDetailListModeActivity> detailPage = SignedInApp.open(VisitRouteDetailListModeActivity.class, detailIntent);
        VisitRouteDetailListModeActivity detail = detailPage.get();
        ListView customers = detail.findViewById(R.id.visit_route_list_mode_list);
        // List-mode rows join the numbered name with the customer's address from the store, in the
        // saved order.
        assertEquals(Arrays.asList("1. 百佳便利店|上海市徐汇区漕溪路2号", "2. 华联超市|上海市浦东新区世纪大道1号"), awaitRows(customers, 2));
        assertEquals("浦东线", ((TextView) detail.findViewById(R.id.top_activity_name)).getText().toString());
        customers.performItemClick(customers.getChildAt(0), 0, 0);
        // The first row is the customer picked first, code 502.
        assertEquals("502", SignedInApp.awaitStarted(CustomerDetailActivity.class, 15000).getStringExtra("code"));

        // modify: the route's customers come chosen in the picker; a tap drops the first
        detail.findViewById(R.id.top_right_text).performClick();
        // The detail's top right button opens the same NewVisitLineActivity used for creating, now
        // loaded with the route.
        NewVisitLineActivity edit = SignedInApp.open(NewVisitLineActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        ListView planned = edit.findViewById(R.id.lv_customers);
        EditText name = edit.findViewById(R.id.et_name);
        assertNotNull(SignedInApp.await(() -> planned.getAdapter().getCount() == 2 ? planned : null, 20000));
        assertEquals("浦东线", name.getText().toString());
        // The saved order type comes back with the route.
        assertEquals(edit.getString(R.string.visit_order_time), ((TextView) edit.findViewById(R.id.tv_order_type)).getText().toString());
        // The first customer arrives already chosen in the picker, so this tap deselects it and
        // leaves only 501.
        pickCustomers(edit, "百佳便利店");
        assertNotNull(SignedInApp.await(() -> planned.getAdapter().getCount() == 1 ? planned : null, 20000));
        name.setText("浦东一线");
        edit.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> edit.isFinishing() ? edit : null, 20000));
        assertEquals(Arrays.asList("501"), codes(storedRoute()));
        // Restarting the detail makes it reload, and the remaining customer is renumbered as 1.
        detailPage.pause().stop().restart();
        assertEquals(Arrays.asList("1. 华联超市|上海市浦东新区世纪大道1号"), awaitRows(customers, 1));

        detail.findViewById(R.id.tv_history).performClick();
        VisitRouteHistoryActivity history = SignedInApp.open(VisitRouteHistoryActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        // History lists the modification above the creation; each row starts with the user's name
        // and the action.
        List<String> logs = awaitRows((ListView) history.findViewById(R.id.lv_list), 2);
        assertTrue(logs.get(0), logs.get(0).startsWith("张三 修改了线路|"));
        assertTrue(logs.get(1), logs.get(1).startsWith("张三 新建了线路|"));

        // Deleting asks for confirmation in a support AlertDialog, and only its positive button
        // sends the delete.
        detail.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(SignedInApp.await(() -> detail.isFinishing() ? detail : null, 20000));
        // With the route deleted the store is empty, so storedRoute returns null.
        assertNull(storedRoute());
        // its map closes with it
        assertTrue(map.isFinishing());
    }

    /**
     * Seeds a route straight into the store under ENT001, bypassing the UI; its id equals its
     * name, so a test can open it by name through route_id or a card's detail id, and empCode also
     * serves as the creator's name.
     */
    private void addRoute(String name, String empCode) {
        JsonObject creator = new JsonObject();
        creator.addProperty("empCode", empCode);
        creator.addProperty("name", empCode);
        JsonObject route = new JsonObject();
        route.addProperty("id", name);
        route.addProperty("entCode", "ENT001");
        route.addProperty("name", name);
        route.add("creator", creator);
        route.add("customers", new JsonArray());
        app.server.getStore().add("visitRoutes", route);
    }

    /**
     * Sets the keyword and then fires the IME search action on the box; an empty keyword lists all
     * of the user's routes again, as the search test shows.
     */
    private static void search(VisitRouteSearchActivity page, String keyword) {
        EditText edit = page.findViewById(R.id.et_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theUsersOwnRoutesAreSearchedByNameALongPressDeletesOneAndARouteCardOfADeletedRouteShowsTheServersAnswer() throws Exception {
        // Added in this order, so the second route is the newest of the user's two, while the
        // third belongs to E10002.
        addRoute("东区一线", "E10001");
        addRoute("东区二线", "E10001");
        addRoute("西区线", "E10002");
        VisitRouteSearchActivity page = openRoutes().get();
        ListView list = page.findViewById(R.id.lv_list);
        // newest first; a colleague's route is not the user's own
        assertEquals(Arrays.asList("东区二线|0 个客户", "东区一线|0 个客户"), awaitRows(list, 2));
        // A single character of the name is enough to match.
        search(page, "二");
        assertEquals(Arrays.asList("东区二线|0 个客户"), awaitRows(list, 1));

        // The long-press listener is called directly for the first row; the positive button of the
        // dialog it shows deletes that route.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 0 ? list : null, 20000));
        // A successful delete shows shanchuchenggong, and the filtered list empties.
        assertEquals(page.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
        search(page, "");
        assertEquals(Arrays.asList("东区一线|0 个客户"), awaitRows(list, 1));

        // a route card of the chat opens the route on the card's day; one deleted meanwhile shows what the server answered
        IMCardEntity card = new IMCardEntity();
        // Type 46 makes the registry build a route card; detailId carries the route id, and ext's
        // detailCode carries the day the detail shows.
        card.setType(46);
        card.setDetailId("东区二线");
        Map<String, Object> ext = new HashMap<>();
        ext.put("detailCode", "2026-12-18");
        card.setExt(ext);
        // The card's onClick starts the list-mode detail from the search page.
        CardFactoryRegistry.getInstance().createCard(card).onClick(page);
        VisitRouteDetailListModeActivity detail = SignedInApp.open(VisitRouteDetailListModeActivity.class,
                SignedInApp.awaitStarted(VisitRouteDetailListModeActivity.class, 15000)).get();
        // The detail's date field shows detailCode as given on the card.
        assertEquals("2026-12-18", ((TextView) detail.findViewById(R.id.visit_route_list_mode_date)).getText().toString());
        // The route was deleted above, so the detail's load fails and the server's message appears
        // as the toast.
        assertNotNull(SignedInApp.await(() -> "线路不存在".equals(ShadowToast.getTextOfLatestToast()) ? list : null, 20000));
    }

    @Test
    public void aFullPageOfRoutesLoadsTheNextPageWhenScrolledToItsEnd() throws Exception {
        // 23 routes make one full page of 20 plus 3 more.
        for (int i = 1; i <= 23; i++) {
            addRoute("线路" + i, "E10001");
        }
        VisitRouteSearchActivity page = openRoutes().get();
        ListView list = page.findViewById(R.id.lv_list);
        // The first page of 20 comes newest first, so the last route added heads it.
        assertEquals("线路23|0 个客户", awaitRows(list, 20).get(0));
        // Selecting the 20th row and laying out again scrolls the list to its end, after which the
        // next page is loaded and appended.
        list.setSelection(19);
        rows(list);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 23 ? list : null, 20000));
        // The oldest route, added first, ends the merged list at index 22.
        assertEquals("线路1", ((VisitRoute2) list.getAdapter().getItem(22)).getName());
    }

    @Test
    public void aPinnedCustomerIsListedFirstInTheRouteCustomerPicker() throws Exception {
        // Marking 501 as top moves it ahead of the other three customers, so it is the first item
        // in the picker.
        app.server.getStore().findFirst("customers", "code", "501").addProperty("top", true);
        VisitRouteSearchActivity routes = openRoutes().get();
        routes.findViewById(R.id.top_right_text).performClick();
        NewVisitLineActivity page = SignedInApp.open(NewVisitLineActivity.class, shadowOf(routes).getNextStartedActivity()).get();
        page.findViewById(R.id.tv_add_customer).performClick();
        SelectVisitCustomerActivity select = SignedInApp.open(SelectVisitCustomerActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).get();
        ListView list = select.findViewById(R.id.lv_customer_list);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 4 ? list : null, 20000));
        assertEquals("华联超市", ((Customer) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theRouteMapCountsTheCustomersWithoutCoordinatesAndShowsTheOthers() throws Exception {
        addRoute("东区一线", "E10001");
        // The route gets 501, a customer with a location, and 598, which the map counts as having
        // no coordinates.
        for (String code : new String[]{"501", "598"}) {
            JsonObject customer = new JsonObject();
            customer.addProperty("customerCode", code);
            storedRoute().getAsJsonArray("customers").add(customer);
        }
        ListView list = openRoutes().get().findViewById(R.id.lv_list);
        awaitRows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        VisitRouteDetailMapModeActivity map = SignedInApp.open(VisitRouteDetailMapModeActivity.class,
                SignedInApp.awaitStarted(VisitRouteDetailMapModeActivity.class, 15000)).get();
        TextView unmarked = map.findViewById(R.id.tv_unvisited);
        assertNotNull(SignedInApp.await(() -> unmarked.getVisibility() == View.VISIBLE ? unmarked : null, 20000));
        // route_unmarked_count is formatted with 1, for the one customer without coordinates.
        assertEquals(map.getString(R.string.route_unmarked_count, 1), unmarked.getText().toString());
        // Only the located customer gets pages, 2000 of them.
        assertEquals(2000, ((ViewPager) map.findViewById(R.id.vp_customers)).getAdapter().getCount());
    }

    @Test
    public void aRouteBeingModifiedShowsItsLocatedCustomerOnTheMap() throws Exception {
        addRoute("东区一线", "E10001");
        JsonObject customer = new JsonObject();
        customer.addProperty("customerCode", "501");
        storedRoute().getAsJsonArray("customers").add(customer);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // The route_id extra makes the edit page load the stored route, whose id addRoute set to
        // its name.
        NewVisitLineActivity edit = SignedInApp.open(NewVisitLineActivity.class,
                new Intent(main, NewVisitLineActivity.class).putExtra("route_id", "东区一线")).get();
        ListView planned = edit.findViewById(R.id.lv_customers);
        assertNotNull(SignedInApp.await(() -> planned.getAdapter().getCount() == 1 ? planned : null, 20000));
        // the map turns to the customer in Shanghai, away from its start in Beijing
        double latitude = ((MapView) edit.findViewById(R.id.map_view)).getCameraPosition().getPosition().getLatitude();
        // Beijing lies near 40 degrees north and Shanghai near 31, so 35 separates the two.
        assertTrue(String.valueOf(latitude), latitude < 35);
    }

    @Test
    public void aRouteDeletedMeanwhileFailsToDeleteAndFreesItsDetail() throws Exception {
        addRoute("东区一线", "E10001");
        MainFragmentActivity main = app.signIn("13800000001").get();
        VisitRouteDetailListModeActivity detail = SignedInApp.open(VisitRouteDetailListModeActivity.class,
                new Intent(main, VisitRouteDetailListModeActivity.class).putExtra("route_id", "东区一线")).get();
        TextView title = detail.findViewById(R.id.top_activity_name);
        // Waiting for the title proves the route loaded before its store entry is removed.
        assertNotNull(SignedInApp.await(() -> "东区一线".equals(title.getText().toString()) ? title : null, 20000));
        // Removed behind the page's back, so the delete request that follows finds no route.
        app.server.getStore().remove("visitRoutes", storedRoute());
        detail.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = detail.getString(R.string.shanchushibai);
        // A failed delete shows shanchushibai.
        assertNotNull(SignedInApp.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null, 20000));
        // the loader shown for the delete is gone
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
