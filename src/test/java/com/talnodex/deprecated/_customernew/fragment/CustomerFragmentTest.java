/*
 * Tests the customer tab of the main screen and the pages it leads to, each under Robolectric
 * against the server that SignedInApp runs. A test edits the server's store, signs in, opens a
 * screen by a click or by handing a started intent to SignedInApp.open, and waits through
 * SignedInApp.await on a lambda that returns null until its condition holds. Results of started
 * activities are fed back with receiveResult or onActivityResult, and pushes arrive as received
 * command messages. Shared helpers read rows and texts, find views by text, tap and pick.
 */
package com.talnodex.deprecated._customernew.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.follow_record.CustomerFollowRecordCreateActivity;
import com.talnodex.customer.page.history_records.CustomerHistoryRecordsActivity;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity;
import com.talnodex.deprecated._customernew.adapter.PersonsAdapter;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.location.RunLocation;

/**
 * The customer tab of the main screen: the enterprise's customers as the server holds them, sorted, paged,
 * searched by name, filtered in the filter panel, nearby and recently viewed.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerFragmentTest {
    /**
     * The signed-in app with its server and store, made anew in setUp for each test.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // requests still under way (a reload a push started) end against the running server, and their
        // replies are shown here, not posted into the next test
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        app.stop();
        // One test moves the run location elsewhere; this sets it back to a fixed point so later
        // tests do not start from the moved one.
        RunLocation.set(31.2304, 121.4737, "上海市黄浦区人民大道", "上海市", "上海市", "黄浦区", "人民大道");
    }

    /**
     * Clicks the customer tab, then waits up to 5 s first for the fragment under TAG_CUSTOMER and
     * then for its view, since neither exists until the click has been handled.
     */
    private static CustomerFragment openCustomerTab(MainFragmentActivity main) throws Exception {
        main.findViewById(R.id.main_tab_customer).performClick();
        CustomerFragment tab = SignedInApp.await(() -> (CustomerFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainFragmentActivity.TAG_CUSTOMER), 5000);
        assertNotNull(tab);
        assertNotNull(SignedInApp.await(() -> tab.getView(), 5000));
        return tab;
    }

    /**
     * Joins each row's toString with a trailing '|', so an empty list gives "" and four rows give
     * four names each ending in '|'. awaitRows compares against exactly this form.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            text.append(list.getItemAtPosition(i)).append('|');
        }
        return text.toString();
    }

    /**
     * Waits up to 10 s for the rows to read exactly as expected. The failure message is worked out
     * before the wait starts, so on timeout it shows the rows as they were when waiting began.
     */
    private static ListView awaitRows(CustomerFragment tab, String expected) throws Exception {
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_customers);
        assertNotNull(rows(list), SignedInApp.await(() -> expected.equals(rows(list)) ? list : null, 10000));
        return list;
    }

    /**
     * Depth-first search for the first TextView that is shown and whose text equals the given one;
     * a matching label in a hidden view is passed over.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds a customer of the enterprise ENT001 to the server's store with the given code, name,
     * pinyin and level code; it reaches the app on the next request.
     */
    private void addCustomer(String code, String name, String pinyin, String level) {
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", code);
        customer.addProperty("name", name);
        customer.addProperty("name_py", pinyin);
        customer.addProperty("levelCode", level);
        app.server.getStore().add("customers", customer);
    }

    @Test
    public void customerTabListsSortsPagesAndSearchesTheEnterprisesCustomers() throws Exception {
        // i runs from 10 to 34, giving 25 customers C710 to C734, which with the four seeded makes
        // the 29 counted below. Every suffix has two digits, so the pinyin KEHU10 to KEHU34 sorts
        // in numeric order.
        for (int i = 10; i < 35; i++) {
            addCustomer("C7" + i, "客户" + i, "KEHU" + i, "T2");
        }
        MainFragmentActivity main = app.signIn("13800000001").get();
        CustomerFragment tab = openCustomerTab(main);
        View view = tab.getView();
        ListView list = (ListView) view.findViewById(R.id.lv_customers);
        // by name (pinyin) first: 百佳, 好又多, 华联, then the first page of 20 of 29
        assertNotNull(SignedInApp.await(() -> list.getCount() == 20 ? list : null, 10000));
        assertTrue(rows(list), rows(list).startsWith("百佳便利店|好又多|华联超市|客户10|"));
        assertEquals("共 29 个客户", ((TextView) view.findViewById(R.id.tv_record_count)).getText().toString());
        assertEquals("按名称", ((TextView) view.findViewById(R.id.tv_sort)).getText().toString());

        // scrolling to the end loads the next page
        list.setSelection(19);
        // Scrolling is repeated on every poll: each time the last loaded row is selected again, so
        // another page is asked for until all 29 are listed.
        assertNotNull(SignedInApp.await(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 29 ? list : null;
        }, 10000));

        // the sort list: latest created first
        app.server.getStore().findFirst("customers", "code", "502").addProperty("createon", "2026-12-01 10:00:00");
        // 502 and C720 get creation times, C720's the later, so the latest-created sort lists C720
        // first and 502 second.
        app.server.getStore().findFirst("customers", "code", "C720").addProperty("createon", "2026-12-02 10:00:00");
        view.findViewById(R.id.tv_sort).performClick();
        ListView sorts = (ListView) view.findViewById(R.id.lv_sort_types);
        assertEquals(View.VISIBLE, sorts.getVisibility());
        // Position 2 of the sort list is the latest-created sort; choosing it hides the list.
        sorts.performItemClick(null, 2, 2);
        assertEquals(View.GONE, sorts.getVisibility());
        assertNotNull(SignedInApp.await(() -> rows(list).startsWith("客户20|百佳便利店|") ? list : null, 10000));
        assertEquals("最近新建", ((TextView) view.findViewById(R.id.tv_sort)).getText().toString());

        // a name typed in the search box lists the customers of that name; cleared, the list is back
        EditText search = (EditText) view.findViewById(R.id.et_search);
        // The search box filters without a button being pressed.
        search.setText("华联");
        awaitRows(tab, "华联超市|");
        // With the search cleared, the sorted list is back at once, checked without a wait.
        search.setText("");
        assertTrue(rows(list).startsWith("客户20|百佳便利店|"));

        // a row opens the customer's detail
        list.performItemClick(null, 1, 1);
        // Position 1 is customer 502, second in this sort, and its code reaches the detail as the
        // extra "code".
        Intent detail = SignedInApp.awaitStarted(CustomerDetailActivity.class, 5000);
        assertEquals("502", detail.getStringExtra("code"));
    }

    @Test
    public void nearbyAndRecentlyViewedGroupsAskTheServer() throws Exception {
        // The phone is moved for this test only; tearDown moves it back.
        RunLocation.set(31.2305, 121.5095, "上海市浦东新区世纪大道", "上海市", "上海市", "浦东新区", "世纪大道");
        MainFragmentActivity main = app.signIn("13800000001").get();
        CustomerFragment tab = openCustomerTab(main);
        View view = tab.getView();
        awaitRows(tab, "百佳便利店|好又多|华联超市|永辉超市|");

        // nearby: only 华联 lies within 3 km of the phone
        ((TextView) view.findViewById(R.id.tv_group_1)).performClick();
        // Choosing the group renames its label to the nearby group's title.
        assertEquals("附近客户", ((TextView) view.findViewById(R.id.tv_group_1)).getText().toString());
        awaitRows(tab, "华联超市|");
        // The chosen group is marked by its view's selected state.
        assertTrue(view.findViewById(R.id.tv_group_1).isSelected());

        // recently viewed: none yet; after the detail of 百佳 is opened, it is listed
        ((TextView) view.findViewById(R.id.tv_group_0)).performClick();
        // Nothing has been viewed yet, so the recent group waits for an empty list.
        awaitRows(tab, "");
        Activity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "502")).get();
        assertNotNull(SignedInApp.await(() -> "百佳便利店".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()) ? detail : null, 10000));
        ((TextView) view.findViewById(R.id.tv_group_1)).performClick();
        // Nearby and then recent again, so the recent group is loaded anew after the detail of 502
        // was viewed.
        awaitRows(tab, "华联超市|");
        ((TextView) view.findViewById(R.id.tv_group_0)).performClick();
        awaitRows(tab, "百佳便利店|");

        // back to the sort group
        view.findViewById(R.id.tv_sort).performClick();
        // The sort label takes the tab from the groups back to the full sorted list.
        awaitRows(tab, "百佳便利店|好又多|华联超市|永辉超市|");
    }

    @Test
    public void aPinnedCustomerLeadsTheListOnceAndTheFilterPanelNarrowsItByCategory() throws Exception {
        // Customer 501 is marked as pinned on the server before the tab first loads.
        app.server.getStore().findFirst("customers", "code", "501").addProperty("top", true);
        MainFragmentActivity main = app.signIn("13800000001").get();
        CustomerFragment tab = openCustomerTab(main);
        // pinned 华联 comes before 百佳, which its name would put first, and is not listed again among the records
        awaitRows(tab, "华联超市|百佳便利店|好又多|永辉超市|");
        tab.getView().findViewById(R.id.tv_filter).performClick();
        Intent filter = SignedInApp.awaitStarted(CommonFilterActivity.class, 10000);
        assertNotNull(filter);
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, filter).get();
        // The category is found by its label in the panel's window; the click goes to the label's
        // parent, the row that takes the tap.
        View category = withText(panel.getWindow().getDecorView(), "重点客户");
        assertNotNull(category);
        ((View) category.getParent()).performClick();
        panel.findViewById(R.id.complete).performClick();
        assertTrue(panel.isFinishing());
        // The test drives the activities itself, so the panel's result is passed to the fragment
        // by hand with request code 601.
        tab.onActivityResult(601, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        awaitRows(tab, "华联超市|");
        // The filter label stays selected while a filter is applied.
        assertTrue(tab.getView().findViewById(R.id.tv_filter).isSelected());
    }

    @Test
    public void aCustomerCreatedFromTheTabIsListedEditedFromItsDetailAndItsChangesAreLogged() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        CustomerFragment tab = openCustomerTab(main);
        awaitRows(tab, "百佳便利店|好又多|华联超市|永辉超市|");
        tab.getView().findViewById(R.id.tv_add).performClick();
        Intent create = SignedInApp.awaitStarted(CustomerCreateOrUpdateActivity.class, 5000);
        assertNotNull(create);
        CustomerCreateOrUpdateActivity form = SignedInApp.open(CustomerCreateOrUpdateActivity.class, create).get();
        // a customer without a name is refused
        form.findViewById(R.id.tv_save).performClick();
        // Saving with no name shows this toast and leaves the form open.
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.et_customer_name)).setText("阿里小店");
        ((EditText) form.findViewById(R.id.et_customer_address)).setText("上海市长宁区");
        ((EditText) form.findViewById(R.id.et_contact_name)).setText("李老板");
        ((EditText) form.findViewById(R.id.et_contact_phone)).setText("13800000202");
        form.findViewById(R.id.tv_save).performClick();
        assertNotNull(SignedInApp.await(() -> form.isFinishing() ? form : null, 10000));
        // The code the server gave the new customer comes back in the form's result and opens its
        // detail below.
        String code = shadowOf(form).getResultIntent().getStringExtra("code");
        // The new customer is listed after the four seeded ones.
        awaitRows(tab, "百佳便利店|好又多|华联超市|永辉超市|阿里小店|");

        // its detail's menu edits it
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", code)).get();
        // The more button shows only once the detail has loaded, so the menu is opened after that.
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.iv_more).isShown() ? detail : null, 10000));
        detail.findViewById(R.id.iv_more).performClick();
        // The menu is a DialogFragment; each poll scans the detail's fragments for one whose
        // dialog exists and looks in that dialog's window for the edit entry.
        View edit = SignedInApp.await(() -> {
            for (android.support.v4.app.Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) fragment).getDialog() != null) {
                    return withText(((android.support.v4.app.DialogFragment) fragment).getDialog().getWindow().getDecorView(), "编辑客户");
                }
            }
            return null;
        }, 5000);
        assertNotNull(edit);
        edit.performClick();
        // The edit form is started for a result, so its intent is taken from the shadow and opened
        // by the test.
        Intent editing = SignedInApp.await(() -> shadowOf(detail).getNextStartedActivityForResult(), 5000).intent;
        CustomerCreateOrUpdateActivity editForm = SignedInApp.open(CustomerCreateOrUpdateActivity.class, editing).get();
        EditText name = (EditText) editForm.findViewById(R.id.et_customer_name);
        // The form fills in the stored name after it opens, so the new name is typed only once the
        // old one shows; typed sooner, it could be overwritten.
        assertNotNull(SignedInApp.await(() -> "阿里小店".equals(name.getText().toString()) ? name : null, 10000));
        name.setText("阿里便利店");
        editForm.findViewById(R.id.tv_save).performClick();
        assertNotNull(SignedInApp.await(() -> editForm.isFinishing() ? editForm : null, 10000));
        awaitRows(tab, "百佳便利店|好又多|华联超市|永辉超市|阿里便利店|");

        // the change history lists the creation, its contact and the edit, newest first
        CustomerHistoryRecordsActivity history = SignedInApp.open(CustomerHistoryRecordsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerHistoryRecordsActivity.class).putExtra("code", code)).get();
        ListView logs = (ListView) history.findViewById(R.id.listview);
        // Waits for at least three log entries; logText builds each row from the adapter, so the
        // rows need not be on screen.
        assertNotNull(SignedInApp.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() >= 3 ? logs : null, 10000));
        assertEquals("张三编辑了客户", logText(logs, 0, R.id.tv_name));
        assertEquals("阿里便利店", logText(logs, 0, R.id.tv_content));
        assertEquals("张三创建联系人", logText(logs, 1, R.id.tv_name));
        assertEquals("张三创建了客户", logText(logs, 2, R.id.tv_name));
    }

    @Test
    public void theFollowersOfACustomerAreListedAndColleaguesPickedInThePickerAreAddedAndRemoved() throws Exception {
        // Customer 501 starts with the single follower E10001.
        com.google.gson.JsonArray followers = new com.google.gson.JsonArray();
        followers.add("E10001");
        app.server.getStore().findFirst("customers", "code", "501").add("followerCodes", followers);
        app.signInAndSync("13800000001");
        CustomerRefEmployeeActivity page = SignedInApp.open(CustomerRefEmployeeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerRefEmployeeActivity.class).putExtra("customerCode", "501").putExtra("canEditFollower", true)).get();
        android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.eg_ref_persons);
        // The grid lists the follower by name once the page has loaded the followers.
        assertNotNull(SignedInApp.await(() -> followerNames(grid).contains("张三") ? grid : null, 10000));
        // the colleague picked in the data picker (总部 > 销售部 > 李四) is saved as a follower
        page.onAddFollower();
        // onAddFollower started the data picker; pick walks it by the names given, two departments
        // and then the person.
        pick(page, "总部", "销售部", "李四");
        assertNotNull(SignedInApp.await(() -> followerNames(grid).contains("李四") ? grid : null, 10000));
        // The newly added follower's code comes first in the stored array.
        assertEquals("[\"E10002\",\"E10001\"]", app.server.getStore().findFirst("customers", "code", "501").get("followerCodes").toString());
        // the delete picker lists the followers; the one picked there is removed
        page.onDeleteFollower();
        pick(page, "张三");
        assertNotNull(SignedInApp.await(() -> !followerNames(grid).contains("张三") ? grid : null, 10000));
        // Only E10002 is left stored.
        assertEquals("[\"E10002\"]", app.server.getStore().findFirst("customers", "code", "501").get("followerCodes").toString());
    }

    @Test
    public void theDetailsDeleteRemovesTheCustomerAndARefusedDeleteKeepsTheDetailOpen() throws Exception {
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "502")).get();
        assertNotNull(SignedInApp.await(() -> "百佳便利店".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()) ? detail : null, 10000));
        // Deleting the loaded customer closes the detail and removes 502 from the store.
        detail.onDeleteRequested();
        assertNotNull(SignedInApp.await(() -> detail.isFinishing() ? detail : null, 10000));
        assertNull(app.server.getStore().findFirst("customers", "code", "502"));

        // a customer that the server no longer holds: its refusal is shown and the detail stays
        CustomerDetailActivity other = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "501")).get();
        assertNotNull(SignedInApp.await(() -> "华联超市".equals(((TextView) other.findViewById(R.id.tv_title)).getText().toString()) ? other : null, 10000));
        // The customer is removed from the store after its detail has loaded, so the delete meets
        // a customer the server no longer holds.
        app.server.getStore().remove("customers", app.server.getStore().findFirst("customers", "code", "501"));
        other.onDeleteRequested();
        assertNotNull(SignedInApp.await(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()) ? other : null, 10000));
        // The refusal leaves the detail open.
        assertFalse(other.isFinishing());
    }

    /** Taps the rows named in the picker the page started (departments open, a person is ticked), confirms, hands the result back. */
    private static void pick(Activity page, String... names) throws Exception {
        // The picker's intent is taken from the shadow and opened as
        // ListAndSearchDataPickerActivity.
        Intent intent = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000).intent;
        Activity picker = SignedInApp.open(com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity.class, intent).get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        for (String name : names) {
            // Each name is searched for from row 0 downward, so every name must be on the rows the
            // picker shows at that step, in the order given.
            int row = 0;
            while (!name.equals(((com.talnodex.widget.popMenu.entity.MenuItem) list.getItemAtPosition(row)).getName())) {
                row++;
            }
            // The click goes through the ListView's shadow, so the picker handles it as a tap on
            // that row: a department opens, a person is ticked.
            shadowOf(list).performItemClick(row);
        }
        picker.findViewById(R.id.picker_confirm).performClick();
        // The picker's result code and intent are handed back to the page as if the picker had
        // finished.
        shadowOf(page).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aFollowerTappedOnTheFollowersPageShowsTheirCardWithTheCustomersTheyFollow() throws Exception {
        com.google.gson.JsonArray followers = new com.google.gson.JsonArray();
        followers.add("E10002");
        // Customer 502 gets E10002 as its only follower.
        app.server.getStore().findFirst("customers", "code", "502").add("followerCodes", followers);
        // 张三 may see the customers of his whole company (李四's department included)
        for (JsonObject function : app.server.getStore().find("authorityFunctions", f -> "F_CUSTOMER".equals(f.get("functionCode").getAsString()))) {
            // The scope is added to the first action of each F_CUSTOMER function in the store
            // before sign-in, so the sync brings it to the app.
            function.getAsJsonArray("actions").get(0).getAsJsonObject().add("scopes",
                    new com.google.gson.JsonParser().parse("[{\"deptCode\": \"D100\", \"includeSub\": \"1\"}]"));
        }
        app.signInAndSync("13800000001");
        CustomerRefEmployeeActivity page = SignedInApp.open(CustomerRefEmployeeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerRefEmployeeActivity.class).putExtra("customerCode", "502")).get();
        android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.eg_ref_persons);
        // The first person in the grid is awaited; the message shows the names as they were when
        // the wait began.
        assertNotNull(followerNames(grid), SignedInApp.await(() -> followerNames(grid).startsWith("李四|") ? grid : null, 10000));
        // Tapping follower 0 opens the contact card of that follower.
        page.onFollowerClick(0);
        Intent card = SignedInApp.awaitStarted(com.talnodex.activity.ContactInfoActivity.class, 5000);
        assertNotNull(card);
        com.talnodex.activity.ContactInfoActivity contact = SignedInApp.open(com.talnodex.activity.ContactInfoActivity.class, card).get();
        assertEquals("李四", ((TextView) contact.findViewById(R.id.tv_contact_name)).getText().toString());
        // below the card: the customers 李四 follows, with their count; a row opens the customer
        ListView customers = SignedInApp.await(() -> (ListView) contact.findViewById(R.id.listview_contactinfo_customer), 15000);
        // The customer list is looked up by id until it exists, up to 15 s, as the card adds it
        // after loading.
        assertNotNull(customers);
        assertNotNull(SignedInApp.await(() -> "百佳便利店|".equals(customerNames(customers)) ? customers : null, 15000));
        // The count label agrees with the one customer listed.
        assertEquals("共1家客户", ((TextView) contact.findViewById(R.id.tv_count)).getText().toString());
        customers.performItemClick(null, 0, 0);
        // A row of the card opens that customer's detail by code.
        assertEquals("502", SignedInApp.awaitStarted(CustomerDetailActivity.class, 5000).getStringExtra("code"));
    }

    @Test
    public void aColleaguesCardShowsNoCustomersWhenTheirCustomersAreOutOfTheUsersReach() throws Exception {
        // 张三 sees only his own customers: 李四's card says so instead of a list
        app.signInAndSync("13800000001");
        com.talnodex.activity.ContactInfoActivity contact = SignedInApp.open(com.talnodex.activity.ContactInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.talnodex.activity.ContactInfoActivity.class)
                        .putExtra(com.talnodex.activity.ContactInfoActivity.EXTRA_CODE, "E10002")).get();
        // Without reach the card shows the no-authority text, and the list view is not in the
        // layout at all.
        assertNotNull(SignedInApp.await(() -> withText(contact.getWindow().getDecorView(), contact.getString(R.string.p10_no_authority)), 10000));
        assertEquals(null, contact.findViewById(R.id.listview_contactinfo_customer));
    }

    @Test
    public void aFollowRecordOpenedByIdShowsWhatTheServerHoldsAndKeepsACommentWrittenUnderIt() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // startDetailById starts the follow detail from the main screen with only the record id.
        CustomerFollowDetailActivity.startDetailById(main, "F801");
        Intent started = SignedInApp.awaitStarted(CustomerFollowDetailActivity.class, 5000);
        CustomerFollowDetailActivity page = SignedInApp.open(CustomerFollowDetailActivity.class, started).get();
        TextView title = (TextView) page.findViewById(R.id.tv_customer_name);
        assertNotNull(SignedInApp.await(() -> "拜访:门店陈列检查".equals(title.getText().toString()) ? title : null, 10000));
        // the loading shown while the record came closes with it
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog is taken when the title has loaded, and awaited until it no longer
        // shows.
        assertNotNull(SignedInApp.await(() -> loading.isShowing() ? null : loading, 5000));
        assertEquals("王五", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("检查了货架陈列, 约定下周补货", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        // the title bar with its words on top; the record, then its comments, in the scrolling body
        assertEquals("返回|跟进记录", ((TextView) page.findViewById(R.id.top_left_text)).getText() + "|"
                + ((TextView) page.findViewById(R.id.top_activity_name)).getText());
        // The scroll view's single child holds both the record's views and the comment area, so
        // the title's index must come before the comment layout's.
        android.view.ViewGroup body = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(R.id.scroll_view)).getChildAt(0);
        assertTrue(body.indexOfChild(title) < body.indexOfChild(page.findViewById(R.id.layout_comment)));

        // a comment written under it is listed there and kept on the record
        View comments = SignedInApp.await(() -> {
            // The comment fragment sits in layout_comment and is awaited until it has a view.
            android.support.v4.app.Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.layout_comment);
            return fragment == null ? null : fragment.getView();
        }, 10000);
        assertNotNull(comments);
        // The comment button opens the input; the text is typed into it and sent.
        comments.findViewById(R.id.comment_btn).performClick();
        ((EditText) page.findViewById(R.id.comment_input)).setText("下周我去跟进补货");
        page.findViewById(R.id.comment_send).performClick();
        android.widget.LinearLayout written = comments.findViewById(R.id.comment_list);
        assertNotNull(SignedInApp.await(() -> written.getChildCount() == 1 ? written : null, 10000));
        assertEquals("下周我去跟进补货", ((TextView) written.getChildAt(0)).getText().toString());
        // The stored comment's parentId ties it to the record F801.
        assertEquals("F801", app.server.getStore().all("comments").get(0).get("parentId").getAsString());
    }

    @Test
    public void aFollowRecordWrittenForACustomerNeedsATypeAndContentTakesVoiceInputAndIsSavedWithItsPictureAndFile() throws Exception {
        app.signInAndSync("13800000001");
        // nothing in the app opens the page: it is opened with the extras that its start() gives
        CustomerFollowRecordCreateActivity page = SignedInApp.open(CustomerFollowRecordCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerFollowRecordCreateActivity.class).putExtra("param_customer_code", "502")).get();
        // The bar shows its save and back texts before anything is entered.
        assertEquals("保存", ((TextView) page.findViewById(R.id.tv_save)).getText().toString());
        assertEquals("返回", ((TextView) page.findViewById(R.id.tv_back)).getText().toString());
        // Each click goes through tap, which idles the main looper afterwards, so the next click
        // is not swallowed by the debounce.
        tap(page.findViewById(R.id.tv_save));
        assertEquals("请选择跟进类型", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.ll_type));
        android.app.AlertDialog types = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(1);
        // Item 1 of the type dialog is the phone type, which the row now shows.
        assertEquals("电话", ((TextView) page.findViewById(R.id.tv_type)).getText().toString());
        // With a type but no content the save is refused again.
        tap(page.findViewById(R.id.tv_save));
        assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        EditText content = (EditText) page.findViewById(R.id.et_content);
        content.setText("店长要求补齐饮料");
        // The cursor sits after the fourth character of the content, where the spoken words are
        // expected to go in.
        content.setSelection(4);
        EditText titleEdit = (EditText) page.findViewById(R.id.et_title);
        // The title then takes focus and text; the expected content below shows the words still go
        // into the content at position 4.
        titleEdit.requestFocus();
        titleEdit.setText("补货电话");
        // voice input (the microphone allowed): the words the speech service makes of what is said go in at the cursor
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.talnodex.permission.PermissionCodes.RECORD_AUDIO);
        // RECORD_AUDIO is granted first so the voice icon opens the panel instead of asking for
        // the permission.
        tap(page.findViewById(R.id.iv_voice));
        View voicePanel = page.findViewById(R.id.fl_voice_input_container);
        assertNotNull(SignedInApp.await(() -> voicePanel.getVisibility() == View.VISIBLE ? voicePanel : null, 15000));
        // A touch down on the voice view starts the recognizer listening.
        page.findViewById(R.id.vi_voice_input).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        com.iflytek.cloud.SpeechRecognizer recognizer = com.iflytek.cloud.SpeechRecognizer.getRecognizer();
        assertTrue(recognizer.isListening());
        // The recognizer's private listening flag and listener are reached by reflection: the flag
        // is cleared, then the listener gets a result marked as the last one, holding a single
        // word "周五前".
        java.lang.reflect.Field listening = recognizer.getClass().getDeclaredField("listening");
        java.lang.reflect.Field listener = recognizer.getClass().getDeclaredField("listener");
        listening.setAccessible(true);
        listener.setAccessible(true);
        listening.set(recognizer, false);
        ((com.iflytek.cloud.RecognizerListener) listener.get(recognizer)).onResult(
                new com.iflytek.cloud.RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"周五前\"}]}]}"), true);
        // The word put in at position 4 of "店长要求补齐饮料" gives "店长要求周五前补齐饮料".
        assertNotNull(content.getText().toString(), SignedInApp.await(() -> "店长要求周五前补齐饮料".equals(content.getText().toString()) ? content : null, 15000));
        // a picture from the picture picker and a file from the file chooser go with it
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.jpg");
        // A 40 by 30 JPEG and a small UTF-8 text file are written into the cache directory to
        // stand as the pickers' results.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "order.txt");
        java.nio.file.Files.write(file.toPath(), "饮料 20 箱".getBytes("UTF-8"));
        page.findViewById(R.id.select_img).performClick();
        Intent pictures = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000).intent;
        // The picture picker's result carries the paths in the string array extra all_path.
        shadowOf(page).receiveResult(pictures, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{picture.getAbsolutePath()}));
        // the grid shows the picked picture from its file, not the placeholder
        android.support.v7.widget.RecyclerView grid = page.findViewById(R.id.img_container);
        // The grid shows one image whose drawable is a Glide bitmap, so it was loaded from the
        // file.
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() == 1 && ((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.pic))
                .getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable ? grid : null, 10000));
        page.findViewById(R.id.select_extra).performClick();
        Intent files = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000).intent;
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(file.getAbsolutePath());
        // The file chooser returns its paths as a string list under FileChooseConfig.RESULT.
        shadowOf(page).receiveResult(files, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                com.talnodex.filechooser.model.FileChooseConfig.RESULT, chosen));
        tap(page.findViewById(R.id.tv_save));
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 15000));
        // The saved record is found in the store by its title and holds the customer code, the
        // type, one picture and the file by name.
        JsonObject saved = app.server.getStore().findFirst("followRecords", "title", "补货电话");
        assertEquals("502", saved.get("customerCode").getAsString());
        assertEquals("电话", saved.get("followType").getAsString());
        assertEquals(1, saved.getAsJsonArray("pictures").size());
        assertEquals("order.txt", saved.getAsJsonArray("files").get(0).getAsJsonObject().get("fileName").getAsString());

        // its detail shows it as saved
        CustomerFollowDetailActivity.startDetailById(page, saved.get("id").getAsString());
        // The saved record's id opens its detail, whose title joins the type and the title with a
        // colon.
        CustomerFollowDetailActivity detail = SignedInApp.open(CustomerFollowDetailActivity.class,
                SignedInApp.awaitStarted(CustomerFollowDetailActivity.class, 5000)).get();
        TextView title = (TextView) detail.findViewById(R.id.tv_customer_name);
        assertNotNull(SignedInApp.await(() -> "电话:补货电话".equals(title.getText().toString()) ? title : null, 10000));
        assertEquals("店长要求周五前补齐饮料", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.pic_list)).getAdapter().getItemCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.attachment_listview)).getAdapter().getCount());
    }

    @Test
    public void theRelatedWorkTabSumsUpTheCustomersOrdersOpensItsOrdersAndOverdueListAndCountsANewReturn() throws Exception {
        // Three entries a day old for customer 501: two orders and one return.
        long now = System.currentTimeMillis();
        for (String[] order : new String[][]{{"order", "120.5"}, {"order", "79.5"}, {"return", "30"}}) {
            JsonObject stored = new JsonObject();
            stored.addProperty("type", order[0]);
            stored.addProperty("customerCode", "501");
            stored.addProperty("payAmount", order[1]);
            stored.addProperty("createdOn", now - 86400000L);
            app.server.getStore().add("orders", stored);
        }
        // One overdue row of 12 days for customer 501.
        JsonObject overdue = new JsonObject();
        overdue.addProperty("customerCode", "501");
        overdue.addProperty("customerName", "华联超市");
        overdue.addProperty("money", 88);
        overdue.addProperty("days", 12);
        app.server.getStore().add("customerOverdues", overdue);
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "501")).get();
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.iv_more).isShown() ? detail : null, 10000));
        tap(detail.findViewById(R.id.tv_tab_related_work));
        // The related-work list is awaited until it is shown with 8 items.
        android.support.v7.widget.RecyclerView rows = SignedInApp.await(() -> {
            View list = detail.findViewById(R.id.items);
            return list != null && list.isShown() && ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() == 8
                    ? (android.support.v7.widget.RecyclerView) list : null;
        }, 10000);
        assertNotNull(rows);
        // the cards arrive after the list is drawn: they show on top, across the list
        assertNotNull(SignedInApp.await(() -> rows.findViewHolderForAdapterPosition(0) != null ? rows : null, 10000));
        // The first card is as wide as the list.
        assertEquals(rows.getWidth(), rows.findViewHolderForAdapterPosition(0).itemView.getWidth());
        // orders of the last year: two orders (one every 182 days), one return; the overdue row's longest days
        String shown = texts(rows, new StringBuilder()).toString();
        // texts gathers the text of every TextView in tree order, each followed by '|', and the
        // checks look for pieces of that string.
        assertTrue(shown, shown.contains("订单数(笔) 2|下单频次(天/单) 182|"));
        assertTrue(shown, shown.contains("最长逾期(天) 12|"));
        assertTrue(shown, shown.contains("退单数(笔) 1|"));
        assertTrue(shown, shown.startsWith("订货记录(近一年)|查看订单|"));
        // the plain rows below hold their name alone
        rows.scrollToPosition(7);
        // Row 7, the last of the 8, is scrolled to so that its view holder exists.
        assertNotNull(SignedInApp.await(() -> rows.findViewHolderForAdapterPosition(7), 10000));
        assertEquals("相关日志|", texts(rows.findViewHolderForAdapterPosition(7).itemView, new StringBuilder()).toString());
        rows.scrollToPosition(0);
        assertNotNull(SignedInApp.await(() -> rows.findViewHolderForAdapterPosition(0), 10000));

        // The first card's link opens the customer's orders; isReturn is read with true as
        // default, so a missing extra would fail the check.
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_openview_top_status));
        Intent orders = SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrContactOrderListActivity.class, 5000);
        assertEquals("501", orders.getStringExtra("key_code"));
        assertFalse(orders.getBooleanExtra("isReturn", true));

        // the return card's link: the customer's refunds, where 新建退单 takes goods into a refund cart
        tap(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_openview_top_status));
        // Card 2 is the return card; its link opens the same list with isReturn true.
        Intent refunds = SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrContactOrderListActivity.class, 5000);
        assertTrue(refunds.getBooleanExtra("isReturn", false));
        Activity refundList = SignedInApp.open(com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrContactOrderListActivity.class, refunds).get();
        TextView newRefund = refundList.findViewById(R.id.tv_create_order);
        assertEquals("新建退单", newRefund.getText().toString());
        tap(newRefund);
        Intent goods = SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.class, 5000);
        // The cart type the goods picker receives is a refund.
        assertTrue(((com.talnodex.purchase_sale_stock.order.page.cart.update.CartType) goods.getSerializableExtra("cartType")).isRefund());
        // a return placed from there: the return card, below the receivables card, counts it
        JsonObject placed = new JsonObject();
        // The return is added to the store before the result comes back, so the reload that result
        // prompts counts 2.
        placed.addProperty("type", "return");
        placed.addProperty("customerCode", "501");
        placed.addProperty("payAmount", "11.8");
        placed.addProperty("createdOn", now);
        app.server.getStore().add("orders", placed);
        // RESULT_OK with no data intent reaches the refund list.
        shadowOf(refundList).receiveResult(goods, Activity.RESULT_OK, null);
        assertNotNull(SignedInApp.await(() -> texts(rows, new StringBuilder()).toString().contains("退单数(笔) 2|") ? rows : null, 10000));
        // The overdue card keeps its 12 days after the reload.
        assertTrue(texts(rows, new StringBuilder()).toString().contains("最长逾期(天) 12|"));

        // Card 1 is the receivables card; its root opens the overdue list.
        tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root));
        Intent overdues = SignedInApp.awaitStarted(com.talnodex.customer.page.detail.relatedwork.OverDueListActivity.class, 5000);
        Activity list = SignedInApp.open(com.talnodex.customer.page.detail.relatedwork.OverDueListActivity.class, overdues).get();
        assertNotNull(SignedInApp.await(() -> withText(list.getWindow().getDecorView(), "华联超市"), 10000));
    }

    @Test
    public void theOverdueListShowsItsErrorWhenTheServerRefusesIt() throws Exception {
        // The overdue endpoint answers every request with failure code "1" and its message.
        app.server.route("customer/overdueList.do", request -> standin.backend.BackendServer.Reply.fail("1", "查询失败", null));
        app.signInAndSync("13800000001");
        Activity list = SignedInApp.open(com.talnodex.customer.page.detail.relatedwork.OverDueListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.talnodex.customer.page.detail.relatedwork.OverDueListActivity.class).putExtra("customer_code", "501")).get();
        com.talnodex.widget.page_status.HLayerFrameLayout status = list.findViewById(R.id.fl_status);
        // The status frame is awaited at layer 2, and the server's message shows as a toast.
        assertNotNull(SignedInApp.await(() -> status.getLayer() == 2 ? status : null, 10000));
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderPlacedFromTheOrderableGoodsIsCountedOnTheOrderCard() throws Exception {
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "501")).get();
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.iv_more).isShown() ? detail : null, 10000));
        tap(detail.findViewById(R.id.tv_tab_related_work));
        android.support.v7.widget.RecyclerView rows = SignedInApp.await(() -> {
            View list = detail.findViewById(R.id.items);
            // The wait also asks for the order card to read 0, so all cards have arrived before
            // the list is scrolled.
            return list != null && list.isShown() && ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() == 8
                    && texts(list, new StringBuilder()).toString().contains("订单数(笔) 0|") ? (android.support.v7.widget.RecyclerView) list : null;
        }, 10000);
        assertNotNull(rows);
        // 可订货商品: the goods pick for the customer's order cart, whose order is placed there
        // (its row, the fourth, below the three cards: scrolled to once all have arrived)
        rows.scrollToPosition(3);
        // Row 3 is scrolled to and awaited until it holds the orderable-goods label alone.
        assertNotNull(SignedInApp.await(() -> rows.findViewHolderForAdapterPosition(3) != null && "可订货商品|".equals(
                texts(rows.findViewHolderForAdapterPosition(3).itemView, new StringBuilder()).toString()) ? rows : null, 10000));
        tap(rows.findViewHolderForAdapterPosition(3).itemView);
        Intent goods = SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.class, 5000);
        // isBuy marks an order cart, not a refund.
        assertTrue(((com.talnodex.purchase_sale_stock.order.page.cart.update.CartType) goods.getSerializableExtra("cartType")).isBuy());
        JsonObject placed = new JsonObject();
        placed.addProperty("type", "order");
        placed.addProperty("customerCode", "501");
        placed.addProperty("payAmount", "25");
        placed.addProperty("createdOn", System.currentTimeMillis());
        app.server.getStore().add("orders", placed);
        // RESULT_OK from the goods picker reaches the detail; after scrolling back up the order
        // card counts the order added just before, 1 in all.
        shadowOf(detail).receiveResult(goods, Activity.RESULT_OK, null);
        rows.scrollToPosition(0);
        assertNotNull(SignedInApp.await(() -> texts(rows, new StringBuilder()).toString().contains("订单数(笔) 1|") ? rows : null, 10000));
    }

    @Test
    public void theWorkRecordTabShowsTheCustomersSchedulesAndRecordsFiltersThemAndOpensARecord() throws Exception {
        // of the customer's visits, only tomorrow's (today's would be current or past by the clock)
        app.server.getStore().findFirst("schedules", "scheduleId", "S1001").remove("customer");
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "501")).get();
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.iv_more).isShown() ? detail : null, 10000));
        tap(detail.findViewById(R.id.tv_tab_work_record));
        // Three records are awaited in the list's own adapter.
        com.aspsine.irecyclerview.IRecyclerView records = SignedInApp.await(() -> {
            View list = detail.findViewById(R.id.rv_work_records);
            return list != null && ((com.aspsine.irecyclerview.IRecyclerView) list).getIAdapter().getItemCount() == 3
                    ? (com.aspsine.irecyclerview.IRecyclerView) list : null;
        }, 10000);
        assertNotNull(records);
        // tomorrow's visit heads the current schedules and, newest first, the records; the follow record and then the
        // photo messages (ES7001) come after it
        assertNotNull(SignedInApp.await(() -> ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv_current_schedules))
                .getAdapter().getItemCount() == 1 ? detail : null, 10000));
        // The list is measured and laid out by hand at 1080 by 4000, so every row has a view for
        // texts to read.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 4000);
        String shown = texts(records, new StringBuilder()).toString();
        assertTrue(shown, shown.contains("未来日程|全部日程|回访永辉超市|"));
        // The customer's name in the records comes after the last occurrence of the visit's title,
        // so the records follow the schedules.
        assertTrue(shown, shown.contains("回访永辉超市|") && shown.indexOf("华联超市|") > shown.lastIndexOf("回访永辉超市|"));
        assertTrue(shown, shown.contains("王五|检查了货架陈列, 约定下周补货|") && shown.contains("李四|端架陈列、门店外观|"));

        // the list's own rows come after its refresh header and its header container
        tap(records.findViewHolderForAdapterPosition(3).itemView);
        // Position 3 is the follow record F801, which opens with the extra recordid.
        Intent follow = SignedInApp.awaitStarted(CustomerFollowDetailActivity.class, 5000);
        assertEquals("F801", follow.getStringExtra("recordid"));
        // Position 4 is the photo message ES7001.
        tap(records.findViewHolderForAdapterPosition(4).itemView);
        assertEquals("ES7001", SignedInApp.awaitStarted(com.talnodex.userdefined.photomsgs.PhotoMsgsDetailListActivity.class, 5000).getStringExtra("detailId"));

        // the filter panel keeps only the follow records
        tap(detail.findViewById(R.id.iv_filter));
        // The filter panel is opened from the started intent.
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, SignedInApp.awaitStarted(CommonFilterActivity.class, 5000)).get();
        // The label's parent takes the tap that keeps the follow records.
        tap((View) withText(panel.getWindow().getDecorView(), "跟进记录").getParent());
        panel.findViewById(R.id.complete).performClick();
        android.support.v4.app.Fragment tab = detail.getSupportFragmentManager().findFragmentByTag("work_record");
        // The panel's result goes to the work_record fragment with request code 4097.
        tab.onActivityResult(4097, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        assertNotNull(SignedInApp.await(() -> records.getIAdapter().getItemCount() == 1 ? records : null, 10000));
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 4000);
        shown = texts(records, new StringBuilder()).toString();
        // After filtering one record is left, and the visit's title appears at most once.
        assertTrue(shown, shown.contains("华联超市|") && shown.indexOf("回访永辉超市|") == shown.lastIndexOf("回访永辉超市|"));
    }

    @Test
    public void theWorkRecordTabPagesTwentyRecordsAtATime() throws Exception {
        // A new customer C9001 with 21 follow records whose times rise by 1 ms, so the oldest,
        // F900, is the 21st.
        addCustomer("C9001", "新客户", "XINKEHU", "T1");
        for (int i = 0; i < 21; i++) {
            JsonObject follow = new JsonObject();
            follow.addProperty("id", "F90" + i);
            follow.addProperty("customerCode", "C9001");
            follow.addProperty("content", "第" + i + "次跟进");
            follow.addProperty("empName", "王五");
            follow.addProperty("time", 1700000000000L + i);
            app.server.getStore().add("followRecords", follow);
        }
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "C9001")).get();
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.iv_more).isShown() ? detail : null, 10000));
        tap(detail.findViewById(R.id.tv_tab_work_record));
        com.aspsine.irecyclerview.IRecyclerView records = SignedInApp.await(() -> {
            View list = detail.findViewById(R.id.rv_work_records);
            // The first page holds 20 records.
            return list != null && ((com.aspsine.irecyclerview.IRecyclerView) list).getIAdapter().getItemCount() == 20
                    ? (com.aspsine.irecyclerview.IRecyclerView) list : null;
        }, 10000);
        assertNotNull(records);
        // the list scrolled to its end asks for the next page, which holds the oldest record
        ((com.aspsine.irecyclerview.OnLoadMoreListener) detail.getSupportFragmentManager().findFragmentByTag("work_record")).onLoadMore();
        // onLoadMore on the fragment asks for the next page, bringing the count to 21.
        assertNotNull(SignedInApp.await(() -> records.getIAdapter().getItemCount() == 21 ? records : null, 10000));
    }

    @Test
    public void aWorkRecordTabWhoseRequestsFailSaysSo() throws Exception {
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "501")).get();
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.iv_more).isShown() ? detail : null, 10000));
        // The server stops after the detail has loaded, so the tab's requests fail.
        app.stop();
        tap(detail.findViewById(R.id.tv_tab_work_record));
        String empty = detail.getString(R.string.zanwuxiangguanneirong);
        // The tab shows both the empty text and the network error.
        assertNotNull(SignedInApp.await(() -> withText(detail.getWindow().getDecorView(), empty), 10000));
        assertNotNull(SignedInApp.await(() -> withText(detail.getWindow().getDecorView(), detail.getString(R.string.net_error)), 10000));
    }

    @Test
    public void theCustomerLevelReportListsTheCustomersOfALevelAndThoseAddedInItsPeriod() throws Exception {
        // C777 is created at the current time in level T2, so it counts among the new customers of
        // the current period.
        JsonObject added = new JsonObject();
        added.addProperty("entCode", "ENT001");
        added.addProperty("code", "C777");
        added.addProperty("name", "新开门店");
        added.addProperty("levelCode", "T2");
        added.addProperty("createon", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        app.server.getStore().add("customers", added);
        app.signInAndSync("13800000001");
        com.talnodex.report.CustomLevelPieActivity report = SignedInApp.open(com.talnodex.report.CustomLevelPieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.talnodex.report.CustomLevelPieActivity.class).putExtra("level", "全部")).get();
        // Two level slices are awaited in the pie list.
        ListView levels = SignedInApp.await(() -> {
            ListView list = (ListView) report.findViewById(R.id.pielist_card_3);
            return list.getAdapter() != null && list.getAdapter().getCount() == 2 ? list : null;
        }, 15000);
        assertNotNull(levels);
        // the key customers' slice: 华联超市 alone
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        // The click passed a row built by the adapter; the started activity, not for a result, is
        // opened to show the slice's customers.
        Activity keyCustomers = SignedInApp.open(com.talnodex.customer.page.list.CustomerDetailListActivity.class,
                shadowOf(report).getNextStartedActivity()).get();
        ListView rows = (ListView) keyCustomers.findViewById(R.id.lv_detail_list);
        assertNotNull(rows(rows), SignedInApp.await(() -> "华联超市|".equals(rows(rows)) ? rows : null, 10000));
        // this period's new customers: the one entered today
        report.findViewById(R.id.tv_customer_new_per_num).performClick();
        // The new-customer count opens the list of this period's new customers.
        Activity newCustomers = SignedInApp.open(com.talnodex.customer.page.list.CustomerDetailListActivity.class,
                shadowOf(report).getNextStartedActivity()).get();
        ListView newRows = (ListView) newCustomers.findViewById(R.id.lv_detail_list);
        assertNotNull(rows(newRows), SignedInApp.await(() -> "新开门店|".equals(rows(newRows)) ? newRows : null, 10000));
    }

    @Test
    public void theNameSearchWhileCreatingListsTheCustomersOfThatNameAndOpensOne() throws Exception {
        app.signInAndSync("13800000001");
        Activity search = SignedInApp.open(com.talnodex.customer.page.search_at_create.CustomerSearchByNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.talnodex.customer.page.search_at_create.CustomerSearchByNameActivity.class)).get();
        // opened without a name, it asks for one
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog asking for a name shows as the page opens and is dismissed.
        assertNotNull(withText(asked.getWindow().getDecorView(), search.getString(R.string.qingshurumingzi)));
        asked.dismiss();

        // the bar searches as the name is typed
        EditText keyword = (EditText) search.findViewById(R.id.et_search_bar_input);
        // Typing starts the search, with no button pressed.
        keyword.setText("华联");
        ListView found = (ListView) search.findViewById(R.id.lv_found_customers);
        assertNotNull(SignedInApp.await(() -> found.getCount() == 1 ? found : null, 10000));
        // The rows are CustomerBrief items.
        assertEquals("华联超市", ((com.talnodex.deprecated._customer.net.entity.CustomerBrief) found.getItemAtPosition(0)).getCustomer_name());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals("501", SignedInApp.awaitStarted(CustomerDetailActivity.class, 5000).getStringExtra("code"));

        // a name no customer has: the empty state
        keyword.setText("没有这家");
        // A name with no match shows the empty state and hides the list.
        assertNotNull(SignedInApp.await(() -> search.findViewById(R.id.rl_empty_status).isShown() ? search : null, 10000));
        assertFalse(found.isShown());

        // opened with the name being created, the pre-filled name is searched once: each customer listed once
        Activity named = SignedInApp.open(com.talnodex.customer.page.search_at_create.CustomerSearchByNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.talnodex.customer.page.search_at_create.CustomerSearchByNameActivity.class)
                        .putExtra("customer_name", "华联")).get();
        ListView namedFound = (ListView) named.findViewById(R.id.lv_found_customers);
        assertNotNull(SignedInApp.await(() -> namedFound.getCount() > 0 ? namedFound : null, 10000));
        // After the first rows appear, the pause and the idle let any second search land, so a
        // count of 1 shows the name was searched once.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, namedFound.getCount());
    }

    @Test
    public void aFollowRecordWhoseSaveFailedIsSavedWithItsFileOnTheNextTap() throws Exception {
        app.signInAndSync("13800000001");
        CustomerFollowRecordCreateActivity page = SignedInApp.open(CustomerFollowRecordCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerFollowRecordCreateActivity.class).putExtra("param_customer_code", "502")).get();
        tap(page.findViewById(R.id.ll_type));
        // Item 1 of the type dialog, then title, content and one file.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) page.findViewById(R.id.et_title)).setText("补货电话");
        ((EditText) page.findViewById(R.id.et_content)).setText("店长要求补齐饮料");
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "order.txt");
        java.nio.file.Files.write(file.toPath(), "饮料 20 箱".getBytes("UTF-8"));
        page.findViewById(R.id.select_extra).performClick();
        Intent files = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000).intent;
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(file.getAbsolutePath());
        shadowOf(page).receiveResult(files, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                com.talnodex.filechooser.model.FileChooseConfig.RESULT, chosen));
        // the server turns the first save down after the file went up
        java.lang.reflect.Field routes = app.server.getClass().getDeclaredField("routes");
        // The server's routes map is read by reflection so that the original create handler can be
        // kept and put back after the failing one.
        routes.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> endpoints = (java.util.Map<String, Object>) routes.get(app.server);
        Object create = endpoints.get("follow/create.do");
        // The failing handler replaces follow/create.do for the first save only.
        app.server.route("follow/create.do", request -> standin.backend.BackendServer.Reply.fail("1", "保存失败", null));
        tap(page.findViewById(R.id.tv_save));
        // Waits until the save button is enabled again and the failure toast shows.
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.tv_save).isEnabled() && "保存失败".equals(ShadowToast.getTextOfLatestToast()) ? page : null, 15000));
        // The original handler goes back into the map directly.
        endpoints.put("follow/create.do", create);
        tap(page.findViewById(R.id.tv_save));
        // The second save closes the page; the message is the toast at the time the wait began.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), SignedInApp.await(() -> page.isFinishing() ? page : null, 15000));
        JsonObject saved = app.server.getStore().findFirst("followRecords", "title", "补货电话");
        // The file went up before the failure, and the record saved on the second tap still
        // carries it.
        assertEquals("order.txt", saved.getAsJsonArray("files").get(0).getAsJsonObject().get("fileName").getAsString());
    }

    /**
     * Depth-first over the view tree: each TextView's text, then '|', in child order, hidden views
     * and EditTexts included.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void pushCommandsRefreshTheCustomerLevelsAndTheTemplateFieldsTheAppKeeps() throws Exception {
        app.signInAndSync("13800000001");
        // After sign-in two customer levels are cached.
        com.talnodex.customer.data.cache.CustomerTypeCache levels = com.talnodex.customer.data.cache.CustomerTypeCache.getInstance();
        assertNotNull(SignedInApp.await(() -> levels.getCachedTypes().size() == 2 ? levels : null, 10000));
        JsonObject level = new JsonObject();
        level.addProperty("entCode", "ENT001");
        level.addProperty("code", "T3");
        level.addProperty("name", "潜在客户");
        // The new level T3 has order number 2 and is expected third in the cache.
        level.addProperty("orderNo", 2);
        app.server.getStore().add("customerTypes", level);
        // 443: the enterprise's customer levels changed
        push("443", "");
        // The 443 push reloads the levels, and T3 is then third.
        assertNotNull(SignedInApp.await(() -> levels.getCachedTypes().size() == 3 ? levels : null, 10000));
        assertEquals("潜在客户", levels.getCachedTypes().get(2).getName());

        // 390 for the customer template: its fields are loaded again
        JsonObject field = new JsonObject();
        field.addProperty("templateCode", "CT1");
        field.addProperty("code", "owner");
        field.addProperty("desc", "店主");
        field.addProperty("type", "1");
        app.server.getStore().add("customerTemplateOptions", field);
        // The 390 push's content is Base64 JSON naming the customer template to update.
        push("390", android.util.Base64.encodeToString(
                "{\"type\":\"template\",\"action\":\"update\",\"items\":[{\"templateType\":\"customer\"}]}".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        java.util.List<com.talnodex.customer.data.entity.CommoditySettingOption> fields = SignedInApp.await(() -> {
            java.util.List<com.talnodex.customer.data.entity.CommoditySettingOption> items = com.talnodex.customer.data.state.CustomerStateStore.getInstance().getItems();
            // Four fields after the reload, with the new owner field last.
            return items != null && items.size() == 4 ? items : null;
        }, 10000);
        assertNotNull(fields);
        assertEquals("店主", fields.get(3).getDesc());
    }

    /**
     * Builds a received CMD message with type, an empty id and content attributes, and hands it to
     * the chat manager as if it had arrived.
     */
    private static void push(String type, String content) {
        com.hyphenate.chat.EMMessage message = com.hyphenate.chat.EMMessage.createReceiveMessage(com.hyphenate.chat.EMMessage.Type.CMD);
        message.addBody(new com.hyphenate.chat.EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", "");
        message.setAttribute("content", content);
        com.hyphenate.chat.EMClient.getInstance().chatManager().receiveMessages(java.util.Collections.singletonList(message));
    }

    /** A tap on a view whose click ButterKnife debounces until the next frame. */
    private static void tap(View view) {
        // The idle runs whatever the click posted to the main looper before the caller checks the
        // outcome.
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads names from the PersonsAdapter, not from the grid's views, so persons that are not
     * drawn count too.
     */
    private static String followerNames(android.widget.GridView grid) {
        StringBuilder names = new StringBuilder();
        PersonsAdapter adapter = (PersonsAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(adapter.getPersonAt(i).getName()).append('|');
        }
        return names.toString();
    }

    /**
     * Only rows that are Customer items are named, so other rows in the list are skipped.
     */
    private static String customerNames(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof com.talnodex.customer.data.entity.Customer) {
                names.append(((com.talnodex.customer.data.entity.Customer) list.getItemAtPosition(i)).getName()).append('|');
            }
        }
        return names.toString();
    }

    /**
     * Builds the row view for the position from the adapter, so the row need not be on screen.
     */
    private static String logText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aFailedRequestSaysSoAndListsNothing() throws Exception {
        // The server stops after sign-in and before the tab opens, so the tab's first load fails.
        MainFragmentActivity main = app.signIn("13800000001").get();
        app.stop();
        CustomerFragment tab = openCustomerTab(main);
        String netError = main.getString(R.string.net_error);
        assertNotNull(SignedInApp.await(() -> netError.equals(ShadowToast.getTextOfLatestToast()) ? netError : null, 10000));
        assertEquals(0, ((ListView) tab.getView().findViewById(R.id.lv_customers)).getCount());
        // The empty view shows and no rows are listed.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_empty).getVisibility());
    }
}
