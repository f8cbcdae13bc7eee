package com.talnodex.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Product management from the work page's M_PRODUCT module, with the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private ProductActivity openProducts() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = com.talnodex.work.WorkModulesTest.openModule(main, "产品", ProductActivity.class);
        assertNotNull(intent);
        ProductActivity page = SignedInApp.open(ProductActivity.class, intent).get();
        // the list pulls itself 200 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return page;
    }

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
        SignedInApp.await(() -> expected.equals(names(list)) ? list : null, 15000);
        assertEquals(expected, names(list));
        return list;
    }

    private JsonObject stored(String name) {
        return app.server.getStore().findFirst("products", "name", name);
    }

    @Test
    public void theListSyncsTheCatalogueAndAPullBringsTheServersChanges() throws Exception {
        ProductActivity page = openProducts();
        // products only, in pinyin order; a product's standards are not rows of their own
        awaitNames(page, "橙汁|可乐|薯片|");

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
        JsonObject gone = stored("可乐").deepCopy();
        gone.addProperty("actionType", "3");
        gone.addProperty("lastUpdateTime", System.currentTimeMillis() + 1000);
        app.server.getStore().upsert("products", "id", gone);

        ((PtrFrameLayout) page.findViewById(R.id.content_container)).autoRefresh();
        awaitNames(page, "饼干|橙汁|薯片|");
    }

    @Test
    public void theUpdatingNoticeShowsOnlyWhileTheServerSaysTheModuleIsUpdating() throws Exception {
        ProductActivity page = openProducts();
        awaitNames(page, "橙汁|可乐|薯片|");
        assertEquals(View.GONE, page.findViewById(R.id.no_service_view).getVisibility());

        app.server.getStore().put("serviceStatus", new JsonPrimitive("520"));
        JsonArray degraded = new JsonArray();
        degraded.add("product/");
        app.server.getStore().put("degradedModules", degraded);
        ((PtrFrameLayout) page.findViewById(R.id.content_container)).autoRefresh();
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.no_service_view).getVisibility() == View.VISIBLE
                ? page : null, 15000));
        assertEquals(View.GONE, page.findViewById(R.id.content_container).getVisibility());
    }
}
