/*
 * Exercises the purchase-sale-stock screens under Robolectric against the test server that
 * SignedInApp holds. Each test seeds or edits JSON rows in app.server's store and signs in. It
 * then opens a screen, either through the screen's static start helper plus awaitStarted or
 * through a built Intent. SignedInApp.await polls until the UI shows what the store holds, and
 * checks then read the store back to see what the screens wrote. The private helpers build seed
 * rows and find views by id, text or type; most of them read only a list's laid-out children.
 */
package com.talnodex.purchase_sale_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.commodity.activity.CommodityManageActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.print.PrintContentActivity;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.purchase_sale_stock.order.page.refund_list.SimpleRefundListActivity;
import com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrContactOrderListActivity;
import com.talnodex.purchase_sale_stock.order.page.order_list.CustomerListWithOrderActivity;
import com.talnodex.purchase_sale_stock.order.page.order_list.CustomerOrderListActivity;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListActivity;
import com.talnodex.purchase_sale_stock.order.page.order_list.ReportOrderListActivity;
import com.talnodex.purchase_sale_stock.order.page.order_list.SimpleOrderListActivity;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrContactOrderSearchActivity;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.page.category_create.GoodsCategoryCreateActivity;
import com.talnodex.purchase_sale_stock.goods.page.category_select.GoodsCategorySelectActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.InOutWarehouseRecordDetailActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.WarehouseTransferDetailActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.WarehouseTransferInConfirmActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager.WarehouseManagerActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.edit.WarehouseEditActivity;
import com.talnodex.visit.activity.SearchLocationActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting.WarehouseSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.commodity.order.activity.GoodsOutWarehouseActivity;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * Purchase-sale-stock screens of a signed-in user: goods categories, warehouses and stock, with the
 * stand-in keeping categories, warehouses, their rules and in and out storage records.
 */
@RunWith(RobolectricTestRunner.class)
public class PsiScreensTest {
    /**
     * Created fresh for each test. Its server's store is both the data every screen reads and the
     * place the assertions check for writes.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // Sign-in is left to each test, because the tests use different accounts and some seed the
        // store before signing in.
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a request still under way ends against the running server, not in the next test's start
        Thread.sleep(500);
        // Then drains the main looper, so results that request posted are handled before the app
        // stops.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Reads a TextView's text by id. An id that is absent or not a TextView throws instead of
     * returning.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anOutRecordOpensWithItsWarehouseGoodsAndQuantity() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Record 9101 requested as type 2 opens as an out record, as the 出库 type label asserted
        // below shows.
        InOutWarehouseRecordDetailActivity.start(main, 2, 9101L, 0L);
        Intent started = SignedInApp.awaitStarted(InOutWarehouseRecordDetailActivity.class, 15000);
        assertNotNull(started);
        InOutWarehouseRecordDetailActivity detail = SignedInApp.open(InOutWarehouseRecordDetailActivity.class, started).get();
        // The serial number stays empty until the detail has loaded, so the wait ends on its first
        // non-empty text.
        assertNotNull(SignedInApp.await(() -> text(detail, R.id.tv_serial_num).isEmpty() ? null : detail, 15000));
        assertEquals("CK20261201001", text(detail, R.id.tv_serial_num));
        assertEquals("出库", text(detail, R.id.tv_type));
        assertEquals("上海总仓", text(detail, R.id.tv_warehouse));
        // Quantity and unit are joined with no space, for example 24瓶.
        assertEquals("24瓶", text(detail, R.id.tv_num));
        // print: the out record's print page
        detail.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.awaitStarted(PrintContentActivity.class, 15000));

        // an in-record's id asked as an out record is not found
        InOutWarehouseRecordDetailActivity.start(main, 2, 9102L, 0L);
        InOutWarehouseRecordDetailActivity missing = SignedInApp.open(InOutWarehouseRecordDetailActivity.class,
                SignedInApp.awaitStarted(InOutWarehouseRecordDetailActivity.class, 15000)).get();
        assertNotNull(SignedInApp.await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()) ? missing : null, 15000));
        assertEquals("", text(missing, R.id.tv_serial_num));
    }

    @Test
    public void aStockTransferRefusesAShortCancelReasonAndIsReceivedIntoItsWarehouse() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Transfer 9201 holds state 1 in the store, and the page shows it as 待入库 with the inbound
        // group visible.
        WarehouseTransferDetailActivity.start(main, 1, 9201L);
        WarehouseTransferDetailActivity detail = SignedInApp.open(WarehouseTransferDetailActivity.class,
                SignedInApp.awaitStarted(WarehouseTransferDetailActivity.class, 15000)).get();
        assertNotNull(SignedInApp.await(() -> "待入库".equals(text(detail, R.id.tv_state)) ? detail : null, 15000));
        assertEquals("DB20261201001", text(detail, R.id.tv_serial_num));
        assertEquals("杭州分仓", text(detail, R.id.tv_warehouse_to));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.warehouse_transfer_in_group).getVisibility());

        // cancelling asks for a reason of 4 to 200 characters: a shorter one is refused and nothing is sent
        detail.findViewById(R.id.right_container).performClick();
        android.widget.ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(R.id.et_dialog_input)).setText("不要");
        reason.findViewById(R.id.btn_dialog_positive).performClick();
        // The two-character reason is refused on the phone. The toast states the 4-200 rule, and
        // the stored state is still 1, so no request was sent.
        assertEquals("字数限制4-200字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.getStore().findFirst("warehouseTransfers", "id", "9201").get("state").getAsInt());

        // the inbound: confirmed now, the transfer is received and the detail reloads without the button
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this line lets the page accept a new tap after the dialog taps.
        detail.findViewById(R.id.warehouse_transfer_in_group).performClick();
        Intent confirming = SignedInApp.awaitStarted(WarehouseTransferInConfirmActivity.class, 15000);
        WarehouseTransferInConfirmActivity confirm = SignedInApp.open(WarehouseTransferInConfirmActivity.class, confirming).get();
        assertEquals("调拨入库", text(confirm, R.id.title));
        assertTrue(confirm.findViewById(R.id.right_text).isShown());
        assertEquals("确认", text(confirm, R.id.right_text));
        confirm.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        // The confirm page finishes once the server accepts the inbound.
        assertNotNull(SignedInApp.await(() -> confirm.isFinishing() ? confirm : null, 15000));
        JsonObject received = app.server.getStore().findFirst("warehouseTransfers", "id", "9201");
        assertEquals(2, received.get("state").getAsInt());
        // inTime must exceed a fixed lower bound, so a zero or unset receive time fails the check.
        assertEquals(true, received.get("inTime").getAsLong() > 1700000000000L);
        // the confirm page's result goes back to the detail, as the phone hands it on
        shadowOf(detail).receiveResult(confirming, android.app.Activity.RESULT_OK, null);
        // The result makes the detail reload: the state reads 已入库 and the inbound group is GONE.
        assertNotNull(SignedInApp.await(() -> "已入库".equals(text(detail, R.id.tv_state)) ? detail : null, 15000));
        assertEquals(View.GONE, detail.findViewById(R.id.warehouse_transfer_in_group).getVisibility());
    }

    @Test
    public void aTransferSentOutAheadOfThePhonesClockIsNotReceivedAtTimeZero() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // The send-out time is one hour (3,600,000 ms) ahead of the phone's clock, so the confirm
        // page has no valid default inbound time to send.
        WarehouseTransferInConfirmActivity.start(main, 1, 9201L, "杭州分仓", "DB20261201001", System.currentTimeMillis() + 3600_000L, null);
        WarehouseTransferInConfirmActivity confirm = SignedInApp.open(WarehouseTransferInConfirmActivity.class,
                SignedInApp.awaitStarted(WarehouseTransferInConfirmActivity.class, 15000)).get();
        confirm.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        // The wait accepts either a finish or the prompt toast. It is the unchanged state 1 below
        // that shows the inbound was not stored.
        assertNotNull(SignedInApp.await(() -> confirm.isFinishing() || "请选择调拨入库时间".equals(ShadowToast.getTextOfLatestToast()) ? confirm : null, 15000));
        assertEquals(1, app.server.getStore().findFirst("warehouseTransfers", "id", "9201").get("state").getAsInt());
    }

    /**
     * Scans the warehouses collection for a numeric id. It returns null when none matches, which
     * is how the delete check sees the row gone.
     */
    private JsonObject warehouse(long id) {
        for (JsonObject warehouse : app.server.getStore().all("warehouses")) {
            if (warehouse.get("id").getAsLong() == id) {
                return warehouse;
            }
        }
        return null;
    }

