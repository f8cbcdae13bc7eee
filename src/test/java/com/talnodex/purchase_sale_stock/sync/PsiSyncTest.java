/*
 * Drives the real login and loading pages against the backend that SignedInApp runs, then reads
 * the caches that the PSI screens use. signInAndLoad types the credentials, waits for the loading
 * page that the login starts, opens it and returns the class of the next page it starts. Each test
 * first asserts that this page is the main page, which shows the sync has finished. For a PSI
 * enterprise the warehouses, categories, tags and configs are then stored. For another enterprise
 * the preferences hold the enterprise config but none of the PSI keys. When two endpoints are
 * routed to answer 500, their values stay at defaults while other tasks still store theirs.
 */
package com.talnodex.purchase_sale_stock.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.cache.GoodsCategoryCache;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/**
 * The PSI tasks of the loading sync: a PSI enterprise's sync stores what the PSI screens read, other
 * enterprises skip them, and a failed PSI request leaves the sync to finish.
 */
@RunWith(RobolectricTestRunner.class)
public class PsiSyncTest {
    /**
     * A new SignedInApp is made in setUp and stopped in tearDown, so no test sees another test's
     * server routes or sign-in.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a request still under way ends against the running server, not in the next test's start
        Thread.sleep(500);
        // Idling the main looper runs the callbacks that finished requests posted, before the app
        // stops.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Signs in and runs the loading page; returns the page it opened (null if none). */
    private String signInAndLoad(String phone) throws Exception {
        LoginInputPhoneNumberPasswordActivity login = SignedInApp.open(LoginInputPhoneNumberPasswordActivity.class, null).get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        // The login starts the loading page asynchronously, so the test allows up to 15000 ms for
        // the next started intent.
        Intent loading = SignedInApp.await(() -> shadowOf(login).getNextStartedActivity(), 15000);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        LoadingActivity sync = SignedInApp.open(LoadingActivity.class, loading).get();
        // The sync gets 30000 ms, longer than the login; if no page is started in time the result
        // is null and the method returns null.
        Intent next = SignedInApp.await(() -> shadowOf(sync).getNextStartedActivity(), 30000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aPsiEnterprisesSyncStoresWhatThePsiScreensRead() throws Exception {
        assertEquals(MainFragmentActivity.class.getName(), signInAndLoad("13800000001"));

        List<WarehouseInfoResult.WareHouseInfo> warehouses = WarehouseSyncTask.loadWarehouses();
        assertEquals(2, warehouses.size());
        assertEquals("上海总仓", warehouses.get(0).getName());
        // Category "1" is looked up as a parent, and the name of its first child is compared.
        assertEquals("饮料", GoodsCategoryCache.getInstance().getChildren("1").get(0).getName());
        assertEquals(2, ConfigCache.loadTags().size());
        // the commodity template's custom options, fetched by the template sync of a PSI enterprise
        assertEquals("季节", ConfigCache.loadCommoditySettingOptions().get(1).getDesc());
        // An amount precision of 1 shows the commodity config came from the server, since the
        // failure test below gets 0 when that request fails.
        assertEquals(1, ConfigCache.loadCommodityConfig().getCommodityAmountDecimal());
        assertEquals(3, ConfigCache.loadWarehouseSettings().getCustomerOrderAppStorageShowMethod());
        assertTrue(ConfigCache.loadHqOrdersSettings().isEnableFinanceAudit());
        assertEquals(1, ConfigCache.loadOrderFlowConfig().getChargeback().size());
        // the enterprise's own values win over the GLOBAL ones
        assertTrue(ConfigCache.loadOrderApprovalConfig().isApprovalOpened());
        assertTrue(ConfigCache.loadOrderConfig().isEnableLogistics());
        assertEquals(2, ConfigCache.loadOrderConfig().getSubscribeExpressCode().size());
    }

    @Test
    public void anEnterpriseWithoutPsiSkipsThePsiTasks() throws Exception {
        assertEquals(MainFragmentActivity.class.getName(), signInAndLoad("13900000001"));

        SharedPreferences prefs = PreferenceHelper.getPreferences();
        // The enterprise config is stored for this account too, so its presence shows the sync ran
        // even though the PSI keys are absent.
        assertNotNull(prefs.getString("ent_config", null));
        for (String key : new String[]{"commodityconfigkey_1", "commoditytypelistkey1", "warehouselistkey1",
                "warehousesettingskey1", "hqorderssettingskey1", "orderflowconfigtaskkey1", "ORDERCONFIGKEY1", "CommoditySettingOptionsKey1"}) {
            // The key is passed as the assert message, so a failure names the key that was
            // written.
            assertFalse(key, prefs.contains(key));
        }
    }

    @Test
    public void aFailedPsiRequestLeavesItsValueUnsetAndTheSyncFinishes() throws Exception {
        // One endpoint answers both routes with HTTP 500 and an error body.
        BackendServer.Endpoint down = request -> BackendServer.Reply.status(500, BackendServer.Reply.error("-1", "服务异常"));
        app.server.route("warehouse/info.do", down);
        app.server.route("commodity/config.do", down);

        assertEquals(MainFragmentActivity.class.getName(), signInAndLoad("13800000001"));

        // When its request fails the warehouse list loads as empty, not as null.
        assertTrue(WarehouseSyncTask.loadWarehouses().isEmpty());
        // With commodity/config.do failing, the config falls back to 2 price decimals and 0 amount
        // decimals, not the 1 that a successful sync stores.
        assertEquals(2, ConfigCache.loadCommodityConfig().getCommodityPriceDecimal());
        assertEquals(0, ConfigCache.loadCommodityConfig().getCommodityAmountDecimal());
        // Tags come from a request that still succeeds and are stored as usual, so one failed task
        // does not stop the others.
        assertEquals(2, ConfigCache.loadTags().size());
    }
}
