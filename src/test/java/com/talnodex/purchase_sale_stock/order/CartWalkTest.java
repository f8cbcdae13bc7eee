package com.talnodex.purchase_sale_stock.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.commodity.activity.NewOrderActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Taking an order: the goods of a customer, the cart computed by the stand-in, and the submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartWalkTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static View findByText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows that goods name. */
    private static View goodsRow(View root, String name) {
        View title = findByText(root, R.id.spec_item_title, name);
        while (title != null && !(title.getParent() instanceof RecyclerView)) {
            title = (View) title.getParent();
        }
        return title;
    }

    private JsonObject cart(String kind) {
        for (JsonObject cart : app.server.getStore().all("carts")) {
            if (kind.equals(cart.get("kind").getAsString()) && "C501".equals(cart.get("customerCode").getAsString())) {
                return cart;
            }
        }
        return null;
    }

    @Test
    public void goodsPickedIntoTheCartAreComputedByTheServerAndSubmittedAsAnOrder() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as a customer's related work opens it
        SelectCommodityActivity.start(main, 101, new CartType("C501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 5000)).get();
        View water = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml"), 10000);
        assertNotNull(water);
        assertNotNull(goodsRow(select.getWindow().getDecorView(), "苏打饼干"));

        water.findViewById(R.id.np_plus).performClick();
        water.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null, 10000));
        assertEquals(2, cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("num").getAsInt());

        select.findViewById(R.id.right_container).performClick();
        CartPurchaseActivity cartPage = SignedInApp.open(CartPurchaseActivity.class,
                SignedInApp.awaitStarted(CartPurchaseActivity.class, 5000)).get();
        TextView pay = cartPage.findViewById(R.id.purchase_cart_bottom_bar_order_pay);
        assertNotNull(SignedInApp.await(() -> pay.getText().toString().contains("5.00") ? pay : null, 10000));

        cartPage.findViewById(R.id.gs_buy_group).performClick();
        NewOrderActivity submit = SignedInApp.open(NewOrderActivity.class, SignedInApp.awaitStarted(NewOrderActivity.class, 5000)).get();
        submit.findViewById(R.id.btn_submit).performClick();
        JsonObject order = SignedInApp.await(() -> app.server.getStore().findFirst("orders", "customerCode", "C501"), 10000);
        assertNotNull(order);
        assertEquals("order", order.get("type").getAsString());
    }
}