    /**
     * Searches only the RecyclerView's current children, so a row that is not laid out gives null.
     * Every child must carry a tv_name TextView, or the lookup throws.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theWarehouseListEnablesAndDeletesAWarehouseAsTheServerKeepsIt() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        WarehouseManagerActivity.start4(main);
        WarehouseManagerActivity manager = SignedInApp.open(WarehouseManagerActivity.class,
                SignedInApp.awaitStarted(WarehouseManagerActivity.class, 15000)).get();
        RecyclerView list = manager.findViewById(com.talnodex.api.R.id.recycler_view);
        // Two warehouses are in the store, so the list is ready when both rows exist.
        assertNotNull(SignedInApp.await(() -> list.getChildCount() == 2 ? list : null, 15000));
        View hangzhou = row(list, "杭州分仓");
        assertEquals("停用", ((TextView) hangzhou.findViewById(R.id.tv_state)).getText().toString());

        // enabling runs at once
        hangzhou.findViewById(R.id.tv_toggle_state).performClick();
        // Waits for both the stored state 1 and the refreshed row label. The row is looked up
        // afresh each poll, because the list may rebind it.
        assertNotNull(SignedInApp.await(() -> warehouse(802).get("state").getAsInt() == 1
                && "已启用".equals(((TextView) row(list, "杭州分仓").findViewById(R.id.tv_state)).getText().toString()) ? list : null, 15000));

        // deleting asks first
        row(list, "杭州分仓").findViewById(R.id.tv_delete).performClick();
        DialogFragment confirm = SignedInApp.await(() -> (DialogFragment) manager.getSupportFragmentManager()
                .findFragmentByTag("flag_dialog_title_message_with_two_button"), 15000);
        assertNotNull(confirm);
        // The delete tap only opens the confirm fragment, so both warehouses are still stored
        // until its right button is pressed.
        assertEquals(2, app.server.getStore().all("warehouses").size());
        confirm.getDialog().findViewById(R.id.right_button).performClick();
        // Done when the server has dropped warehouse 802 and the list shows one row.
        assertNotNull(SignedInApp.await(() -> warehouse(802) == null && list.getChildCount() == 1 ? list : null, 15000));
        assertEquals("上海总仓", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** The list's row of that name once its refresh is laid out (on the next frames) and scrolled to its end, or null. */
    private static View listed(RecyclerView list, String name) {
        // Scrolling to the last adapter position brings a row added at the end among the children
        // that row() searches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advancing the looper 50 ms lets the layout frames after the scroll run before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return row(list, name);
    }

    @Test
    public void aNewWarehouseTakesATypedPlacePickedByTappingItsRowAndARenameAloneKeepsTheRest() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        WarehouseManagerActivity.start4(main);
        // The controller is kept, not just the activity, so the page can be paused and resumed to
        // reload its list later.
        org.robolectric.android.controller.ActivityController<WarehouseManagerActivity> page = SignedInApp.open(WarehouseManagerActivity.class,
                SignedInApp.awaitStarted(WarehouseManagerActivity.class, 15000));
        RecyclerView list = page.get().findViewById(com.talnodex.api.R.id.recycler_view);
        assertNotNull(SignedInApp.await(() -> list.getChildCount() == 2 ? list : null, 15000));

