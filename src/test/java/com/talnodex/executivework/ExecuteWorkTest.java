/*
 * Checks the execute-work template lists as two signed-in users see them. For the administrator,
 * the default list and a customer's list are checked, along with where their entries lead: the
 * customer picker, a form page, the admin page and the goods picker. The search page is also
 * checked. For a non-administrator, the top button is checked to lead to the colleague list. Rows
 * are read from the tv_name text of the RecyclerView's attached children, so only laid-out rows
 * count. Each test gets a new SignedInApp, and pending replies are drained before it stops.
 */
package com.talnodex.executivework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.executivework.view.ExecuteWorkListActivity;
import com.talnodex.executivework.view.ExecuteWorkListSearchActivity;
import com.talnodex.im.contact_manager.ContactManagerActivity;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.widget.searchbar.SearchEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Execute work: the templates to start work with, by default and for a customer, and their search.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecuteWorkTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // requests still under way end against the running server, and their replies are shown here, not posted
        // into the next test
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Reads only the children currently attached to the RecyclerView, in screen order; rows not
     * laid out are not included.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * Waits up to 15 s until exactly count rows are attached, then reads their names.
     */
    private static List<String> awaitNames(RecyclerView list, int count) throws Exception {
        SignedInApp.await(() -> list.getChildCount() == count ? list : null, 15000);
        return names(list);
    }

    /**
     * The tall screen qualifier lets all four rows lay out as children, so names sees every
     * template.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
    public void theTemplatesOfTheDefaultListAndOfACustomerAreSearchedAndOpened() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Starts the list in its default mode from the main screen; awaitStarted returns the
        // intent that was started.
        ExecuteWorkListActivity.startDefault(main);
        Intent intent = SignedInApp.awaitStarted(ExecuteWorkListActivity.class, 5000);
        ExecuteWorkListActivity page = SignedInApp.open(ExecuteWorkListActivity.class, intent).get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        // the administrator may create orders and returns: their templates come with the server's
        assertEquals("[新建订单, 新建退单, 竞品上报, 门店检查]", awaitNames(list, 4).toString());

        // the order template asks for the customer first
        list.getChildAt(0).performClick();
        // The order template starts the single customer picker for a result instead of opening a
        // form.
        assertEquals(SelectCustomerSingleModeActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a template opens its form page
        list.getChildAt(3).performClick();
        // The form start is read from the application's started activities rather than from the
        // page's shadow.
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(form);
        // The form intent must carry the store-check template's id T301.
        assertTrue(form.toUri(0), form.toUri(0).contains("T301"));

        // the administrator's two buttons add and manage the templates on the admin pages
        TextView top = (TextView) page.findViewById(R.id.tv_btn_top);
        assertEquals("添加模板", top.getText().toString());
        assertEquals("管理模板", ((TextView) page.findViewById(R.id.tv_btn_bottom)).getText().toString());
        top.performClick();
        // The add button opens a PluginActivity whose url ends in the admin template path.
        assertTrue(SignedInApp.awaitStarted(PluginActivity.class, 5000).getStringExtra("url").endsWith("admin/topAction.do"));

        // the search finds by name within the same entry; an empty word is refused
        page.findViewById(R.id.im_search).performClick();
        Intent searchIntent = SignedInApp.awaitStarted(ExecuteWorkListSearchActivity.class, 5000);
        ExecuteWorkListSearchActivity search = SignedInApp.open(ExecuteWorkListSearchActivity.class, searchIntent).get();
        SearchEditText input = (SearchEditText) search.findViewById(R.id.et_search_bar_input);
        // Searching with the field still empty must be refused with the prompt toast and no
        // request.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        input.setText("检查");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search for "检查" must leave only the store-check template.
        assertEquals("[门店检查]", awaitNames((RecyclerView) search.findViewById(R.id.list), 1).toString());

        // a customer's list offers the templates for customers
        ExecuteWorkListActivity.startWithCustomer(page, "501");
        Intent customer = SignedInApp.awaitStarted(ExecuteWorkListActivity.class, 5000);
        ExecuteWorkListActivity customerPage = SignedInApp.open(ExecuteWorkListActivity.class, customer).get();
        assertEquals("[新建订单, 新建退单, 客户拜访总结, 门店检查]", awaitNames((RecyclerView) customerPage.findViewById(R.id.list), 4).toString());
        // its 新建订单 opens the goods picker of the customer's order cart, not the return cart
        ((RecyclerView) customerPage.findViewById(R.id.list)).getChildAt(0).performClick();
        // The cartType extra must carry the customer code and isBuy true, meaning the order cart
        // rather than the return cart.
        CartType cart = (CartType) SignedInApp.awaitStarted(SelectCommodityActivity.class, 5000).getSerializableExtra("cartType");
        assertEquals("501", cart.getCustomerCode());
        assertTrue(cart.isBuy());
    }

    @Test
    public void aNonAdministratorsTopButtonListsTheColleaguesToContact() throws Exception {
        // The second user is not an administrator, so the top button offers contacting the
        // administrator.
        MainFragmentActivity main = app.signIn("13800000002").get();
        ExecuteWorkListActivity.startDefault(main);
        ExecuteWorkListActivity page = SignedInApp.open(ExecuteWorkListActivity.class,
                SignedInApp.awaitStarted(ExecuteWorkListActivity.class, 5000)).get();
        TextView top = (TextView) page.findViewById(R.id.tv_btn_top);
        assertEquals("联系管理员", top.getText().toString());
        top.performClick();
        ContactManagerActivity contacts = SignedInApp.open(ContactManagerActivity.class,
                SignedInApp.awaitStarted(ContactManagerActivity.class, 5000)).get();
        ListView list = (ListView) contacts.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's toString gives the name, two spaces and the department, listed for all
            // three colleagues.
            rows.add(list.getAdapter().getItem(i).toString());
        }
        assertEquals("[张三  总部, 李四  销售部, 王五  销售部]", rows.toString());

        // a colleague's row opens their card
        list.performItemClick(null, 0, 0);
        assertEquals("E10001", SignedInApp.awaitStarted(ContactInfoActivity.class, 5000).getStringExtra("code"));
    }
}
