/*
 * Fakes the bridge calls an H5 page inside the plugin activity makes to the native goods set-up
 * screens, and checks the JSON each screen hands back to the page. Each test opens the page with
 * openPage and makes the page's call with send, which reaches the registered JavaScript interface
 * through reflection. It then takes the activity started for result from the page's shadow, opens
 * it, and works its views. Finally it feeds the result code and intent back with receiveResult and
 * reads the reply with answer from the last script the WebView evaluated. Nested screens (customer
 * pick, search, filter, preview, scan) return to their opener the same way before it answers the
 * page, and SignedInApp.await polls wherever data loads off the main thread.
 */
package com.talnodex.purchase_sale_stock.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.purchase_sale_stock.goods.page.category_select.GoodsCategorySelectActivity;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.activity.PriceSettingActivity;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list.CommodityModelListMultiUnitNormalSelectActivity;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.result.CommodityModelResultMultiUnitActivity;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search.CommodityModelSearchMultiUnitNormalSelectActivity;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit.GoodsCodeScanMultiUnitActivity;
import com.talnodex.work.WorkModulesTest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Goods set-up as an H5 form reaches it through the bridge: the price list editor, the goods category pick and the
 * multi-unit goods picker, each answering the page with what the user chose.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsWalkTest {
    /**
     * A new one per test; tests edit its server store before openPage so sign-in syncs the
     * changes.
     */
    private SignedInApp app;
    /**
     * Set by openPicker, so tests using it can route the picker's result back to the page after
     * the picker has launched nested screens.
     */
    private android.content.Intent pickerIntent;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a request still under way ends against the running server, not in the next test's start
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private PluginActivity openPage() throws Exception {
        // get() waits for sign-in to finish before the module is opened from the main page.
        MainFragmentActivity main = app.signIn("13800000001").get();
        // openModule finds the module named 巡店 and yields the intent it starts, which is opened as
        // the plugin page.
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        // Lets the page's queued setup run, so the bridge interface is registered before send is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Makes the call a page's script makes through the bridge. */
    private static void send(WebView webView, String name, String params, int callbackId) throws Exception {
        // The interface object registered under JsBridge.NATIVE_INTERFACE; its call(name, params,
        // callbackId) is found by reflection and made accessible, so a non-public class can still
        // be invoked.
        Object nativeInterface = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method call = nativeInterface.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        call.invoke(nativeInterface, name, params, callbackId);
        // Runs the main-looper work the call posted, so any activity it starts is already queued
        // when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer the page got, for that call. */
    private static JSONObject answer(WebView webView, int callbackId) {
        // Only the last evaluated script is kept, so the answer must be read right after the
        // result that produced it; a later script replaces it.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(" + callbackId + ",";
        // Null when the last script is not a response to that callback id.
        if (script == null || !script.contains(prefix)) {
            return null;
        }
        try {
            // For a script such as JS._handleResponse(1,{...}) the text between "1," and the last
            // ")" is parsed as the reply object.
            return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
        } catch (org.json.JSONException e) {
            // A reply that is not valid JSON fails the test, with the whole script as the message.
            throw new AssertionError(script, e);
        }
    }

    /** The shown row of the list whose view of that id shows that text. */
    private static View row(RecyclerView list, int id, String text) {
        // Only attached children are read, and a matching view must be shown and hold exactly that
        // text; the row itself is returned, not the text view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View view = child.findViewById(id);
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aFormsPriceListIsEditedAndHandedBackToThePage() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Unit 瓶, market price 5, cost 3, customer prices off ("n"), and one level price of 4.5.
        send(webView, "biz.enterprise.getPriceList", "{\"params\":{\"unitName\":\"瓶\",\"marketPrice\":\"5\",\"costPrice\":\"3\","
                + "\"isPermitCustomerCode\":\"n\",\"priceList\":[{\"priceType\":\"1\",\"customerLevelCode\":\"L1\","
                + "\"customerLevelName\":\"一级\",\"isPermitOrder\":\"y\",\"orderPrice\":\"4.5\"}]}}", 1);
        // The activity the call started for result, with the intent that receiveResult later
        // needs.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PriceSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        PriceSettingActivity editor = SignedInApp.open(PriceSettingActivity.class, opened.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list id comes from another module's R class, not the app's own.
        RecyclerView list = editor.findViewById(com.talnodex.api.R.id.recycler_view);

        // the header row shows the market price; a new one is typed in its dialog
        TextView market = editor.findViewById(R.id.market_value_et);
        assertNotNull(market);
        // Only the start is checked, so any text shown after the number still passes; the message
        // shows the actual text on failure.
        assertTrue(market.getText().toString(), market.getText().toString().startsWith("5"));
        market.performClick();
        // The dialog the click just opened; typing into it and pressing the positive button
        // updates the header.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_input)).setText("6.5");
        input.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(market.getText().toString(), market.getText().toString().startsWith("6.5"));

        // the level's row holds its price; a new one is typed
        View level = row(list, R.id.level_tv, "级别一级");
        assertNotNull(level);
        EditText price = level.findViewById(R.id.et_price);
        assertEquals("4.5", price.getText().toString());
        price.setText("4.8");

        // The top-right text saves; the editor is expected to finish with its result set.
        editor.findViewById(R.id.top_right_text).performClick();
        assertTrue(editor.isFinishing());
        // Hands the editor's result to the page as its activity result, which the page answers
        // through the bridge.
        shadowOf(page).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The reply nests the saved price data under data, then data again.
        JSONObject saved = answer(webView, 1).getJSONObject("data").getJSONObject("data");
        assertEquals("6.5", saved.getString("marketPrice"));
        assertEquals("4.8", saved.getJSONArray("priceList").getJSONObject(0).getString("orderPrice"));
        // The customer-price switch was left off, so the "n" sent in comes back unchanged.
        assertEquals("n", saved.getString("isPermitCustomerCode"));
    }

    @Test
    public void customerPricesComeWithTheSwitchAndThePickedCustomers() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // An empty price list, so the only customer rows are the ones added in this test.
        send(webView, "biz.enterprise.getPriceList", "{\"params\":{\"unitName\":\"瓶\",\"marketPrice\":\"5\",\"costPrice\":\"3\","
                + "\"isPermitCustomerCode\":\"n\",\"priceList\":[]}}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        PriceSettingActivity editor = SignedInApp.open(PriceSettingActivity.class, opened.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(com.talnodex.api.R.id.recycler_view);
        // with the switch off there is no adding customers
        assertNull(row(list, R.id.tv_add, "新增客户"));
        ((android.widget.CheckBox) editor.findViewById(R.id.customer_price_cb)).setChecked(true);
        // The add-customer row appears only after the switch is ticked, so its arrival is awaited.
        View add = SignedInApp.await(() -> row(list, R.id.tv_add, "新增客户"), 15000);
        assertNotNull(add);
        add.findViewById(R.id.tv_add).performClick();
        // The customer picker is started for result from the editor, not from the page.
        ShadowActivity.IntentForResult picking = shadowOf(editor).getNextStartedActivityForResult();
        CustomerSelectFromNetActivity customers = SignedInApp.open(CustomerSelectFromNetActivity.class, picking.intent).get();
        ListView picker = customers.findViewById(R.id.lv_common_select);
        // Waits until the picker has loaded at least one customer from the server.
        assertNotNull(SignedInApp.await(() -> picker.getCount() > 0 ? picker : null, 15000));
        // Ticks the first customer, whoever it is; the confirm button below returns the pick.
        picker.performItemClick(null, 0, 0);
        customers.findViewById(R.id.btn_common_select_confirm).performClick();
        shadowOf(editor).receiveResult(picking.intent, shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
        // The picked name is read from the picker's result, so the test does not depend on which
        // customer the seed lists first.
        String name = ((com.talnodex.entity.ItemModel) ((java.util.List<?>) shadowOf(customers).getResultIntent()
                .getSerializableExtra("items")).get(0)).getName();

        // the picked customer gets a row of its own, its price typed there
        View customer = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Idles on each poll so the editor's list rebuilds with the customer row added by the
            // result.
            return row(list, R.id.tv_cutomer_name, name);
        }, 15000);
        assertNotNull(customer);
        ((EditText) customer.findViewById(R.id.et_price)).setText("4.2");
        editor.findViewById(R.id.top_right_text).performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject saved = answer(webView, 1).getJSONObject("data").getJSONObject("data");
        // Adding customer prices turns the switch value to "y" in the saved data.
        assertEquals("y", saved.getString("isPermitCustomerCode"));
        // With the level list empty, the first saved entry is the customer's price.
        JSONObject price = saved.getJSONArray("priceList").getJSONObject(0);
        assertEquals(name, price.getString("customerName"));
        assertEquals("4.2", price.getString("orderPrice"));
        assertEquals("2", price.getString("priceType"));
    }

    @Test
    public void thePriceLevelsIconTellsWhereLevelsAreChangedInAOneButtonDialog() throws Exception {
        PluginActivity page = openPage();
        send((WebView) page.findViewById(R.id.webview), "biz.enterprise.getPriceList", "{\"params\":{\"unitName\":\"瓶\","
                + "\"marketPrice\":\"5\",\"costPrice\":\"3\",\"isPermitCustomerCode\":\"n\",\"priceList\":[]}}", 1);
        PriceSettingActivity editor = SignedInApp.open(PriceSettingActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon beside the customer levels opens a notice dialog instead of an editor.
        editor.findViewById(R.id.customer_level_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the message and its one button, none of the price page's marks or fields
        assertEquals("修改企业信息", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The dialog's layout does not hold the price page's market edit icon.
        assertNull(dialog.findViewById(R.id.iv_market_edit));
        TextView button = dialog.findViewById(R.id.button);
        assertEquals("知道了", button.getText().toString());
        button.performClick();
        // The single button dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aFormsGoodsCategoryIsPickedFromTheSyncedTree() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The category call carries no params.
        send(webView, "biz.enterprise.getGoodsClassification", "{}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        GoodsCategorySelectActivity picker = SignedInApp.open(GoodsCategorySelectActivity.class, opened.intent).get();
        ListView list = picker.findViewById(R.id.lv_biz_list);
        // the tree, a level indented under its parent
        Integer drinks = SignedInApp.await(() -> {
            // Each row is built with getView and a null convertView, so rows not on screen are
            // read too; each row is itself a TextView.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView row = (TextView) list.getAdapter().getView(i, null, list);
                // A child level is indented by four spaces, so 饮料 shows as "    饮料" under its
                // parent.
                if (row.getText().toString().equals("    饮料")) {
                    return i;
                }
            }
            return null;
        }, 15000);
        assertNotNull(drinks);
        // The row just above drinks is 食品, unindented, its parent.
        assertEquals("食品", ((TextView) list.getAdapter().getView(drinks - 1, null, list)).getText().toString());

        // a tap picks it and answers the page
        shadowOf(list).performItemClick(drinks);
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject picked = answer(webView, 1).getJSONObject("data").getJSONObject("data");
        // The reply carries the category's id and its name without the indent.
        assertEquals("2", picked.getString("typeId"));
        assertEquals("饮料", picked.getString("typeName"));
    }

    @Test
    public void aFormsGoodsAreChosenWithTheirCountPerUnit() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // A chooseCommodity call with selectType 0 and withCount 1.
        send(webView, "biz.enterprise.chooseCommodity", "{\"selectType\":0,\"withCount\":1}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        CommodityModelListMultiUnitNormalSelectActivity picker = SignedInApp.open(
                CommodityModelListMultiUnitNormalSelectActivity.class, opened.intent).get();
        View root = picker.findViewById(R.id.fl_list_container);
        // The list loads asynchronously, so the water's row is awaited before its bar code is
        // read.
        View water = SignedInApp.await(() -> goodsRow(root, "矿泉水 550ml"), 15000);
        assertNotNull(water);
        assertEquals("6901234530011", ((TextView) water.findViewById(R.id.tv_bar_code)).getText().toString());

        // one pick at a time: biscuits ticked (a count of one in their first unit), then two cases of water take their place
        View biscuits = SignedInApp.await(() -> goodsRow(root, "苏打饼干"), 15000);
        // Ticking the biscuits sets a count of one in their 包 unit, the first unit.
        biscuits.findViewById(R.id.iv_select).performClick();
        assertNotNull(SignedInApp.await(() -> "1".equals(((TextView) unitPicker(goodsRow(root, "苏打饼干"), "包")
                .findViewById(R.id.np_value)).getText().toString()) ? root : null, 15000));
        // Pressing plus on the water's 箱 picker gives it a count, and the tick passes from the
        // biscuits to the water.
        unitPicker(water, "箱").findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> {
            View row = goodsRow(root, "矿泉水 550ml");
            return row != null && "1".equals(((TextView) unitPicker(row, "箱").findViewById(R.id.np_value)).getText().toString()) ? row : null;
        }, 15000));
        // The row is looked up again rather than reused, so the check reads whatever view now
        // shows the water.
        unitPicker(goodsRow(root, "矿泉水 550ml"), "箱").findViewById(R.id.np_plus).performClick();
        TextView confirm = picker.findViewById(R.id.tv_confirm);
        assertNotNull(SignedInApp.await(() -> "2".equals(((TextView) unitPicker(goodsRow(root, "矿泉水 550ml"), "箱")
                .findViewById(R.id.np_value)).getText().toString()) ? confirm : null, 15000));
        // Still one goods picked: the water replaced the biscuits instead of joining them.
        assertEquals("已经选中1个商品", ((TextView) picker.findViewById(R.id.tv_select)).getText().toString());

        confirm.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray chosen = answer(webView, 1).getJSONObject("data").getJSONArray("data");
        assertEquals(1, chosen.length());
        // The id is the water's model id; unitIndex 1 is the same index the scan test picks for
        // cases in the unit dialog.
        assertEquals(30011, chosen.getJSONObject(0).getLong("id"));
        assertEquals(1, chosen.getJSONObject(0).getInt("unitIndex"));
        assertEquals(2, chosen.getJSONObject(0).getInt("count"));
    }

    @Test
    public void thePickersSearchFindsGoodsByNameAndHandsThePickBack() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        send(webView, "biz.enterprise.chooseCommodity", "{\"selectType\":0,\"withCount\":1}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        CommodityModelListMultiUnitNormalSelectActivity picker = SignedInApp.open(
                CommodityModelListMultiUnitNormalSelectActivity.class, opened.intent).get();
        // Waits for the list's first load before opening the search.
        assertNotNull(SignedInApp.await(() -> goodsRow(picker.findViewById(R.id.fl_list_container), "矿泉水 550ml"), 15000));

        // The search field opens a separate search screen for result instead of taking text here.
        picker.findViewById(R.id.et_search).performClick();
        ShadowActivity.IntentForResult searching = shadowOf(picker).getNextStartedActivityForResult();
        CommodityModelSearchMultiUnitNormalSelectActivity search = SignedInApp.open(
                CommodityModelSearchMultiUnitNormalSelectActivity.class, searching.intent).get();
        ((EditText) search.findViewById(R.id.et_biz_search)).setText("饼干");
        // The search button runs the search on the text typed in.
        search.findViewById(R.id.tv_biz_search).performClick();
        View root = search.findViewById(R.id.fl_fragment_container);
        View biscuits = SignedInApp.await(() -> goodsRow(root, "苏打饼干"), 15000);
        assertNotNull(biscuits);
        // A search for 饼干 leaves out the water.
        assertNull(goodsRow(root, "矿泉水 550ml"));
        biscuits.findViewById(R.id.iv_select).performClick();
        TextView picked = search.findViewById(R.id.tv_select);
        assertNotNull(SignedInApp.await(() -> "已经选中1个商品".equals(picked.getText().toString()) ? picked : null, 15000));
        search.findViewById(R.id.tv_confirm).performClick();
        assertTrue(search.isFinishing());

        // back on the list the search's pick is the one picked, and it goes to the page
        shadowOf(picker).receiveResult(searching.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // After the search's result comes back, the list's picked count shows one goods, the
        // search's pick.
        TextView listPicked = picker.findViewById(R.id.tv_select);
        assertNotNull(SignedInApp.await(() -> "已经选中1个商品".equals(listPicked.getText().toString()) ? listPicked : null, 15000));
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray chosen = answer(webView, 1).getJSONObject("data").getJSONArray("data");
        assertEquals(1, chosen.length());
        // The biscuits' model id, with a count of one from the tick.
        assertEquals(30021, chosen.getJSONObject(0).getLong("id"));
        assertEquals(1, chosen.getJSONObject(0).getInt("count"));
    }

    /** The multi-unit picker a form opens through biz.enterprise.chooseCommodity (several goods, with counts), its goods shown. */
    private CommodityModelListMultiUnitNormalSelectActivity openPicker(PluginActivity page, int expected) throws Exception {
        // A chooseCommodity call with selectType 1 and withCount 1 opens the picker for several
        // goods with counts.
        send((WebView) page.findViewById(R.id.webview), "biz.enterprise.chooseCommodity", "{\"selectType\":1,\"withCount\":1}", 1);
        // Kept in the field, since the picker's own result later goes back to the page under this
        // intent.
        pickerIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        CommodityModelListMultiUnitNormalSelectActivity picker = SignedInApp.open(
                CommodityModelListMultiUnitNormalSelectActivity.class, pickerIntent).get();
        View root = picker.findViewById(R.id.fl_list_container);
        // The value await returns is not used; if the count never matches, the assert below
        // reports the names actually listed.
        SignedInApp.await(() -> names(root).size() == expected ? root : null, 15000);
        assertEquals(names(root).toString(), expected, names(root).size());
        // Flushes pending main-looper work, so the rows are bound before the test clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** The goods names the picker's list holds, in order (a goods of two specs twice). */
    private static java.util.List<String> names(View root) {
        // Reads the adapter items of every IRecyclerView in the tree, so goods scrolled out of
        // view still count, not only attached rows.
        java.util.List<String> names = new java.util.ArrayList<>();
        if (root instanceof com.aspsine.irecyclerview.IRecyclerView) {
            for (DataItem item : ((DataListAdapter) ((com.aspsine.irecyclerview.IRecyclerView) root).getIAdapter()).getItems()) {
                names.add(item.getName());
            }
        }
        // Recurses through every child group, so the names of all lists in the tree are joined in
        // view order.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            names.addAll(names(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return names;
    }

    private static boolean tapTreeRow(ListView tree, String text) {
        // Builds each row with getView and a fresh convertView; each row must hold tv_tree_item.
        for (int i = 0; i < tree.getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            // A prefix match, so the first row whose text begins with the given text is tapped.
            if (((TextView) row.findViewById(R.id.tv_tree_item)).getText().toString().startsWith(text)) {
                // Returns whether the tap was handled; false, or no matching row, lets the
                // caller's poll retry.
                return shadowOf(tree).performItemClick(i);
            }
        }
        return false;
    }

    @Test
    public void thePickersCategoryMenuListsTheGoodsOfThePickedCategory() throws Exception {
        // as in a freshly started app, the categories wait for their sync (an earlier test in this JVM may have read others)
        com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager.getInstance().setDirty(true);
        // Four names: the water, the biscuits and the T-shirt's two specs.
        CommodityModelListMultiUnitNormalSelectActivity picker = openPicker(openPage(), 4);
        View root = picker.findViewById(R.id.fl_list_container);
        TextView category = picker.findViewById(R.id.mb_category);
        picker.findViewById(R.id.mb_category).performClick();
        // The category button opens the sliding menu that holds the tree.
        assertTrue(((com.talnodex.widget.layout.SlidingMenu) picker.findViewById(R.id.sm_menu)).isOpen());
        ListView tree = picker.findViewById(R.id.fl_category_list).findViewById(R.id.lv_tree);
        // food, then drinks under it: the water alone, and the menu closes on the picked name
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "食品") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "饮料") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> names(root).equals(java.util.Arrays.asList("矿泉水 550ml")) ? root : null, 15000));
        // The category button now shows the picked name.
        assertEquals("饮料", category.getText().toString());
        assertTrue(!((com.talnodex.widget.layout.SlidingMenu) picker.findViewById(R.id.sm_menu)).isOpen());

        // all categories again: every goods, and the menu's own title
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.mb_category).performClick();
        // Back to the top of the tree first, then the all-categories row clears the filter.
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "返回全部分类") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "全部分类") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> names(root).size() == 4 ? root : null, 15000));
        // With no category picked, the button shows the menu's own title again.
        assertEquals("商品分类", category.getText().toString());
    }

    @Test
    public void thePickersBrandAndTagMenusKeepTheGoodsOfThePickedOnes() throws Exception {
        // the water is of a brand of its own and tagged new
        JsonObject brand = new JsonObject();
        brand.addProperty("id", "2");
        // A second brand; the picker's brand menu later lists two brands in all.
        brand.addProperty("name", "清泉");
        brand.addProperty("lastUpdateTime", 1600000000000L);
        app.server.getStore().add("commodityBrands", brand);
        // Goods 3001 gets brand 2 and tag 2 in the store, before sign-in syncs the goods.
        app.server.getStore().findFirst("goods", "id", "3001").addProperty("brandId", 2);
        app.server.getStore().findFirst("goods", "id", "3001").add("tagIds", JsonParser.parseString("[2]"));
        // Goods 3002 gets tag 1.
        app.server.getStore().findFirst("goods", "id", "3002").add("tagIds", JsonParser.parseString("[1]"));
        PluginActivity page = openPage();
        CommodityModelListMultiUnitNormalSelectActivity picker = openPicker(page, 4);
        View root = picker.findViewById(R.id.fl_list_container);

        // the brand menu: the enterprise's own brand leaves the water out
        picker.findViewById(R.id.mb_brand).performClick();
        // The brand menu's list is the first ListView inside its window.
        ListView brands = (ListView) find(picker.findViewById(R.id.mlw_brand), ListView.class);
        // Two brands must load before one is checked.
        assertNotNull(SignedInApp.await(() -> brands.getAdapter().getCount() == 2 ? brands : null, 15000));
        assertEquals("自有品牌", brands.getAdapter().getItem(0));
        // Checking the item only marks it; the menu's confirm button applies it.
        brands.setItemChecked(0, true);
        picker.findViewById(R.id.mlw_brand).findViewById(R.id.btn_confirm).performClick();
        // The water is left out, and the T-shirt still shows once per spec.
        assertNotNull(SignedInApp.await(() -> names(root).equals(java.util.Arrays.asList("苏打饼干", "运动T恤", "运动T恤")) ? root : null, 15000));
        assertEquals("自有品牌", ((TextView) picker.findViewById(R.id.mb_brand)).getText().toString());

        // then the tag menu: of those, the ones sold well
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.mb_tag).performClick();
        ListView tags = (ListView) find(picker.findViewById(R.id.mlw_tag), ListView.class);
        // The tag menu also loads two entries.
        assertNotNull(SignedInApp.await(() -> tags.getAdapter().getCount() == 2 ? tags : null, 15000));
        assertEquals("热销", tags.getAdapter().getItem(0));
        tags.setItemChecked(0, true);
        picker.findViewById(R.id.mlw_tag).findViewById(R.id.btn_confirm).performClick();
        // Only the biscuits remain, so the tag filter applies on top of the brand filter.
        assertNotNull(SignedInApp.await(() -> names(root).equals(java.util.Arrays.asList("苏打饼干")) ? root : null, 15000));
        // The tag button shows the picked tag's name.
        assertEquals("热销", ((TextView) picker.findViewById(R.id.mb_tag)).getText().toString());
    }

    @Test
    public void thePickersFilterPageListsTheGoodsOfTheChosenStatus() throws Exception {
        // the biscuits are off sale: the picker lists the goods on sale until the filter page asks for the others
        app.server.getStore().findFirst("goods", "id", "3002").addProperty("shelve", "n");
        CommodityModelListMultiUnitNormalSelectActivity picker = openPicker(openPage(), 3);
        View root = picker.findViewById(R.id.fl_list_container);
        View filterButton = picker.findViewById(R.id.fb_filter);
        // Clicks wait until the filter button is enabled, as the picker enables it only after
        // loading.
        assertNotNull(SignedInApp.await(() -> filterButton.isEnabled() ? filterButton : null, 15000));
        filterButton.performClick();
        ShadowActivity.IntentForResult filtering = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CommonFilterActivity.class.getName(), filtering.intent.getComponent().getClassName());
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, filtering.intent).get();
        // Finds the option by its text anywhere in the filter page's window.
        View offSale = withText(panel.getWindow().getDecorView(), "下架");
        assertNotNull(offSale);
        ((View) offSale.getParent()).performClick();
        panel.findViewById(R.id.complete).performClick();
        assertTrue(panel.isFinishing());
        shadowOf(picker).receiveResult(filtering.intent, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        // After the filter result comes back, the list holds only the off-sale biscuits.
        assertNotNull(SignedInApp.await(() -> names(root).equals(java.util.Arrays.asList("苏打饼干")) ? root : null, 15000));
        // The filter button shows as active while a filter applies.
        assertTrue(((com.talnodex.widget.menu_window.menu_button.MenuButton) filterButton).isActive());
    }

    @Test
    public void thePickersPreviewPageDropsTheUntickedGoodsFromThePick() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        CommodityModelListMultiUnitNormalSelectActivity picker = openPicker(page, 4);
        View root = picker.findViewById(R.id.fl_list_container);
        goodsRow(root, "苏打饼干").findViewById(R.id.iv_select).performClick();
        // Idles between the two ticks, so the first one is applied before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        goodsRow(root, "矿泉水 550ml").findViewById(R.id.iv_select).performClick();
        TextView picked = picker.findViewById(R.id.tv_select);
        assertNotNull(SignedInApp.await(() -> "已经选中2个商品".equals(picked.getText().toString()) ? picked : null, 15000));
        // Picking does not reorder the list; the T-shirt still shows twice, once per spec.
        assertEquals(java.util.Arrays.asList("矿泉水 550ml", "苏打饼干", "运动T恤", "运动T恤"), names(root));

        // the picked count opens the preview; the water is unticked there
        picked.performClick();
        // Tapping the picked-count text opens a preview of the picks for result.
        ShadowActivity.IntentForResult previewing = shadowOf(picker).getNextStartedActivityForResult();
        CommodityModelResultMultiUnitActivity preview = SignedInApp.open(CommodityModelResultMultiUnitActivity.class, previewing.intent).get();
        ListView list = preview.findViewById(R.id.lv_biz_list);
        // The preview lists the two picked goods.
        assertEquals(2, list.getAdapter().getCount());
        // The water's index is chosen by its text, so the test does not rely on the preview's
        // order.
        int water = String.valueOf(list.getAdapter().getItem(0)).startsWith("矿泉水") ? 0 : 1;
        // Tapping the water's entry unticks it.
        shadowOf(list).performItemClick(water);
        preview.findViewById(R.id.tv_biz_ok).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(picker).receiveResult(previewing.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The confirmed preview's result leaves one goods picked in the list.
        assertNotNull(SignedInApp.await(() -> "已经选中1个商品".equals(picked.getText().toString()) ? picked : null, 15000));

        // the page gets the biscuits alone
        picker.findViewById(R.id.tv_confirm).performClick();
        // Uses the stored pickerIntent, the intent the page started the picker with.
        shadowOf(page).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray chosen = answer(webView, 1).getJSONObject("data").getJSONArray("data");
        assertEquals(1, chosen.length());
        // The page receives only the biscuits' model id.
        assertEquals(30021, chosen.getJSONObject(0).getLong("id"));
    }

    @Test
    public void thePickersScanAddsTheScannedGoodsInThePickedUnitAndCountsItsRescans() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        CommodityModelListMultiUnitNormalSelectActivity picker = openPicker(page, 4);
        picker.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scanning = shadowOf(picker).getNextStartedActivityForResult();
        // The scan screen is started for result by the picker and opened by the test.
        GoodsCodeScanMultiUnitActivity scan = SignedInApp.open(GoodsCodeScanMultiUnitActivity.class, scanning.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = scan.findViewById(R.id.et_biz_search);
        View root = scan.findViewById(R.id.fl_list_container);

        // a code no goods carries
        code.setText("6900000000000");
        // The editor action acts as pressing search on the keyboard, which looks up the typed
        // code.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The not-found text comes from the app's string resource, so the check follows its
        // wording.
        String notFound = scan.getString(R.string.zhaobudaopipeideshangpin);
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return notFound.equals(ShadowToast.getTextOfLatestToast()) ? scan : null;
        }, 15000));
        // No match adds nothing to the scan list.
        assertTrue(names(root).isEmpty());

        // the biscuits' code: one unit, so no question; the row's delete empties the list again
        TextView empty = scan.findViewById(R.id.tv_biz_empty);
        code.setText("6901234530028");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The biscuits have a single unit, so they are listed with a count of one in 包 and no
        // dialog appears.
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            View row = goodsRow(root, "苏打饼干");
            return row != null && "1".equals(((TextView) unitPicker(row, "包").findViewById(R.id.np_value)).getText().toString()) ? row : null;
        }, 15000));
        // The empty view hides while a goods is listed.
        assertEquals(View.GONE, empty.getVisibility());
        // The row's delete removes it, and the empty view shows again.
        goodsRow(root, "苏打饼干").findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(root).isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // the water's code: its unit is asked, cases are picked, one case is listed
        code.setText("6901234530011");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The water has more than one unit, so a unit dialog must show before the water is listed.
        android.app.AlertDialog units = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }, 15000);
        assertNotNull(units);
        // Item 1 of the dialog is the case unit, which the listed row shows.
        shadowOf(units).clickOnItem(1);
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            View row = goodsRow(root, "矿泉水 550ml");
            return row != null && "1".equals(((TextView) unitPicker(row, "箱").findViewById(R.id.np_value)).getText().toString()) ? row : null;
        }, 15000));

        // scanned again: one more case, and no question
        code.setText("6901234530011");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            View row = goodsRow(root, "矿泉水 550ml");
            // Scanning the same code again raises the count to two with no second dialog.
            return row != null && "2".equals(((TextView) unitPicker(row, "箱").findViewById(R.id.np_value)).getText().toString()) ? row : null;
        }, 15000));
        // The rescan adds to the existing row rather than listing the water twice.
        assertEquals(java.util.Arrays.asList("矿泉水 550ml"), names(root));

        // confirmed: the picker holds two cases of water, which go to the page
        scan.findViewById(R.id.tv_biz_ok).performClick();
        assertTrue(scan.isFinishing());
        // The scan's result goes back to the picker, which then shows one goods picked.
        shadowOf(picker).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        TextView picked = picker.findViewById(R.id.tv_select);
        assertNotNull(SignedInApp.await(() -> "已经选中1个商品".equals(picked.getText().toString()) ? picked : null, 15000));
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(page).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray chosen = answer(webView, 1).getJSONObject("data").getJSONArray("data");
        assertEquals(1, chosen.length());
        assertEquals(30011, chosen.getJSONObject(0).getLong("id"));
        // The page receives the count two in unit index 1, matching the two cases scanned.
        assertEquals(1, chosen.getJSONObject(0).getInt("unitIndex"));
        assertEquals(2, chosen.getJSONObject(0).getInt("count"));
    }

    @Test
    public void aOneGoodsPickersScanKeepsOnlyTheLastScannedGoods() throws Exception {
        PluginActivity page = openPage();
        // A selectType 0 picker, the one-pick kind, which the scan keeps to the last goods
        // scanned.
        send((WebView) page.findViewById(R.id.webview), "biz.enterprise.chooseCommodity", "{\"selectType\":0,\"withCount\":1}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        CommodityModelListMultiUnitNormalSelectActivity picker = SignedInApp.open(
                CommodityModelListMultiUnitNormalSelectActivity.class, opened.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scanning = shadowOf(picker).getNextStartedActivityForResult();
        GoodsCodeScanMultiUnitActivity scan = SignedInApp.open(GoodsCodeScanMultiUnitActivity.class, scanning.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = scan.findViewById(R.id.et_biz_search);
        View root = scan.findViewById(R.id.fl_list_container);
        code.setText("6901234530028");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The biscuits are listed first, before the water is scanned.
            return names(root).equals(java.util.Arrays.asList("苏打饼干")) ? root : null;
        }, 15000));

        // the water scanned next takes the biscuits' place
        code.setText("6901234530011");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.app.AlertDialog units = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }, 15000);
        assertNotNull(units);
        // Item 0 is the water's first unit; the result carries unit index 0.
        shadowOf(units).clickOnItem(0);
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The water takes the biscuits' place, leaving one name in the list.
            return names(root).equals(java.util.Arrays.asList("矿泉水 550ml")) ? root : null;
        }, 15000));
        scan.findViewById(R.id.tv_biz_ok).performClick();
        // The scan's own result intent is read directly, with no pass back through the picker.
        ArrayList<ModelMultiUnitWrapper> returned = shadowOf(scan).getResultIntent().getParcelableArrayListExtra("model_wrappers");
        assertEquals(1, returned.size());
        assertEquals(30011, returned.get(0).getModel().getId());
        assertEquals(0, returned.get(0).getUnitIndex());
        // One goods, the water's model 30011, at unit index 0 with count 1.
        assertEquals(1, returned.get(0).getCount().intValue());
    }

    private static View find(View root, Class<?> type) {
        // Depth-first search that returns the first view of the given class, including the root.
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        // Exact text match on any TextView, checked before the root's children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Recurses through child groups and returns the first match in view order, or null.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The count picker of that unit in a goods row. */
    private static View unitPicker(View row, String unit) {
        // The row must hold the unit container; each child there pairs a unit name with its count
        // picker.
        android.view.ViewGroup units = row.findViewById(R.id.ll_unit_count_container);
        for (int i = 0; i < units.getChildCount(); i++) {
            if (unit.equals(((TextView) units.getChildAt(i).findViewById(R.id.tv_unit_name)).getText().toString())) {
                // Returns the np_count view of the child whose unit name matches exactly.
                return units.getChildAt(i).findViewById(R.id.np_count);
            }
        }
        // A unit the row lacks fails the test with its name rather than returning null.
        throw new AssertionError(unit + " not in the row");
    }

    private static View goodsRow(View root, String name) {
        // Attached rows of a RecyclerView are checked first, by an exact match on tv_name; rows
        // without tv_name are skipped.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
                if (text != null && name.equals(text.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        // All child groups, the list's rows included, are then searched depth-first, so nested
        // lists are found too; null when no row matches.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = goodsRow(((android.view.ViewGroup) root).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
