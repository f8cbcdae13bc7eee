/*
 * Drives ProductSelectActivity under Robolectric for a user who is signed in and synced through
 * SignedInApp. Each test opens the page with a built Intent and waits for the expandable list's
 * group names to settle. It then types into the search box or taps flat list positions, and reads
 * the result code and extras the page sets. The list can fill after the open call returns, so
 * names and awaitNames are the shared way to read it. setUp and tearDown bracket every test with a
 * sign-in and a drained main looper followed by a stop.
 */
package com.talnodex.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiProductParam;
import com.talnodex.product.entity.ProductModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The old product and standard picker on the stand-in's catalogue: products with their standards,
 * a search narrowing them, a standard picked and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // Signs in and syncs before each test, so the product catalogue the page reads is in place
        // before the page opens.
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        // Runs queued main-looper work before stopping, so callbacks posted by the finished test
        // are handled while the app is still up.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Joins each group's product name, each followed by '|'. Two groups give "橙汁|可乐|" and no
     * groups give an empty string. Every group is cast to ProductModel, so the adapter must hold
     * only those.
     */
    private static String names(ExpandableListView list) {
        StringBuilder names = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.append(((ProductModel) adapter.getGroup(i)).getName()).append('|');
        }
        return names.toString();
    }

    /**
     * The lambda yields the list once the joined names match and null until then, polling for up
     * to 15 seconds. The assert after it makes a timeout fail with the actual names in its
     * message.
     */
    private static void awaitNames(ExpandableListView list, String expected) throws Exception {
        SignedInApp.await(() -> expected.equals(names(list)) ? list : null, 15000);
        assertEquals(expected, names(list));
    }

    @Test
    public void aSearchNarrowsTheProductsAndAPickedStandardIsHandedBack() throws Exception {
        ProductSelectActivity page = SignedInApp.open(ProductSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSelectActivity.class)).get();
        ExpandableListView list = page.findViewById(R.id.expand_list);
        // the title bar with its words on top, then the search box, then the list
        assertEquals("返回|选择产品|确定", ((android.widget.TextView) page.findViewById(R.id.top_left_text)).getText() + "|"
                + ((android.widget.TextView) page.findViewById(R.id.top_activity_name)).getText() + "|"
                + ((android.widget.TextView) page.findViewById(R.id.top_right_text)).getText());
        android.view.ViewGroup screen = (android.view.ViewGroup) list.getParent();
        assertEquals(2, screen.indexOfChild(list));
        assertEquals(1, screen.indexOfChild(page.findViewById(R.id.search_group_name)));
        // the products on sale, 橙汁 with its standard (only under it)
        awaitNames(list, "橙汁|可乐|");
        // The first product has exactly one child standard, which the pick below relies on.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        EditText search = page.findViewById(R.id.search_group_name);
        search.setText("咖啡");
        // A term that matches no product leaves zero groups, so the expected joined text is empty.
        awaitNames(list, "");
        // emptied: the first list again, 薯片 (off sale) left out
        search.setText("");
        awaitNames(list, "橙汁|可乐|");
        search.setText("橙");
        awaitNames(list, "橙汁|");

        // Expanding group 0 and idling lays out its child, so flat position 1 is the first
        // standard and position 0 is the group header itself.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        // A single pick answers with result code 2, product extras, and a params JSON object that
        // describes the picked standard.
        assertEquals(2, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("PR11", result.getStringExtra("productID"));
        assertEquals("橙汁", result.getStringExtra("productName"));
        assertEquals("P001", result.getStringExtra("productCode"));
        JSONObject params = new JSONObject(result.getStringExtra("params"));
        assertEquals("P001", params.getString("productCode"));
        assertEquals("PR21", params.getString("specID"));
        assertEquals("橙汁 1L", params.getString("specName"));
    }

    @Test
    public void aPickThatASearchHidesIsStillHandedBackWithTheOthers() throws Exception {
        // Multi mode with an empty preselected list: picks accumulate, and the confirm button
        // hands them all back as a JSON array.
        ProductSelectActivity page = SignedInApp.open(ProductSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSelectActivity.class).putExtra("multi", true)
                        .putExtra("selectedProduct", new ArrayList<MultiProductParam.ProductSpec>())).get();
        ExpandableListView list = page.findViewById(R.id.expand_list);
        awaitNames(list, "橙汁|可乐|");
        shadowOf(Looper.getMainLooper()).idle();
        // 可乐 (no standard) comes after 橙汁 and its standard
        list.performItemClick(list.getChildAt(2), 2, 0);
        ((EditText) page.findViewById(R.id.search_group_name)).setText("橙");
        awaitNames(list, "橙汁|");
        shadowOf(Looper.getMainLooper()).idle();
        // With only the first product left by the search, flat position 1 is again its standard.
        // The earlier pick of the second product stays although it is now hidden.
        list.performItemClick(list.getChildAt(1), 1, 0);
        page.findViewById(R.id.top_right_text).performClick();
        JSONArray params = new JSONArray(shadowOf(page).getResultIntent().getStringExtra("params"));
        // Two entries: the standard, picked second, is at index 0, and the product without a
        // standard, picked first, is at index 1.
        assertEquals(2, params.length());
        assertEquals("PR21", params.getJSONObject(0).getString("specID"));
        assertEquals("可乐", params.getJSONObject(1).getString("productName"));
        assertEquals("P002", params.getJSONObject(1).getString("productCode"));
    }

    @Test
    public void aProductWhoseTemplateConfigIsNotJsonIsListedWithTheOthers() throws Exception {
        // the page's own sync brings it
        app.server.getStore().findFirst("products", "id", "PR12").addProperty("config_json", "not json");
        ProductSelectActivity page = SignedInApp.open(ProductSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSelectActivity.class)).get();
        // The expected names are the same as with a valid config, so the unparsable config_json
        // must stop neither the load nor any product's row.
        awaitNames(page.findViewById(R.id.expand_list), "橙汁|可乐|");
    }
}
