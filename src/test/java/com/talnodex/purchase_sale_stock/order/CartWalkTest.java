/*
 * Drives the signed-in app under Robolectric through customer 501's order flows and checks both
 * the screens and the server store's carts and orders. The flows cover picking goods, the cart
 * page, free pricing and discounts, promotions, bar-code scans, unit choice, order limits, refunds
 * and submitting. Each test gets a new SignedInApp, and CartCalculator's static instances map is
 * cleared before and after each test, because calculators otherwise live for the whole process.
 * Server replies arrive asynchronously, so results are polled with SignedInApp.await for up to 15
 * s, often advancing the main looper inside the poll so delayed refresh posts run. Helpers find
 * views by id and text, climb to RecyclerView rows, and read a cart by kind.
 */
package com.talnodex.purchase_sale_stock.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.commodity.activity.NewChargebackActivity;
import com.talnodex.commodity.activity.NewOrderActivity;
import com.talnodex.commodity.order.activity.GoodsOutWarehouseActivity;
import com.talnodex.commodity.order.activity.ModifyOrderActivity;
import com.talnodex.commodity.order.activity.OrderCommodityList4CreateActivity;
import com.talnodex.commodity.order.activity.OrderCommodityListActivity;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.FreeOrderModifyCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.CommodityModelSearchActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectSpecificationsActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListActivity;
import com.talnodex.purchase_sale_stock.scan.code_scan.single_unit.GoodsCodeScan4OrderActivity;
import com.talnodex.purchase_sale_stock.scan.code_scan.single_unit.GoodsCodeScanResult4OrderActivity;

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
    /**
     * Recreated for every test. Its server's store holds the carts, orders, stocks and
     * commodityConfig records that the assertions read and that some tests change before sign-in.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // Cleared before the app starts, so no calculator left by an earlier test in this process
        // carries its mode, lines or gifts into this one.
        forgetCarts();
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a request still under way ends against the running server, not in the next test's start
        Thread.sleep(500);
        // Runs whatever the finished requests posted to the main thread, so those callbacks run
        // before the app is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
        // Cleared again so calculators made during this test do not reach the next test class that
        // shares the process.
        forgetCarts();
    }

    /** The app keeps a cart calculator (its goods or gift mode, its lines) a customer for the process's life; a test starts a new app. */
    private static void forgetCarts() throws Exception {
        // instances is a private static field reached by reflection. get(null) reads the static
        // value, and clear empties the map in place.
        java.lang.reflect.Field instances = CartCalculator.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((java.util.Map<?, ?>) instances.get(null)).clear();
    }

    /**
     * Depth-first search for a TextView that has both the given id and exactly the given text. It
     * returns the first match in child order, or null. Unlike findText it does not check
     * visibility.
     */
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

    /** A view's left, top, right and bottom on the screen. */
    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen fills in x and y. Adding width and height gives the right and bottom
        // edges, so bounds of different views compare directly.
        return new int[]{at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    /** The list row that shows that goods name. */
    private static View goodsRow(View root, String name) {
        // Starts at the title that has that exact text and climbs until the parent is a
        // RecyclerView, so the returned view is the list item itself. It returns null when no
        // title matches.
        View title = findByText(root, R.id.spec_item_title, name);
        while (title != null && !(title.getParent() instanceof RecyclerView)) {
            title = (View) title.getParent();
        }
        return title;
    }

    /**
     * Goes through all stored carts for the given kind ("purchase" or "order") of customer 501. It
     * returns null until the app has sent such a cart, and the polling waits rely on that.
     */
    private JsonObject cart(String kind) {
        for (JsonObject cart : app.server.getStore().all("carts")) {
            if (kind.equals(cart.get("kind").getAsString()) && "501".equals(cart.get("customerCode").getAsString())) {
                return cart;
            }
        }
        return null;
    }

    /** The goods picker as a customer's related work opens it, with two bottles of water put in the cart; then the cart page. */
    private CartPurchaseActivity twoWatersInTheCart() throws Exception {
        // Signs in and opens the picker with request code 101 and CartType("501", true). The
        // refund test uses 3 and false instead, and its cart is stored under kind "order".
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        // The goods list loads from the server, so the row is polled for. The biscuit row is
        // checked too, so both goods are known to be listed.
        View water = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(water);
        assertNotNull(goodsRow(select.getWindow().getDecorView(), "苏打饼干"));

        // Two + taps give a count of 2. The count is read only after the stored cart has exactly
        // one line, so a cart that is not yet synced is never read.
        water.findViewById(R.id.np_plus).performClick();
        water.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null, 15000));
        assertEquals(2, cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("num").getAsInt());

        // right_container opens the cart page. The started CartPurchaseActivity is returned for
        // the tests to work on.
        select.findViewById(R.id.right_container).performClick();
        return SignedInApp.open(CartPurchaseActivity.class, SignedInApp.awaitStarted(CartPurchaseActivity.class, 15000)).get();
    }

    @Test
    public void goodsPickedIntoTheCartAreComputedByTheServerAndSubmittedAsAnOrder() throws Exception {
        CartPurchaseActivity cartPage = twoWatersInTheCart();
        TextView pay = cartPage.findViewById(R.id.purchase_cart_bottom_bar_order_pay);
        // Two bottles at 2.50 pay 5.00. The pay text is polled because the amount comes from the
        // server's computation of the cart.
        assertNotNull(SignedInApp.await(() -> pay.getText().toString().contains("5.00") ? pay : null, 15000));
        // The tip counts one kind of goods and 2 items in total.
        assertEquals("共1种商品，合计2商品", ((TextView) cartPage.findViewById(R.id.gs_tv_buy_tips)).getText().toString());

        // the order list, open below the cart, shows the order once it is placed
        OrderListActivity orders = SignedInApp.open(OrderListActivity.class, new Intent(cartPage, OrderListActivity.class)).get();
        // gs_buy_group starts the order submit page for this cart.
        cartPage.findViewById(R.id.gs_buy_group).performClick();
        NewOrderActivity submit = SignedInApp.open(NewOrderActivity.class, SignedInApp.awaitStarted(NewOrderActivity.class, 15000)).get();
        TextView customer = submit.findViewById(R.id.tv_customer);
        // The customer label is filled after the page loads, so it is awaited before submit is
        // tapped.
        assertNotNull(SignedInApp.await(() -> "客户：华联超市".contentEquals(customer.getText()) ? customer : null, 15000));
        submit.findViewById(R.id.btn_submit).performClick();
        // findFirst returns null until the server has saved an order for customer 501, so the poll
        // waits for the saved order.
        JsonObject order = SignedInApp.await(() -> app.server.getStore().findFirst("orders", "customerCode", "501"), 15000);
        assertNotNull(order);
        // The new row is found in the order list's fragment by the order's code in
        // tv_number_operator, and it may appear only after the list refreshes.
        View placed = SignedInApp.await(() -> findByText(orders.findViewById(R.id.fl_fragment_container), R.id.tv_number_operator,
                order.get("code").getAsString()), 15000);
        assertNotNull(placed);
        // its row names the employee who placed it, and shows its amount to the administrator
        while (!(placed.getParent() instanceof RecyclerView)) {
            placed = (View) placed.getParent();
        }
        // The code view is climbed to its RecyclerView child first, so the name and price lookups
        // stay inside this order's row.
        assertEquals("张三", ((TextView) placed.findViewById(R.id.tv_date_time_name)).getText().toString());
        assertEquals("￥5.00", ((TextView) placed.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("order", order.get("type").getAsString());
        // the cart's goods and amount go into the order, and the cart is left empty
        assertEquals(0, new java.math.BigDecimal("5").compareTo(order.get("payAmount").getAsBigDecimal()));
        // The cart record remains after submitting and only its lines are emptied, so
        // cart("purchase") is not null here.
        assertEquals(0, cart("purchase").getAsJsonArray("lines").size());
        // the new order's detail opens, waiting for its order review
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 15000)).get();
        TextView action = detail.findViewById(R.id.btn_order_action);
        // The button text is compared with the app's string resource rather than literal text.
        assertNotNull(SignedInApp.await(() -> detail.getString(R.string.tongguodingdanshenhe).contentEquals(action.getText()) ? action : null, 15000));
        // The out-of-warehouse page is started directly with the order's id and the customer code,
        // using the submit activity as the context.
        GoodsOutWarehouseActivity.start(submit, order.get("id").getAsString(), "501");
        GoodsOutWarehouseActivity out = SignedInApp.open(GoodsOutWarehouseActivity.class,
                SignedInApp.awaitStarted(GoodsOutWarehouseActivity.class, 15000)).get();
        RecyclerView goods = out.findViewById(R.id.rv_goods);
        // Waits until the adapter exists and lists exactly one goods line. That line must show the
        // count 2 in the "瓶" unit the water was picked in.
        assertNotNull(SignedInApp.await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1 ? goods : null, 15000));
        assertNotNull(findByText(goods, R.id.num2_tv, "2"));
        assertNotNull(findByText(goods, R.id.unit2_tv, "瓶"));
    }

    @Test
    public void anOrderThatReachesAPromotionIsPlacedWithItsGiftAndItsGoodsTabListsTheLineUnderThePromotion() throws Exception {
        CartPurchaseActivity cartPage = twoWatersInTheCart();
        RecyclerView list = cartPage.findViewById(R.id.gs_goods_recyclerView);
        View row = SignedInApp.await(() -> goodsRow(list, "矿泉水 550ml"), 15000);
        assertNotNull(row);
        // ten bottles typed in reach 买十赠一: one bottle given
        row.findViewById(R.id.np_value).performClick();
        // Tapping the count opens an input dialog. The latest AlertDialog is that dialog, and its
        // custom view is the EditText the 10 is typed into.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText("10");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Each poll advances the looper by 100 ms, because the new count is sent to the server
        // only after a delayed post.
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("num").getAsInt() == 10 ? cartPage : null;
        }, 15000));
        cartPage.findViewById(R.id.gs_buy_group).performClick();
        NewOrderActivity submit = SignedInApp.open(NewOrderActivity.class, SignedInApp.awaitStarted(NewOrderActivity.class, 15000)).get();
        submit.findViewById(R.id.btn_submit).performClick();
        JsonObject order = SignedInApp.await(() -> app.server.getStore().findFirst("orders", "customerCode", "501"), 15000);
        assertNotNull(order);
        // Ten bottles meet the rule exactly once, so the order has one giveaway: model 30011 with
        // num 1.
        assertEquals(1, order.getAsJsonArray("giveaways").size());
        JsonObject gift = order.getAsJsonArray("giveaways").get(0).getAsJsonObject();
        assertEquals("30011", gift.get("modelId").getAsString());
        assertEquals(1, gift.get("num").getAsInt());
        // the placed order's goods tab lists the water under its promotion
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 15000)).get();
        TextView code = detail.findViewById(R.id.tv_order_code);
        assertNotNull(SignedInApp.await(() -> code.getText().length() > 0 ? code : null, 15000));
        // The goods tab starts OrderCommodityListActivity. getNextStartedActivity picks up the
        // intent the detail page issued.
        detail.findViewById(R.id.tv_tab_goods).performClick();
        com.talnodex.commodity.order.activity.OrderCommodityListActivity goods = SignedInApp.open(
                com.talnodex.commodity.order.activity.OrderCommodityListActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        // The water line sits under a promotion_title that names the promotion.
        assertNotNull(SignedInApp.await(() -> findByText(goods.getWindow().getDecorView(), R.id.promotion_title, "矿泉水买十赠一"), 15000));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCartsLinesShowAndAreEditedOnAPhoneSizedScreen() throws Exception {
        // This method's phone-sized qualifier replaces the class's 2000dp-tall screen, so the
        // layout is checked at 640dp.
        CartPurchaseActivity cartPage = twoWatersInTheCart();
        RecyclerView list = cartPage.findViewById(R.id.gs_goods_recyclerView);
        View row = SignedInApp.await(() -> goodsRow(list, "矿泉水 550ml"), 15000);
        assertNotNull(row);
        // Nonzero heights show that the list and the row were actually laid out on the shorter
        // screen.
        assertEquals(true, list.getHeight() > 0 && row.getHeight() > 0);
        // the row reads as one goods: name, stock, price and picker beside the picture, the divider last, the row
        // under a third of the screen
        int[] picture = onScreen(row.findViewById(R.id.gs_iv_goods));
        int[] name = onScreen(row.findViewById(R.id.spec_item_title));
        // The name starts at or right of the picture's right edge, and its top is above the
        // picture's bottom, so it sits beside the picture, not below it.
        assertEquals(true, name[0] >= picture[2] && name[1] < picture[3]);
        assertEquals(true, onScreen(row.findViewById(R.id.tv_limit_desc))[0] >= picture[2]);
        assertEquals(true, onScreen(row.findViewById(R.id.spec_item_price))[0] >= picture[2]);
        // The picker must start further right than the name.
        assertEquals(true, onScreen(row.findViewById(R.id.spec_item_np))[0] > name[0]);
        // The divider must be the row's last child.
        assertEquals(row.findViewById(R.id.spec_item_line), ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1));
        assertEquals(true, row.getHeight() < row.getRootView().getHeight() / 3);
        // One more + on the cart page turns the 2 into 3 in the stored cart.
        row.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("num").getAsInt() == 3 ? cartPage : null;
        }, 15000));
    }

    @Test
    public void aFreeCartTakesTheOrderDiscountTheServerComputes() throws Exception {
        CartPurchaseActivity cartPage = twoWatersInTheCart();
        View free = freeMode(cartPage);
        // The discount dialog is a child fragment of the FreeMode fragment, so it is looked up
        // through that fragment's child fragment manager.
        free.findViewById(R.id.tv_current_discount_value).performClick();
        android.support.v4.app.DialogFragment dialog = SignedInApp.await(() -> (android.support.v4.app.DialogFragment)
                cartPage.getSupportFragmentManager().findFragmentByTag("FreeMode").getChildFragmentManager().findFragmentByTag("ChangeOrderDiscountInfoDialog"), 15000);
        assertNotNull(dialog);
        ((android.widget.EditText) dialog.getView().findViewById(R.id.et_order_discount)).setText("1");
        // An amount of 1 off 5.00 leaves 4.00, and the cart's customizeDiscountType becomes "1".
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        TextView pay = free.findViewById(R.id.purchase_cart_bottom_bar_order_pay);
        // the cart's refresh follows its change 300 ms later
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return pay.getText().toString().contains("4.00") ? pay : null;
        }, 15000));
        assertEquals("1", cart("purchase").get("customizeDiscountType").getAsString());

        // 折扣率 picked in rg_type: its field takes the rate (90 of 5.00)
        free.findViewById(R.id.tv_current_discount_value).performClick();
        android.support.v4.app.DialogFragment rateDialog = SignedInApp.await(() -> (android.support.v4.app.DialogFragment)
                cartPage.getSupportFragmentManager().findFragmentByTag("FreeMode").getChildFragmentManager().findFragmentByTag("ChangeOrderDiscountInfoDialog"), 15000);
        // rb_other switches the dialog to the rate field. A rate of 90 on 5.00 gives 4.50 and
        // customizeDiscountType "2".
        rateDialog.getView().findViewById(R.id.rb_other).performClick();
        ((android.widget.EditText) rateDialog.getView().findViewById(R.id.et_order_rate)).setText("90");
        rateDialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return pay.getText().toString().contains("4.50") ? pay : null;
        }, 15000));
        assertEquals("2", cart("purchase").get("customizeDiscountType").getAsString());

        // the new order's goods weigh 2 × 0.55 kg; placed, the order's goods tab and modify page keep its rate
        free.findViewById(R.id.gs_buy_group).performClick();
        // Submitting from the free cart opens the submit page. Its goods list is checked before
        // submit, because the flow then moves on to the order's detail.
        NewOrderActivity submit = SignedInApp.open(NewOrderActivity.class, SignedInApp.awaitStarted(NewOrderActivity.class, 15000)).get();
        submit.findViewById(R.id.tv_goods).performClick();
        View list = SignedInApp.open(OrderCommodityList4CreateActivity.class,
                SignedInApp.awaitStarted(OrderCommodityList4CreateActivity.class, 15000)).get().getWindow().getDecorView();
        // The summary shows one kind, 2 items and 1.1 kg.
        assertNotNull(SignedInApp.await(() -> findByText(list, R.id.commodity_sum, "共1种商品，2件，1.1kg"), 15000));
        submit.findViewById(R.id.btn_submit).performClick();
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 15000)).get();
        TextView code = detail.findViewById(R.id.tv_order_code);
        assertNotNull(SignedInApp.await(() -> code.getText().length() > 0 ? code : null, 15000));
        // the order keeps its cart's method: its detail shows the 自由 tag
        TextView tag = (TextView) ((ViewGroup) detail.findViewById(R.id.ll_order_tags)).getChildAt(0);
        // A missing tag child yields null, so the assertion fails with a compared value instead of
        // a NullPointerException.
        assertEquals(detail.getString(R.string.ziyou), tag == null ? null : tag.getText().toString());
        detail.findViewById(R.id.tv_tab_goods).performClick();
        OrderCommodityListActivity goods = SignedInApp.open(OrderCommodityListActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        assertNotNull(SignedInApp.await(() -> findByText(goods.getWindow().getDecorView(), R.id.total_price_to_pay, "￥4.50"), 15000));
        // The discount line names the rate 90 and the 0.5 taken off 5.00.
        assertNotNull(findByText(goods.getWindow().getDecorView(), R.id.total_discount_price, "折扣率90，优惠0.5"));
        // top_right_text on the goods list opens the modify page. That page keeps the 4.50 and
        // shows the rate with two decimals, as 90.00.
        goods.findViewById(R.id.top_right_text).performClick();
        View modify = SignedInApp.open(ModifyOrderActivity.class, shadowOf(goods).getNextStartedActivity()).get().getWindow().getDecorView();
        assertNotNull(SignedInApp.await(() -> findByText(modify, R.id.total_price_to_pay_modify_discount, "￥4.50"), 15000));
        assertNotNull(findByText(modify, R.id.discount_percent, "90.00"));
    }

    @Test
    public void aFreeCartLineAndItsGiftAreEditedTogetherOnTheModifyPage() throws Exception {
        // 起订量 and 限购量 on: the water has neither (its 限购量 -1)
        JsonObject limits = app.server.getStore().get("commodityConfig").getAsJsonObject();
        // Changed before twoWatersInTheCart signs in, so the app loads with both limit checks
        // switched on.
        limits.addProperty("enableCommodityMinOrderAmount", true);
        limits.addProperty("enableCommodityMaxOrderAmount", true);
        CartPurchaseActivity cartPage = twoWatersInTheCart();
        View free = freeMode(cartPage);
        // the gift picker puts one bottle of water into the cart's gifts
        free.findViewById(R.id.tv_add_promotion_goods).performClick();
        // Adding promotion goods opens the same picker class in gift mode; its title tells the two
        // uses apart.
        SelectCommodityActivity gifts = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        // This title id comes from com.talnodex.R, a different R class from the one used for the
        // other views.
        assertEquals("选择赠品", ((TextView) gifts.findViewById(com.talnodex.R.id.title)).getText().toString());
        View water = SignedInApp.await(() -> goodsRow(gifts.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(water);
        water.findViewById(R.id.np_plus).performClick();
        // The gift lands in the stored cart's gifts array, not in its lines.
        assertNotNull(SignedInApp.await(() -> cart("purchase").has("gifts") && cart("purchase").getAsJsonArray("gifts").size() == 1 ? cart("purchase") : null, 15000));
        // the app takes the server's answer in on its own thread: the line opens with its gift once the cart holds it
        CartCalculator calculator = CartCalculator.getInstance(new CartType("501", true));
        assertNotNull(SignedInApp.await(() -> calculator.getGiftList().size() == 1 ? calculator : null, 15000));
        // The gift picker is closed, so the free-mode cart page behind it gets the next tap.
        gifts.finish();

        // the line's price and quantity row opens the line with its gift
        RecyclerView list = free.findViewById(R.id.gs_goods_recyclerView);
        View row = SignedInApp.await(() -> goodsRow(list, "矿泉水 550ml"), 15000);
        assertNotNull(row);
        row.findViewById(R.id.ll_price_num_root).performClick();
        FreeOrderModifyCommodityActivity modify = SignedInApp.open(FreeOrderModifyCommodityActivity.class,
                SignedInApp.awaitStarted(FreeOrderModifyCommodityActivity.class, 15000)).get();
        // Idling lets the modify page fill its fields from the line and its gift before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.EditText num = modify.findViewById(R.id.num_et);
        android.widget.EditText giftNum = modify.findViewById(R.id.num_gift_et);
        android.widget.EditText price = modify.findViewById(R.id.unit_price_et);
        TextView total = modify.findViewById(R.id.total_money_et);
        assertEquals("1", giftNum.getText().toString());
        // The line's 2 bottles at 2.50 make 5.00; the given bottle adds nothing to the total.
        assertEquals("5.00", total.getText().toString());

        // the gift counts against the stock (96 bottles): 3 sold and 94 given are refused, nothing is sent
        type(num, "3");
        // 3 sold plus 94 given make 97, one more than the 96 in stock. The save is refused with a
        // toast, and the page stays open.
        type(giftNum, "94");
        modify.findViewById(R.id.top_right_text).performClick();
        assertEquals("禁止超库存订货", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(false, modify.isFinishing());
        // The stored gift count is still 1, which shows the refused save sent nothing.
        assertEquals(1, cart("purchase").getAsJsonArray("gifts").get(0).getAsJsonObject().get("num").getAsInt());

        // 3 bottles at 2.00 with 2 given: the total follows the price, the server prices the cart from them
        type(price, "2");
        // The quantity 3 typed earlier stays in place, so the total is 3 × 2.00 = 6.00, and the 2
        // given bottles do not count toward it.
        type(giftNum, "2");
        assertEquals("6.00", total.getText().toString());
        modify.findViewById(R.id.top_right_text).performClick();
        // The page finishes only after its save is accepted, so finishing is what the test waits
        // for.
        assertNotNull(SignedInApp.await(() -> modify.isFinishing() ? modify : null, 15000));
        JsonObject line = cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals(3, line.get("num").getAsInt());
        // compareTo ignores scale, so 2 and 2.00 match.
        assertEquals(0, new java.math.BigDecimal("2").compareTo(line.get("unitPrice").getAsBigDecimal()));
        assertEquals(2, cart("purchase").getAsJsonArray("gifts").get(0).getAsJsonObject().get("num").getAsInt());
        TextView pay = free.findViewById(R.id.purchase_cart_bottom_bar_order_pay);
        // The bar shows 6.00 once the server has repriced the cart from the saved line, with the
        // gifts unpriced.
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return pay.getText().toString().contains("6.00") ? pay : null;
        }, 15000));
    }

    /** Types into a field as a user does: the focused field's change recomputes the others. */
    private static void type(android.widget.EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        // Idling runs the recompute that the change posts to the main thread, before the caller
        // reads any field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cart page switched to free pricing; returns the free-mode page once the stand-in keeps it. */
    /** Scans a typed bar code from the picker; returns the scan result screen. */
    private static GoodsCodeScanResult4OrderActivity scanned(SelectCommodityActivity select, String code) throws Exception {
        // The scan icon opens the scan page. The code is typed into its search field, and
        // tv_biz_ok submits it in place of a camera scan.
        select.findViewById(R.id.scan_icon).performClick();
        GoodsCodeScan4OrderActivity scan = SignedInApp.open(GoodsCodeScan4OrderActivity.class,
                SignedInApp.awaitStarted(GoodsCodeScan4OrderActivity.class, 15000)).get();
        ((android.widget.EditText) scan.findViewById(R.id.et_biz_search)).setText(code);
        scan.findViewById(R.id.tv_biz_ok).performClick();
        return SignedInApp.open(GoodsCodeScanResult4OrderActivity.class,
                SignedInApp.awaitStarted(GoodsCodeScanResult4OrderActivity.class, 15000)).get();
    }

    /** The scan result's row of that goods, or null. */
    private static View scanRow(GoodsCodeScanResult4OrderActivity result, String goods) {
        // Climbs the same way as goodsRow but keys on tv_name_spec, the field the scan result rows
        // use for the goods name.
        View name = findByText(result.getWindow().getDecorView(), R.id.tv_name_spec, goods);
        while (name != null && !(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        return name;
    }

    private View freeMode(CartPurchaseActivity cartPage) throws Exception {
        // a tap right after another is dropped until the main thread runs on
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping tv_free_mode switches the cart page to free pricing.
        cartPage.findViewById(R.id.tv_free_mode).performClick();
        // Waits for both the FreeMode fragment and the stored cart's orderMethod of 1, so the
        // switch has reached the server before the test goes on.
        View free = SignedInApp.await(() -> cartPage.getSupportFragmentManager().findFragmentByTag("FreeMode") != null
                && cart("purchase").get("orderMethod").getAsInt() == 1 ? cartPage.getSupportFragmentManager().findFragmentByTag("FreeMode").getView() : null, 15000);
        assertNotNull(free);
        // the app takes the server's answer in on its own thread: its calculator is in free mode with the goods once it has
        CartCalculator calculator = CartCalculator.getInstance(new CartType("501", true));
        assertNotNull(SignedInApp.await(() -> !calculator.getOrderMethod().isSystem() && !calculator.getModelList().isEmpty() ? calculator : null, 15000));
        // ButterKnife re-enables taps by a post on the view tapped last; the mode switch can detach tv_free_mode
        // before that post runs, so the test lets taps through again
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        return free;
    }

    @Test
    public void aGoodsPromotionShowsInThePickerOnItsOwnPageAndGroupsTheCartUntilReached() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        View water = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(water);
        // the goods' promotion tag and rule, from the promotions that come with the goods
        assertNotNull(findText(water.findViewById(R.id.spec_item_promotion_tags_group), "满赠"));
        assertNotNull(findText(water.findViewById(R.id.spec_item_promotion_details), "满10瓶赠1瓶"));
        // The biscuit row must not carry the water's rule text.
        assertEquals(null, findText(goodsRow(select.getWindow().getDecorView(), "苏打饼干"), "满10瓶赠1瓶"));

        // 2 bottles in the cart: the server tells what is left to reach it
        water.findViewById(R.id.np_plus).performClick();
        water.findViewById(R.id.np_plus).performClick();
        // 2 of the 10 bottles are reached, so the status reads 8 more. Each poll advances the
        // looper so the server's answer gets shown.
        View status = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            View row = goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml");
            return row != null && findText(row.findViewById(R.id.spec_item_promotion_status), "再买8瓶可获赠品") != null
                    ? row.findViewById(R.id.spec_item_promotion_status) : null;
        }, 15000);
        assertNotNull(status);

        // the promotion opens its own goods page, its rule from the cart's promotions
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the status opens the promotion's own page in the same picker class, titled for
        // promotion goods.
        status.performClick();
        SelectCommodityActivity promotionPage = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        assertEquals("促销商品", ((TextView) promotionPage.findViewById(com.talnodex.R.id.title)).getText().toString());
        assertNotNull(findText(promotionPage.findViewById(R.id.promotion_details), "满10瓶赠1瓶"));
        View promoted = SignedInApp.await(() -> goodsRow(promotionPage.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(promoted);
        // Only goods in the promotion are listed, so the biscuit row is absent.
        assertEquals(null, goodsRow(promotionPage.getWindow().getDecorView(), "苏打饼干"));

        // the cart page groups the line under its promotion
        shadowOf(Looper.getMainLooper()).idle();
        // right_container opens the cart page, whose lines are grouped under the promotion.
        select.findViewById(R.id.right_container).performClick();
        CartPurchaseActivity cartPage = SignedInApp.open(CartPurchaseActivity.class, SignedInApp.awaitStarted(CartPurchaseActivity.class, 15000)).get();
        RecyclerView lines = cartPage.findViewById(R.id.gs_goods_recyclerView);
        // With a promotion, child 0 is the group header and child 1 the line under it. More than
        // one child means both have been laid out.
        View header = SignedInApp.await(() -> lines.getChildCount() > 1 ? lines.getChildAt(0) : null, 15000);
        assertNotNull(header);
        assertNotNull(findText(header, "满10瓶赠1瓶"));
        assertNotNull(findText(header, "再买8瓶可获赠品"));
        assertNotNull(findByText(lines.getChildAt(1), R.id.spec_item_title, "矿泉水 550ml"));
    }

    /**
     * Matches any TextView by exact text alone, and only when the view itself is VISIBLE; the
     * parents' visibility is not checked. It returns the first match depth-first, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theGoodsSearchFindsGoodsByNameAndPutsThemInTheSameCart() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        select.findViewById(R.id.et_search).performClick();
        CommodityModelSearchActivity search = SignedInApp.open(CommodityModelSearchActivity.class,
                SignedInApp.awaitStarted(CommodityModelSearchActivity.class, 15000)).get();
        android.widget.EditText keyword = search.findViewById(R.id.et_search_bar_keyword);
        View clear = search.findViewById(R.id.iv_search_bar_clear_icon);
        // The clear icon is hidden while the field is empty and shown once a keyword is typed.
        assertEquals(false, clear.isShown());
        keyword.setText("饼干");
        // one clear button while there is a word: the screen's own, none drawn in the field
        assertEquals(true, clear.isShown());
        // Index 2 is the right-hand compound drawable. Null there means the field draws no clear
        // icon of its own.
        assertEquals(null, keyword.getCompoundDrawables()[2]);
        // IME_ACTION_SEARCH starts the search the way the keyboard's search key would.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View biscuit = SignedInApp.await(() -> goodsRow(search.getWindow().getDecorView(), "苏打饼干"), 15000);
        assertNotNull(biscuit);
        // The keyword filters the water out of the results.
        assertEquals(null, goodsRow(search.getWindow().getDecorView(), "矿泉水 550ml"));
        biscuit.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null;
        }, 15000));
        // The added line is model 30021, the same id the bar-code test expects for the biscuit.
        assertEquals(30021, cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("modelId").getAsInt());
    }

    @Test
    public void aRefundCartIsKeptApartAndSubmittedAsAReturnOrder() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // as the work page's refund item opens it after the customer pick
        SelectCommodityActivity.start(main, 3, new CartType("501", false), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        View biscuit = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "苏打饼干"), 15000);
        assertNotNull(biscuit);
        biscuit.findViewById(R.id.np_plus).performClick();
        // With false in the CartType, the cart is stored under kind "order", and no "purchase"
        // cart is created.
        assertNotNull(SignedInApp.await(() -> cart("order") != null && cart("order").getAsJsonArray("lines").size() == 1 ? cart("order") : null, 15000));
        assertEquals(null, cart("purchase"));

        select.findViewById(R.id.right_container).performClick();
        CartPurchaseActivity cartPage = SignedInApp.open(CartPurchaseActivity.class, SignedInApp.awaitStarted(CartPurchaseActivity.class, 15000)).get();
        TextView total = cartPage.findViewById(R.id.purchase_cart_bottom_bar_order_heji);
        // The total is read from the heji text, not from the pay text the other tests poll.
        assertNotNull(SignedInApp.await(() -> total.getText().toString().contains("6.80") ? total : null, 15000));
        assertEquals("退货", ((TextView) cartPage.findViewById(R.id.gs_tv_buy)).getText().toString());
        // Idled before the tap, so the buy tap is not dropped right after the earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        cartPage.findViewById(R.id.gs_buy_group).performClick();
        NewChargebackActivity submit = SignedInApp.open(NewChargebackActivity.class, SignedInApp.awaitStarted(NewChargebackActivity.class, 15000)).get();
        submit.findViewById(R.id.btn_submit).performClick();
        JsonObject refund = SignedInApp.await(() -> app.server.getStore().findFirst("orders", "customerCode", "501"), 15000);
        assertNotNull(refund);
        // The submitted refund is stored with type "return", not "order".
        assertEquals("return", refund.get("type").getAsString());
    }

    @Test
    public void theCartKeepsAGoodsOrderLimitsOnceTheServerComputedIt() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        select.findViewById(R.id.et_search).performClick();
        CommodityModelSearchActivity search = SignedInApp.open(CommodityModelSearchActivity.class,
                SignedInApp.awaitStarted(CommodityModelSearchActivity.class, 15000)).get();
        android.widget.EditText keyword = search.findViewById(R.id.et_search_bar_keyword);
        keyword.setText("运动T恤");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // 红色: 起订量 2 件, 限购量 10 件 (seed)
        View red = SignedInApp.await(() -> goodsRow(search.getWindow().getDecorView(), "运动T恤【红色】"), 15000);
        // One + from 0 adds the red at its least order, so its line appears in the cart.
        red.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null;
        }, 15000));
        // A further 500 ms lets the row show the limits the server returned with the cart.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Looked up again after the update, so the taps go to the row as now shown.
        View row = goodsRow(search.getWindow().getDecorView(), "运动T恤【红色】");
        // - below the least order takes it out (0, not 1); a - from 0 tells of the least order
        org.robolectric.shadows.ShadowToast.reset();
        // From 2, a single - would leave 1, which is below the least order of 2, so the line drops
        // to 0. The second - starts from 0 and raises the toast.
        row.findViewById(R.id.np_minus).performClick();
        row.findViewById(R.id.np_minus).performClick();
        assertEquals("起订量2件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the spec sheet shows its rows
    public void aGoodsOfTwoColoursIsPickedByColourOnItsSpecPage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        View shirt = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "运动T恤"), 15000);
        assertNotNull(shirt);
        // spec_item_group opens the spec page, which lists each colour of the goods as a row.
        shirt.findViewById(R.id.spec_item_group).performClick();
        SelectSpecificationsActivity specs = SignedInApp.open(SelectSpecificationsActivity.class,
                SignedInApp.awaitStarted(SelectSpecificationsActivity.class, 15000)).get();
        View blue = SignedInApp.await(() -> goodsRow(specs.getWindow().getDecorView(), "蓝色"), 15000);
        assertNotNull(blue);
        // getGlobalVisibleRect returns true only when part of the blue row is on screen at phone
        // height.
        assertTrue(blue.getGlobalVisibleRect(new android.graphics.Rect()));
        // 红色 (起订量 2) is not in the cart: it reads 0, and + gives its least order
        View red = goodsRow(specs.getWindow().getDecorView(), "红色");
        assertEquals("0", ((TextView) red.findViewById(R.id.np_value)).getText().toString());
        red.findViewById(R.id.np_plus).performClick();
        // + from 0 jumps straight to the least order 2 and shows a toast saying so.
        assertEquals("2", ((TextView) red.findViewById(R.id.np_value)).getText().toString());
        assertEquals("起订量2件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        blue.findViewById(R.id.np_plus).performClick();
        blue.findViewById(R.id.np_plus).performClick();
        blue.findViewById(R.id.np_plus).performClick();
        // gs_buy_group on the spec page sends both picked models to the cart together.
        specs.findViewById(R.id.gs_buy_group).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 2 ? cart("purchase") : null;
        }, 15000));
        // what the pickers showed is what went into the cart
        for (com.google.gson.JsonElement line : cart("purchase").getAsJsonArray("lines")) {
            int model = line.getAsJsonObject().get("modelId").getAsInt();
            // The red's single + gave 2 and blue's three taps gave 3. Model id 30031 is the line
            // expected to hold 2.
            assertEquals(model == 30031 ? 2 : 3, line.getAsJsonObject().get("num").getAsInt());
        }
    }

    @Test
    public void aBoxIsPricedAtItsBottlesByTheServer() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        View water = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(water);
        // the unit picker from the price: bottle or box
        water.findViewById(R.id.spec_item_price).performClick();
        // Tapping the price opens a list dialog of units, where position 1 is "箱".
        android.widget.ListView units = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        assertEquals("箱", units.getItemAtPosition(1));
        // Picking it switches the row's unit, so the next + adds one box, stored with unitId 2.
        units.performItemClick(units.getChildAt(1), 1, 1);
        water.findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null;
        }, 15000));
        assertEquals(2, cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("unitId").getAsInt());

        // Idled before the tap, so the tap that opens the cart page is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        select.findViewById(R.id.right_container).performClick();
        CartPurchaseActivity cartPage = SignedInApp.open(CartPurchaseActivity.class, SignedInApp.awaitStarted(CartPurchaseActivity.class, 15000)).get();
        TextView pay = cartPage.findViewById(R.id.purchase_cart_bottom_bar_order_pay);
        // 24 bottles at 2.50
        assertNotNull(SignedInApp.await(() -> pay.getText().toString().contains("60.00") ? pay : null, 15000));
    }

    @Test
    public void thePickersPromotionMenuKeepsTheGoodsOnPromotion() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        assertNotNull(SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "苏打饼干"), 15000));
        shadowOf(Looper.getMainLooper()).idle();
        // mb_right opens a menu popup. menu_list_window holds its list, which findList digs out.
        select.findViewById(R.id.mb_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView statuses = findList(select.findViewById(R.id.menu_list_window));
        assertEquals("促销中", statuses.getAdapter().getItem(1));
        // Item 1 filters the picker to goods on promotion, so the biscuit row goes and the water
        // stays.
        shadowOf(statuses).performItemClick(1);
        assertNotNull(SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "苏打饼干") == null ? select : null, 15000));
        assertNotNull(goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml"));
    }

    /**
     * Depth-first search; returns the first ListView at or under view, or null.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCountRaisedOnTheScanResultUpdatesTheCart() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        View water = SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml"), 15000);
        assertNotNull(water);
        water.findViewById(R.id.np_plus).performClick();
        water.findViewById(R.id.np_plus).performClick();
        // The two bottles are in the cart first, so the scan result starts from an existing count.
        assertNotNull(SignedInApp.await(() -> cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null, 15000));
        shadowOf(Looper.getMainLooper()).idle();
        GoodsCodeScanResult4OrderActivity result = scanned(select, "6901234530011");
        View row = SignedInApp.await(() -> scanRow(result, "矿泉水 550ml"), 15000);
        assertNotNull(row);
        // Eight taps raise the 2 to 10.
        for (int i = 0; i < 8; i++) {
            row.findViewById(R.id.np_plus).performClick();
        }
        // the screen prices the new count with the server (600 ms after the last change) before it is confirmed
        for (int i = 0; i < 20; i++) {
            // Real sleeps let the server's reply come in on its own thread while the looper runs
            // its delayed posts. 20 rounds cover about 1 s of real time and 2 s of looper time,
            // well past the 600 ms delay.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        result.findViewById(R.id.tv_confirm).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return result.isFinishing() ? result : null;
        }, 15000));
        // Confirming carries the scan page's count into the cart line.
        assertEquals(10, cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("num").getAsInt());
    }

    @Test
    public void aScannedBarCodeFindsItsGoodsForTheCart() throws Exception {
        // One stock record's amount is set to 1 before sign-in. The toast below shows that the
        // biscuit then allows a single pack.
        app.server.getStore().findFirst("stocks", "commodityCode", "SP3002").addProperty("amount", 1);
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        // Idled so the scan icon's tap is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        GoodsCodeScanResult4OrderActivity result = scanned(select, "6901234530028");
        View biscuit = SignedInApp.await(() -> scanRow(result, "苏打饼干"), 15000);
        assertNotNull(biscuit);
        // goods not in the cart take a quantity: not marked as ordered
        assertEquals(View.GONE, biscuit.findViewById(R.id.tv_status_no_edit).getVisibility());
        biscuit.findViewById(R.id.np_plus).performClick();
        // one pack in stock: a second is refused, the toast naming the stock
        biscuit.findViewById(R.id.np_plus).performClick();
        assertEquals("可用库存1包", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        result.findViewById(R.id.tv_confirm).performClick();
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null;
        }, 15000));
        // The line is the biscuit's model 30021, found from its bar code.
        assertEquals(30021, cart("purchase").getAsJsonArray("lines").get(0).getAsJsonObject().get("modelId").getAsInt());
    }

    @Test
    public void twoBoxesAndAGiftOfSixBottlesAreMoreThanTwentyFiveBottlesInStock() {
        // No screens are involved: the calculator is taken and configured directly.
        CartCalculator calculator = CartCalculator.getInstance(new CartType("501", true));
        com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig settings =
                new com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig();
        // The warehouse setting is switched on and handed to the calculator, which the shortage
        // check reads.
        settings.setNotAllowOrderWhileStorageLEZero(true);
        calculator.setWarehouse(settings);
        cn.talnodex.commodity.entity.CommodityUnit box = new cn.talnodex.commodity.entity.CommodityUnit();
        // Only the exchange rate is set: 12 per box turns the count of 2 into 24 bottles for the
        // check.
        box.setExchangeRate(new java.math.BigDecimal(12));
        // 24 bottles sold and 6 given: 30 of the 25
        assertTrue(com.talnodex.purchase_sale_stock.order.page.cart.common.CartItemViewBinder.isStockShortage(
                new com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem(), new java.math.BigDecimal(2), 0,
                calculator, new java.math.BigDecimal(6), new java.math.BigDecimal(25), box));
    }

    @Test
    public void twoLinesRaisedOneAfterTheOtherOnTheCartPageAreBothKept() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        SelectCommodityActivity.start(main, 101, new CartType("501", true), true);
        SelectCommodityActivity select = SignedInApp.open(SelectCommodityActivity.class,
                SignedInApp.awaitStarted(SelectCommodityActivity.class, 15000)).get();
        assertNotNull(SignedInApp.await(() -> goodsRow(select.getWindow().getDecorView(), "苏打饼干"), 15000));
        // Each + waits for the server, so the two lines are added one at a time before the cart
        // page opens.
        goodsRow(select.getWindow().getDecorView(), "矿泉水 550ml").findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> cart("purchase") != null && cart("purchase").getAsJsonArray("lines").size() == 1 ? cart("purchase") : null, 15000));
        goodsRow(select.getWindow().getDecorView(), "苏打饼干").findViewById(R.id.np_plus).performClick();
        assertNotNull(SignedInApp.await(() -> cart("purchase").getAsJsonArray("lines").size() == 2 ? cart("purchase") : null, 15000));
        select.findViewById(R.id.right_container).performClick();
        CartPurchaseActivity cartPage = SignedInApp.open(CartPurchaseActivity.class, SignedInApp.awaitStarted(CartPurchaseActivity.class, 15000)).get();
        RecyclerView list = cartPage.findViewById(R.id.gs_goods_recyclerView);
        assertNotNull(SignedInApp.await(() -> goodsRow(list, "苏打饼干"), 15000));
        // both within the half second before the cart is sent
        goodsRow(list, "矿泉水 550ml").findViewById(R.id.np_plus).performClick();
        goodsRow(list, "苏打饼干").findViewById(R.id.np_plus).performClick();
        // Passes only once every line in the stored cart has num 2, so both quick taps sent
        // together are kept.
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (com.google.gson.JsonElement line : cart("purchase").getAsJsonArray("lines")) {
                if (line.getAsJsonObject().get("num").getAsInt() != 2) {
                    return null;
                }
            }
            return cartPage;
        }, 15000));
    }
}
