/*
 * Drives the order goods screens end to end under Robolectric, against the in-process server of a
 * SignedInApp. Each test first seeds that server's store through order(...) and only then calls
 * signInAndSync, so the synced data already holds the order. Each test then walks the screens by
 * clicking views: the detail, the goods list, the modify screen, the line editor, the comment
 * screen and the goods picker. Every started intent is handed to SignedInApp.open, and every child
 * screen's result is passed back by hand with receiveResult. Rows are read by binding RecyclerView
 * holders directly, and asynchronous loads and saves are polled with SignedInApp.await. The
 * outcome is checked by reading the order back from the server store.
 */
package com.talnodex.commodity.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * The goods of an order from its detail (OrderCommodityListActivity), and modifying them
 * (ModifyOrderActivity, a line through ModifyOrderItemActivity, its comment through
 * AddCommodityCommentActivity), with the stand-in's order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderGoodsTest {
    /**
     * A fresh app per test, built in setUp and stopped in tearDown; its server store is both where
     * orders are seeded and where saved changes are read back.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Waiting, then draining the main looper, lets work still posted from the test's last
        // actions run before the app is stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** An order of 华联超市 made by 张三 (13800000001): 2 boxes (24 bottles each) of 矿泉水 at 60. */
    private JsonObject order(String id, int status) {
        // The single goods line is 2 units of price 60; the order's orderAmount and payAmount of
        // 120 below are that product.
        JsonObject line = new JsonObject();
        line.addProperty("commodityCode", "SP3001");
        line.addProperty("commodityName", "矿泉水 550ml");
        line.addProperty("unit", "箱");
        line.addProperty("amount", 2);
        line.addProperty("price", 60);
        line.addProperty("modelId", 30011);
        line.addProperty("unitId", 2);
        line.addProperty("commodityId", 3001);
        JsonArray items = new JsonArray();
        items.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        // The code is the id with a prefix, e.g. "DD7001", so each seeded order shows a non-empty
        // code that detail() can wait on.
        order.addProperty("code", "DD" + id);
        order.addProperty("type", "order");
        order.addProperty("customerCode", "501");
        order.addProperty("customerName", "华联超市");
        order.addProperty("employeeCode", "E10001");
        order.addProperty("deptCode", "D100");
        order.addProperty("status", status);
        order.addProperty("orderAmount", 120);
        order.addProperty("payAmount", 120);
        order.add("items", items);
        // Tests add fields to the returned object, such as discountAmount, giveaways or a line's
        // promotion, before they call signInAndSync.
        return app.server.getStore().add("orders", order);
    }

    private static OrderDetailActivity detail(String id) throws Exception {
        // Third argument passed as 0; the started activity is awaited for up to 5 s before it is
        // opened and created.
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), id, 0);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class,
                SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        TextView code = (TextView) detail.findViewById(R.id.tv_order_code);
        // The order code text only fills once the order has loaded, so a non-empty code is the
        // sign that the detail is ready; waits up to 15 s.
        assertNotNull(SignedInApp.await(() -> code.getText().length() > 0 ? code : null, 15000));
        return detail;
    }

    /** A list's own adapter (the goods list's IRecyclerView wraps it with headers and footers). */
    private static RecyclerView.Adapter adapter(RecyclerView list) {
        // With the wrapping adapter, headers would take the first positions; the inner adapter
        // makes position 0 the first data row.
        return list instanceof IRecyclerView ? ((IRecyclerView) list).getIAdapter() : list.getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = adapter(list);
        // Creates and binds a new holder each call instead of reading laid-out children, so a row
        // can be read whether or not it is on screen. Listeners attached during binding still fire
        // when its views are clicked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The first goods line of a goods list: the first section's first row. */
    private static View firstLine(Activity screen) {
        RecyclerView sections = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Each row of the outer list is a section that holds its own inner list of goods lines
        // (itemRecyclerView).
        View section = holder(sections, 0).itemView;
        return holder((RecyclerView) section.findViewById(R.id.itemRecyclerView), 0).itemView;
    }

    /** The modify screen's amount to pay (its total row), once the lines' change is computed. */
    private static String toPay(ModifyOrderActivity modify) {
        RecyclerView sections = (RecyclerView) modify.findViewById(R.id.recyclerView);
        // The total row is the last position, e.g. with one section plus the total the count is 2
        // and position 1 is read.
        return text(holder(sections, adapter(sections).getItemCount() - 1).itemView, R.id.total_price_to_pay_modify_discount);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The goods list's sections once the order's goods are in: the section(s) and the total. */
    private static RecyclerView loaded(Activity screen) throws Exception {
        RecyclerView sections = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // At least 2 rows means at least one section plus the total row have arrived; polls up to
        // 15 s.
        assertNotNull(SignedInApp.await(() -> adapter(sections).getItemCount() >= 2 ? sections : null, 15000));
        return sections;
    }

    /** The modify screen of an order, from its detail's goods tab, with its lines in. */
    private static ModifyOrderActivity modify(String id) throws Exception {
        // Path: detail, then its goods tab, then the goods list, then its top-right action, then
        // the modify screen; each step waits until its list is loaded.
        OrderDetailActivity detail = detail(id);
        detail.findViewById(R.id.tv_tab_goods).performClick();
        OrderCommodityListActivity goods = SignedInApp.open(OrderCommodityListActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        loaded(goods);
        goods.findViewById(R.id.top_right_text).performClick();
        ModifyOrderActivity modify = SignedInApp.open(ModifyOrderActivity.class, shadowOf(goods).getNextStartedActivity()).get();
        loaded(modify);
        return modify;
    }

    /** Sets the first line's quantity (boxes) in the line editor and confirms it; returns the editor. */
    private static ModifyOrderItemActivity editFirstLine(ModifyOrderActivity modify, int boxes) {
        // Tapping the quantity opens the line editor; its start intent is kept so the result can
        // be matched to it.
        firstLine(modify).findViewById(R.id.number_et).performClick();
        Intent itemIntent = shadowOf(modify).getNextStartedActivity();
        ModifyOrderItemActivity item = SignedInApp.open(ModifyOrderItemActivity.class, itemIntent).get();
        ((NumberPicker) item.findViewById(R.id.numberPicker)).setValue(new BigDecimal(boxes));
        item.findViewById(R.id.top_right_text).performClick();
        // The editor only finishes when it accepts the value, and only then is its result
        // delivered. A refused quantity leaves it open with nothing delivered, which the stock
        // test relies on at 7 boxes.
        if (item.isFinishing()) {
            shadowOf(modify).receiveResult(itemIntent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        }
        return item;
    }

    /** The message of the message dialog on screen, if any. */
    private static Dialog messageDialog() {
        // Returns the first shown dialog that is still showing and has the message view, or null
        // when none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_message) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String dialogMessage() {
        Dialog dialog = messageDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    @Test
    public void modifyingRefusesMoreThanTheStockANegativePayableAndWhatTheServerRefuses() throws Exception {
        // Two orders with the same single line of 2 at 60; the second gets a discount of 100
        // before sync.
        order("7002", 11);
        JsonObject discounted = order("7003", 11);
        discounted.addProperty("discountAmount", 100);
        app.signInAndSync("13800000001");

        // the stock (96 bottles) and the order's own 2 boxes (48) allow 6 boxes, not 7
        ModifyOrderActivity modify = modify("7002");
        ModifyOrderItemActivity item = editFirstLine(modify, 7);
        // The editor stays open because the quantity was refused, and a toast carries the reason.
        assertFalse(item.isFinishing());
        assertEquals("使用系统定价", ((android.widget.TextView) item.findViewById(R.id.use_system_price)).getText().toString());
        assertEquals(item.getString(R.string.goumaizengsongshulianghejibunengchaoguokeyongkucun), ShadowToast.getTextOfLatestToast());
        editFirstLine(modify, 6);
        // 6 boxes at 60 gives 360.00 to pay once the modify screen recomputes.
        assertNotNull(SignedInApp.await(() -> toPay(modify).endsWith("360.00") ? modify : null, 15000));
        assertEquals("6 箱", text(firstLine(modify), R.id.number_et));

        // the order was reviewed meanwhile: the server refuses the change and says why
        app.server.getStore().findFirst("orders", "id", "7002").addProperty("status", 12);
        modify.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> "该订单不能修改".equals(dialogMessage()) ? modify : null, 15000));
        // A refused save keeps the modify screen open with its edits.
        assertFalse(modify.isFinishing());
        // Dismissed so that the later dialogMessage() calls cannot match this dialog instead of
        // the next one.
        messageDialog().dismiss();

        // 1 box (60) under a discount of 100 would leave a negative amount to pay: not sent
        ModifyOrderActivity negative = modify("7003");
        // 1 box at 60 minus the discount of 100 gives -40.00, as the next wait checks.
        editFirstLine(negative, 1);
        assertNotNull(SignedInApp.await(() -> toPay(negative).endsWith("-40.00") ? negative : null, 15000));
        negative.findViewById(R.id.top_right_text).performClick();
        // The expected refusal text is the resource formatted with "0".
        String refused = negative.getString(R.string.yingfujinexiaoyuling, "0");
        assertNotNull(SignedInApp.await(() -> refused.equals(dialogMessage()) ? negative : null, 15000));
        assertFalse(negative.isFinishing());
        // The stored line still holds its original amount of 2, which shows that the refused
        // change never reached the server.
        JsonObject kept = app.server.getStore().findFirst("orders", "id", "7003").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(2, kept.get("amount").getAsInt());
    }

    @Test
    public void anOrdersGoodsTabShowsItsLinesAndAModifiedQuantityIsSavedWithTheNewAmounts() throws Exception {
        order("7001", 11);
        app.signInAndSync("13800000001");
        OrderDetailActivity detail = detail("7001");

        detail.findViewById(R.id.tv_tab_goods).performClick();
        // The goods tab starts the goods list by intent; that intent is checked and then opened.
        Intent goodsIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCommodityListActivity.class.getName(), goodsIntent.getComponent().getClassName());
        OrderCommodityListActivity goods = SignedInApp.open(OrderCommodityListActivity.class, goodsIntent).get();
        loaded(goods);
        View line = firstLine(goods);
        assertEquals("矿泉水 550ml", text(line, R.id.goods_name_tv));
        // Expanded rows show the quantity with its unit.
        assertEquals("2 箱", text(line, R.id.number_et));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.top_right_text).getVisibility());
        // its title bar, at the top, says 返回 and 修改
        View goodsPage = goods.findViewById(android.R.id.content);
        assertEquals("返回 修改", text(goodsPage, R.id.top_left_text) + " " + text(goodsPage, R.id.top_right_text));
        // The top-right action sits above the fold toggle, i.e. in the title bar.
        assertEquals(true, goods.findViewById(R.id.top_right_text).getBottom() <= goods.findViewById(R.id.expland_fold).getTop());
        // collapsed: a line per commodity with its summed amount
        goods.findViewById(R.id.expland_fold).performClick();
        RecyclerView sections = (RecyclerView) goods.findViewById(R.id.recyclerView);
        assertNotNull(SignedInApp.await(() -> adapter(sections).getItemViewType(0) == 0 ? sections : null, 15000));
        assertEquals(goods.getString(R.string.zhankai), text(goods.findViewById(android.R.id.content), R.id.expland_fold));
        View collapsed = holder((RecyclerView) holder(sections, 0).itemView.findViewById(R.id.itemRecyclerView), 0).itemView;
        assertEquals("矿泉水 550ml", text(collapsed, R.id.goods_name_tv));
        // A collapsed row shows the summed amount without the unit.
        assertEquals("2", text(collapsed, R.id.number_et));
        // Posted work from folding is run before toggling back, so the second click acts on the
        // settled list.
        shadowOf(Looper.getMainLooper()).idle();
        goods.findViewById(R.id.expland_fold).performClick();
        // Unfolding returns the first row to view type 1.
        assertNotNull(SignedInApp.await(() -> adapter(sections).getItemViewType(0) == 1 ? sections : null, 15000));

        // modify: 3 boxes instead of 2
        goods.findViewById(R.id.top_right_text).performClick();
        Intent modifyIntent = shadowOf(goods).getNextStartedActivity();
        assertEquals(ModifyOrderActivity.class.getName(), modifyIntent.getComponent().getClassName());
        ModifyOrderActivity modify = SignedInApp.open(ModifyOrderActivity.class, modifyIntent).get();
        loaded(modify);
        // its title bar, at the top, says 返回 and 保存; 添加商品 under its list
        View modifyPage = modify.findViewById(android.R.id.content);
        assertEquals("返回 保存 添加商品", text(modifyPage, R.id.top_left_text) + " " + text(modifyPage, R.id.top_right_text) + " " + text(modifyPage, R.id.add_goods_text));
        // The save action is above the list, i.e. in the title bar.
        assertEquals(true, modify.findViewById(R.id.top_right_text).getBottom() <= modify.findViewById(R.id.recyclerView).getTop());
        firstLine(modify).findViewById(R.id.number_et).performClick();
        Intent itemIntent = shadowOf(modify).getNextStartedActivity();
        assertEquals(ModifyOrderItemActivity.class.getName(), itemIntent.getComponent().getClassName());
        ModifyOrderItemActivity item = SignedInApp.open(ModifyOrderItemActivity.class, itemIntent).get();
        // a line that gives nothing away has no gift count here (a gift comes from the gift section's 添加赠品)
        assertEquals(false, item.findViewById(R.id.number_presents).isShown());
        ((NumberPicker) item.findViewById(R.id.numberPicker)).setValue(new BigDecimal(3));
        item.findViewById(R.id.top_right_text).performClick();
        // Confirming a valid quantity sets RESULT_OK, which is then passed back to the modify
        // screen under the editor's intent.
        assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
        shadowOf(modify).receiveResult(itemIntent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        // 3 boxes at 60 gives 180.00.
        assertNotNull(SignedInApp.await(() -> toPay(modify).endsWith("180.00") ? modify : null, 15000));
        assertEquals("3 箱", text(firstLine(modify), R.id.number_et));
        // the goods' weight (0.55 a bottle) times 72 bottles, in the goods' weight unit
        assertEquals("重量小计：39.60kg", text(firstLine(modify), R.id.weight));
        // and a comment on the line
        firstLine(modify).findViewById(R.id.comment).performClick();
        Intent commentIntent = shadowOf(modify).getNextStartedActivity();
        assertEquals(AddCommodityCommentActivity.class.getName(), commentIntent.getComponent().getClassName());
        AddCommodityCommentActivity comment = SignedInApp.open(AddCommodityCommentActivity.class, commentIntent).get();
        ((TextView) comment.findViewById(com.talnodex.R.id.text)).setText("下午送货");
        comment.findViewById(R.id.top_right_text).performClick();
        // Runs what the comment screen posted on confirm before its result intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(modify).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        assertEquals("下午送货", text(firstLine(modify), R.id.comment));

        modify.findViewById(R.id.top_right_text).performClick();
        // The modify screen only finishes once the save has gone through, so finishing marks the
        // server's acceptance.
        assertNotNull(SignedInApp.await(() -> modify.isFinishing() ? modify : null, 15000));
        JsonObject saved = app.server.getStore().findFirst("orders", "id", "7001");
        JsonObject savedLine = saved.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(3, savedLine.get("amount").getAsInt());
        assertEquals("下午送货", savedLine.get("comment").getAsString());
        // compareTo ignores scale, so a stored 180 and a stored 180.00 both pass.
        assertEquals(0, new BigDecimal(180).compareTo(saved.get("orderAmount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal(180).compareTo(saved.get("payAmount").getAsBigDecimal()));
        // the saved order comes back to the goods list and the detail
        assertNotNull(SignedInApp.await(() -> text(firstLine(goods), R.id.number_et).equals("3 箱") ? goods : null, 15000));
        TextView amount = (TextView) detail.findViewById(R.id.tv_order_amount);
        assertNotNull(SignedInApp.await(() -> amount.getText().toString().contains("180") ? amount : null, 15000));
    }

    @Test
    public void aLineWhosePriceIsClearedTakesANewQuantityAtNoCost() throws Exception {
        order("7006", 11);
        app.signInAndSync("13800000001");
        ModifyOrderActivity modify = modify("7006");
        firstLine(modify).findViewById(R.id.number_et).performClick();
        ModifyOrderItemActivity item = SignedInApp.open(ModifyOrderItemActivity.class, shadowOf(modify).getNextStartedActivity()).get();
        ((TextView) item.findViewById(R.id.price_et)).setText("");
        ((NumberPicker) item.findViewById(R.id.numberPicker)).setValue(new BigDecimal(3));
        assertEquals("0.00", text(item.findViewById(android.R.id.content), R.id.total_money_et));
    }

    private static View findByText(View view, int id, String text) {
        // Depth-first search in child order that returns the first view with this id and exact
        // text, or null when no view matches.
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

    /** The goods picker's row of that goods, once its list is in. */
    private static View goodsRow(Activity select, String name) throws Exception {
        // Polls up to 30 s, returning null until the name is found so that await keeps waiting. It
        // then climbs from the title to the view whose parent is a RecyclerView, i.e. the row
        // itself.
        return SignedInApp.await(() -> {
            View title = findByText(select.getWindow().getDecorView(), R.id.spec_item_title, name);
            while (title != null && !(title.getParent() instanceof RecyclerView)) {
                title = (View) title.getParent();
            }
            return title;
        }, 30000);
    }

    /** The modify screen's gift section, if it shows one. */
    private static View giftSection(ModifyOrderActivity modify) {
        RecyclerView sections = (RecyclerView) modify.findViewById(R.id.recyclerView);
        // Binds each section in turn and returns the first one that holds an add_gift view, or
        // null when none does.
        for (int i = 0; i < adapter(sections).getItemCount(); i++) {
            View section = holder(sections, i).itemView;
            if (section.findViewById(R.id.add_gift) != null) {
                return section;
            }
        }
        return null;
    }

    @Test
    public void aLinesGiftIsEditedWithTheLineAndSavedWithTheOrder() throws Exception {
        // the order gives 6 bottles of its water away
        JsonObject gift = new JsonObject();
        // The gift is 6 of the water's model in unitId 1, while the line uses unitId 2 for boxes.
        gift.addProperty("modelId", 30011);
        gift.addProperty("unitId", 1);
        gift.addProperty("num", 6);
        JsonArray gifts = new JsonArray();
        gifts.add(gift);
        JsonObject order = order("7005", 11);
        order.add("giveaways", gifts);
        // its water line was placed under 矿泉水买十赠一
        JsonObject promotion = new JsonObject();
        promotion.addProperty("title", "矿泉水买十赠一");
        order.getAsJsonArray("items").get(0).getAsJsonObject().add("promotion", promotion);
        app.signInAndSync("13800000001");
        ModifyOrderActivity modify = modify("7005");

        firstLine(modify).findViewById(R.id.number_et).performClick();
        Intent itemIntent = shadowOf(modify).getNextStartedActivity();
        ModifyOrderItemActivity item = SignedInApp.open(ModifyOrderItemActivity.class, itemIntent).get();
        // A line under a promotion shows its gift count in the editor, prefilled with the order's
        // 6.
        NumberPicker giftCount = item.findViewById(R.id.number_presents);
        assertEquals(View.VISIBLE, giftCount.getVisibility());
        assertEquals(0, new BigDecimal(6).compareTo(giftCount.getValue()));
        // Raising the gift to 12; once the result is passed back, the modify screen shows a gift
        // section.
        giftCount.setValue(new BigDecimal(12));
        item.findViewById(R.id.top_right_text).performClick();
        shadowOf(modify).receiveResult(itemIntent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SignedInApp.await(() -> giftSection(modify) != null ? modify : null, 15000));

        modify.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> modify.isFinishing() ? modify : null, 15000));
        JsonObject saved = app.server.getStore().findFirst("orders", "id", "7005").getAsJsonArray("giveaways").get(0).getAsJsonObject();
        assertEquals(30011, saved.get("modelId").getAsInt());
        // The saved gift keeps the water's model with the new count.
        assertEquals(12, saved.get("num").getAsInt());
        // the saved line keeps its promotion, which its goods tab groups it under
        assertEquals("矿泉水买十赠一", app.server.getStore().findFirst("orders", "id", "7005").getAsJsonArray("items").get(0)
                .getAsJsonObject().getAsJsonObject("promotion").get("title").getAsString());
    }

    /** A tall screen, so that the goods picker lays out every goods row (its recent purchases come first). */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void goodsAndAGiftAddedOnTheModifyScreenAreSavedWithTheOrder() throws Exception {
        // the order already gives a bottle of its water away
        JsonObject gift = new JsonObject();
        // One existing gift of the water, so the gift section later lists 2 rows once a second
        // gift is added.
        gift.addProperty("modelId", 30011);
        gift.addProperty("unitId", 1);
        gift.addProperty("num", 1);
        JsonArray gifts = new JsonArray();
        gifts.add(gift);
        order("7004", 11).add("giveaways", gifts);
        app.signInAndSync("13800000001");
        ModifyOrderActivity modify = modify("7004");

        // 2 packs of 苏打饼干 (6.8 each) join the 2 boxes of water (120)
        modify.findViewById(R.id.add_goods_text).performClick();
        Intent pick = shadowOf(modify).getNextStartedActivity();
        assertEquals(SelectCommodityActivity.class.getName(), pick.getComponent().getClassName());
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class, pick).get();
        View biscuits = goodsRow(select, "苏打饼干");
        assertNotNull(biscuits);
        // Two taps on plus add 2 packs; the idle between taps lets the first one settle.
        biscuits.findViewById(R.id.np_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        biscuits.findViewById(R.id.np_plus).performClick();
        // The picker's confirm finishes it, and its result code and intent are passed on
        // unchanged.
        select.findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.await(() -> select.isFinishing() ? select : null, 15000));
        shadowOf(modify).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // 2 boxes at 60 (120) plus 2 packs at 6.8 (13.60) gives 133.60.
        assertNotNull(SignedInApp.await(() -> toPay(modify).endsWith("133.60") ? modify : null, 15000));

        // a pack of 苏打饼干 given away besides: a gift picked here is checked against the stock the picker gives
        shadowOf(Looper.getMainLooper()).idle();
        giftSection(modify).findViewById(R.id.add_gift).performClick();
        Intent giftPick = shadowOf(modify).getNextStartedActivity();
        SelectCommodityActivity giftSelect = SignedInApp.open(SelectCommodityActivity.class, giftPick).get();
        View giftBiscuits = goodsRow(giftSelect, "苏打饼干");
        assertNotNull(giftBiscuits);
        giftBiscuits.findViewById(R.id.np_plus).performClick();
        giftSelect.findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.await(() -> giftSelect.isFinishing() ? giftSelect : null, 15000));
        shadowOf(modify).receiveResult(giftPick, shadowOf(giftSelect).getResultCode(), shadowOf(giftSelect).getResultIntent());
        // The gift section's inner list holds the existing gift plus the added pack.
        assertNotNull(SignedInApp.await(() -> adapter((RecyclerView) giftSection(modify).findViewById(R.id.itemRecyclerView)).getItemCount() == 2 ? modify : null, 15000));
        // The amount to pay is still 133.60, so the added gift costs nothing; non-digits are
        // stripped before comparing.
        assertEquals("133.60", toPay(modify).replaceAll("[^0-9.]", ""));

        modify.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> modify.isFinishing() ? modify : null, 15000));
        JsonObject saved = app.server.getStore().findFirst("orders", "id", "7004");
        // The saved order has the water line and the biscuits line, and its orderAmount is the
        // 133.6 above.
        assertEquals(2, saved.getAsJsonArray("items").size());
        assertEquals(0, new BigDecimal("133.6").compareTo(saved.get("orderAmount").getAsBigDecimal()));
        JsonArray savedGifts = saved.getAsJsonArray("giveaways");
        assertEquals(2, savedGifts.size());
        // The added gift is stored second, after the existing one, with model 30021.
        assertEquals(30021, savedGifts.get(1).getAsJsonObject().get("modelId").getAsInt());
    }

    @Test
    public void aFinishedOrderModifiedWhileOrderApprovalIsOnGoesBackToItsReview() throws Exception {
        // Seeded with status 16; after the save the stored status is expected to be 11.
        order("7005", 16);
        app.signInAndSync("13800000001");
        ModifyOrderActivity modify = modify("7005");
        // 3 boxes at 60 gives 180.00, which is awaited before saving so the save carries the new
        // amount.
        editFirstLine(modify, 3);
        assertNotNull(SignedInApp.await(() -> toPay(modify).endsWith("180.00") ? modify : null, 15000));
        modify.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> modify.isFinishing() ? modify : null, 15000));
        JsonObject saved = app.server.getStore().findFirst("orders", "id", "7005");
        assertEquals(11, saved.get("status").getAsInt());
        assertEquals(3, saved.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
    }
}
