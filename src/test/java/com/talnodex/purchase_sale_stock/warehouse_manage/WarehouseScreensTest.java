package com.talnodex.purchase_sale_stock.warehouse_manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager.WarehouseManagerActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting.WarehouseSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.Collections;

/**
 * Warehouse and stock screens of a signed-in user, with the stand-in keeping warehouses and their
 * in and out storage records.
 */
@RunWith(RobolectricTestRunner.class)
public class WarehouseScreensTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private JsonObject warehouse(long id) {
        for (JsonObject warehouse : app.server.getStore().all("warehouses")) {
            if (warehouse.get("id").getAsLong() == id) {
                return warehouse;
            }
        }
        return null;
    }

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
                SignedInApp.awaitStarted(WarehouseManagerActivity.class, 5000)).get();
        RecyclerView list = manager.findViewById(com.talnodex.api.R.id.recycler_view);
        assertNotNull(SignedInApp.await(() -> list.getChildCount() == 2 ? list : null, 10000));
        View hangzhou = row(list, "杭州分仓");
        assertEquals("停用", ((TextView) hangzhou.findViewById(R.id.tv_state)).getText().toString());

        // enabling runs at once
        hangzhou.findViewById(R.id.tv_toggle_state).performClick();
        assertNotNull(SignedInApp.await(() -> warehouse(802).get("state").getAsInt() == 1
                && "已启用".equals(((TextView) row(list, "杭州分仓").findViewById(R.id.tv_state)).getText().toString()) ? list : null, 10000));

        // deleting asks first
        row(list, "杭州分仓").findViewById(R.id.tv_delete).performClick();
        DialogFragment confirm = SignedInApp.await(() -> (DialogFragment) manager.getSupportFragmentManager()
                .findFragmentByTag("flag_dialog_title_message_with_two_button"), 5000);
        assertNotNull(confirm);
        assertEquals(2, app.server.getStore().all("warehouses").size());
        confirm.getDialog().findViewById(R.id.right_button).performClick();
        assertNotNull(SignedInApp.await(() -> warehouse(802) == null && list.getChildCount() == 1 ? list : null, 10000));
        assertEquals("上海总仓", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theWarehouseRulesShowTheSyncedSettingsAndSaveTheChangedOnes() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // only an enterprise administrator edits them (the stand-in's login reply names none)
        UserInfo.saveLoginResultData(Collections.singletonMap("isEntAdmin", "1"));
        WarehouseSettingActivity.start(main);
        WarehouseSettingActivity rules = SignedInApp.open(WarehouseSettingActivity.class,
                SignedInApp.awaitStarted(WarehouseSettingActivity.class, 5000)).get();
        assertNotNull(SignedInApp.await(() -> rules.findViewById(R.id.ll_settins).getVisibility() == View.VISIBLE ? rules : null, 10000));
        // as seeded: no order below zero stock, head warehouse, quantities shown, no outbound without stock
        assertEquals(true, rules.findViewById(R.id.img_kucuncheck).isSelected());
        assertEquals(R.id.radio_zongcang, ((RadioGroup) rules.findViewById(R.id.rg_dinghuocangku)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_xianshishuliang, ((RadioGroup) rules.findViewById(R.id.dinghuoxianshi)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_buyunxu, ((RadioGroup) rules.findViewById(R.id.kucunchuku)).getCheckedRadioButtonId());

        rules.findViewById(R.id.ll_kucun).performClick();
        rules.findViewById(R.id.radio_duiying).performClick();
        rules.findViewById(R.id.radio_yunxu).performClick();
        // a tap right after another is dropped until the main thread runs on
        shadowOf(Looper.getMainLooper()).idle();
        rules.findViewById(R.id.title_bar).findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.await(() -> rules.isFinishing() ? rules : null, 10000));
        JsonObject saved = app.server.getStore().get("warehouseSettings").getAsJsonObject();
        assertEquals(false, saved.get("notAllowOrderWhileStorageLEZero").getAsBoolean());
        assertEquals(2, saved.get("customerOrderWarehouseRule").getAsInt());
        assertEquals(3, saved.get("customerOrderAppStorageShowMethod").getAsInt());
        assertEquals(true, saved.get("allowOutboundWhileStorageNotEnough").getAsBoolean());
    }

    @Test
    public void anyoneElseSeesTheRulesReadOnly() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        WarehouseSettingActivity.start(main);
        WarehouseSettingActivity rules = SignedInApp.open(WarehouseSettingActivity.class,
                SignedInApp.awaitStarted(WarehouseSettingActivity.class, 5000)).get();
        assertNotNull(SignedInApp.await(() -> "您没有权限修改本页设置".equals(ShadowToast.getTextOfLatestToast()) ? rules : null, 10000));
        assertEquals(R.id.radio_zongcang, ((RadioGroup) rules.findViewById(R.id.rg_dinghuocangku)).getCheckedRadioButtonId());
        rules.findViewById(R.id.ll_kucun).performClick();
        assertEquals(true, rules.findViewById(R.id.img_kucuncheck).isSelected());
        assertEquals(View.INVISIBLE, rules.findViewById(R.id.title_bar).findViewById(R.id.right_container).getVisibility());
    }
}
