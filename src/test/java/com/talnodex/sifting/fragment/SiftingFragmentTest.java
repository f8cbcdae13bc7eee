/*
 * Drives the product list and its grouped filter drawer against a running test server. The test
 * opens the product module, opens the drawer, and lets the first entry start the category picker
 * for a result. It picks a category, hands the result back and confirms, then expects a filter
 * chip and a list narrowed to that category. Tapping the chip must hide the filter row and bring
 * back the whole list. The server fills the list asynchronously, so every check polls with a
 * timeout.
 */
package com.talnodex.sifting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.product.activity.ProductActivity;
import com.talnodex.product.activity.ProductTypeSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The grouped filter drawer as the product list opens it: a category picked in the drawer's picker becomes a chip of
 * the list, which then lists that category's products.
 */
@RunWith(RobolectricTestRunner.class)
public class SiftingFragmentTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a reload still under way ends against the running server before it stops
        Thread.sleep(500);
        // Running the main looper delivers any reply that arrived during the sleep before app.stop
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Polls for up to 15 seconds until the list shows exactly the expected names. The test then
     * asserts once more, so a timeout fails with the names that were actually shown.
     */
    private static void awaitNames(ProductActivity page, String expected) throws Exception {
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.listview);
        SignedInApp.await(() -> expected.equals(names(list)) ? list : null, 15000);
        assertEquals(expected, names(list));
    }

    /**
     * Joins the names of the ProductModel rows with a '|' after each one, so three products read
     * "a|b|c|". Adapter items that are not products are skipped.
     */
    private static String names(android.widget.ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.talnodex.product.entity.ProductModel) {
                text.append(((com.talnodex.product.entity.ProductModel) item).getName()).append('|');
            }
        }
        return text.toString();
    }

    /**
     * Looks only at the RecyclerView's attached child views and returns null when no row has the
     * text. Because of that null, await keeps polling until the row has been laid out.
     */
    private static View rowWithText(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aCategoryPickedInTheDrawerFiltersTheProductList() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = com.talnodex.work.WorkModulesTest.openModule(main, "产品", ProductActivity.class);
        ProductActivity page = SignedInApp.open(ProductActivity.class, intent).get();
        // A short run of the main looper lets the first load start before polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        awaitNames(page, "橙汁|可乐|薯片|");

        page.findViewById(R.id.filter_container).performClick();
        // The drawer's list fills asynchronously, so the test waits until it has at least one
        // child before clicking one.
        RecyclerView items = SignedInApp.await(() -> {
            View list = page.findViewById(R.id.recycleview_right);
            return list != null && ((RecyclerView) list).getChildCount() > 0 ? (RecyclerView) list : null;
        }, 10000);
        assertNotNull(items);
        // the group's first entry opens the category picker
        items.getChildAt(0).performClick();
        // The picker is only recorded as started for a result, not actually run. So the test
        // builds the picker from that recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ProductTypeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ProductTypeSelectActivity picker = SignedInApp.open(ProductTypeSelectActivity.class, pick.intent).get();
        RecyclerView children = (RecyclerView) picker.findViewById(R.id.child_type_recyclerView);
        // The category rows come from the server, so the test waits for the row with the
        // category's name to appear.
        View snacks = SignedInApp.await(() -> rowWithText(children, R.id.tv_sift_org_item, "零食"), 15000);
        assertNotNull(snacks);
        snacks.performClick();
        picker.findViewById(R.id.btn_sift_confirm).performClick();
        // The page does not receive the picker's result on its own here. The test hands over the
        // picker's result code and intent, as onActivityResult would.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        page.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming shows the filter row, and the list is narrowed to the single product in the
        // picked category.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_filter_layout).getVisibility());
        awaitNames(page, "薯片|");

        // the pick stands as a chip above the list; a tap on the chip drops it and the whole list comes back
        RecyclerView chips = (RecyclerView) page.findViewById(R.id.recyclerview_horizontal);
        View chip = SignedInApp.await(() -> rowWithText(chips, R.id.tv_name, "零食"), 10000);
        assertNotNull(chip);
        chip.performClick();
        // The chip tap hides the filter row at once. The reload runs after that, which is why the
        // looper is then run for 600 ms before the test polls.
        assertEquals(View.GONE, page.findViewById(R.id.rl_filter_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        awaitNames(page, "橙汁|可乐|薯片|");
    }
}