        // 新增仓库: a finger on the address text opens the location search, whose first place is picked
        page.get().findViewById(R.id.add_warehouse).performClick();
        WarehouseEditActivity editor = SignedInApp.open(WarehouseEditActivity.class, SignedInApp.awaitStarted(WarehouseEditActivity.class, 15000)).get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("苏州分仓");
        ((EditText) editor.findViewById(R.id.et_code)).setText("SZ01");
        // The address field answers a touch rather than a click. A down and up pair is dispatched
        // through the root view at 20 px inside its left edge and half its height down, using
        // window coordinates from getLocationInWindow.
        View address = editor.findViewById(R.id.tv_address);
        int[] at = new int[2];
        address.getLocationInWindow(at);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            address.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 20, at[1] + address.getHeight() / 2f, 0));
        }
        // The location search must start within 5 seconds of the touch.
        Intent searching = SignedInApp.awaitStarted(SearchLocationActivity.class, 5000);
        assertNotNull(searching);
        SearchLocationActivity search = SignedInApp.open(SearchLocationActivity.class, searching).get();
        android.widget.ListView places = search.findViewById(R.id.lv_search_location);
        // The search page lists places before anything is typed, so the wait ends on its first
        // row.
        assertNotNull(SignedInApp.await(() -> places.getCount() > 0 ? places : null, 15000));
        // a typed place, far from the phone, is found
        ((EditText) search.findViewById(R.id.et_search_location_keyword)).setText("南京新街口");
        search.findViewById(R.id.tv_search_location_search).performClick();
        assertNotNull(SignedInApp.await(() -> "南京新街口".equals(((com.talnodex.lib_map.entity.Poi) places.getItemAtPosition(0)).getName()) ? places : null, 15000));
        // A null view with position 0 picks the first place. The search page's result is then
        // passed to the editor with receiveResult.
        places.performItemClick(null, 0, 0);
        shadowOf(editor).receiveResult(searching, android.app.Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("南京市秦淮区中山南路1号", text(editor, R.id.tv_address));
        editor.findViewById(R.id.right_container).performClick();
        // Saving finishes the editor once the server has stored the warehouse.
        assertNotNull(SignedInApp.await(() -> editor.isFinishing() ? editor : null, 15000));
        // Cycling the manager through pause and resume makes it load its list again, which brings
        // in the new row.
        page.pause().resume();
        assertNotNull(SignedInApp.await(() -> listed(list, "苏州分仓"), 15000));
        assertEquals("南京市秦淮区中山南路1号", ((TextView) row(list, "苏州分仓").findViewById(R.id.tv_address)).getText().toString());
        // The code typed in the editor is stored with the new warehouse's row.
        assertEquals("SZ01", app.server.getStore().findFirst("warehouses", "name", "苏州分仓").get("code").getAsString());

        // 编辑仓库: only 杭州分仓's name changed (its code is the seed's), its address shown and kept
        row(list, "杭州分仓").findViewById(R.id.tv_edit).performClick();
        WarehouseEditActivity hangzhou = SignedInApp.open(WarehouseEditActivity.class, SignedInApp.awaitStarted(WarehouseEditActivity.class, 15000)).get();
        // The editor loads the warehouse after it opens, and the name field's text marks that load
        // as done.
        assertNotNull(SignedInApp.await(() -> "杭州分仓".equals(text(hangzhou, R.id.et_name)) ? hangzhou : null, 15000));
        assertEquals("杭州市西湖区文三路9号", text(hangzhou, R.id.tv_address));
        ((EditText) hangzhou.findViewById(R.id.et_name)).setText("杭州西湖仓");
        hangzhou.findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.await(() -> hangzhou.isFinishing() ? hangzhou : null, 15000));
        page.pause().resume();
        assertNotNull(SignedInApp.await(() -> listed(list, "杭州西湖仓"), 15000));
        // The row still shows the address it had, so saving a changed name alone kept the other
        // fields.
        assertEquals("杭州市西湖区文三路9号", ((TextView) row(list, "杭州西湖仓").findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void theWarehouseRulesShowTheSyncedSettingsAndSaveTheChangedOnes() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // only an enterprise administrator edits them (the stand-in's login reply names none)
        UserInfo.saveLoginResultData(Collections.singletonMap("isEntAdmin", "1"));
        WarehouseSettingActivity.start(main);
        WarehouseSettingActivity rules = SignedInApp.open(WarehouseSettingActivity.class,
                SignedInApp.awaitStarted(WarehouseSettingActivity.class, 15000)).get();
        // The settings group becomes VISIBLE once the rules have loaded and may be edited.
        assertNotNull(SignedInApp.await(() -> rules.findViewById(R.id.ll_settins).getVisibility() == View.VISIBLE ? rules : null, 15000));
        // as seeded: no order below zero stock, head warehouse, quantities shown, no outbound without stock
        assertEquals(true, rules.findViewById(R.id.img_kucuncheck).isSelected());
        assertEquals(R.id.radio_zongcang, ((RadioGroup) rules.findViewById(R.id.rg_dinghuocangku)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_xianshishuliang, ((RadioGroup) rules.findViewById(R.id.dinghuoxianshi)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_buyunxu, ((RadioGroup) rules.findViewById(R.id.kucunchuku)).getCheckedRadioButtonId());

        // Turns the below-zero order check off, then picks radio_duiying and radio_yunxu. The
        // saved values below show their effect: rule 2 and outbound allowed.
        rules.findViewById(R.id.ll_kucun).performClick();
        rules.findViewById(R.id.radio_duiying).performClick();
        rules.findViewById(R.id.radio_yunxu).performClick();
        // a tap right after another is dropped until the main thread runs on
        shadowOf(Looper.getMainLooper()).idle();
        // Save sits in the title bar, and the page finishes once the server has stored the
        // settings.
        rules.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.await(() -> rules.isFinishing() ? rules : null, 15000));
        JsonObject saved = app.server.getStore().get("warehouseSettings").getAsJsonObject();
        assertEquals(false, saved.get("notAllowOrderWhileStorageLEZero").getAsBoolean());
        assertEquals(2, saved.get("customerOrderWarehouseRule").getAsInt());
        // The display choice, left as synced, is saved as 3.
        assertEquals(3, saved.get("customerOrderAppStorageShowMethod").getAsInt());
        assertEquals(true, saved.get("allowOutboundWhileStorageNotEnough").getAsBoolean());
    }

    @Test
    public void theAdministratorTurnsTheOrderLimitsOnInTheCommoditySettings() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        CommodityManageActivity settings = SignedInApp.open(CommodityManageActivity.class, new Intent(main, CommodityManageActivity.class)).get();
        // The progress view goes GONE once the commodity config has loaded.
        assertNotNull(SignedInApp.await(() -> settings.findViewById(R.id.progress).getVisibility() == View.GONE ? settings : null, 15000));
        settings.findViewById(R.id.sw_min_order).performClick();
        settings.findViewById(R.id.sw_max_order).performClick();
        // The idle lets the save button take its tap right after the two switch taps.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_save).performClick();
        // Saving first shows a dialog about precision: one decimal place for quantities and two
        // for prices. Its positive button sends the save.
        assertEquals("数量1位小数，价格2位小数", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Waits until the stored config has the max switch on, then returns that object, so the
        // min switch is read from the same saved state.
        JsonObject saved = SignedInApp.await(() -> app.server.getStore().get("commodityConfig").getAsJsonObject()
                .get("enableCommodityMaxOrderAmount").getAsBoolean() ? app.server.getStore().get("commodityConfig").getAsJsonObject() : null, 15000);
        assertEquals(true, saved.get("enableCommodityMinOrderAmount").getAsBoolean());
    }

    @Test
    public void aSalesmansRefusedSwitchShowsTheCommoditySettingAsItIs() throws Exception {
        // The second account is a salesman without edit rights.
        MainFragmentActivity main = app.signIn("13800000002").get();
        CommodityManageActivity settings = SignedInApp.open(CommodityManageActivity.class, new Intent(main, CommodityManageActivity.class)).get();
        assertNotNull(SignedInApp.await(() -> settings.findViewById(R.id.progress).getVisibility() == View.GONE ? settings : null, 15000));
        android.widget.CompoundButton images = settings.findViewById(R.id.sw_images);
        assertEquals(true, images.isChecked());
        images.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您没有权限修改", ShadowToast.getTextOfLatestToast());
        // The refused tap toasts and leaves the switch checked, as the server holds it.
        assertEquals(true, images.isChecked());
    }

    @Test
    public void anyoneElseSeesTheRulesReadOnly() throws Exception {
        // a salesman, no administrator
        MainFragmentActivity main = app.signIn("13800000002").get();
        WarehouseSettingActivity.start(main);
        WarehouseSettingActivity rules = SignedInApp.open(WarehouseSettingActivity.class,
                SignedInApp.awaitStarted(WarehouseSettingActivity.class, 15000)).get();
        // The page toasts that this user may not edit, yet it still shows the stored rules.
        assertNotNull(SignedInApp.await(() -> "您没有权限修改本页设置".equals(ShadowToast.getTextOfLatestToast()) ? rules : null, 15000));
        assertEquals(R.id.radio_zongcang, ((RadioGroup) rules.findViewById(R.id.rg_dinghuocangku)).getCheckedRadioButtonId());
        rules.findViewById(R.id.ll_kucun).performClick();
        assertEquals(true, rules.findViewById(R.id.img_kucuncheck).isSelected());
        // The rule tap above changes nothing, and the save container is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, rules.findViewById(R.id.title_bar).findViewById(R.id.right_container).getVisibility());
    }

    /**
     * Scans commodityTypes for an exact name match, and returns null when none matches.
     */
    private JsonObject category(String name) {
        for (JsonObject category : app.server.getStore().all("commodityTypes")) {
            if (name.equals(category.get("name").getAsString())) {
                return category;
            }
        }
        return null;
    }

    @Test
    public void aGoodsCategoryIsCreatedUnderThePickedParent() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        GoodsCategoryCreateActivity.start(main, 7);
        GoodsCategoryCreateActivity create = SignedInApp.open(GoodsCategoryCreateActivity.class,
                SignedInApp.awaitStarted(GoodsCategoryCreateActivity.class, 15000)).get();

        // no name, no request
        create.findViewById(R.id.iv_confirm).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // Idles so the next tap is accepted after the refused confirm.
        shadowOf(Looper.getMainLooper()).idle();

        create.findViewById(R.id.ll_choose_category).performClick();
        Intent pick = SignedInApp.awaitStarted(GoodsCategorySelectActivity.class, 15000);
        assertNotNull(pick);
        ArrayList<GoodsCategory> picked = new ArrayList<>();
        picked.add(new GoodsCategory("1", "食品"));
        // The category picker's answer is a single GoodsCategory with id 1, handed back with
        // receiveResult under the select_categories key.
        shadowOf(create).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_categories", picked));
        assertEquals("食品", text(create, R.id.tv_category));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) create.findViewById(R.id.et_name)).setText(" 零食 ");
        create.findViewById(R.id.iv_confirm).performClick();
        assertNotNull(SignedInApp.await(() -> create.isFinishing() ? create : null, 15000));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The new category's parent is the picked id 1. The page returns RESULT_OK and toasts
        // 添加成功.
        assertEquals("1", category("零食").get("parentId").getAsString());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // the goods picker's category menu shows it under 食品
        com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.start(main, 101,
                new com.talnodex.purchase_sale_stock.order.page.cart.update.CartType("501", true), true);
        android.app.Activity picker = SignedInApp.open(com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.class,
                SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.class, 15000)).get();
        picker.findViewById(R.id.mb_left).performClick();
        android.widget.ListView pickerTree = picker.findViewById(R.id.fl_category_list).findViewById(R.id.lv_tree);
        // The second wait succeeds only once tapping 食品 has shown its children in the tree.
        assertNotNull(SignedInApp.await(() -> tapTreeRow(pickerTree, "食品") ? pickerTree : null, 15000));
        assertNotNull(SignedInApp.await(() -> tapTreeRow(pickerTree, "零食") ? pickerTree : null, 15000));

        // the goods list's category drawer shows it under 食品
        com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity goods = SignedInApp.open(
                com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity.class,
                new Intent(main, com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity.class)).get();
        // The goods list's title-bar right container opens the category drawer that holds lv_tree.
        goods.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        android.widget.ListView tree = goods.findViewById(R.id.lv_tree);
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "食品") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "零食") ? tree : null, 15000));
    }

    @Test
    public void theGoodsPickersCategoryMenuListsTheTopCategories() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.start(main, 101,
                new com.talnodex.purchase_sale_stock.order.page.cart.update.CartType("501", true), true);
        android.app.Activity picker = SignedInApp.open(com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.class,
                SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity.class, 15000)).get();
        // Idles after opening so the picker's menu button accepts the tap.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.mb_left).performClick();
        android.widget.ListView tree = picker.findViewById(R.id.fl_category_list).findViewById(R.id.lv_tree);
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "食品") ? tree : null, 15000));
        // 饮料 is found under 食品, the same parent the goods module test taps through.
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "饮料") ? tree : null, 15000));
    }

    /**
     * Adds an order to the store with code and orderNO both set to no, type order, and the given
     * status, amount and creation time. Customer 501 gets one fixed name and any other code
     * another. The returned object is the stored one, so the tests change type or status on it
     * afterwards and read the app's writes from it. Parsing the amount as a BigDecimal keeps
     * "200.5" exact for the two-decimal display.
     */
    private JsonObject order(String no, String customerCode, int status, String amount, long createdOn) {
        JsonObject order = new JsonObject();
        order.addProperty("code", no);
        order.addProperty("orderNO", no);
        order.addProperty("type", "order");
        order.addProperty("customerCode", customerCode);
        order.addProperty("customerName", "501".equals(customerCode) ? "华联超市" : "其他客户");
        order.addProperty("status", status);
        order.addProperty("payAmount", new java.math.BigDecimal(amount));
        order.addProperty("createdOn", createdOn);
        order.addProperty("operatorName", "张三");
        return app.server.getStore().add("orders", order);
    }

    /**
     * Collects the tv_number_price texts of laid-out children only, and skips children that lack
     * that view.
     */
    private static List<String> orderRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_number_price);
            if (number != null) {
                rows.add(number.getText().toString());
            }
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aCustomersOrdersListNewestFirstAndTheSearchFindsOneByNumber() throws Exception {
        long now = System.currentTimeMillis();
        // Two orders of customer 501 a minute (60000 ms) apart, and one order of another customer.
        order("DD9401", "501", 11, "300", now - 60000);
        order("DD9402", "501", 11, "200.5", now);
        order("DD9403", "C999", 11, "50", now);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as the customer's related work opens it
        CustomerOrContactOrderListActivity.openCustomerOrderList(main, "501", false);
        CustomerOrContactOrderListActivity orders = SignedInApp.open(CustomerOrContactOrderListActivity.class,
                SignedInApp.awaitStarted(CustomerOrContactOrderListActivity.class, 15000)).get();
        // The fragment's RecyclerView is found by walking its container. The wait ends when
        // exactly two order rows show.
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(orders.findViewById(R.id.fl_fragment_container));
            return found != null && orderRows(found).size() == 2 ? found : null;
        }, 15000);
        assertNotNull(list);
        assertEquals("订单", ((TextView) orders.findViewById(R.id.top_activity_name)).getText().toString());
        // the other customer's order is not listed; newest first
        assertEquals("DD9402  ￥200.50", orderRows(list).get(0));
        assertEquals("DD9401  ￥300.00", orderRows(list).get(1));

        // the search bar above the list searches this customer's orders
        ((View) orders.findViewById(R.id.fl_fragment_container).findViewById(R.id.et_search).getParent()).performClick();
        CustomerOrContactOrderSearchActivity search = SignedInApp.open(CustomerOrContactOrderSearchActivity.class,
                SignedInApp.awaitStarted(CustomerOrContactOrderSearchActivity.class, 15000)).get();
        ((EditText) search.findViewById(R.id.et_search)).setText("9401");
        search.findViewById(R.id.tv_search).performClick();
        android.widget.ListView found = search.findViewById(R.id.lv_orders);
        // Searching 9401 finds exactly one order, and its number is checked next.
        assertNotNull(SignedInApp.await(() -> found.getCount() == 1 ? found : null, 15000));
        assertEquals("DD9401", ((com.talnodex.purchase_sale_stock.order.data.entity.Order) found.getItemAtPosition(0)).getOrderNO());
    }

    /**
     * Collects the tv_number_operator texts of laid-out children, and skips children without that
     * view.
     */
    private static List<String> numbers(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_number_operator);
            if (number != null) {
                rows.add(number.getText().toString());
            }
        }
        return rows;
    }

    private static String status(RecyclerView list, String number) {
        // Reads the order status view of the row with that number.
        return status(list, number, R.id.tv_order_status);
    }

    /**
     * Finds the child whose tv_number_operator text equals number, then reads the view with the
     * given id in that row. It returns null if no laid-out row matches.
     */
    private static String status(RecyclerView list, String number, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_number_operator);
            if (row != null && number.equals(row.getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theWorkPagesOrderModuleListsOrdersByTheChosenStatusAndARowOpensItsDetail() throws Exception {
        long now = System.currentTimeMillis();
        // DD9501 has status 11 and belongs to customer 501, and DD9502 has status 16 and belongs
        // to another customer.
        JsonObject waiting = order("DD9501", "501", 11, "300", now - 60000);
        order("DD9502", "C999", 16, "80", now);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Empties the main page's queue of started intents, so that intents left over from sign-in
        // are not taken for this test's.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = main.findViewById(R.id.psi_manager);
        // The work grid shows five modules, and index 1 is orders.
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() == 5 ? grid : null, 15000));
        assertEquals("订单", ((TextView) grid.getChildAt(1).findViewById(R.id.icon_desc)).getText().toString());
        grid.getChildAt(1).performClick();
        OrderListActivity orders = SignedInApp.open(OrderListActivity.class,
                SignedInApp.awaitStarted(OrderListActivity.class, 15000)).get();
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(orders.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 2 ? found : null;
        }, 15000);
        assertNotNull(list);
        // Newest first: DD9502, then DD9501. Status 11 reads 待订单审核.
        assertEquals(java.util.Arrays.asList("DD9502", "DD9501"), numbers(list));
        assertEquals("待订单审核", status(list, "DD9501"));
        // the administrator may create orders: 新建订单 picks the customer first
        orders.findViewById(R.id.rl_bottom_bar).performClick();
        assertEquals(com.talnodex.customer.contact.selectcustomer.SelectCustomerActivity.class.getName(),
                shadowOf(orders).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a row opens its detail, where the order review passes: the list shows the order's new state
        shadowOf(Looper.getMainLooper()).idle();
        tapOrder(list, "DD9501");
        Intent started = SignedInApp.awaitStarted(OrderDetailActivity.class, 15000);
        // The detail is started with the order's store id as orderId.
        assertEquals(waiting.get("id").getAsString(), started.getStringExtra("orderId"));
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, started).get();
        TextView action = detail.findViewById(R.id.btn_order_action);
        // Waits for the action button to be VISIBLE and to show the text for passing the order
        // audit.
        assertNotNull(SignedInApp.await(() -> action.getVisibility() == View.VISIBLE
                && detail.getString(R.string.tongguodingdanshenhe).contentEquals(action.getText()) ? action : null, 15000));
        action.performClick();
        // The action starts the comment page, which the test opens from the detail's next started
        // intent. Its top-right text submits the audit.
        com.talnodex.commodity.order.activity.AddCommentActivity review = SignedInApp.open(
                com.talnodex.commodity.order.activity.AddCommentActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        review.findViewById(R.id.top_right_text).performClick();
        // The list refreshes to 待财务审核, and the stored order, being the same object, moves from
        // status 11 to 12.
        assertNotNull(SignedInApp.await(() -> "待财务审核".equals(status(list, "DD9501")) ? list : null, 15000));
        assertEquals(12, waiting.get("status").getAsInt());

        // the status menu: completed orders only
        shadowOf(Looper.getMainLooper()).idle();
        orders.findViewById(R.id.mb_status).performClick();
        MenuSelectWindow statuses = orders.findViewById(R.id.msw_status);
        assertEquals(View.VISIBLE, statuses.getVisibility());
        // The first ListView inside the menu window holds the status options.
        android.widget.ListView options = (android.widget.ListView) findView(statuses, android.widget.ListView.class);
        // Clicks every option equal to 已完成, so exactly that option is chosen.
        for (int i = 0; i < options.getCount(); i++) {
            if ("已完成".equals(options.getItemAtPosition(i))) {
                shadowOf(options).performItemClick(i);
            }
        }
        statuses.findViewById(R.id.btn_confirm).performClick();
        // With only completed orders selected, the list holds DD9502 (status 16) and the menu
        // closes.
        assertNotNull(SignedInApp.await(() -> numbers(list).equals(Collections.singletonList("DD9502")) ? list : null, 15000));
        assertEquals(View.GONE, statuses.getVisibility());
    }

    @Test
    public void anOrderRowTellsHowMuchOfItWentOutAndTheFilterPageListsTheOrdersOfThatOutState() throws Exception {
        // Two orders of customer 501, both with status 13, the second a minute older.
        JsonObject partly = order("DD9511", "501", 13, "30", System.currentTimeMillis());
        order("DD9512", "501", 13, "20", System.currentTimeMillis() - 60000);
        for (JsonObject order : app.server.getStore().all("orders")) {
            // 500 bottles each: more than the 96 in stock
            JsonObject line = new JsonObject();
            line.addProperty("commodityCode", "SP3001");
            line.addProperty("commodityName", "矿泉水 550ml");
            line.addProperty("unit", "瓶");
            line.addProperty("amount", 500);
            JsonArray items = new JsonArray();
            items.add(line);
            order.add("items", items);
        }
        // Signs in and syncs after the order lines are set.
        app.signInAndSync("13800000001");
        // DD9511's 去出库 takes the whole stock out: part of the order
        GoodsOutWarehouseActivity.start(RuntimeEnvironment.getApplication(), partly.get("id").getAsString(), "501");
        GoodsOutWarehouseActivity out = SignedInApp.open(GoodsOutWarehouseActivity.class, SignedInApp.awaitStarted(GoodsOutWarehouseActivity.class, 5000)).get();
        RecyclerView goods = out.findViewById(R.id.rv_goods);
        // One goods row, for the order's single line.
        assertNotNull(SignedInApp.await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1 ? goods : null, 15000));
        out.findViewById(R.id.btn_submit).performClick();
        // The out page finishes once the server has accepted the outbound.
        assertNotNull(SignedInApp.await(() -> out.isFinishing() ? out : null, 15000));

        OrderListActivity orders = SignedInApp.open(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).get();
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(orders.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 2 ? found : null;
        }, 15000);
        // The shipping status: DD9511 is partly out and DD9512 not yet out, and both still wait to
        // ship.
        assertEquals("部分出库/待发货", status(list, "DD9511", R.id.tv_shipping_status));
        assertEquals("未出库/待发货", status(list, "DD9512", R.id.tv_shipping_status));
        // the filter page's 出库状态: 部分出库
        orders.findViewById(R.id.fb_filter).performClick();
        // The filter page is started for a result. The test opens it, taps the parent of the 部分出库
        // text and completes, then passes its result code and intent back to the list.
        ShadowActivity.IntentForResult filtering = shadowOf(orders).getNextStartedActivityForResult();
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, filtering.intent).get();
        ((View) withText(panel.getWindow().getDecorView(), "部分出库").getParent()).performClick();
        panel.findViewById(R.id.complete).performClick();
        shadowOf(orders).receiveResult(filtering.intent, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        // Only DD9511 matches the partly-out filter.
        assertNotNull(SignedInApp.await(() -> numbers(list).equals(Collections.singletonList("DD9511")) ? list : null, 15000));
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. The loop runs only
     * for ViewGroups, so any other non-matching view returns null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theWorkPagesRefundModuleListsTheRefundOrdersAndARowOpensItsDetail() throws Exception {
        long now = System.currentTimeMillis();
        order("DD9801", "501", 11, "300", now);
        // TH9802 becomes a return by changing its stored type after it is added. The refund list
        // then shows it and not DD9801.
        JsonObject refund = order("TH9802", "501", 21, "45", now);
        refund.addProperty("type", "return");
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = main.findViewById(R.id.psi_manager);
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() == 5 ? grid : null, 15000));
        // Grid index 2 is the refund module.
        assertEquals("退单", ((TextView) grid.getChildAt(2).findViewById(R.id.icon_desc)).getText().toString());
        grid.getChildAt(2).performClick();
        SimpleRefundListActivity list = SignedInApp.open(SimpleRefundListActivity.class,
                SignedInApp.awaitStarted(SimpleRefundListActivity.class, 15000)).get();
        RecyclerView rows = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(list.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 1 ? found : null;
        }, 15000);
        assertEquals(Collections.singletonList("TH9802"), numbers(rows));
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks every row that has a number view. With one return listed, that is one click.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_number_operator) != null) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent detail = SignedInApp.awaitStarted(ReturnOrderDetailActivity.class, 15000);
        // The return's detail is started with its store id as orderId.
        assertEquals(refund.get("id").getAsString(), detail.getStringExtra("orderId"));
    }

    @Test
    public void theWorkPagesRefundListsCreateBarPlacesAReturnThatItLists() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = main.findViewById(R.id.psi_manager);
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() == 5 ? grid : null, 15000));
        grid.getChildAt(2).performClick();
        org.robolectric.android.controller.ActivityController<SimpleRefundListActivity> page = SignedInApp.open(SimpleRefundListActivity.class,
                SignedInApp.awaitStarted(SimpleRefundListActivity.class, 15000));
        SimpleRefundListActivity list = page.get();
        // 新建退单 (the administrator's REFUND_CREATE): the customer, then the goods of the customer's refund cart
        View create = list.findViewById(R.id.rl_bottom_bar);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        // Create asks for a customer first. Code 501 is handed back, which starts the goods picker
        // with a refund CartType for that customer.
        ShadowActivity.IntentForResult customers = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(com.talnodex.customer.contact.selectcustomer.SelectCustomerActivity.class.getName(), customers.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(customers.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("code", "501"));
        ShadowActivity.IntentForResult goods = shadowOf(list).getNextStartedActivityForResult();
        com.talnodex.purchase_sale_stock.order.page.cart.update.CartType cart =
                (com.talnodex.purchase_sale_stock.order.page.cart.update.CartType) goods.intent.getSerializableExtra("cartType");
        assertEquals("501", cart.getCustomerCode());
        assertTrue(cart.isRefund());
        // the first load has ended (no loader runs), so the reload below is the one that lists
        java.util.concurrent.ThreadPoolExecutor loaders = (java.util.concurrent.ThreadPoolExecutor) com.talnodex.base.ThreadPools.getCachedPool();
        assertNotNull(SignedInApp.await(() -> loaders.getActiveCount() == 0 ? loaders : null, 15000));
        // the return that the refund cart submits (CartWalkTest), then the list shown again lists it in its option row
        order("TH9903", "501", 21, "5", System.currentTimeMillis()).addProperty("type", "return");
        // Pause and resume reload the list, which now includes the new return.
        page.pause().resume();
        RecyclerView rows = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(list.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 1 ? found : null;
        }, 15000);
        assertEquals(Collections.singletonList("TH9903"), numbers(rows));
        // The option row of this status-21 return shows 通过.
        assertEquals("通过", ((TextView) rows.findViewById(R.id.tv_option)).getText().toString());
    }

    @Test
    public void aReportCardsStatusOpensTheOrdersInThatStatus() throws Exception {
        long now = System.currentTimeMillis();
        order("DD9701", "501", 11, "300", now);
        order("DD9702", "501", 16, "80", now);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as the order status card's "waiting for the order audit" opens it
        SimpleOrderListActivity.start(main, OrderListStatus.WAIT_ORDER_AUDIT);
        SimpleOrderListActivity orders = SignedInApp.open(SimpleOrderListActivity.class,
                SignedInApp.awaitStarted(SimpleOrderListActivity.class, 15000)).get();
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(orders.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 1 ? found : null;
        }, 15000);
        // Only DD9701 (status 11) is listed, and the status menu has index 0 selected.
        assertEquals(Collections.singletonList("DD9701"), numbers(list));
        assertEquals(Collections.singleton(0), ((MenuSelectWindow) orders.findViewById(R.id.msw_status)).getSelectedIndexes());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aReportsOrderDrillDownListsTheCustomersOrdersOfThePeriodOldestFirst() throws Exception {
        long now = System.currentTimeMillis();
        // Customer 501's orders are 3, 1 and 30 days back, and another customer's order is 1 day
        // back. 86400000 is one day in milliseconds.
        order("DD9601", "501", 11, "120", now - 3 * 86400000L);
        JsonObject seen = order("DD9602", "501", 16, "60", now - 86400000L);
        order("DD9603", "C999", 11, "10", now - 86400000L);
        order("DD9604", "501", 11, "5", now - 30 * 86400000L);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as the order statistics' cell opens it: the report's query for one customer and a week
        java.util.HashMap<String, Object> query = new java.util.HashMap<>();
        // A custom seven-day TimeFilter ending now, together with customer 501, orderType 1 and
        // ascending sort, forms the query the page sends.
        com.talnodex.report.entity.TimeFilter week = new com.talnodex.report.entity.TimeFilter();
        week.setType("customize");
        week.setStartTime(now - 7 * 86400000L);
        week.setEndTime(now);
        query.put("timeFilter", week);
        query.put("customerCode", "501");
        query.put("orderType", 1);
        query.put("sortRule", "asc");
        ReportOrderListActivity.start(main, 0, com.talnodex.config.AppConfig.getOrderListConfig(), query, "华联超市-订单明细(2)", "近7天");
        ReportOrderListActivity orders = SignedInApp.open(ReportOrderListActivity.class,
                SignedInApp.awaitStarted(ReportOrderListActivity.class, 15000)).get();
        assertEquals("华联超市-订单明细(2)", text(orders, com.talnodex.api.R.id.tv_title));
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(orders.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 2 ? found : null;
        }, 15000);
        assertNotNull(list);
        // Within the week and for 501 only: DD9601, then DD9602, oldest first as asc asks. DD9604
        // falls outside the week, and DD9603 belongs to another customer.
        assertEquals(java.util.Arrays.asList("DD9601", "DD9602"), numbers(list));

        shadowOf(Looper.getMainLooper()).idle();
        tapOrder(list, "DD9602");
        Intent detail = SignedInApp.awaitStarted(OrderDetailActivity.class, 15000);
        // The tapped row starts the detail with that order's store id.
        assertEquals(seen.get("id").getAsString(), detail.getStringExtra("orderId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aCustomersOrderListShowsItsOrdersOrReturnsOfThePeriodAndARowOpensItsDetail() throws Exception {
        long now = System.currentTimeMillis();
        // For 501 within the week there is one order and one return. DD9502 is 30 days old, and
        // DD9503 belongs to another customer.
        JsonObject seen = order("DD9501", "501", 11, "120", now - 86400000L);
        order("DD9502", "501", 11, "30", now - 30 * 86400000L);
        order("DD9503", "C999", 11, "10", now - 86400000L);
        JsonObject refund = order("TH9501", "501", 21, "20", now - 86400000L);
        refund.addProperty("type", "return");
        MainFragmentActivity main = app.signIn("13800000001").get();
        // nothing in the app opens it: an intent with the extras it reads, as the start command's open step gives
        CustomerOrderListActivity.startOrderList(main, 0, "华联超市", "近7天", now - 7 * 86400000L, now, "501", 0);
        CustomerOrderListActivity orders = SignedInApp.open(CustomerOrderListActivity.class,
                SignedInApp.awaitStarted(CustomerOrderListActivity.class, 15000)).get();
        // Title and subtitle come from the start helper's name and period arguments.
        assertEquals("华联超市", text(orders, com.talnodex.api.R.id.tv_title));
        assertEquals("近7天", text(orders, com.talnodex.api.R.id.tv_sub_title));
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(orders.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 1 ? found : null;
        }, 15000);
        assertNotNull(list);
        // This page's number view joins the number and the operator's name into one text, so
        // tapOrder below must match the whole text.
        assertEquals(Collections.singletonList("编号：DD9501 操作人：张三"), numbers(list));
        shadowOf(Looper.getMainLooper()).idle();
        tapOrder(list, "编号：DD9501 操作人：张三");
        Intent detail = SignedInApp.awaitStarted(OrderDetailActivity.class, 15000);
        assertNotNull(detail);
        assertEquals(seen.get("id").getAsString(), detail.getStringExtra("orderId"));

        // the return list (type 2) of the same customer opens the return's detail
        CustomerOrderListActivity.startReturnList(main, 0, "华联超市", null, now - 7 * 86400000L, now, "501", 0);
        CustomerOrderListActivity returns = SignedInApp.open(CustomerOrderListActivity.class,
                SignedInApp.awaitStarted(CustomerOrderListActivity.class, 15000)).get();
        // With a null period the subtitle view is GONE.
        assertEquals(View.GONE, returns.findViewById(com.talnodex.api.R.id.tv_sub_title).getVisibility());
        RecyclerView returnList = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(returns.findViewById(R.id.fl_fragment_container));
            return found != null && numbers(found).size() == 1 ? found : null;
        }, 15000);
        assertNotNull(returnList);
        // The return list shows only TH9501, and the order DD9501 is left out.
        assertEquals(Collections.singletonList("编号：TH9501 操作人：张三"), numbers(returnList));
        shadowOf(Looper.getMainLooper()).idle();
        tapOrder(returnList, "编号：TH9501 操作人：张三");
        Intent returnDetail = SignedInApp.awaitStarted(ReturnOrderDetailActivity.class, 15000);
        assertNotNull(returnDetail);
        assertEquals(refund.get("id").getAsString(), returnDetail.getStringExtra("orderId"));
    }

    /** An order of a department made at a time, as the order flow stores it. */
    private JsonObject order(String no, String customerCode, String type, String deptCode, long madeAt) {
        // Status 11 and amount 10 are fixed. makeTime repeats madeAt, which is also the creation
        // time.
        JsonObject order = order(no, customerCode, 11, "10", madeAt);
        order.addProperty("type", type);
        order.addProperty("deptCode", deptCode);
        order.addProperty("makeTime", madeAt);
        return order;
    }

    /**
     * Builds every adapter row with getView, so it covers all adapter items, not only laid-out
     * children. Rows without a customer name view are skipped, and each entry is the name, a space
     * and the order count.
     */
    private static List<String> customerRows(android.widget.ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_customer_name);
            if (name != null) {
                rows.add(name.getText() + " " + ((TextView) row.findViewById(R.id.tv_order_count)).getText());
            }
        }
        return rows;
    }

    @Test
    public void aDepartmentsCustomersShowTheirOrderOrReturnCountsOfThePeriodAndARowOpensTheirList() throws Exception {
        long now = System.currentTimeMillis();
        // Within the week, department D100 has customer 502 once and customer 501 twice; 501's
        // third order is 30 days old. Customer 601 in D110 has an order and a return.
        order("DD9601", "502", "order", "D100", now - 86400000L);
        order("DD9602", "501", "order", "D100", now - 2 * 86400000L);
        order("DD9603", "501", "order", "D100", now - 3 * 86400000L);
        order("DD9604", "501", "order", "D100", now - 30 * 86400000L);
        order("DD9605", "601", "order", "D110", now - 86400000L);
        order("TH9601", "601", "return", "D110", now - 86400000L);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // nothing in the app opens it: an intent with the extras it reads
        Intent intent = new Intent(main, CustomerListWithOrderActivity.class)
                .putExtra("type", 1).putExtra("depCode", "D100").putExtra("depName", "总部")
                .putExtra("startTime", now - 7 * 86400000L).putExtra("endTime", now);
        CustomerListWithOrderActivity orders = SignedInApp.open(CustomerListWithOrderActivity.class, intent).get();
        assertEquals("总部", text(orders, com.talnodex.api.R.id.tv_title));
        android.widget.ListView list = orders.findViewById(R.id.rv_customer_list);
        // the department's own customers of the week, most orders first (the older order and the sub-department's left out)
        assertNotNull(SignedInApp.await(() -> customerRows(list).size() == 2 ? list : null, 15000));
        // Two rows: 501 with 2 orders first, then 502 with 1.
        assertEquals(java.util.Arrays.asList("华联超市 2", "百佳便利店 1"), customerRows(list));
        shadowOf(Looper.getMainLooper()).idle();
        // The first row starts that customer's order list with the page's type and end time
        // carried over.
        shadowOf(list).performItemClick(0);
        Intent started = SignedInApp.awaitStarted(CustomerOrderListActivity.class, 15000);
        assertNotNull(started);
        assertEquals("501", started.getStringExtra("customerCode"));
        assertEquals("华联超市", started.getStringExtra("title"));
        assertEquals(1, started.getIntExtra("type", 0));
        assertEquals(now, started.getLongExtra("endTime", 0));

        // returns, sub-departments included: the sub-department's customer with its return, which opens its returns
        Intent returnsIntent = new Intent(main, CustomerListWithOrderActivity.class)
                .putExtra("type", 2).putExtra("depCode", "D100").putExtra("depName", "总部").putExtra("penetrate", 1)
                .putExtra("startTime", now - 7 * 86400000L).putExtra("endTime", now);
        CustomerListWithOrderActivity returns = SignedInApp.open(CustomerListWithOrderActivity.class, returnsIntent).get();
        android.widget.ListView returnList = returns.findViewById(R.id.rv_customer_list);
        // Only customer 601 with its one return is listed. Its list is started with type 2 and
        // penetrate 1 carried over.
        assertNotNull(SignedInApp.await(() -> customerRows(returnList).size() == 1 ? returnList : null, 15000));
        assertEquals(Collections.singletonList("东方商厦 1"), customerRows(returnList));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(returnList).performItemClick(0);
        Intent returnsStarted = SignedInApp.awaitStarted(CustomerOrderListActivity.class, 15000);
        assertNotNull(returnsStarted);
        assertEquals("601", returnsStarted.getStringExtra("customerCode"));
        assertEquals(2, returnsStarted.getIntExtra("type", 0));
        assertEquals(1, returnsStarted.getIntExtra("penetrate", 0));
    }

    @Test
    public void customersWithOrderCountsOpenedWithTheStartCommandsTextExtrasShowThisMonthAndARefusedRefreshKeepsTheRows() throws Exception {
        order("DD9611", "501", "order", "D100", System.currentTimeMillis());
        MainFragmentActivity main = app.signIn("13800000001").get();
        // the open step's extras are texts: no type, time or penetrate, so orders of this month, of the department alone
        Intent intent = new Intent(main, CustomerListWithOrderActivity.class).putExtra("depCode", "D100").putExtra("depName", "总部");
        CustomerListWithOrderActivity page = SignedInApp.open(CustomerListWithOrderActivity.class, intent).get();
        // The first day of the current month: the subtitle starts with this date as
        // DateUtils.formatDate writes it.
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        assertTrue(text(page, com.talnodex.api.R.id.tv_sub_title).startsWith(com.talnodex.util.DateUtils.formatDate(month.getTimeInMillis())));
        android.widget.ListView list = page.findViewById(R.id.rv_customer_list);
        assertNotNull(SignedInApp.await(() -> customerRows(list).size() == 1 ? list : null, 15000));
        assertEquals(Collections.singletonList("华联超市 1"), customerRows(list));

        // a pull to refresh that the server refuses shows its message and keeps the rows
        app.server.route("order/recordList.do", request -> standin.backend.BackendServer.Reply.fail("1", "统计暂不可用", null));
        // The idle lets the first load finish before the refresh starts.
        shadowOf(Looper.getMainLooper()).idle();
        ((com.talnodex.widget.ptrListview.PtrFrameLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        assertNotNull(SignedInApp.await(() -> "统计暂不可用".equals(ShadowToast.getTextOfLatestToast()) ? page : null, 15000));
        // The refused refresh leaves the rows it already had.
        assertEquals(Collections.singletonList("华联超市 1"), customerRows(list));
    }

    @Test
    public void customersWithOrderCountsOverOnePageLoadTheNextPageWhenTheListIsScrolledToItsEnd() throws Exception {
        long now = System.currentTimeMillis();
        // 21 customers who ordered this week: one more than a page
        for (int i = 10; i < 31; i++) {
            // Customer codes 9710 to 9730, one order each, a day back: 21 customers.
            order("DD97" + i, "97" + i, "order", "D100", now - 86400000L);
        }
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = new Intent(main, CustomerListWithOrderActivity.class)
                .putExtra("type", 1).putExtra("depCode", "D100").putExtra("depName", "总部")
                .putExtra("startTime", now - 7 * 86400000L).putExtra("endTime", now);
        CustomerListWithOrderActivity page = SignedInApp.open(CustomerListWithOrderActivity.class, intent).get();
        android.widget.ListView list = page.findViewById(R.id.rv_customer_list);
        // Waits for at least 20 rows, then after idling checks there are exactly 20. A page holds
        // 20, so no second page has loaded yet.
        assertNotNull(SignedInApp.await(() -> customerRows(list).size() >= 20 ? list : null, 15000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, customerRows(list).size());
        // the last row of the first page: the list's end shows
        list.setSelection(19);
        // Showing the last row of the first page loads the next page, which brings the 21st
        // customer.
        assertNotNull(SignedInApp.await(() -> customerRows(list).size() == 21 ? list : null, 15000));
    }

    /**
     * Collects tv_name texts of laid-out children, and skips children without that view.
     */
    private static List<String> goodsNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Builds each tree row with getView and taps the first whose text starts with text, since a
     * row may carry more after the name. performItemClick returns true only when an item click
     * listener ran. When no row matches it returns false, so await keeps polling.
     */
    private static boolean tapTreeRow(android.widget.ListView tree, String text) {
        for (int i = 0; i < tree.getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if (((TextView) row.findViewById(R.id.tv_tree_item)).getText().toString().startsWith(text)) {
                return shadowOf(tree).performItemClick(i);
            }
        }
        return false;
    }

    @Test
    public void theWorkPagesGoodsModuleListsTheGoodsOfTheChosenStatusAndCategory() throws Exception {
        // the biscuits are off sale
        app.server.getStore().findFirst("goods", "id", "3002").addProperty("shelve", "n");
        // as in a freshly started app, the categories wait for their sync (an earlier test in this JVM may have read others)
        com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager.getInstance().setDirty(true);
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = main.findViewById(R.id.psi_manager);
        // At least two modules must be laid out before index 0 is read.
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() >= 2 ? grid : null, 15000));
        // Grid index 0 is the goods module.
        assertEquals("商品", ((TextView) grid.getChildAt(0).findViewById(R.id.icon_desc)).getText().toString());
        grid.getChildAt(0).performClick();
        com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity goods = SignedInApp.open(
                com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity.class,
                SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.goods.page.list.GoodsListActivity.class, 15000)).get();
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(goods.findViewById(R.id.fl_fragment_container));
            return found != null && goodsNames(found).size() == 3 ? found : null;
        }, 15000);
        assertNotNull(list);
        // All three goods are listed in this order, the biscuits included, though they are off
        // sale.
        assertEquals(java.util.Arrays.asList("矿泉水 550ml", "苏打饼干", "运动T恤"), goodsNames(list));

        // the goods off sale
        shadowOf(Looper.getMainLooper()).idle();
        goods.findViewById(R.id.rb_status_off_sale).performClick();
        // The off-sale choice lists only the biscuits, whose shelve flag is n.
        assertNotNull(SignedInApp.await(() -> goodsNames(list).equals(Collections.singletonList("苏打饼干")) ? list : null, 15000));
        shadowOf(Looper.getMainLooper()).idle();
        goods.findViewById(R.id.rb_status_all).performClick();
        assertNotNull(SignedInApp.await(() -> goodsNames(list).size() == 3 ? list : null, 15000));

        // the category menu: food, then drinks under it
        shadowOf(Looper.getMainLooper()).idle();
        goods.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        android.widget.ListView tree = goods.findViewById(R.id.lv_tree);
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "食品") ? tree : null, 15000));
        assertNotNull(SignedInApp.await(() -> tapTreeRow(tree, "饮料") ? tree : null, 15000));
        // Tapping 食品 and then 饮料 narrows the list to the water alone.
        assertNotNull(SignedInApp.await(() -> goodsNames(list).equals(Collections.singletonList("矿泉水 550ml")) ? list : null, 15000));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void theWorkPagesStockModuleSumsTheStockOfTheChosenWarehousesInTheChosenOrder() throws Exception {
        // Warehouse 802 is enabled, so it is offered as a choice.
        app.server.getStore().findFirst("warehouses", "id", "802").addProperty("state", 1);
        // the seed's stock in 上海总仓: 96 water, 200 biscuits, 30 shirts of each colour; 杭州分仓 gets water and biscuits
        for (String[] stock : new String[][]{{"SP3001", "10"}, {"SP3002", "30"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("warehouseId", 802);
            row.addProperty("commodityCode", stock[0]);
            row.addProperty("amount", Integer.parseInt(stock[1]));
            app.server.getStore().add("stocks", row);
        }
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = main.findViewById(R.id.psi_manager);
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() == 5 ? grid : null, 15000));
        assertEquals("库存", ((TextView) grid.getChildAt(3).findViewById(R.id.icon_desc)).getText().toString());
        grid.getChildAt(3).performClick();
        com.talnodex.purchase_sale_stock.warehouse_manage.commodity.CommodityInventoryActivity page = SignedInApp.open(
                com.talnodex.purchase_sale_stock.warehouse_manage.commodity.CommodityInventoryActivity.class,
                SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.warehouse_manage.commodity.CommodityInventoryActivity.class, 15000)).get();
        // Totals over both warehouses: biscuits 200 + 30 = 230, water 96 + 10 = 106. The shirts
        // are only in the first warehouse.
        List<String> all = java.util.Arrays.asList("苏打饼干 230包", "矿泉水 550ml 106瓶", "运动T恤【红色】 30件", "运动T恤【蓝色】 30件");
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(page.findViewById(R.id.fl_fragment_container));
            return found != null && stockRows(found).equals(all) ? found : null;
        }, 15000);
        assertNotNull(list);
        // one row a goods model: its code where the warehouse would be, its available stock in the in-transit slot
        View water = stockRow(list, "矿泉水 550ml");
        assertEquals("SP3001", text(water, R.id.commodity_item_warehouse));
        assertEquals("可用库存", text(water, R.id.commodity_item_ztl_lable));
        assertEquals("106瓶", text(water, R.id.commodity_item_ztl));
        // The upper-limit view is GONE on this row.
        assertEquals(View.GONE, water.findViewById(R.id.commodity_item_up_limit).getVisibility());

        // 杭州分仓 alone, then from low to high
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.mb_warehouse).performClick();
        View warehouses = page.findViewById(R.id.mlw_warehouse);
        android.widget.ListView options = (android.widget.ListView) findView(warehouses, android.widget.ListView.class);
        // Two warehouse options, where index 1 is 杭州分仓.
        assertEquals(2, options.getCount());
        shadowOf(options).performItemClick(1);
        warehouses.findViewById(R.id.btn_confirm).performClick();
        assertEquals("杭州分仓", ((TextView) page.findViewById(R.id.mb_warehouse)).getText().toString());
        // Warehouse 802 alone: 30 biscuits and 10 water.
        assertNotNull(SignedInApp.await(() -> stockRows(list).equals(java.util.Arrays.asList("苏打饼干 30包", "矿泉水 550ml 10瓶")) ? list : null, 15000));
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.mb_order).performClick();
        android.widget.ListView orders = (android.widget.ListView) findView(page.findViewById(R.id.mlw_order), android.widget.ListView.class);
        // Order option 1 sorts from low to high stock, which reverses the two rows.
        shadowOf(orders).performItemClick(1);
        assertEquals("库存量从低到高", ((TextView) page.findViewById(R.id.mb_order)).getText().toString());
        assertNotNull(SignedInApp.await(() -> stockRows(list).equals(java.util.Arrays.asList("矿泉水 550ml 10瓶", "苏打饼干 30包")) ? list : null, 15000));
    }

    @Test
    public void theWorkPagesPromotionModuleListsThePromotionsWhoseDetailIsReadFromTheCacheWhenOffline() throws Exception {
        // Adds a promotion for model 30021 tagged 特价, alongside the seeded one.
        JsonObject biscuits = new com.google.gson.JsonParser().parse("{\"promotionId\": 902, \"promotionTitle\": \"饼干第二件半价\", \"tag\": \"特价\","
                + " \"type\": \"2\", \"promotionText\": [\"第二件半价\"], \"modelIds\": [30021]}").getAsJsonObject();
        app.server.getStore().add("promotions", biscuits);
        MainFragmentActivity main = app.signIn("13800000001").get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        RecyclerView grid = main.findViewById(R.id.psi_manager);
        assertNotNull(SignedInApp.await(() -> grid.getChildCount() == 5 ? grid : null, 15000));
        assertEquals("促销", ((TextView) grid.getChildAt(4).findViewById(R.id.icon_desc)).getText().toString());
        grid.getChildAt(4).performClick();
        com.talnodex.purchase_sale_stock.promotion.PromotionListActivity promotions = SignedInApp.open(
                com.talnodex.purchase_sale_stock.promotion.PromotionListActivity.class,
                SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.promotion.PromotionListActivity.class, 15000)).get();
        RecyclerView list = SignedInApp.await(() -> {
            RecyclerView found = findRecycler(promotions.findViewById(R.id.fl_fragment_container));
            // Waits for the added promotion's row, since the seeded one is checked after.
            return found != null && promotionRow(found, "饼干第二件半价") != null ? found : null;
        }, 15000);
        assertNotNull(list);
        assertNotNull(promotionRow(list, "矿泉水买十赠一"));
        assertEquals("特价", text(promotionRow(list, "饼干第二件半价"), R.id.tv_promotion_tag));

        shadowOf(Looper.getMainLooper()).idle();
        promotionRow(list, "饼干第二件半价").performClick();
        Intent started = SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy.class, 15000);
        com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy detail = SignedInApp.open(
                com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy.class, started).get();
        // The detail has loaded once the promoted goods' name shows.
        assertNotNull(SignedInApp.await(() -> "苏打饼干".equals(text(detail, R.id.tv_promotion_goods)) ? detail : null, 15000));
        assertEquals("饼干第二件半价", text(detail, R.id.tv_promotion_title));
        assertEquals("第二件半价", text(detail, R.id.tv_promotion_text));

        // offline: the promotion opened before comes from the cache as the server gave it, another one is refused
        biscuits.addProperty("promotionTitle", "饼干第二件七折");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        // Reopens the same intent, now with no connection.
        com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy cached = SignedInApp.open(
                com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy.class, started).get();
        assertNotNull(SignedInApp.await(() -> "饼干第二件半价".equals(text(cached, R.id.tv_promotion_title)) ? cached : null, 15000));
        // Promotion 901 was never opened, so there is nothing cached for it. The page toasts the
        // network error text and leaves the title empty.
        com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy.start(cached, -1, 901, 1);
        com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy unseen = SignedInApp.open(
                com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy.class, shadowOf(cached).getNextStartedActivity()).get();
        String offline = unseen.getString(R.string.wangluoyichang_qingjianchawangluo);
        assertNotNull(SignedInApp.await(() -> offline.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? unseen : null, 15000));
        assertEquals("", text(unseen, R.id.tv_promotion_title));
    }

    /**
     * Finds the laid-out row whose title equals title. Children without a title view are skipped,
     * and null is returned when none matches.
     */
    private static View promotionRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_promotion_title) != null && title.equals(text(row, R.id.tv_promotion_title))) {
                return row;
            }
        }
        return null;
    }

    /** Each stock row as its goods name and stock. */
    private static List<String> stockRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.commodity_item_name) != null) {
                // Each entry is a name, a space and the stock with its unit, for example 苏打饼干
                // 230包.
                rows.add(text(row, R.id.commodity_item_name) + " " + text(row, R.id.commodity_item_kcl));
            }
        }
        return rows;
    }

    /**
     * Finds the laid-out stock row whose name equals name, or returns null.
     */
    private static View stockRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.commodity_item_name) != null && name.equals(text(row, R.id.commodity_item_name))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reads a TextView inside a row. Like the page version, it throws if the id is absent or not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adds a warehouseRecords row. The serial is RK for type 1 and CK for any other type, followed
     * by storageOn. The unit is always 件, and unitCost is parsed as a BigDecimal.
     */
    private void record(long modelId, String code, String name, long warehouseId, String warehouse, int type, int num,
                        String unitCost, long storageOn) {
        JsonObject record = new JsonObject();
        record.addProperty("serialNum", (type == 1 ? "RK" : "CK") + storageOn);
        record.addProperty("type", type);
        record.addProperty("warehouseId", warehouseId);
        record.addProperty("warehouseName", warehouse);
        record.addProperty("modelId", modelId);
        record.addProperty("modelCode", code);
        record.addProperty("commodityName", name);
        record.addProperty("unitCost", new java.math.BigDecimal(unitCost));
        record.addProperty("num", num);
        record.addProperty("unitName", "件");
        record.addProperty("storageOn", storageOn);
        app.server.getStore().add("warehouseRecords", record);
    }

    /**
     * Matches on the name's start, because a row can append the model's colour to the name.
     */
    private static View summaryRow(RecyclerView table, String name) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reads the first child of the group with that id as a TextView, where the summary shows the
     * amount.
     */
    private static String cost(android.app.Activity page, int id) {
        return ((TextView) ((android.view.ViewGroup) page.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theReportsGoodsInOutSummaryTotalsThePeriodsStockMovesAndPagesItsRows() throws Exception {
        // seeded: 120 bottles of water in before the period (1.5 each), 24 out within it
        long start = 1795500000000L;
        long end = 1797000000000L;
        // a red T-shirt comes in within the period; one goes in after it (not counted)
        record(30031, "SP3003R", "运动T恤", 801, "上海总仓", 1, 10, "20", start + 1000);
        record(30031, "SP3003R", "运动T恤", 801, "上海总仓", 1, 5, "20", end + 1000);
        // 20 goods moved earlier, before the water, so that the water and the T-shirt come on the second page
        for (int i = 0; i < 20; i++) {
            // Twenty goods each take in 1 at cost 1 before the period, adding 20 to the opening
            // value and filling the first page.
            record(40000 + i, "SPX" + i, "杂货" + i, 802, "杭州分仓", 1, 1, "1", 1790000000000L);
        }
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as the report page's goods in/out card opens it
        com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity.start(main, 5, start, end, 1);
        android.app.Activity summary = SignedInApp.open(
                com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity.class,
                SignedInApp.awaitStarted(com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity.class, 15000)).get();
        RecyclerView table = summary.findViewById(R.id.table);
        // The first page holds 20 rows.
        assertNotNull(SignedInApp.await(() -> table.getAdapter().getItemCount() == 20 ? table : null, 15000));
        // beginning 120 x 1.5 + 20 x 1, in 10 x 20, out 24 x 1.5, final 200 + 200 - 36
        assertEquals("200.00", cost(summary, R.id.cost_beginning));
        assertEquals("200.00", cost(summary, R.id.cost_in));
        assertEquals("36.00", cost(summary, R.id.cost_out));
        assertEquals("364.00", cost(summary, R.id.cost_final));

        // the list's end loads the next page
        table.scrollToPosition(19);
        // The next page brings the total to 22 rows: the 20 earlier goods, the water and the
        // shirt.
        assertNotNull(SignedInApp.await(() -> table.getAdapter().getItemCount() == 22 ? table : null, 15000));
        table.scrollToPosition(20);
        View water = SignedInApp.await(() -> summaryRow(table, "矿泉水 550ml"), 15000);
        // Each cell is a quantity and a value on two lines: 120 at 1.5 is 180.00, 24 out is 36.00,
        // and 96 left is 144.00.
        assertEquals("120\n180.00", ((TextView) water.findViewById(R.id.tv_begin)).getText().toString());
        assertEquals("24\n36.00", ((TextView) water.findViewById(R.id.tv_out)).getText().toString());
        assertEquals("96\n144.00", ((TextView) water.findViewById(R.id.tv_end)).getText().toString());
        table.scrollToPosition(21);
        View shirt = SignedInApp.await(() -> summaryRow(table, "运动T恤"), 15000);
        assertEquals("运动T恤 颜色：红色", ((TextView) shirt.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10\n200.00", ((TextView) shirt.findViewById(R.id.tv_in)).getText().toString());
        // 10 in at 20 gives 200.00, and the 5 received after the period stay out of the end
        // figure.
        assertEquals("10\n200.00", ((TextView) shirt.findViewById(R.id.tv_end)).getText().toString());
    }

    /**
     * Clicks cl_root in every laid-out row whose number text matches. A number that matches no row
     * clicks nothing.
     */
    private static void tapOrder(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_number_operator);
            if (row != null && number.equals(row.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.cl_root).performClick();
            }
        }
    }

    /**
     * Depth-first search for the first view that is an instance of type. The view passed in counts
     * too.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first RecyclerView, starting with the view itself. It returns
     * null until the fragment has put its list in the container, which is why callers poll it.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
