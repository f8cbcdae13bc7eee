/*
 * A Robolectric test that follows a customer's cart from the new-order screen into its goods list
 * and back. The cart is put into the server's store before signing in, the goods screen's rows are
 * read by binding view holders by hand, a line's comment is saved through the comment screen, and
 * the goods screen is opened a second time to see the comment kept. Started screens are taken from
 * the shadow's next started intent and opened by hand, and a result is handed back with
 * receiveResult.
 */
package com.talnodex.commodity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.commodity.order.activity.AddCommodityCommentActivity;
import com.talnodex.commodity.order.activity.OrderCommodityList4CreateActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The goods of a new order (OrderCommodityList4CreateActivity) from the new-order screen the cart
 * opens, with the customer's cart on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderGoodsTest {
    /**
     * Signed-in app fixture that holds the server and its store; made for each test and stopped in
     * tearDown.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Waits and idles so work the screens still have posted runs before the app is stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Creates and binds a holder for a position straight through the adapter, so a row can be read
     * without the RecyclerView laying it out. Each call makes a new holder bound to that position,
     * and clicks on it go to the listeners bound there.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewOrdersGoodsListShowsTheCartsLinesAndTotal() throws Exception {
        // 华联超市's cart: 2 boxes of 矿泉水 (24 bottles of 2.5 each)
        JsonObject line = new JsonObject();
        // Model 30011 in unit id 2, two of them; with 24 bottles a box at 2.5 each the total is 2
        // × 24 × 2.5 = 120.00, as checked below.
        line.addProperty("modelId", 30011);
        line.addProperty("unitId", 2);
        line.addProperty("num", 2);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject cart = new JsonObject();
        cart.addProperty("customerCode", "501");
        cart.addProperty("kind", "purchase");
        cart.addProperty("orderMethod", 0);
        cart.add("lines", lines);
        // The cart is in the store before signing in and syncing.
        app.server.getStore().add("carts", cart);
        app.signInAndSync("13800000001");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class);
        intent.putExtra("customerCode", "501");
        NewOrderActivity newOrder = SignedInApp.open(NewOrderActivity.class, intent).get();
        // The goods row only starts the goods screen; its intent is taken from the shadow and
        // opened here.
        newOrder.findViewById(R.id.tv_goods).performClick();
        Intent goodsIntent = shadowOf(newOrder).getNextStartedActivity();
        assertEquals(OrderCommodityList4CreateActivity.class.getName(), goodsIntent.getComponent().getClassName());
        OrderCommodityList4CreateActivity goods = SignedInApp.open(OrderCommodityList4CreateActivity.class, goodsIntent).get();
        RecyclerView sections = (RecyclerView) goods.findViewById(R.id.recyclerView);
        // At least two sections: the first holds the lines in a nested list, the last shows the
        // total.
        assertNotNull(SignedInApp.await(() -> sections.getAdapter().getItemCount() >= 2 ? sections : null, 15000));

        View block = holder(sections, 0).itemView;
        View first = holder((RecyclerView) block.findViewById(R.id.itemRecyclerView), 0).itemView;
        assertEquals("矿泉水 550ml", text(first, R.id.goods_name_tv));
        assertEquals("2 箱", text(first, R.id.number_et));
        View total = holder(sections, sections.getAdapter().getItemCount() - 1).itemView;
        // endsWith, so whatever comes before the amount does not matter.
        assertTrue(text(total, R.id.total_price).endsWith("120.00"));

        // a line's comment goes to the cart on the server, and the list keeps it when opened again
        first.findViewById(R.id.comment).performClick();
        // The comment click starts the comment screen; its text is set and then saved with the
        // title bar's right text.
        Intent commentIntent = shadowOf(goods).getNextStartedActivity();
        AddCommodityCommentActivity comment = SignedInApp.open(AddCommodityCommentActivity.class, commentIntent).get();
        ((TextView) comment.findViewById(com.talnodex.R.id.text)).setText("放门口");
        comment.findViewById(R.id.top_right_text).performClick();
        // The comment screen finishes once the save is through, and by then the server's cart line
        // holds the comment.
        assertNotNull(SignedInApp.await(() -> comment.isFinishing() ? comment : null, 15000));
        JsonObject savedLine = app.server.getStore().all("carts").get(0).getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("放门口", savedLine.get("comment").getAsString());
        // The comment screen's result is handed back to the goods screen by hand.
        shadowOf(goods).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());

        goods.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        // Going back returns RESULT_OK, with "cartType" as the value of its own extra key.
        assertEquals("cartType", shadowOf(goods).getResultIntent().getStringExtra("cartType"));

        newOrder.findViewById(R.id.tv_goods).performClick();
        // Opened again from the new-order screen, the list loads from the server anew and shows
        // the saved comment on the first line.
        OrderCommodityList4CreateActivity again = SignedInApp.open(OrderCommodityList4CreateActivity.class, shadowOf(newOrder).getNextStartedActivity()).get();
        RecyclerView reopened = (RecyclerView) again.findViewById(R.id.recyclerView);
        assertNotNull(SignedInApp.await(() -> reopened.getAdapter().getItemCount() >= 2 ? reopened : null, 15000));
        View block2 = holder(reopened, 0).itemView;
        assertEquals("放门口", text(holder((RecyclerView) block2.findViewById(R.id.itemRecyclerView), 0).itemView, R.id.comment));
    }
}
