package com.talnodex.plugin;

import static com.talnodex.plugin.PluginPageTest.answer;
import static com.talnodex.plugin.PluginPageTest.call;
import static com.talnodex.plugin.PluginPageTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.NetDataListSelectActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.column.view.ChooseCustomerColumnActivity;
import com.talnodex.customer.contact.choose.ChooseCustomerContactActivity;
import com.talnodex.customer.page.customerlevel.CustomerLevelActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.template_set.CustomerUpdateByConfigActivity;
import com.talnodex.customer.page.template_set.CustomerUpdateTemplateSetActivity;
import com.talnodex.mgm.R;
import com.talnodex.work.WorkModulesTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The H5 container's business bridge names (customers, goods settings, orders and reports, projects), each
 * called on a work-page plug-in's page as its script calls it: the screen it opens, and what that screen
 * hands back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginBusinessBridgeTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private PluginActivity openPage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        idle();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the page's last call started for a result. */
    private static <T extends Activity> T opened(PluginActivity page, Class<T> screen, ShadowActivity.IntentForResult started)
            throws Exception {
        assertNotNull(started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return SignedInApp.open(screen, started.intent).get();
    }

    /** Hands the finished screen's result back to the page, as the system does. */
    private static void handBack(PluginActivity page, ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** What the page's call was answered with, when it succeeded. */
    private static JSONObject result(WebView webView, int callbackId) throws Exception {
        JSONObject answer = answer(webView, callbackId);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aPagesCustomerNamesOpenTheCustomerScreensAndHandBackWhatWasPickedOrChanged() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // customerChoose: the customer picker under the page's title; the picked one's code and name
        send(webView, "biz.enterprise.customerChoose", "{\"title\":\"选择门店\",\"isEdit\":\"0\"}", 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        NetDataListSelectActivity customers = opened(page, NetDataListSelectActivity.class, started);
        ListView customerList = customers.findViewById(R.id.lv_net_data);
        assertNotNull(SignedInApp.await(() -> rowOf(customerList, "百佳便利店") >= 0 ? customerList : null, 15000));
        int row = rowOf(customerList, "百佳便利店");
        customerList.performItemClick(null, row, row);
        handBack(page, started, customers);
        JSONObject customer = result(webView, 1).getJSONObject("data");
        assertEquals("502", customer.getString("code"));
        assertEquals("百佳便利店", customer.getString("name"));

        // customerContactChoose: the customer's contacts; the picked one's id, name and phone
        send(webView, "biz.enterprise.customerContactChoose", "{\"type\":\"customer\",\"customerCode\":\"501\"}", 2);
        started = shadowOf(page).getNextStartedActivityForResult();
        ChooseCustomerContactActivity contacts = opened(page, ChooseCustomerContactActivity.class, started);
        ListView contactList = contacts.findViewById(R.id.lv_contacts);
        assertNotNull(SignedInApp.await(() -> rowOf(contactList, "陈经理") >= 0 ? contactList : null, 15000));
        contactList.performItemClick(null, rowOf(contactList, "陈经理"), 0);
        handBack(page, started, contacts);
        JSONObject contact = result(webView, 2).getJSONObject("data");
        assertEquals("陈经理", contact.getString("name"));
        assertEquals("13800000101", contact.getString("phone"));

        // customerRestore: the deleted customer's detail in restore mode; leaving it without restoring cancels
        send(webView, "biz.enterprise.customerRestore", "{\"customerCode\":\"501\"}", 3);
        started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("501", started.intent.getStringExtra("code"));
        assertTrue(started.intent.getBooleanExtra("restore", false));
        CustomerDetailActivity restore = opened(page, CustomerDetailActivity.class, started);
        TextView restoreTitle = restore.findViewById(R.id.tv_title);
        assertNotNull(SignedInApp.await(() -> "华联超市".equals(restoreTitle.getText().toString()) ? restoreTitle : null, 15000));
        restore.findViewById(R.id.iv_back).performClick();
        handBack(page, started, restore);
        assertEquals("ERROR_USER_CANCELLED", answer(webView, 3).getString("errorCode"));

        // openCustomerDetail: answered at once, the detail opens; without a code nothing opens
        assertTrue(call(webView, "biz.enterprise.openCustomerDetail", "{\"params\":{\"code\":\"502\"}}", 4)
                .getBoolean("success"));
        Intent detail = SignedInApp.awaitStarted(CustomerDetailActivity.class, 15000);
        assertEquals("502", detail.getStringExtra("code"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started before are not looked at again
        }
        assertTrue(call(webView, "biz.enterprise.openCustomerDetail", "{\"params\":{\"code\":\"\"}}", 5)
                .getBoolean("success"));
        assertEquals(null, SignedInApp.awaitStarted(CustomerDetailActivity.class, 500));

        // openCustomerClassification: answered at once, the customer levels screen lists the enterprise's levels
        assertTrue(call(webView, "biz.enterprise.openCustomerClassification", "{\"params\":{}}", 6).getBoolean("success"));
        CustomerLevelActivity levels = SignedInApp.open(CustomerLevelActivity.class,
                SignedInApp.awaitStarted(CustomerLevelActivity.class, 15000)).get();
        ListView levelList = levels.findViewById(R.id.lv_level);
        assertNotNull(SignedInApp.await(() -> rowOf(levelList, "重点客户") >= 0 ? levelList : null, 15000));

        // openPlusDetail: the customer template's fields, the page's choice checked; the checked fields come back
        send(webView, "biz.util.openPlusDetail",
                "{\"params\":{\"type\":\"customer\",\"code\":\"CT1\",\"selectedCodeList\":[\"address\"]}}", 7);
        started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("1", started.intent.getStringExtra("type"));
        ChooseCustomerColumnActivity columns = opened(page, ChooseCustomerColumnActivity.class, started);
        ListView columnList = columns.findViewById(R.id.lv_column);
        assertNotNull(SignedInApp.await(() -> columnList.getCount() == 3 ? columnList : null, 15000));
        assertTrue(columnList.isItemChecked(1));
        columnList.performItemClick(null, 2, 2);
        columns.findViewById(R.id.tv_column_ok).performClick();
        handBack(page, started, columns);
        JSONArray chosen = result(webView, 7).getJSONArray("data");
        assertEquals(2, chosen.length());
        assertEquals("address", chosen.getJSONObject(0).getString("code"));
        assertEquals("门店面积", chosen.getJSONObject(1).getString("name"));

        // customerColumnSet: the visit template's customer fields, each checked when editable; the new setting comes back
        String config = "[{\"code\":\"name\",\"name\":\"名称\",\"isUpdate\":\"1\"},"
                + "{\"code\":\"address\",\"name\":\"地址\",\"isUpdate\":\"0\"}]";
        send(webView, "biz.enterprise.customerColumnSet", "{\"config\":" + config + "}", 8);
        started = shadowOf(page).getNextStartedActivityForResult();
        CustomerUpdateTemplateSetActivity templateSet = opened(page, CustomerUpdateTemplateSetActivity.class, started);
        ListView setList = templateSet.findViewById(R.id.lv_template_set);
        assertTrue(setList.isItemChecked(0));
        assertFalse(setList.isItemChecked(1));
        setList.performItemClick(null, 1, 1);
        templateSet.findViewById(R.id.tv_template_set_ok).performClick();
        handBack(page, started, templateSet);
        JSONArray set = result(webView, 8).getJSONArray("data");
        assertEquals(2, set.length());
        assertEquals("1", set.getJSONObject(1).getString("isUpdate"));

        // updateCustomerData: only the editable fields shown; the changed customer and the customer template come back
        send(webView, "biz.enterprise.updateCustomerData", "{\"visitTemplateId\":\"V1\",\"config\":" + config
                + ",\"customerData\":{\"code\":\"501\",\"name\":\"华联超市\",\"address\":\"上海市浦东新区世纪大道1号\"}}", 9);
        started = shadowOf(page).getNextStartedActivityForResult();
        CustomerUpdateByConfigActivity update = opened(page, CustomerUpdateByConfigActivity.class, started);
        LinearLayout fields = update.findViewById(R.id.ll_update_fields);
        assertEquals(1, fields.getChildCount());
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_field_value)).setText("华联超市世纪店");
        update.findViewById(R.id.tv_update_ok).performClick();
        handBack(page, started, update);
        JSONObject updated = result(webView, 9);
        assertEquals("华联超市世纪店", updated.getJSONObject("data").getString("name"));
        assertEquals("上海市浦东新区世纪大道1号", updated.getJSONObject("data").getString("address"));
        assertEquals("CT1", updated.getString("customerTemplateId"));
    }
}
