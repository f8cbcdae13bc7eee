/*
 * Runs the single-customer search and chooser screens against a signed-in SignedInApp. Its open
 * builds an activity from an intent, and its await takes a supplier and a timeout in milliseconds
 * and hands back the supplier's non-null value. Each test signs in and syncs first, and afterwards
 * the test waits, drains the main looper and stops the app. Results are read from Robolectric's
 * shadow of the finishing activity. The third test goes through a web page's JavaScript bridge to
 * reach the list-mode chooser and carries its answer back.
 */
package com.talnodex.customer.page.select_single.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching the customers by name and picking one, as the screen is started for a result after sign-in (the start
 * command's open step).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSelectCustomerSingleActivityTest {
    /**
     * Shared by setUp, each test and tearDown; aFailedSearchListsNothing stops it midway itself.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        // The pause and the looper idle let callbacks still queued for the main thread run before
        // the app is stopped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Counts data rows only: with header or footer views the ListView's adapter is a
     * HeaderViewListAdapter whose count includes them, so the wrapped adapter is counted instead.
     */
    private static int rows(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    @Test
    public void searchesByNameAndReturnsThePickedCustomer() throws Exception {
        // param_customer_code gives 501 as the preselected customer that the full listing marks.
        SearchSelectCustomerSingleActivity page = SignedInApp.open(SearchSelectCustomerSingleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchSelectCustomerSingleActivity.class)
                        .putExtra("param_customer_code", "501")).get();
        EditText keyword = (EditText) page.findViewById(R.id.et_keyword);
        ListView list = (ListView) page.findViewById(R.id.lv_search_results);
        // typing shows the clear button; the search runs on the search button
        keyword.setText("便利");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_delete).getVisibility());
        page.findViewById(R.id.tv_search).performClick();
        // Results arrive asynchronously, so the test waits up to 10 s for exactly one row.
        assertNotNull(SignedInApp.await(() -> rows(list) == 1 ? list : null, 10000));

        // the clear button empties the keyword; an empty search lists all, the preselected one marked
        page.findViewById(R.id.iv_delete).performClick();
        assertEquals("", keyword.getText().toString());
        // Runs anything the clear posted to the main thread before searching again.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.tv_search).performClick();
        // The row count is the failure message, so a timeout shows how many rows did arrive.
        assertNotNull("" + rows(list), SignedInApp.await(() -> rows(list) == 4 ? list : null, 10000));

        assertFalse(page.isFinishing());
        // ListView positions include header views, so the first data row comes after them, and the
        // test expects it to hold customer 502.
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The picked Customer comes back as a Serializable extra named customer.
        Customer picked = (Customer) shadowOf(page).getResultIntent().getSerializableExtra("customer");
        assertEquals("502", picked.getCode());
        assertEquals("百佳便利店", picked.getName());
    }

    @Test
    public void aFailedSearchListsNothing() throws Exception {
        SearchSelectCustomerSingleActivity page = SignedInApp.open(SearchSelectCustomerSingleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchSelectCustomerSingleActivity.class)).get();
        // With the app stopped before the search, the search fails, and the page must show its
        // empty view with no rows and stay open.
        app.stop();
        ((EditText) page.findViewById(R.id.et_keyword)).setText("华联");
        page.findViewById(R.id.tv_search).performClick();
        ListView list = (ListView) page.findViewById(R.id.lv_search_results);
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.fl_empty_view).isShown() ? page : null, 10000));
        assertEquals(0, rows(list));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPagesCustomerChoiceListsTheUsersCustomersAndHandsThePickedOneToThePage() throws Exception {
        // The plugin page is reached from the main activity through the 巡店 work module, as a user
        // would open it.
        com.talnodex.activity.MainFragmentActivity main = SignedInApp.open(com.talnodex.activity.MainFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.talnodex.activity.MainFragmentActivity.class)).get();
        com.talnodex.plugin.PluginActivity page = SignedInApp.open(com.talnodex.plugin.PluginActivity.class,
                com.talnodex.work.WorkModulesTest.openModule(main, "巡店", com.talnodex.plugin.PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView webView = (android.webkit.WebView) page.findViewById(R.id.webview);
        // The bridge is looked up by its interface name, and its call method is invoked by
        // reflection with an action, a JSON argument string and 4, the number the page's later
        // answer must carry in _handleResponse(4, ...).
        Object bridge = shadowOf(webView).getJavascriptInterface(com.talnodex.plugin.js.JsBridge.NATIVE_INTERFACE);
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        call.invoke(bridge, "biz.enterprise.customerChooseByCustomerList", "{}", 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge starts the chooser for a result, and the intent it started is reused to build
        // that chooser.
        Intent intent = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000).intent;
        com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity chooser = SignedInApp.open(
                com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity.class, intent).get();

        // the enterprise's customers; 华联超市 picked
        ListView list = (ListView) chooser.findViewById(R.id.lv_customer_list);
        assertNotNull(SignedInApp.await(() -> rows(list) == 4 ? list : null, 15000));
        int at = -1;
        // Every position is scanned, headers included, and only Customer items named 华联超市 count;
        // if several match, the last one wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Customer && "华联超市".equals(((Customer) list.getItemAtPosition(i)).getName())) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        list.performItemClick(null, at, list.getItemIdAtPosition(at));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The chooser's result is handed back as the plugin page's activity result, and the page
        // answers by evaluating JavaScript, which must carry callback 4, code 501 and the name.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("_handleResponse(4,") && answer.contains("501") && answer.contains("华联超市"));
    }
}
