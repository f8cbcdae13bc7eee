/*
 * Walks the product management screens on a signed-in app whose test server holds a small
 * catalogue. Covered are the product list opened from the work page, its pull-to-refresh sync, the
 * updating notice, detail and delete, add with a category from the picker, edit, search, category
 * add, rename and delete, and the product picker in single and multi mode. Each test first opens
 * the list, which signs in, opens the module and advances the main looper 200 ms for the first
 * sync. Checks read names from views and rows from the server's store, polled with
 * SignedInApp.await and looper idling because the work runs off the main thread. Screens started
 * for a result are opened by hand, and their results are fed back with receiveResult.
 */
package com.talnodex.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiProductParam;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Product management from the work page's M_PRODUCT module, with the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    /**
     * Made fresh in setUp for each test and stopped in tearDown; the tests use its server store to
     * seed and inspect rows.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // no product template: a new product saves without the template's form
        app.server.getStore().remove("templates", app.server.getStore().findFirst("templates", "templateType", "product"));
    }

    @After
    public void tearDown() {
        // Idling first lets work the test left queued on the main looper run before the app is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private ProductActivity openProducts() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // openModule opens the work page's 产品 entry and gives back the intent it started; null
        // means ProductActivity was not started.
        Intent intent = com.talnodex.work.WorkModulesTest.openModule(main, "产品", ProductActivity.class);
        assertNotNull(intent);
        ProductActivity page = SignedInApp.open(ProductActivity.class, intent).get();
        // the list pulls itself 200 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return page;
    }

    /**
     * Joins the names of the adapter's ProductModel items in adapter order, each followed by "|",
     * and skips items of any other type; the three synced products give "橙汁|可乐|薯片|".
     */
    static String names(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ProductModel) {
                text.append(((ProductModel) item).getName()).append('|');
            }
        }
        return text.toString();
    }

    static ListView awaitNames(ProductActivity page, String expected) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.listview);
        // The wait's result is ignored; if time runs out, the assertEquals below reports the names
        // actually shown.
        SignedInApp.await(() -> expected.equals(names(list)) ? list : null, 15000);
        assertEquals(expected, names(list));
        return list;
    }

    private JsonObject stored(String name) {
        // Looks the row up again on each call, so it always reflects the app's latest writes to
        // the store.
        return app.server.getStore().findFirst("products", "name", name);
    }

    @Test
    public void theListSyncsTheCatalogueAndAPullBringsTheServersChanges() throws Exception {
        ProductActivity page = openProducts();
        // products only, in pinyin order; a product's standards are not rows of their own
        awaitNames(page, "橙汁|可乐|薯片|");

        // A new product dated one second after now, later than anything the list has synced so
        // far.
        JsonObject added = new JsonObject();
        added.addProperty("id", "PR14");
        added.addProperty("code", "P004");
        added.addProperty("name", "饼干");
        added.addProperty("name_py", "binggan");
        added.addProperty("parent_code", "PC02");
        added.addProperty("ent_code", "ENT001");
        added.addProperty("is_product", "1");
        added.addProperty("type", "1");
        added.addProperty("actionType", "1");
        added.addProperty("lastUpdateTime", System.currentTimeMillis() + 1000);
        app.server.getStore().add("products", added);
        // deepCopy leaves the store's own row alone until upsert replaces it by id; actionType "3"
        // with a newer time is what takes 可乐 off the list after the pull.
        JsonObject gone = stored("可乐").deepCopy();
        gone.addProperty("actionType", "3");
        gone.addProperty("lastUpdateTime", System.currentTimeMillis() + 1000);
        app.server.getStore().upsert("products", "id", gone);

        ((PtrFrameLayout) page.findViewById(R.id.content_container)).autoRefresh();
        // 饼干, whose name_py is binggan, sorts ahead of the others in pinyin order.
        awaitNames(page, "饼干|橙汁|薯片|");

        // the management menu: the list again, and the category page of the H5 side
        page.findViewById(R.id.top_right_text).performClick();
        // The menu was started as an ordinary activity; it is opened here from the recorded
        // intent.
        ProductServeActivity menu = SignedInApp.open(ProductServeActivity.class, shadowOf(page).getNextStartedActivity()).get();
        menu.findViewById(R.id.rl_list).performClick();
        assertEquals(ProductActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rl_class_manager).performClick();
        // The category entry hands the H5 category-management page over as the url extra.
        assertEquals(com.talnodex.config.AppConfig.getProductClassManageUrl(), shadowOf(menu).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theUpdatingNoticeShowsOnlyWhileTheServerSaysTheModuleIsUpdating() throws Exception {
        ProductActivity page = openProducts();
        awaitNames(page, "橙汁|可乐|薯片|");
        assertEquals(View.GONE, page.findViewById(R.id.no_service_view).getVisibility());

        // serviceStatus "520" together with product/ among the degraded modules is the server
        // state under which the notice must appear; the next pull reads that state.
        app.server.getStore().put("serviceStatus", new JsonPrimitive("520"));
        JsonArray degraded = new JsonArray();
        degraded.add("product/");
        app.server.getStore().put("degradedModules", degraded);
        ((PtrFrameLayout) page.findViewById(R.id.content_container)).autoRefresh();
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.no_service_view).getVisibility() == View.VISIBLE
                ? page : null, 15000));
        // While the notice shows, the list's container is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.content_container).getVisibility());
    }

    @Test
    public void aRowOpensItsDetailWhereDeletingRemovesItFromServerAndList() throws Exception {
        ProductActivity page = openProducts();
        ListView list = awaitNames(page, "橙汁|可乐|薯片|");
        // The row view is built from the adapter and clicked directly; row 1 is 可乐, whose id is
        // PR12.
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("PR12", intent.getStringExtra("id"));
        ProductDetailActivity detail = SignedInApp.open(ProductDetailActivity.class, intent).get();
        TextView name = (TextView) detail.findViewById(R.id.et_customer_name);
        assertNotNull(SignedInApp.await(() -> "可乐".equals(name.getText().toString()) ? name : null, 15000));
        assertEquals("饮料", ((TextView) detail.findViewById(R.id.tv_product_classic)).getText().toString());

        detail.findViewById(R.id.menu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_card_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting shows on the server as actionType "3" on 可乐's row, not as a removed row.
        assertNotNull(SignedInApp.await(() -> stored("可乐").has("actionType") && "3".equals(stored("可乐").get("actionType").getAsString()) ? detail : null, 15000));
        String done = detail.getString(R.string.shanchuchanpinchenggong);
        // The success dialog is found by its message, so the confirm dialog shown before it is not
        // taken for it.
        AlertDialog told = SignedInApp.await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && done.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString())
                ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null, 15000);
        assertNotNull(told);
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        // The detail screen finishes after the success dialog's OK; its result is fed back to the
        // list by hand, and the list then drops 可乐.
        shadowOf(page).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        awaitNames(page, "橙汁|薯片|");
    }

    @Test
    public void addingTakesANameAndACategoryFromThePickerAndEditingChangesIt() throws Exception {
        ProductActivity page = openProducts();
        awaitNames(page, "橙汁|可乐|薯片|");
        page.findViewById(R.id.add_product).performClick();
        Intent addIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        ProductAddActivity add = SignedInApp.open(ProductAddActivity.class, addIntent).get();

        // without a name nothing is sent
        add.findViewById(R.id.top_right_text).performClick();
        // Saving without a name only shows this toast; nothing is sent.
        assertEquals(add.getString(R.string.qingshuruchanpindemingcheng), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_product_classic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        ProductTypeSelectActivity picker = SignedInApp.open(ProductTypeSelectActivity.class, pick.intent).get();
        RecyclerView children = (RecyclerView) picker.findViewById(R.id.child_type_recyclerView);
        // The picker fills its list of child categories asynchronously, so this polls until a row
        // labelled 零食 is laid out.
        View snacks = SignedInApp.await(() -> {
            for (int i = 0; i < children.getChildCount(); i++) {
                TextView text = (TextView) children.getChildAt(i).findViewById(R.id.tv_sift_org_item);
                if ("零食".equals(text.getText().toString())) {
                    return children.getChildAt(i);
                }
            }
            return null;
        }, 15000);
        assertNotNull(snacks);
        snacks.performClick();
        // Picking one child category shows a count of one on the confirm button.
        assertEquals("确认(1)", ((TextView) picker.findViewById(R.id.btn_sift_confirm)).getText().toString());
        picker.findViewById(R.id.btn_sift_confirm).performClick();
        // Confirming returns result code 121 with the picked category codes as PARAM_CODES, here
        // just PC02.
        assertEquals(121, shadowOf(picker).getResultCode());
        assertEquals("PC02", shadowOf(picker).getResultIntent().getStringExtra("PARAM_CODES"));
        shadowOf(add).receiveResult(pick.intent, 121, shadowOf(picker).getResultIntent());
        TextView category = (TextView) add.findViewById(R.id.tv_product_classic);
        // The add screen shows the picked category's name once it has handled the result.
        assertNotNull(SignedInApp.await(() -> "零食".equals(category.getText().toString()) ? category : null, 5000));

        ((EditText) add.findViewById(R.id.et_customer_name)).setText("饼干");
        add.findViewById(R.id.top_right_text).performClick();
        // Saving sends the product to the server; this waits until its row is in the store.
        assertNotNull(SignedInApp.await(() -> stored("饼干"), 15000));
        JsonObject saved = stored("饼干");
        assertEquals("PC02", saved.get("parent_code").getAsString());
        // No sale option was touched on the add screen, yet the saved row has is_sale "1".
        assertEquals("1", saved.get("is_sale").getAsString());
        AlertDialog ok = SignedInApp.await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null, 15000);
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the success dialog's OK, the add screen's result carries the new product's server
        // id.
        assertEquals(saved.get("id").getAsString(), shadowOf(add).getResultIntent().getStringExtra("id"));
        shadowOf(page).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        awaitNames(page, "橙汁|可乐|薯片|饼干|");

        // the edit screen starts from what the product holds and saves the change under the same id
        Intent editIntent = new Intent(page, ProductEditActivity.class).putExtra("isEdit", true).putExtra("id", "PR13");
        ProductEditActivity edit = SignedInApp.open(ProductEditActivity.class, editIntent).get();
        EditText editName = (EditText) edit.findViewById(R.id.et_customer_name);
        assertNotNull(SignedInApp.await(() -> "薯片".equals(editName.getText().toString()) ? editName : null, 15000));
        // The status text shows weiqiyong, as read from PR13's row.
        assertEquals(edit.getString(R.string.weiqiyong), ((TextView) edit.findViewById(R.id.tv_product_status)).getText().toString());
        editName.setText("原味薯片");
        edit.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> stored("原味薯片"), 15000));
        // The renamed row keeps its id PR13 and its category PC02.
        assertEquals("PR13", stored("原味薯片").get("id").getAsString());
        assertEquals("PC02", stored("原味薯片").get("parent_code").getAsString());
    }

    /** The dialog the screen shows now, once it shows one with that message. */
    static AlertDialog awaitAlert(String message) throws Exception {
        // Only a showing AlertDialog counts; String.valueOf turns a missing message into the text
        // "null" rather than throwing.
        AlertDialog dialog = SignedInApp.await(() -> {
            Dialog latest = ShadowAlertDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) latest).getMessage())) ? (AlertDialog) latest : null;
        }, 15000);
        assertNotNull(message, dialog);
        return dialog;
    }

    static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the dialog's handler, and anything it posts, run before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsProductsByNameInTheLocalCatalogueAndOpensTheirDetail() throws Exception {
        ProductActivity page = openProducts();
        awaitNames(page, "橙汁|可乐|薯片|");
        page.findViewById(R.id.search_container).performClick();
        ProductSearchActivity search = SignedInApp.open(ProductSearchActivity.class, shadowOf(page).getNextStartedActivity()).get();
        ((EditText) search.findViewById(R.id.search_input)).setText("薯");
        ListView results = (ListView) search.findViewById(R.id.search_list);
        assertNotNull(SignedInApp.await(() -> results.getAdapter().getCount() == 1 ? results : null, 5000));
        assertEquals("薯片", ((ProductModel) results.getAdapter().getItem(0)).getName());
        results.getAdapter().getView(0, null, results).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("PR13", detail.getStringExtra("id"));
    }

    @Test
    public void aCategoryAddedFromThePickerShowsThereAndCanBeRenamedAndDeleted() throws Exception {
        // the picker reads the local categories once: they come with the catalogue's sync
        awaitNames(openProducts(), "橙汁|可乐|薯片|");
        // With the add extra set, the picker has the add_type button used below.
        Intent pickIntent = new Intent(RuntimeEnvironment.getApplication(), ProductTypeSelectActivity.class).putExtra("add", true);
        ProductTypeSelectActivity picker = SignedInApp.open(ProductTypeSelectActivity.class, pickIntent).get();
        RecyclerView children = (RecyclerView) picker.findViewById(R.id.child_type_recyclerView);
        // The two child categories come from the synced catalogue; a third one appears after the
        // add.
        assertNotNull(SignedInApp.await(() -> children.getAdapter().getItemCount() == 2 ? children : null, 15000));
        picker.findViewById(R.id.add_type).performClick();
        Intent addIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ProductAddClassActivity add = SignedInApp.open(ProductAddClassActivity.class, addIntent).get();
        add.findViewById(R.id.top_right_text).performClick();
        // An empty category name stops at this toast.
        assertEquals(add.getString(R.string.fenleimingchengbunengweikong), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_class_name)).setText("坚果");
        add.findViewById(R.id.top_right_text).performClick();
        tap(awaitAlert(add.getString(R.string.xinzengchanpinfenleichenggong)), AlertDialog.BUTTON_POSITIVE);
        JsonObject nuts = stored("坚果");
        // A category is stored as a products row with is_product "0"; added here, its parent is
        // ENT001.
        assertEquals("0", nuts.get("is_product").getAsString());
        assertEquals("ENT001", nuts.get("parent_code").getAsString());
        // Feeding the add screen's result back makes the picker show the new category as a third
        // child.
        shadowOf(picker).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertNotNull(SignedInApp.await(() -> children.getAdapter().getItemCount() == 3 ? children : null, 15000));

        // the H5 category page opens the edit screen with the category's id, name and parent
        Intent editIntent = new Intent(RuntimeEnvironment.getApplication(), ProductEditClassActivity.class)
                .putExtra("id", nuts.get("id").getAsString()).putExtra("name", "坚果")
                .putExtra("parentCode", "ENT001").putExtra("parentName", "");
        ProductEditClassActivity edit = SignedInApp.open(ProductEditClassActivity.class, editIntent).get();
        ((EditText) edit.findViewById(R.id.et_class_name)).setText("坚果炒货");
        edit.findViewById(R.id.top_right_text).performClick();
        // The rename asks for confirmation, and in this dialog the negative button is the one that
        // goes ahead; the success dialog's positive button then closes the screen.
        tap(awaitAlert(edit.getString(R.string.qingquerenshezhi_huofanhuijin)), AlertDialog.BUTTON_NEGATIVE);
        tap(awaitAlert(edit.getString(R.string.gengxinchanpinfenleichenggong)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("坚果炒货", app.server.getStore().findFirst("products", "id", nuts.get("id").getAsString()).get("name").getAsString());
        assertTrue(edit.isFinishing());

        ProductEditClassActivity again = SignedInApp.open(ProductEditClassActivity.class, editIntent).get();
        again.findViewById(R.id.tv_delete).performClick();
        tap(awaitAlert(again.getString(R.string.querenshanchucifenlei_)), AlertDialog.BUTTON_NEGATIVE);
        tap(awaitAlert(again.getString(R.string.shanchuchanpinfenleichenggong)), AlertDialog.BUTTON_POSITIVE);
        // A deleted category also stays on the server with actionType "3", and the edit screen's
        // result sets isDeleted.
        assertEquals("3", app.server.getStore().findFirst("products", "id", nuts.get("id").getAsString()).get("actionType").getAsString());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isDeleted", false));

        // renaming a category that is gone shows the server's reason and keeps the screen open
        ProductEditClassActivity stale = SignedInApp.open(ProductEditClassActivity.class, editIntent).get();
        stale.findViewById(R.id.top_right_text).performClick();
        tap(awaitAlert(stale.getString(R.string.qingquerenshezhi_huofanhuijin)), AlertDialog.BUTTON_NEGATIVE);
        tap(awaitAlert("该分类已删除"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(false, stale.isFinishing());
    }

    /**
     * Searches only the RecyclerView's laid-out children, not every adapter item, and returns the
     * first one whose tv_name matches; null if none does.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A depth-first, pre-order search of the view tree, the view itself included, for the first
     * RecyclerView; null when there is none.
     */
    private static RecyclerView firstRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProductPickerListsTheCatalogueAndReturnsThePickedProduct() throws Exception {
        // the picker reads its class menu from the local catalogue once, as it opens: the list's sync has stored it
        awaitNames(openProducts(), "橙汁|可乐|薯片|");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductWithClassifySelectActivity.class)
                .putExtra("isMulti", false).putExtra("selected", new java.util.ArrayList<String>());
        ProductWithClassifySelectActivity picker = SignedInApp.open(ProductWithClassifySelectActivity.class, intent).get();
        // Each poll advances the looper 50 ms so the picker's posted loading can run, then looks
        // for 可乐 in whichever list is showing.
        View cola = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = firstRecycler(picker.findViewById(R.id.fl_list_container));
            return list == null ? null : rowNamed(list, "可乐");
        }, 15000);
        assertNotNull(cola);
        // the class menu's 饮料: each product of the class and its sub-class 果汁 once, 橙汁 with its standard
        ListView tree = picker.findViewById(R.id.lv_tree);
        // tapTreeRow gives false until the tree has the row, so the wait keeps retrying while the
        // class menu loads.
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "饮料 >") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "查看所有“饮料”的商品") ? tree : null, 15000));
        RecyclerView list = firstRecycler(picker.findViewById(R.id.fl_list_container));
        SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // rowNames flattens the visible list: 橙汁, then its standard 橙汁 1L from the nested
            // list, then 可乐.
            return "橙汁|橙汁 1L|可乐|".equals(rowNames(list)) ? list : null;
        }, 15000);
        assertEquals("橙汁|橙汁 1L|可乐|", rowNames(list));
        TextView confirm = picker.findViewById(R.id.tv_confirm);
        String unpicked = confirm.getText().toString();
        // a standard: the row in its product's own list
        rowNamed(firstRecycler(rowNamed(list, "橙汁")), "橙汁 1L").findViewById(R.id.iv_select).performClick();
        // the pick is recorded off the main thread; the confirm button then counts it
        assertNotNull(SignedInApp.await(() -> unpicked.equals(confirm.getText().toString()) ? null : confirm, 15000));
        confirm.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("PR11", result.getStringExtra("productID"));
        assertEquals("橙汁", result.getStringExtra("productName"));
        // The standard comes back inside params as specID PR21, with its name, next to the product
        // id PR11.
        assertTrue(result.getStringExtra("params").contains("\"specID\":\"PR21\",\"specName\":\"橙汁 1L\""));
    }

    @Test
    public void theProductPickerTicksAndHandsBackTheProductsThePageAlreadyPicked() throws Exception {
        // the picker looks the picked products up in the local catalogue once, as it opens
        awaitNames(openProducts(), "橙汁|可乐|薯片|");
        // Each ProductSpec pairs a product id with an optional standard id: PR13 on its own, and
        // PR11 with its standard PR21.
        java.util.ArrayList<MultiProductParam.ProductSpec> picked = new java.util.ArrayList<>();
        picked.add(new MultiProductParam.ProductSpec("PR13", null));
        picked.add(new MultiProductParam.ProductSpec("PR11", "PR21"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductWithClassifySelectActivity.class)
                .putExtra("isMulti", true).putExtra("selected", picked);
        ProductWithClassifySelectActivity picker = SignedInApp.open(ProductWithClassifySelectActivity.class, intent).get();
        TextView confirm = picker.findViewById(R.id.tv_confirm);
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Both entries, found in the local catalogue, show as 确定(2) once the lookup is done.
            return confirm.getText().toString().equals("确定(2)") ? confirm : null;
        }, 15000));
        confirm.performClick();
        String params = shadowOf(picker).getResultIntent().getStringExtra("params");
        assertTrue(params, params.contains("\"productID\":\"PR13\"") && params.contains("\"specID\":\"PR21\""));
    }

    @Test
    public void aPickedEntryWithoutIdsStillLetsTheProductPickerListItsProducts() throws Exception {
        awaitNames(openProducts(), "橙汁|可乐|薯片|");
        java.util.ArrayList<MultiProductParam.ProductSpec> picked = new java.util.ArrayList<>();
        // An entry with both ids null must not keep the list from loading.
        picked.add(new MultiProductParam.ProductSpec(null, null));
        ProductWithClassifySelectActivity picker = SignedInApp.open(ProductWithClassifySelectActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ProductWithClassifySelectActivity.class).putExtra("isMulti", true).putExtra("selected", picked)).get();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = firstRecycler(picker.findViewById(R.id.fl_list_container));
            return list == null ? null : rowNamed(list, "可乐");
        }, 15000));
    }

    private static String rowNames(View view) {
        // A view that is not VISIBLE hides its whole subtree, so collapsed rows add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view.getId() == R.id.tv_name) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder names = new StringBuilder();
        // Joins, in child order, the text of every visible tv_name below this view, each followed
        // by "|"; views that are not ViewGroups add nothing.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            names.append(rowNames(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return names.toString();
    }

    private static boolean tapTreeRow(ListView tree, String label) {
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            // Matches each adapter item's toString against the label and clicks that position with
            // a null view; gives whether a listener handled the click, or false when no item
            // matches.
            if (label.equals(tree.getAdapter().getItem(i).toString())) {
                return tree.performItemClick(null, i, i);
            }
        }
        return false;
    }
}
