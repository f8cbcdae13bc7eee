/*
 * Drives a work-page plug-in's H5 page through its business bridge names under Robolectric and
 * checks both sides of each call: the screen the call starts, with its extras, and the JSON the
 * page is answered with once that screen finishes. Each test signs in, opens the plug-in page, and
 * posts calls into its WebView. A started screen is opened from the recorded intent, driven
 * through its views, and its result is fed back to the page by hand. A fake server's store is
 * seeded with orders before the page opens, and later it is read to find carts and placed orders.
 * The final test drives the project-picker presenter directly with a stubbed repository instead of
 * going through a page.
 */
package com.talnodex.plugin;

import static com.talnodex.plugin.PluginPageTest.answer;
import static com.talnodex.plugin.PluginPageTest.call;
import static com.talnodex.plugin.PluginPageTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.talnodex.commodity.activity.NewOrderActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.presenter.ProjectSelectPresenter;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import com.talnodex.work.ui.activity.SelectSingleProjectActivity;
import com.google.gson.JsonObject;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.datareport.DataReportManager;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.choose_order.ChooseOrderFieldActivity;
import com.talnodex.purchase_sale_stock.order.page.choose_order.ChooseOrderListActivity;
import com.talnodex.purchase_sale_stock.order.page.choose_order.ChooseOrderSearchActivity;
import com.talnodex.purchase_sale_stock.order.page.choose_order.ChosenOrderListActivity;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import android.widget.CheckBox;
import org.robolectric.shadows.ShadowDialog;
import com.talnodex.report.SaleProfitStatisticDetailActivity;
import com.talnodex.report.entity.SaleProfitStatisticsParams;
import android.view.View;
import com.talnodex.commodity.activity.BarCodeSettingActivity;
import com.talnodex.commodity.activity.CommodityBrandManageActivity;
import com.talnodex.commodity.activity.CommodityBrandsListActivity;
import com.talnodex.commodity.activity.CommodityLabelManageActivity;
import com.talnodex.commodity.activity.CommodityLabelsListActivity;
import com.talnodex.commodity.activity.CommodityNormsAddActivity;
import com.talnodex.commodity.activity.CommodityNormsSettingActivity;
import com.talnodex.commodity.activity.CommodityUnitSettingActivity;
import com.talnodex.purchase_sale_stock.goods.event.GoodsChangedEvent;
import de.greenrobot.event.EventBus;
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
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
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
    /**
     * Fresh signed-in app and fake server for each test, so the store data seeded by one test
     * never reaches another.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Gives replies still in flight a short time to arrive, then drains the main looper, so
        // their callbacks run before the app is stopped and not after.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Signs in and opens the plug-in page from the work modules. Later bridge calls need the
     * container to be up, so this must run first in every page test.
     */
    private PluginActivity openPage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // openModule gives the intent the module tile starts. Opening it here creates the
        // container the test will script.
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        // Lets the page load and its bridge come up before the test posts its first call.
        idle();
        return page;
    }

    private static void idle() {
        // Runs every task queued on the main looper. The tests call this after a click or a
        // handed-back result so that the answer or UI change lands before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the page's last call started for a result. */
    private static <T extends Activity> T opened(PluginActivity page, Class<T> screen, ShadowActivity.IntentForResult started)
            throws Exception {
        // Fails at once when the call started nothing for a result. Without this check, the intent
        // reads below would throw a less useful NullPointerException.
        assertNotNull(started);
        // Compares by class name, so a call that opened the wrong screen fails here and not later
        // on a missing view.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return SignedInApp.open(screen, started.intent).get();
    }

    /** Hands the finished screen's result back to the page, as the system does. */
    private static void handBack(PluginActivity page, ShadowActivity.IntentForResult started, Activity screen) {
        // Replays the finished screen's result code and data through the page's result path, keyed
        // by the intent that started it. Robolectric does not route results between activities by
        // itself.
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** What the page's call was answered with, when it succeeded. */
    private static JSONObject result(WebView webView, int callbackId) throws Exception {
        // Reads the answer the page got for this callback id. The test's calls use distinct ids,
        // so each answer can be read after later calls have been made.
        JSONObject answer = answer(webView, callbackId);
        // The whole answer is the failure message, so an error answer shows its errorCode instead
        // of only a false flag.
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    /**
     * Finds the first adapter position whose text contains the given text. A row that is itself a
     * TextView is read directly; otherwise its android.R.id.text1 child is read; if neither
     * exists, the item's toString is used. Each row is built fresh with a null convertView, so the
     * list need not be laid out. Returns -1 when there is no match, which the await lambdas treat
     * as not loaded yet.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View label = row instanceof TextView ? row : row.findViewById(android.R.id.text1);
            // Example: a custom row without text1 whose item prints as its name still matches on
            // that name through String.valueOf.
            String shown = label instanceof TextView ? ((TextView) label).getText().toString() : String.valueOf(list.getAdapter().getItem(i));
            if (shown.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on the Customer's exact code, not on displayed text, because several rows can show
     * similar names. getItemAtPosition works in list positions, so header rows are counted the
     * same way getView is called below. Returns -1 when the code is absent.
     */
    private static int customerRow(ListView list, String code) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Customer && code.equals(((Customer) item).getCode())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aPagesCustomerNamesOpenTheCustomerScreensAndHandBackWhatWasPickedOrChanged() throws Exception {
        // Each bridge call below starts from this one page. The callback ids 1 to 10 keep each
        // answer apart.
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // customerChoose: the customer picker under the page's title; the picked one's code and name
        send(webView, "biz.enterprise.customerChoose", "{\"title\":\"选择门店\",\"isEdit\":\"0\"}", 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        NetDataListSelectActivity customers = opened(page, NetDataListSelectActivity.class, started);
        ListView customerList = customers.findViewById(R.id.lv_net_data);
        // The customer list fills from the server asynchronously, so the test polls until the
        // wanted row exists. await returns null on timeout, which makes assertNotNull fail.
        assertNotNull(SignedInApp.await(() -> rowOf(customerList, "百佳便利店") >= 0 ? customerList : null, 15000));
        int row = rowOf(customerList, "百佳便利店");
        // Passes the position as both position and id. The picker's click handler decides which
        // customer comes back.
        customerList.performItemClick(null, row, row);
        handBack(page, started, customers);
        // The answer's data wraps another data object that holds the customer, which is why there
        // are two levels of getJSONObject.
        JSONObject customer = result(webView, 1).getJSONObject("data");
        assertEquals("502", customer.getString("code"));
        assertEquals("百佳便利店", customer.getString("name"));

        // customerContactChoose: the customer's contacts; the picked one's id, name and phone
        send(webView, "biz.enterprise.customerContactChoose", "{\"type\":\"customer\",\"customerCode\":\"501\"}", 2);
        started = shadowOf(page).getNextStartedActivityForResult();
        ChooseCustomerContactActivity contacts = opened(page, ChooseCustomerContactActivity.class, started);
        ListView contactList = contacts.findViewById(R.id.lv_contacts);
        assertNotNull(SignedInApp.await(() -> rowOf(contactList, "陈经理") >= 0 ? contactList : null, 15000));
        // Here the id argument is 0, so only the position is relied on to pick the contact.
        contactList.performItemClick(null, rowOf(contactList, "陈经理"), 0);
        handBack(page, started, contacts);
        JSONObject contact = result(webView, 2).getJSONObject("data");
        assertEquals("陈经理", contact.getString("name"));
        assertEquals("13800000101", contact.getString("phone"));

        // customerRestore: the deleted customer's detail in restore mode; leaving it without restoring cancels
        send(webView, "biz.enterprise.customerRestore", "{\"customerCode\":\"501\"}", 3);
        started = shadowOf(page).getNextStartedActivityForResult();
        // The restore call maps customerCode to the extra "code" and turns on the boolean
        // "restore" flag. Both are checked before the screen is opened.
        assertEquals("501", started.intent.getStringExtra("code"));
        assertTrue(started.intent.getBooleanExtra("restore", false));
        CustomerDetailActivity restore = opened(page, CustomerDetailActivity.class, started);
        TextView restoreTitle = restore.findViewById(R.id.tv_title);
        // Waits for the detail to load the customer by code, shown as its name in the title,
        // before leaving. This makes sure the back press comes after loading.
        assertNotNull(SignedInApp.await(() -> "华联超市".equals(restoreTitle.getText().toString()) ? restoreTitle : null, 15000));
        // Backing out of restore mode without restoring must answer the page with a cancellation,
        // not with success and empty data.
        restore.findViewById(R.id.iv_back).performClick();
        handBack(page, started, restore);
        assertEquals("ERROR_USER_CANCELLED", answer(webView, 3).getString("errorCode"));

        // openCustomerDetail: answered at once, the detail opens; without a code nothing opens
        assertTrue(call(webView, "biz.enterprise.openCustomerDetail", "{\"params\":{\"code\":\"502\"}}", 4)
                .getBoolean("success"));
        // call returns its answer right away, before the detail opens. The started intent is then
        // awaited separately and its "code" extra is checked.
        Intent detail = SignedInApp.awaitStarted(CustomerDetailActivity.class, 15000);
        assertEquals("502", detail.getStringExtra("code"));
        // Drains every screen the application recorded as started. Without this, the next
        // awaitStarted could match the detail opened just above instead of a new one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started before are not looked at again
        }
        // An empty code still answers success, but nothing opens. The short 500 ms wait returning
        // null shows that no detail screen was started.
        assertTrue(call(webView, "biz.enterprise.openCustomerDetail", "{\"params\":{\"code\":\"\"}}", 5)
                .getBoolean("success"));
        assertEquals(null, SignedInApp.awaitStarted(CustomerDetailActivity.class, 500));

        // openCustomerClassification: answered at once, the customer levels screen lists the enterprise's levels
        assertTrue(call(webView, "biz.enterprise.openCustomerClassification", "{\"params\":{}}", 6).getBoolean("success"));
        // Opens the levels screen from the intent the call started, so its list can be checked
        // against the server's levels.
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
        // The template has three fields. Position 1 is "address", the code the page sent, so it
        // comes checked.
        assertNotNull(SignedInApp.await(() -> columnList.getCount() == 3 ? columnList : null, 15000));
        assertTrue(columnList.isItemChecked(1));
        // Checking position 2 adds a second field. The answer lists the checked fields in list
        // order: "address" first, then the newly checked field.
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
        // Rows are checked from isUpdate, so name at position 0 is checked and address at position
        // 1 is not.
        assertTrue(setList.isItemChecked(0));
        assertFalse(setList.isItemChecked(1));
        // Clicking address toggles it to editable. The answer then carries isUpdate "1" for the
        // second entry, so both entries are editable.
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
        // Only name is shown: one row out of the two fields.
        assertEquals(1, fields.getChildCount());
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_field_value)).setText("华联超市世纪店");
        update.findViewById(R.id.tv_update_ok).performClick();
        handBack(page, started, update);
        JSONObject updated = result(webView, 9);
        // The edited name comes back, and the address, which was never shown, is returned
        // unchanged from customerData.
        assertEquals("华联超市世纪店", updated.getJSONObject("data").getString("name"));
        assertEquals("上海市浦东新区世纪大道1号", updated.getJSONObject("data").getString("address"));
        // The call carries only visitTemplateId V1, so the customer template id in the answer is
        // not echoed from the call's params.
        assertEquals("CT1", updated.getString("customerTemplateId"));

        // customerChooseByCustomerList: the list-mode chooser with the page's customer marked; its cancel answers cancelled
        send(webView, "biz.enterprise.customerChooseByCustomerList", "{\"customerCode\":\"502\"}", 10);
        started = shadowOf(page).getNextStartedActivityForResult();
        SelectCustomerSingleModeActivity chooser = opened(page, SelectCustomerSingleModeActivity.class, started);
        ListView chooserList = chooser.findViewById(R.id.lv_customer_list);
        // Matches rows by customer code, because the chooser's items are Customer objects.
        assertNotNull(SignedInApp.await(() -> customerRow(chooserList, "502") >= 0 ? chooserList : null, 15000));
        // The page's customer 502 shows the selected mark. Customer 501 has its mark INVISIBLE,
        // which keeps the space but hides it.
        assertEquals(View.VISIBLE, chooserList.getAdapter().getView(customerRow(chooserList, "502"), null, chooserList)
                .findViewById(R.id.iv_selected_icon).getVisibility());
        assertEquals(View.INVISIBLE, chooserList.getAdapter().getView(customerRow(chooserList, "501"), null, chooserList)
                .findViewById(R.id.iv_selected_icon).getVisibility());
        // The chooser's cancel button must also produce the cancellation error for the page.
        chooser.findViewById(R.id.tv_cancel).performClick();
        handBack(page, started, chooser);
        assertEquals("ERROR_USER_CANCELLED", answer(webView, 10).getString("errorCode"));
    }

    /** Hears the goods-changed notice the page's delete call posts. */
    public static class GoodsChanges {
        /**
         * volatile, so a count made on the posting thread is seen by the test thread.
         */
        public volatile int heard;

        public void onEvent(GoodsChangedEvent event) {
            heard++;
        }
    }

    /**
     * Types into a setting row's two boxes. Rows in the goods setting screens expose the same
     * et_first and et_second ids.
     */
    private static void fill(View row, String first, String second) {
        ((EditText) row.findViewById(R.id.et_first)).setText(first);
        ((EditText) row.findViewById(R.id.et_second)).setText(second);
    }

    @Test
    public void aPagesGoodsSettingNamesOpenTheSettingScreensAndHandBackWhatWasSet() throws Exception {
        // Callback ids here skip 3 and 7. Answers are looked up by id, so the ids only need to
        // differ.
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // getProductId: one model's barcode edited; in edit mode only the barcode comes back
        send(webView, "biz.enterprise.getProductId",
                "{\"params\":{\"code\":\"SP3001\",\"barcode\":\"6901234530011\",\"isEdit\":\"y\"}}", 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        BarCodeSettingActivity barcode = opened(page, BarCodeSettingActivity.class, started);
        View barcodeRow = ((LinearLayout) barcode.findViewById(R.id.ll_rows)).getChildAt(0);
        // In edit mode the code box is disabled, and only the barcode in the second box can
        // change.
        assertFalse(barcodeRow.findViewById(R.id.et_first).isEnabled());
        ((EditText) barcodeRow.findViewById(R.id.et_second)).setText("6901234599999");
        barcode.findViewById(R.id.btn_confirm).performClick();
        handBack(page, started, barcode);
        // Only the barcode is read from the answer, as the edit mode returns it.
        assertEquals("6901234599999", result(webView, 1).getJSONObject("data").getString("barcode"));

        // getBrand: the brand picker; the picked brand's id and name
        send(webView, "biz.enterprise.getBrand", "{\"params\":{\"brandId\":\"1\"}}", 2);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityBrandsListActivity brands = opened(page, CommodityBrandsListActivity.class, started);
        ListView brandList = brands.findViewById(R.id.list_view);
        assertNotNull(SignedInApp.await(() -> rowOf(brandList, "自有品牌") >= 0 ? brandList : null, 15000));
        brandList.performItemClick(null, rowOf(brandList, "自有品牌"), 0);
        // Lets the brand picker finish and set its result before the result is handed back.
        idle();
        handBack(page, started, brands);
        JSONObject brand = result(webView, 2).getJSONObject("data");
        assertEquals("1", brand.getString("brandId"));
        assertEquals("自有品牌", brand.getString("brandName"));

        // getLabels: the page's labels checked; the checked labels' ids and their names joined
        send(webView, "biz.enterprise.getLabels", "{\"params\":{\"tagList\":[\"2\"]}}", 4);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityLabelsListActivity labels = opened(page, CommodityLabelsListActivity.class, started);
        ListView labelList = labels.findViewById(R.id.list_view);
        assertNotNull(SignedInApp.await(() -> labelList.getCount() == 2 ? labelList : null, 15000));
        // tagList ["2"] checks the label at position 1, so the label with id 2 must be listed
        // second.
        assertTrue(labelList.isItemChecked(1));
        // Checks the first label as well, so the result holds both labels. The row view is built
        // from the adapter and passed in, instead of null.
        labelList.performItemClick(labelList.getAdapter().getView(0, null, labelList), 0, 0);
        idle();
        // The title bar's right container confirms the labels. Another idle lets it finish before
        // hand-back.
        labels.findViewById(R.id.right_container).performClick();
        idle();
        handBack(page, started, labels);
        JSONObject labelled = result(webView, 4).getJSONObject("data");
        // The names are joined with a comma in list order: position 0 first, then position 1. The
        // code array holds the two ids.
        assertEquals("热销,新品", labelled.getString("labelStr"));
        assertEquals(2, labelled.getJSONArray("code").length());

        // getSpecifications: a new spec with its values; a half-filled row is refused
        send(webView, "biz.enterprise.getSpecifications", "{\"params\":{}}", 5);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityNormsSettingActivity specs = opened(page, CommodityNormsSettingActivity.class, started);
        LinearLayout specRows = specs.findViewById(R.id.ll_rows);
        // A name with empty values is refused: the confirm leaves the screen open.
        fill(specRows.getChildAt(0), "颜色", "");
        specs.findViewById(R.id.btn_confirm).performClick();
        assertFalse(specs.isFinishing());
        // The values are split on the full-width comma. The second entry of valList is the second
        // value.
        fill(specRows.getChildAt(0), "颜色", "红，蓝");
        specs.findViewById(R.id.btn_confirm).performClick();
        handBack(page, started, specs);
        JSONObject spec = result(webView, 5).getJSONObject("data").getJSONArray("specList").getJSONObject(0);
        assertEquals("颜色", spec.getString("name"));
        assertEquals("蓝", spec.getJSONArray("valList").getJSONObject(1).getString("val"));

        // getUnit: the page's units with their rates; the changed rate comes back, the smallest unit at 1
        send(webView, "biz.enterprise.getUnit", "{\"params\":{\"isMultiUnit\":\"y\",\"orderUnitSwitch\":\"n\",\"unitList\":["
                + "{\"unitName\":\"瓶\",\"isMinUnit\":\"y\",\"exchangeRate\":1},"
                + "{\"unitName\":\"箱\",\"isMinUnit\":\"n\",\"exchangeRate\":24}]}}", 6);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityUnitSettingActivity units = opened(page, CommodityUnitSettingActivity.class, started);
        LinearLayout unitRows = units.findViewById(R.id.ll_rows);
        assertEquals(2, unitRows.getChildCount());
        ((EditText) unitRows.getChildAt(1).findViewById(R.id.et_second)).setText("12");
        units.findViewById(R.id.btn_confirm).performClick();
        handBack(page, started, units);
        JSONObject unitSetting = result(webView, 6).getJSONObject("data");
        // The multi-unit flag the page sent is passed back unchanged with the units.
        assertEquals("y", unitSetting.getString("isMultiUnit"));
        assertEquals(1, unitSetting.getJSONArray("unitList").getJSONObject(0).getInt("exchangeRate"));
        assertEquals(12, unitSetting.getJSONArray("unitList").getJSONObject(1).getInt("exchangeRate"));

        // detailSpec: specs added to a goods; each combination of their values a new model
        send(webView, "biz.enterprise.detailSpec", "{\"params\":{\"goodsId\":\"3002\"}}", 8);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityNormsAddActivity addSpecs = opened(page, CommodityNormsAddActivity.class, started);
        LinearLayout addRows = addSpecs.findViewById(R.id.ll_rows);
        // These values use the ASCII comma, which the screen also splits.
        fill(addRows.getChildAt(0), "口味", "原味,葱香");
        // btn_add appends the second spec row at child 1, which is filled next.
        addSpecs.findViewById(R.id.btn_add).performClick();
        fill(addRows.getChildAt(1), "规格", "100g,200g");
        addSpecs.findViewById(R.id.btn_confirm).performClick();
        handBack(page, started, addSpecs);
        JSONObject added = result(webView, 8).getJSONObject("data");
        assertEquals("3002", added.getString("commodityId"));
        assertEquals(2, added.getJSONArray("specList").length());
        // Two specs with two values each give 2 × 2 = 4 models, one per combination of flavour and
        // size.
        assertEquals(4, added.getJSONArray("modelList").length());

        // openCommodityBrand / openCommodityLabel: the management screens hand back the brands and labels kept
        send(webView, "biz.enterprise.openCommodityBrand", "{}", 9);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityBrandManageActivity brandManage = opened(page, CommodityBrandManageActivity.class, started);
        ListView keptBrands = brandManage.findViewById(R.id.list_view);
        // Waits for the management list to load its one brand before leaving.
        assertNotNull(SignedInApp.await(() -> keptBrands.getCount() == 1 ? keptBrands : null, 15000));
        // Going back from the management screen still answers with the brands kept, not with a
        // cancellation.
        brandManage.onBackPressed();
        handBack(page, started, brandManage);
        JSONArray brandsKept = result(webView, 9).getJSONArray("data");
        assertEquals(1, brandsKept.length());
        assertEquals("自有品牌", brandsKept.getJSONObject(0).getString("name"));
        send(webView, "biz.enterprise.openCommodityLabel", "{}", 10);
        started = shadowOf(page).getNextStartedActivityForResult();
        CommodityLabelManageActivity labelManage = opened(page, CommodityLabelManageActivity.class, started);
        ListView keptLabels = labelManage.findViewById(R.id.list_view);
        // The label management screen lists the two labels used above.
        assertNotNull(SignedInApp.await(() -> keptLabels.getCount() == 2 ? keptLabels : null, 15000));
        labelManage.onBackPressed();
        handBack(page, started, labelManage);
        assertEquals(2, result(webView, 10).getJSONArray("data").length());

        // isDeleteCommoditySuccess: the goods-changed notice goes out, the page is answered
        GoodsChanges changes = new GoodsChanges();
        // Registered on the default bus only for this call. Unregistering in finally keeps a
        // failed assertion from leaving the subscriber on the shared bus for later tests.
        EventBus.getDefault().register(changes);
        try {
            assertTrue(call(webView, "biz.enterprise.isDeleteCommoditySuccess", "{}", 11).getBoolean("success"));
            // Exactly one notice has been counted when call returns.
            assertEquals(1, changes.heard);
        } finally {
            EventBus.getDefault().unregister(changes);
        }

        // replaceProduct: the given page opens in the container; its finishing with OK answers "1", else "0"
        String url = app.server.getHost() + "h5/replace.html";
        send(webView, "biz.util.replaceProduct", "{\"url\":\"" + url + "\"}", 12);
        started = shadowOf(page).getNextStartedActivityForResult();
        // The page opens in another instance of the same container, in url mode, with the URL
        // passed through.
        assertEquals(PluginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("url", started.intent.getStringExtra("mode"));
        assertEquals(url, started.intent.getStringExtra("url"));
        // Feeds OK straight back without opening the nested container. The page only needs the
        // result code.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("1", result(webView, 12).getString("data"));
        send(webView, "biz.util.replaceProduct", "{\"url\":\"" + url + "\"}", 13);
        started = shadowOf(page).getNextStartedActivityForResult();
        // Any code other than OK, here a cancel, answers "0". The call still succeeds, so a cancel
        // is not an error here.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("0", result(webView, 13).getString("data"));
    }

    /**
     * Depth-first search for the first view that has the id and shows exactly that text. Returns
     * null when nothing matches.
     */
    private static View findByText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The goods list row that shows that goods name. */
    private static View goodsRow(View root, String name) {
        // Finds the goods title by its text, then climbs up to the view whose parent is the
        // RecyclerView. That view is the row holding the plus button.
        View title = findByText(root, R.id.spec_item_title, name);
        while (title != null && !(title.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            title = (View) title.getParent();
        }
        return title;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
    public void aPagesMultiOrderPickKeepsItsPickedOrdersThroughTheStatusMenuTheSearchAndThePickedList() throws Exception {
        // Three orders are seeded before the page opens. done gets status 16 instead of the
        // default 11, so the status filter below separates it from the others.
        JsonObject kept = order("DD20261218101", "order");
        JsonObject done = order("DD20261218102", "order");
        done.addProperty("status", 16);
        JsonObject found = order("DD20261218103", "order");
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // the page's picked order comes ticked
        JSONArray pagePicked = new JSONArray().put(new JSONObject().put("orderId", kept.get("id").getAsLong()).put("orderNo", "DD20261218101"));
        send(webView, "biz.enterprise.orderChoose", new JSONObject().put("multi", true).put("data", pagePicked.toString()).toString(), 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        ChooseOrderListActivity orders = opened(page, ChooseOrderListActivity.class, started);
        // The last seeded order's row shows that the list has loaded. Waiting for it avoids
        // checking a half-filled list.
        assertNotNull(SignedInApp.await(() -> orderRow(orders, "DD20261218103"), 15000));
        assertTrue(((CheckBox) orderRow(orders, "DD20261218101").findViewById(R.id.ckb_default)).isChecked());
        TextView count = orders.findViewById(R.id.tv_selected_customers);
        // The counter counts the page's pre-picked order before any tap.
        assertEquals("已选订单(1)", count.getText().toString());

        // the status menu: completed orders only; the completed one is ticked
        idle();
        orders.findViewById(R.id.mb_status).performClick();
        MenuSelectWindow statuses = orders.findViewById(R.id.msw_status);
        // The menu's options are the first ListView inside the window.
        ListView options = (ListView) findView(statuses, ListView.class);
        for (int i = 0; i < options.getCount(); i++) {
            // Selects the option by its label, because its position is not fixed here.
            if ("已完成".equals(options.getItemAtPosition(i))) {
                shadowOf(options).performItemClick(i);
            }
        }
        statuses.findViewById(R.id.btn_confirm).performClick();
        // Waits until the filtered list replaces the old one: kept's row is gone and done's row is
        // shown.
        assertNotNull(SignedInApp.await(() -> orderRow(orders, "DD20261218101") == null ? orderRow(orders, "DD20261218102") : null, 15000));
        orderRow(orders, "DD20261218102").performClick();
        idle();
        // The count rises to 2. kept, though filtered out, is still counted, so picks live outside
        // the visible list.
        assertEquals("已选订单(2)", count.getText().toString());
        assertTrue(((CheckBox) orderRow(orders, "DD20261218102").findViewById(R.id.ckb_default)).isChecked());

        // the search bar above the rows: an order found by its number is ticked there and kept
        ((View) orders.findViewById(R.id.et_search).getParent()).performClick();
        ShadowActivity.IntentForResult searchStarted = shadowOf(orders).getNextStartedActivityForResult();
        ChooseOrderSearchActivity search = SignedInApp.open(ChooseOrderSearchActivity.class, searchStarted.intent).get();
        EditText keyword = search.findViewById(R.id.et_search_bar_input);
        keyword.setText("103");
        // Triggers the search as the keyboard's search key would. The keyword "103" matches the
        // end of found's number.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View foundRow = SignedInApp.await(() -> orderRow(search, "DD20261218103"), 15000);
        assertNotNull(foundRow);
        foundRow.performClick();
        idle();
        search.findViewById(R.id.iv_search_bar_back).performClick();
        // Feeds the search screen's result back to the list picker. The picker adds the order
        // ticked there, which gives a count of 3.
        shadowOf(orders).receiveResult(searchStarted.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals("已选订单(3)", count.getText().toString());

        // the picked list shows the three; the page's own one is dropped there
        count.performClick();
        ShadowActivity.IntentForResult chosenStarted = shadowOf(orders).getNextStartedActivityForResult();
        ChosenOrderListActivity chosen = SignedInApp.open(ChosenOrderListActivity.class, chosenStarted.intent).get();
        View keptRow = SignedInApp.await(() -> findRow(chosen.findViewById(R.id.fl_fragment_container), "DD20261218101"), 15000);
        assertNotNull(keptRow);
        assertNotNull(findRow(chosen.findViewById(R.id.fl_fragment_container), "DD20261218103"));
        // Deletes the page's pre-picked order, then confirms the dialog that asks first.
        keptRow.findViewById(R.id.img_del).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idle();
        chosen.findViewById(R.id.iv_back).performClick();
        // Returns the reduced pick to the list picker, which drops kept and shows 2.
        shadowOf(orders).receiveResult(chosenStarted.intent, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
        idle();
        assertEquals("已选订单(2)", count.getText().toString());

        // confirmed: the page gets the two
        orders.findViewById(R.id.tv_confirm).performClick();
        handBack(page, started, orders);
        JSONArray picked = result(webView, 1).getJSONArray("data");
        assertEquals(2, picked.length());
        // The answer lists done then found, the order they were picked. orderId is compared as a
        // string with the store's id.
        assertEquals("DD20261218102", picked.getJSONObject(0).getString("orderNo"));
        assertEquals(found.get("id").getAsString(), picked.getJSONObject(1).getString("orderId"));

        // single-select: the order tapped on the search page is the answer
        send(webView, "biz.enterprise.orderChoose", "{\"multi\":false}", 2);
        started = shadowOf(page).getNextStartedActivityForResult();
        ChooseOrderListActivity single = opened(page, ChooseOrderListActivity.class, started);
        assertNotNull(SignedInApp.await(() -> orderRow(single, "DD20261218103"), 15000));
        ((View) single.findViewById(R.id.et_search).getParent()).performClick();
        searchStarted = shadowOf(single).getNextStartedActivityForResult();
        ChooseOrderSearchActivity singleSearch = SignedInApp.open(ChooseOrderSearchActivity.class, searchStarted.intent).get();
        EditText singleKeyword = singleSearch.findViewById(R.id.et_search_bar_input);
        singleKeyword.setText("102");
        singleKeyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View singleRow = SignedInApp.await(() -> orderRow(singleSearch, "DD20261218102"), 15000);
        assertNotNull(singleRow);
        singleRow.performClick();
        // In single mode a tap on the search page finishes it at once, with no confirm needed.
        assertTrue(singleSearch.isFinishing());
        shadowOf(single).receiveResult(searchStarted.intent, shadowOf(singleSearch).getResultCode(), shadowOf(singleSearch).getResultIntent());
        idle();
        // Receiving that pick also finishes the list picker, so the tapped order is the page's
        // whole answer.
        assertTrue(single.isFinishing());
        handBack(page, started, single);
        assertEquals("DD20261218102", result(webView, 2).getJSONArray("data").getJSONObject(0).getString("orderNo"));
    }

    @Test
    public void theOrderSearchShowsOneSearchBarBeforeASearchAndAfterTheBoxIsEmptied() throws Exception {
        // A single seeded order gives the search something to find, so the bar can be checked
        // after a search.
        order("DD20261218104", "order");
        PluginActivity page = openPage();
        send((WebView) page.findViewById(R.id.webview), "biz.enterprise.orderChoose", "{\"multi\":false}", 1);
        ChooseOrderListActivity orders = opened(page, ChooseOrderListActivity.class, shadowOf(page).getNextStartedActivityForResult());
        assertNotNull(SignedInApp.await(() -> orderRow(orders, "DD20261218104"), 15000));
        ((View) orders.findViewById(R.id.et_search).getParent()).performClick();
        ChooseOrderSearchActivity search = SignedInApp.open(ChooseOrderSearchActivity.class,
                shadowOf(orders).getNextStartedActivityForResult().intent).get();
        View root = search.findViewById(android.R.id.content);
        // Before any search exactly one search field is shown in the whole screen.
        assertEquals(1, shownFields(root));
        EditText keyword = search.findViewById(R.id.et_search_bar_input);
        keyword.setText("104");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(SignedInApp.await(() -> orderRow(search, "DD20261218104"), 15000));
        // Clearing the box after a search must go back to one visible field, not two.
        keyword.setText("");
        idle();
        assertEquals(1, shownFields(root));
    }

    /** How many search fields show under view. */
    private static int shownFields(View view) {
        // isShown is true only when this view and every ancestor are visible and attached, so
        // hidden bars are not counted.
        int count = view.isShown() && view.getId() == R.id.et_search_bar_input ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            count += shownFields(((android.view.ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Depth-first search for the first view of the type, the view itself included. Returns null
     * when none is found.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The order picker's row that shows that order number. */
    private static View orderRow(Activity picker, String number) {
        // Returns the row's cl_root child, the part that takes the click, or null when no row
        // shows the number.
        View row = findRow(picker.findViewById(R.id.fl_fragment_container), number);
        return row == null ? null : row.findViewById(R.id.cl_root);
    }

    private static View findRow(View view, String number) {
        // Looked up at every level, but only used once the view is a row.
        TextView no = view.findViewById(R.id.tv_number_operator);
        // A direct child of a RecyclerView is a row. It either matches on its number text or
        // yields null, and the search never goes below a row.
        if (view.getParent() instanceof android.support.v7.widget.RecyclerView) {
            return no != null && no.getText().toString().contains(number) ? view : null;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((android.view.ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds an order to the fake server's store and returns the stored object. That object has the
     * "id" the tests compare against. Every order is for customer 501 with status 11 unless
     * changed.
     */
    private JsonObject order(String no, String type) {
        JsonObject order = new JsonObject();
        order.addProperty("code", no);
        // The number is stored under both "code" and "orderNO". The placed-order search below
        // reads "code".
        order.addProperty("orderNO", no);
        // type is "order" or "return". The order picker lists only the "order" kind, as checked
        // below.
        order.addProperty("type", type);
        order.addProperty("customerCode", "501");
        order.addProperty("customerName", "华联超市");
        order.addProperty("status", 11);
        order.addProperty("payAmount", 5);
        order.addProperty("createdOn", System.currentTimeMillis());
        return app.server.getStore().add("orders", order);
    }

    @Test
    public void aPagesOrderAndReportNamesPickOrdersAndFieldsAndOpenTheOrderAndReportScreens() throws Exception {
        JsonObject kept = order("DD20261218001", "order");
        JsonObject returned = order("TH20261218001", "return");
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // orderChoose: the enterprise's orders; the picked one's number and id
        send(webView, "biz.enterprise.orderChoose", "{\"multi\":false}", 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        ChooseOrderListActivity orders = opened(page, ChooseOrderListActivity.class, started);
        View orderRow = SignedInApp.await(() -> orderRow(orders, "DD20261218001"), 15000);
        assertNotNull(orderRow);
        // The return order is not offered by orderChoose.
        assertNull(orderRow(orders, "TH20261218001"));
        // In single-select mode there is no confirm button. The tap on a row is the pick.
        assertFalse(orders.findViewById(R.id.tv_confirm).isShown());
        orderRow.performClick();
        handBack(page, started, orders);
        JSONObject picked = result(webView, 1).getJSONArray("data").getJSONObject(0);
        assertEquals("DD20261218001", picked.getString("orderNo"));
        assertEquals(kept.get("id").getAsString(), picked.getString("orderId"));

        // orderInforChoose: the order fields, the page's one checked; the checked fields' keys and names
        send(webView, "biz.enterprise.orderInforChoose", "{\"data\":[{\"key\":\"customerName\",\"value\":\"客户名称\"}]}", 2);
        started = shadowOf(page).getNextStartedActivityForResult();
        ChooseOrderFieldActivity fields = opened(page, ChooseOrderFieldActivity.class, started);
        ListView fieldList = fields.findViewById(R.id.lv_biz_list);
        // The page's key customerName sits at position 1, so it comes checked. Checking position 0
        // adds orderNO, and the answer keeps list order.
        assertTrue(fieldList.isItemChecked(1));
        fieldList.setItemChecked(0, true);
        fields.findViewById(R.id.tv_biz_ok).performClick();
        handBack(page, started, fields);
        JSONArray chosenFields = result(webView, 2).getJSONArray("data");
        assertEquals(2, chosenFields.length());
        assertEquals("orderNO", chosenFields.getJSONObject(0).getString("key"));
        assertEquals("customerName", chosenFields.getJSONObject(1).getString("key"));
        // leaving the field picker without confirming cancels
        send(webView, "biz.enterprise.orderInforChoose", "{\"data\":[]}", 3);
        started = shadowOf(page).getNextStartedActivityForResult();
        // Cancel is fed back without opening the field picker. The page must answer with the
        // cancellation error.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("ERROR_USER_CANCELLED", answer(webView, 3).getString("errorCode"));

        // goOrderDetail / goOrderOrReturnOrder: answered at once; the order's or the return's detail opens
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pickers started above are not looked at again
        }
        assertTrue(call(webView, "biz.enterprise.goOrderDetail", "{\"orderId\":\"" + kept.get("id").getAsString() + "\"}", 4)
                .getBoolean("success"));
        assertEquals(kept.get("id").getAsString(),
                SignedInApp.awaitStarted(OrderDetailActivity.class, 15000).getStringExtra("orderId"));
        // type "returnOrder" opens the return detail and type "order" opens the order detail. Both
        // pass the id as "orderId".
        assertTrue(call(webView, "biz.enterprise.goOrderOrReturnOrder",
                "{\"type\":\"returnOrder\",\"orderId\":\"" + returned.get("id").getAsString() + "\"}", 5).getBoolean("success"));
        Intent returnDetail = SignedInApp.awaitStarted(ReturnOrderDetailActivity.class, 15000);
        assertEquals(returned.get("id").getAsString(), returnDetail.getStringExtra("orderId"));
        assertTrue(call(webView, "biz.enterprise.goOrderOrReturnOrder",
                "{\"type\":\"order\",\"orderId\":\"" + kept.get("id").getAsString() + "\"}", 6).getBoolean("success"));
        assertEquals(kept.get("id").getAsString(),
                SignedInApp.awaitStarted(OrderDetailActivity.class, 15000).getStringExtra("orderId"));

        // placeOrder: the goods picker for the customer's order cart; the order placed from its cart is handed back
        send(webView, "biz.enterprise.placeOrder", "{\"type\":\"order\",\"customerCode\":\"501\"}", 7);
        started = shadowOf(page).getNextStartedActivityForResult();
        SelectCommodityActivity goods = opened(page, SelectCommodityActivity.class, started);
        // Waits for the goods list to show the row, matched on the title's exact text.
        View water = SignedInApp.await(() -> goodsRow(goods.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(water);
        // The plus button adds one unit to the customer's cart on the server. The test polls the
        // store until that cart has exactly one line.
        water.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> app.server.getStore().findFirst("carts", "customerCode", "501") != null
                && app.server.getStore().findFirst("carts", "customerCode", "501").getAsJsonArray("lines").size() == 1 ? goods : null, 15000));
        // The title bar's right container opens the cart.
        goods.findViewById(R.id.right_container).performClick();
        CartPurchaseActivity cart = SignedInApp.open(CartPurchaseActivity.class,
                SignedInApp.awaitStarted(CartPurchaseActivity.class, 15000)).get();
        cart.findViewById(R.id.gs_buy_group).performClick();
        NewOrderActivity submit = SignedInApp.open(NewOrderActivity.class, SignedInApp.awaitStarted(NewOrderActivity.class, 15000)).get();
        submit.findViewById(R.id.btn_submit).performClick();
        // The goods picker finishes only after the order is submitted. That finish is what hands
        // the order back.
        assertNotNull(SignedInApp.await(() -> goods.isFinishing() ? goods : null, 15000));
        // The placed order is the one stored order whose code is neither of the two seeded ones.
        JsonObject placed = SignedInApp.await(() -> {
                    for (JsonObject o : app.server.getStore().all("orders")) {
                        if (!"DD20261218001".equals(o.get("code").getAsString()) && !"TH20261218001".equals(o.get("code").getAsString())) {
                            return o;
                        }
                    }
                    return null;
                }, 15000);
        assertNotNull(placed);
        handBack(page, started, goods);
        assertEquals(placed.get("id").getAsString(), result(webView, 7).getJSONObject("data").getString("orderId"));
        // leaving the picker without placing an order cancels
        send(webView, "biz.enterprise.placeOrder", "{\"type\":\"returnOrder\",\"customerCode\":\"501\"}", 10);
        started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectCommodityActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("ERROR_USER_CANCELLED", answer(webView, 10).getString("errorCode"));

        // goProfitForm: the sale profit detail for the page's goods model and time range
        assertTrue(call(webView, "biz.enterprise.goProfitForm",
                "{\"startTime\":\"1765987200000\",\"endTime\":\"1766073599000\",\"modelId\":\"30011\"}", 8).getBoolean("success"));
        Intent profit = SignedInApp.awaitStarted(SaleProfitStatisticDetailActivity.class, 15000);
        SaleProfitStatisticsParams params = (SaleProfitStatisticsParams) profit.getSerializableExtra("params");
        assertEquals("30011", params.getFilters().getModelId());
        assertEquals("range", params.getFilters().getTime().getType());
        assertEquals("1765987200000", params.getFilters().getTime().getStartTime());

        // biz.data.reportId: the report the page started is remembered for the visit pages
        DataReportManager reports = DataReportManager.getInstance();
        // The report id is kept in the DataReportManager singleton, where the visit pages read it.
        assertTrue(call(webView, "biz.data.reportId", "{\"reportId\":\"R88\"}", 9).getBoolean("success"));
        assertEquals("R88", reports.getActivityId());
    }

    @Test
    public void aPagesProjectNamesPickAProjectFromTheProjectListsAndHandItBack() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // projectChoose: the enterprise's projects searched by name; the picked one's id and name
        send(webView, "biz.enterprise.projectChoose", "{}", 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        SelectSingleProjectActivity projects = opened(page, SelectSingleProjectActivity.class, started);
        ListView projectList = projects.findViewById(R.id.lv_net_data);
        // The unfiltered project list must load first. The search below replaces it.
        assertNotNull(SignedInApp.await(() -> rowOf(projectList, "新品推广") >= 0 ? projectList : null, 15000));
        ((EditText) projects.findViewById(R.id.et_net_data_keyword)).setText("陈列");
        projects.findViewById(R.id.btn_net_data_search).performClick();
        // After searching by keyword, the earlier project must be gone and the matching one shown.
        assertNotNull(SignedInApp.await(() -> rowOf(projectList, "新品推广") < 0 && rowOf(projectList, "华联超市陈列改造") >= 0
                ? projectList : null, 15000));
        projectList.performItemClick(null, rowOf(projectList, "华联超市陈列改造"), 0);
        handBack(page, started, projects);
        JSONObject project = result(webView, 1).getJSONObject("data");
        // The picked project comes back as code and name.
        assertEquals("7001", project.getString("code"));
        assertEquals("华联超市陈列改造", project.getString("name"));

        // crmProjectChoose: the CRM project picker; the picked project handed back whole; leaving it cancels
        send(webView, "biz.enterprise.crmProjectChoose", "{}", 2);
        started = shadowOf(page).getNextStartedActivityForResult();
        // The CRM picker is told which data to list through the int extra "datatype" set to 1.
        assertEquals(1, started.intent.getIntExtra("datatype", 0));
        OnlineSelectActivity crmProjects = opened(page, OnlineSelectActivity.class, started);
        ListView crmList = crmProjects.findViewById(R.id.list_view);
        assertNotNull(SignedInApp.await(() -> rowOf(crmList, "新品推广") >= 0 ? crmList : null, 15000));
        crmList.performItemClick(null, rowOf(crmList, "新品推广"), 0);
        handBack(page, started, crmProjects);
        JSONObject crmProject = result(webView, 2).getJSONObject("data");
        // The whole project comes back, with its own id field rather than a code.
        assertEquals("7002", crmProject.getString("id"));
        assertEquals("新品推广", crmProject.getString("name"));
        send(webView, "biz.enterprise.crmProjectChoose", "{}", 3);
        started = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("ERROR_USER_CANCELLED", answer(webView, 3).getString("errorCode"));
    }

    @Test
    public void aReplyToAnOlderProjectSearchDoesNotLetThePageBeAskedAgain() throws Exception {
        // Collects each callback the presenter passes to the repository. The stub never answers on
        // its own, so the test decides which reply arrives and when.
        List<DataCallback<List<ProjectOnlineBean>>> asked = new ArrayList<>();
        ProjectSelectPresenter presenter = new ProjectSelectPresenter();
        // repo is a private field, so reflection swaps in the stub before any search runs.
        Field repo = ProjectSelectPresenter.class.getDeclaredField("repo");
        repo.setAccessible(true);
        repo.set(presenter, new OnlineSelectProjectRepoImpl() {
            @Override
            public void loadProjects(String keyword, int page, DataCallback<List<ProjectOnlineBean>> callback) {
                asked.add(callback);
            }
        });
        // Two searches in a row leave two requests open. The second is the current one.
        presenter.search("新");
        presenter.search("新品");
        // Answers only the older search, and with an empty page.
        asked.get(0).onSuccess(new ArrayList<>());
        // The newer search is still waiting. loadMore must not start a request off the stale
        // reply, so the count stays at the 2 searches.
        presenter.loadMore();
        assertEquals(2, asked.size());
    }
}
