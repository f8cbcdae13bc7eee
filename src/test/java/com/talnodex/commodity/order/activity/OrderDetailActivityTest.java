/*
 * Robolectric tests of the order detail and the screens it leads to, each against a signed-in app
 * whose server store is seeded with orders, payments, records, stock and warehouse-out data before
 * signInAndSync. Tests open the detail through OrderDetailActivity.start with a tab index, catch
 * its intent with awaitStarted, and open each started screen by hand from the shadow's next
 * started intent. Loaded views are checked by polling with SignedInApp.await, and server state is
 * read straight from the store, whose objects the tests also change to make the server refuse an
 * action.
 */
package com.talnodex.commodity.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.config.AppConfig;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.print.PrintContentActivity;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.LinearLayout;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The order detail as its callers open it (IM order cards, the JS bridge: start(ctx, id, tab)), and
 * the order's operation log from there, with the stand-in's order and records.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * Signed-in app fixture holding the server and its store; made for each test and stopped in
     * tearDown.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // a reload that an update started ends before the app stops
        Thread.sleep(300);
        // Runs what the ended reload posted to the main looper before stopping.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Adds one operation log record for order 5001. The time is parsed as yyyy-MM-dd HH:mm in the
     * default time zone and stored as epoch milliseconds. The reason is left out when null; a key
     * adds one operation group titled 订单明细 holding a single key and value.
     */
    private void record(String time, String content, String reason, String key, String value) throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("orderId", "5001");
        record.addProperty("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime());
        record.addProperty("operatorName", "张三");
        record.addProperty("operatorContent", content);
        if (reason != null) {
            record.addProperty("reason", reason);
        }
        if (key != null) {
            JsonObject detail = new JsonObject();
            detail.addProperty("key", key);
            detail.addProperty("value", value);
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject item = new JsonObject();
            item.addProperty("subTitle", "订单明细");
            item.add("list", details);
            JsonArray items = new JsonArray();
            items.add(item);
            record.add("operationList", items);
        }
        app.server.getStore().add("orderRecords", record);
    }

    /**
     * Returns an empty string for a view that is not VISIBLE, so an expected "" covers both a
     * hidden view and an empty one.
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Creates and binds a fresh holder for the position, so the row can be read without the list
     * being laid out.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Three records, the first in one year and the other two in the next: the log lists them
     * oldest first and shows a year only on the first row and where the year differs from the row
     * above.
     */
    @Test
    public void theDetailShowsTheOrderAndOpensItsOperationLogWithAYearWhereTheYearChanges() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "5001");
        order.addProperty("code", "DD5001");
        order.addProperty("customerName", "华联超市");
        order.addProperty("statusText", "待审核");
        app.server.getStore().add("orders", order);
        record("2025-12-30 09:15", "提交了订单", null, null, null);
        record("2026-01-02 10:30", "修改了订单", "客户加货", "可乐", "10箱");
        record("2026-01-03 16:00", "审核通过了订单", null, null, null);
        app.signInAndSync("13800000001");

        // Tab 0 is the order tab; the start call only sends an intent, which awaitStarted waits
        // for and open then builds.
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "5001", 0);
        Intent intent = SignedInApp.awaitStarted(OrderDetailActivity.class, 5000);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, intent).get();
        TextView code = (TextView) detail.findViewById(R.id.tv_order_code);
        // The code field fills only once the detail has loaded from the server.
        assertNotNull(SignedInApp.await(() -> code.getText().length() > 0 ? code : null, 15000));
        assertEquals(detail.getString(R.string.core_order_code, "DD5001"), code.getText().toString());

        TextView logAction = (TextView) detail.findViewById(R.id.right_text);
        // The title bar's right text is the log action; clicking its container starts
        // OperationLogActivity.
        assertTrue(logAction.isShown());
        assertEquals("操作日志", logAction.getText().toString());
        detail.findViewById(R.id.right_container).performClick();
        Intent logIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OperationLogActivity.class.getName(), logIntent.getComponent().getClassName());
        OperationLogActivity log = SignedInApp.open(OperationLogActivity.class, logIntent).get();
        RecyclerView rows = (RecyclerView) log.findViewById(R.id.bottom_recycler);
        // The adapter may not be set until the log has loaded, so both are polled.
        assertNotNull(SignedInApp.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3 ? rows : null, 15000));
        assertEquals("2025", text(row(rows, 0), R.id.year_tv));
        // The time shows month-day, a line break, then hour:minute.
        assertEquals("12-30\n09:15", text(row(rows, 0), R.id.time_tv));
        // The row's name line joins the operator's name and the operation text with nothing
        // between them.
        assertEquals("张三提交了订单", text(row(rows, 0), R.id.name_tv));
        assertEquals("2026", text(row(rows, 1), R.id.year_tv));
        // The reason gets the "原因：" prefix; a record without one leaves the view hidden, so row 2
        // reads "".
        assertEquals("原因：客户加货", text(row(rows, 1), R.id.reason_tv));
        // Each operation group gives its title on a line, then one "key：value" line per detail,
        // each ending in a line break.
        assertEquals("订单明细\n可乐：10箱\n", text(row(rows, 1), R.id.desc_tv));
        assertEquals("", text(row(rows, 2), R.id.year_tv));
        assertEquals("", text(row(rows, 2), R.id.reason_tv));

        // an order the server does not have says so instead of showing empty fields
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9999", 0);
        // 9999 is not in the store: the error view shows the load-failed text, the toast carries
        // the server's message and the order info stays hidden.
        OrderDetailActivity missing = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        TextView error = (TextView) missing.findViewById(R.id.tv_error);
        assertNotNull(SignedInApp.await(() -> error.getVisibility() == View.VISIBLE ? error : null, 15000));
        assertEquals(missing.getString(R.string.core_order_load_failed), error.getText().toString());
        assertEquals("没有该订单", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, missing.findViewById(R.id.ll_order_info).getVisibility());
    }

    /**
     * Adds one refund payment of the given amount and status to order 6001, paid now, to a cash
     * account.
     */
    private void payment(String amount, int status) {
        JsonObject payment = new JsonObject();
        payment.addProperty("orderId", "6001");
        payment.addProperty("amount", new BigDecimal(amount));
        payment.addProperty("payTime", System.currentTimeMillis());
        payment.addProperty("accountName", "现金");
        payment.addProperty("status", status);
        app.server.getStore().add("refundPayments", payment);
    }

    /**
     * The return is for 300; of its refunds only the status-1 one of 100 counts as refunded, so
     * 300 − 100 = 200 is left, and the status-0 one of 50 shows as awaiting refund confirmation.
     */
    @Test
    public void aReturnOrderShowsItsDetailAndRefundsAndConfirmingTheRefundFinishesIt() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "6001");
        order.addProperty("code", "TH6001");
        order.addProperty("type", "return");
        order.addProperty("status", 23);
        order.addProperty("payAmount", 300);
        JsonObject summary = new JsonObject();
        summary.addProperty("customerName", "华联超市");
        summary.addProperty("consignee", "李四");
        summary.addProperty("telephone", "13900000000");
        summary.addProperty("provinceName", "浙江");
        summary.addProperty("cityName", "杭州");
        order.add("summary", summary);
        JsonObject refundInfo = new JsonObject();
        refundInfo.addProperty("refundName", "李四");
        refundInfo.addProperty("bank", "工商银行");
        order.add("refundInfo", refundInfo);
        app.server.getStore().add("orders", order);
        payment("100", 1);
        payment("50", 0);
        app.signInAndSync("13800000001");

        // the IM card and the JS bridge open a refund on its refund tab
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "6001", 2);
        // Tab 2 is the refund tab.
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        // the tab's fragment comes in after the detail has loaded
        TextView unpaid = SignedInApp.await(() -> {
            TextView view = (TextView) detail.findViewById(R.id.amount_o_be_refunded_tv);
            return view != null && view.getText().length() > 0 ? view : null;
        }, 15000);
        assertNotNull(unpaid);
        assertEquals("300", ((TextView) detail.findViewById(R.id.refund_of_the_amount_tv)).getText().toString());
        assertEquals("100", ((TextView) detail.findViewById(R.id.refund_amount_tv)).getText().toString());
        assertEquals("200", unpaid.getText().toString());
        RecyclerView records = (RecyclerView) detail.findViewById(R.id.refunds_recodes_rv);
        assertEquals(2, records.getAdapter().getItemCount());
        // Row 1 is the status-0 refund of 50.
        assertEquals(detail.getString(R.string.tuikuandaiqueren), text(row(records, 1), R.id.tv_payment_status));

        // the order tab: the consignee with the telephone, no region row without the county, the refund account
        detail.findViewById(R.id.tv_tab_info).performClick();
        LinearLayout delivery = (LinearLayout) detail.findViewById(R.id.ll_delivery_info);
        // The consignee line, the third child, joins the name and the telephone with three spaces.
        assertEquals(3, delivery.getChildCount());
        assertEquals("收货人员：李四   13900000000", ((TextView) delivery.getChildAt(2)).getText().toString());
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_refund_info)).getChildCount());
        // The order has no invoice data, so the invoice block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_invoice_info).getVisibility());

        // confirming the refund confirms the pending payment and finishes the return order
        detail.findViewById(R.id.btn_confirm_refund).performClick();
        // The refund click opens a confirm dialog, whose positive button sends the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        View confirm = detail.findViewById(R.id.btn_confirm_refund);
        // The button hides once the server has accepted, and the status line reads finished.
        assertNotNull(SignedInApp.await(() -> confirm.getVisibility() == View.GONE ? confirm : null, 15000));
        assertEquals(detail.getString(R.string.tuikuanchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.core_order_status, "已完成"),
                ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        detail.findViewById(R.id.tv_tab_refund).performClick();
        // Back on the refund tab the pending 50 now counts: 100 + 50 = 150.
        assertNotNull(SignedInApp.await(() -> {
            TextView paid = (TextView) detail.findViewById(R.id.refund_amount_tv);
            return paid != null && "150".contentEquals(paid.getText()) ? paid : null;
        }, 15000));

        // a refund already confirmed is refused by the server, and the detail says why
        detail.findViewById(R.id.tv_tab_info).performClick();
        // performClick runs the listener even on the hidden button, so this second confirmation
        // reaches the server, whose refusal shows as a toast.
        detail.findViewById(R.id.btn_confirm_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertNotNull(SignedInApp.await(() -> "该退货单不在待退款确认状态".equals(ShadowToast.getTextOfLatestToast()) ? detail : null, 15000));
    }

    @Test
    public void aReturnOrdersGoodsAreReceivedWithTheAmountsGotAndGoIntoStock() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "6002");
        order.addProperty("code", "TH6002");
        order.addProperty("type", "return");
        order.addProperty("status", 21);
        order.addProperty("customerName", "华联超市");
        order.addProperty("payAmount", 100);
        JsonArray items = new JsonArray();
        // Five at 20 each: 5 × 20 = 100, the return's amount.
        JsonObject line = line("K1", "可乐", 5);
        line.addProperty("price", 20);
        items.add(line);
        order.add("items", items);
        app.server.getStore().add("orders", order);
        app.signInAndSync("13800000001");

        // an IM return card opens the return's detail: its review passes there, then its goods are received
        ReturnOrderDetailActivity.start(RuntimeEnvironment.getApplication(), "6002");
        ReturnOrderDetailActivity detail = SignedInApp.open(ReturnOrderDetailActivity.class,
                SignedInApp.awaitStarted(ReturnOrderDetailActivity.class, 5000)).get();
        TextView action = (TextView) detail.findViewById(R.id.btn_order_action);
        // The action reads as passing the return review only once the detail has loaded.
        assertNotNull(SignedInApp.await(() -> detail.getString(R.string.tongguotuidanshenhe).contentEquals(action.getText()) ? action : null, 15000));
        action.performClick();
        AddCommentActivity review = SignedInApp.open(AddCommentActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        // The review is passed with the comment screen left empty.
        review.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> detail.getString(R.string.core_receipt_confirm).contentEquals(action.getText()) ? action : null, 15000));
        // findFirst gives the store's own object, so the status changes made on it below are what
        // the server then sees.
        JsonObject stored = app.server.getStore().findFirst("orders", "id", "6002");
        assertEquals(22, stored.get("status").getAsInt());
        action.performClick();
        ReturnOrderReceiveConfirmActivity confirm = SignedInApp.open(ReturnOrderReceiveConfirmActivity.class,
                shadowOf(detail).getNextStartedActivity()).get();
        // Three rows at first: the title with the number and amounts, the goods header, and where
        // the goods go in.
        RecyclerView receipts = (RecyclerView) confirm.findViewById(R.id.rv_receipts);
        assertNotNull(SignedInApp.await(() -> receipts.getAdapter().getItemCount() > 0 ? receipts : null, 15000));
        // the return's number and amounts, its goods (folded), where they go in: no log yet
        assertEquals(3, receipts.getAdapter().getItemCount());
        View title = row(receipts, 0);
        assertEquals("TH6002", text(title, R.id.tv_number));
        assertEquals("5", text(title, R.id.tv_fahuoheji));
        assertEquals("100", text(title, R.id.tv_fahuohuozhiheji));
        assertEquals("待收货", text(row(receipts, 2), R.id.tv_content));
        // Clicking the goods header unfolds it: one more row, the goods line at position 2.
        row(receipts, 1).performClick();
        assertEquals(4, receipts.getAdapter().getItemCount());
        View goods = row(receipts, 2);
        assertEquals("退货数量：5箱", text(goods, R.id.tv_send_num));

        // fewer came back than were returned
        goods.performClick();
        // Clicking the goods line opens an input dialog for the received count.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_input)).setText("3");
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        // The received count 3 shows on the goods line, below the 5 returned.
        assertEquals("收货数量：3箱", text(row(receipts, 2), R.id.tv_receive_num));

        // the server refuses a return that no longer waits for its goods
        stored.addProperty("status", 21);
        // The status is set back to 21 in the store, so the server refuses the receipt; 22 is
        // restored before it is tried again.
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertNotNull(SignedInApp.await(() -> "该退货单不在待收货状态".equals(ShadowToast.getTextOfLatestToast()) ? confirm : null, 15000));
        stored.addProperty("status", 22);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Accepted, the screen finishes, the stored status becomes 23 and the K1 stock holds the 3
        // received.
        assertNotNull(SignedInApp.await(() -> confirm.isFinishing() ? confirm : null, 15000));
        assertEquals(23, stored.get("status").getAsInt());
        assertEquals(3, app.server.getStore().findFirst("stocks", "commodityCode", "K1").get("amount").getAsInt());
        View confirmRefund = detail.findViewById(R.id.btn_confirm_refund);
        // Back on the return's detail the confirm-refund button shows once it has reloaded.
        assertNotNull(SignedInApp.await(() -> confirmRefund.getVisibility() == View.VISIBLE ? confirmRefund : null, 15000));

        // received (the return list opens it the same way): nothing to confirm, the goods are in the
        // first warehouse, and the receipt is logged
        ReturnOrderReceiveConfirmActivity.start(RuntimeEnvironment.getApplication(), "6002");
        // Started directly with the return's id, as a list would open it.
        ReturnOrderReceiveConfirmActivity again = SignedInApp.open(ReturnOrderReceiveConfirmActivity.class,
                SignedInApp.awaitStarted(ReturnOrderReceiveConfirmActivity.class, 5000)).get();
        RecyclerView done = (RecyclerView) again.findViewById(R.id.rv_receipts);
        assertNotNull(SignedInApp.await(() -> done.getAdapter().getItemCount() > 0 ? done : null, 15000));
        // Once received, row 0 shows the received total 3, row 2 the warehouse, and row 3 the
        // history header.
        assertEquals(View.GONE, again.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals("3", text(row(done, 0), R.id.tv_shouhuoheji));
        assertEquals("上海总仓", text(row(done, 2), R.id.tv_content));
        assertEquals(again.getString(R.string.xiugailishi), text(row(done, 3), R.id.tv_title));
        row(done, 3).performClick();
        // Unfolding the history adds three rows; the last holds the received line.
        assertEquals(7, done.getAdapter().getItemCount());
        assertEquals("可乐：3箱", text(row(done, 6), R.id.tv_desc));
    }

    /**
     * Adds one payment with the given id, amount and status to order 9101.
     */
    private void orderPayment(String id, String amount, int status) {
        JsonObject payment = new JsonObject();
        payment.addProperty("id", id);
        payment.addProperty("orderId", "9101");
        payment.addProperty("amount", new BigDecimal(amount));
        payment.addProperty("status", status);
        app.server.getStore().add("orderPayments", payment);
    }

    /**
     * Clicks the item at this position in the latest AppCompat dialog's list, as the payment
     * action menu is shown.
     */
    private static void chooseAction(int position) {
        android.widget.ListView actions = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        actions.performItemClick(actions.getChildAt(position), position, position);
    }

    @Test
    public void anOrdersPaymentsAreConfirmedVoidedAndDeletedFromItsPaymentTab() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "9101");
        order.addProperty("code", "DD9101");
        order.addProperty("status", 15);
        order.addProperty("payAmount", 300);
        app.server.getStore().add("orders", order);
        orderPayment("P1", "100", 1);
        orderPayment("P2", "50", 0);
        orderPayment("P3", "30", 2);
        orderPayment("P4", "20", 0);
        app.signInAndSync("13800000001");

        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9101", 0);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        View tab = detail.findViewById(R.id.tv_tab_payment);
        // The tabs show only once the detail has loaded; the payment tab is clicked after that.
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.ll_tabs).getVisibility() == View.VISIBLE ? tab : null, 15000));
        tab.performClick();
        TextView unpaid = SignedInApp.await(() -> {
            TextView view = (TextView) detail.findViewById(R.id.tv_payment_unpaid);
            return view != null && view.getText().toString().endsWith("200") ? view : null;
        }, 15000);
        assertNotNull(unpaid);
        RecyclerView payments = (RecyclerView) detail.findViewById(R.id.rv_payments);
        assertEquals(4, payments.getAdapter().getItemCount());
        // Row 2 is the status-2 payment, shown as voided.
        assertEquals(detail.getString(R.string.yizuofei), text(row(payments, 2), R.id.tv_payment_status));

        // a pending payment is confirmed: it counts as paid
        row(payments, 1).performClick();
        // The first action on a pending payment confirms it: 300 − 100 − 50 = 150 left.
        chooseAction(0);
        assertNotNull(SignedInApp.await(() -> unpaid.getText().toString().endsWith("150") ? unpaid : null, 15000));
        assertEquals(detail.getString(R.string.yiqueren), text(row(payments, 1), R.id.tv_payment_status));

        // a voided payment is deleted
        row(payments, 2).performClick();
        // The first action on a voided payment deletes it, leaving three rows.
        chooseAction(0);
        assertNotNull(SignedInApp.await(() -> payments.getAdapter().getItemCount() == 3 ? payments : null, 15000));

        // one voided elsewhere meanwhile can't be confirmed any more
        app.server.getStore().findFirst("orderPayments", "id", "P4").addProperty("status", 2);
        row(payments, 2).performClick();
        chooseAction(0);
        assertNotNull(SignedInApp.await(() -> "该收款不在待确认状态".equals(ShadowToast.getTextOfLatestToast()) ? payments : null, 15000));

        // a payment added to an enabled account: pending until it is confirmed
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_add_payment).performClick();
        // Waits for a showing dialog that holds the account group, which tells the form apart from
        // the action menu shown earlier.
        android.support.v7.app.AlertDialog form = SignedInApp.await(() -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rg_payment_account) != null
                    ? (android.support.v7.app.AlertDialog) dialog : null;
        }, 15000);
        assertNotNull(form);
        android.widget.RadioGroup accounts = (android.widget.RadioGroup) form.findViewById(R.id.rg_payment_account);
        assertEquals(2, accounts.getChildCount());
        // The second account is picked; its name is what the store records below.
        accounts.getChildAt(1).performClick();
        ((TextView) form.findViewById(R.id.et_payment_amount)).setText("80");
        ((TextView) form.findViewById(R.id.et_payment_comment)).setText("转账");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(SignedInApp.await(() -> payments.getAdapter().getItemCount() == 4 ? payments : null, 15000));
        // After the delete the store holds three payments, so the new one is at index 3.
        JsonObject added = app.server.getStore().all("orderPayments").get(3);
        assertEquals(0, new BigDecimal(80).compareTo(added.get("amount").getAsBigDecimal()));
        assertEquals("工商银行对公账户", added.get("accountName").getAsString());
        assertEquals(0, added.get("status").getAsInt());
        // The new payment is pending, so the unpaid 150 stays; the label up to the full-width
        // colon is stripped.
        assertEquals("150", unpaid.getText().toString().replaceAll(".*：", ""));
    }

    @Test
    public void aPaymentAmountOfOnlyADotIsNotSaved() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "9101");
        order.addProperty("code", "DD9101");
        order.addProperty("status", 15);
        order.addProperty("payAmount", 300);
        app.server.getStore().add("orders", order);
        orderPayment("P1", "100", 1);
        app.signInAndSync("13800000001");
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9101", 0);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        View tab = detail.findViewById(R.id.tv_tab_payment);
        assertNotNull(SignedInApp.await(() -> detail.findViewById(R.id.ll_tabs).getVisibility() == View.VISIBLE ? tab : null, 15000));
        tab.performClick();
        assertNotNull(SignedInApp.await(() -> {
            RecyclerView payments = (RecyclerView) detail.findViewById(R.id.rv_payments);
            return payments != null && payments.getAdapter() != null && payments.getAdapter().getItemCount() == 1 ? payments : null;
        }, 15000));

        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_add_payment).performClick();
        android.support.v7.app.AlertDialog form = SignedInApp.await(() -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rg_payment_account) != null
                    ? (android.support.v7.app.AlertDialog) dialog : null;
        }, 15000);
        assertNotNull(form);
        ((TextView) form.findViewById(R.id.et_payment_amount)).setText(".");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing visible changes to await, so the test waits a fixed time and idles before
        // checking the store still holds one payment.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.server.getStore().all("orderPayments").size());
    }

    /**
     * One order or return line in boxes, with the given code, name and amount.
     */
    private JsonObject line(String code, String name, int amount) {
        JsonObject line = new JsonObject();
        line.addProperty("commodityCode", code);
        line.addProperty("commodityName", name);
        line.addProperty("unit", "箱");
        line.addProperty("amount", amount);
        return line;
    }

    /**
     * One stock record in warehouse 801.
     */
    private void stock(String code, int amount) {
        JsonObject stock = new JsonObject();
        stock.addProperty("warehouseId", 801);
        stock.addProperty("commodityCode", code);
        stock.addProperty("amount", amount);
        app.server.getStore().add("stocks", stock);
    }

    @Test
    public void goodsGoOutOfTheWarehouseUpToTheStockAndWhatIsLeftComesBackNextTime() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "7001");
        order.addProperty("code", "DD7001");
        order.addProperty("status", 13);
        order.addProperty("customerCode", "501");
        JsonArray items = new JsonArray();
        items.add(line("K1", "可乐", 10));
        items.add(line("X1", "雪碧", 5));
        order.add("items", items);
        app.server.getStore().add("orders", order);
        stock("K1", 6);
        stock("X1", 20);
        app.signInAndSync("13800000001");

        // the detail of an order waiting to go out opens it with the order and its customer
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "7001", 0);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        TextView action = (TextView) detail.findViewById(R.id.btn_order_action);
        assertNotNull(SignedInApp.await(() -> action.getVisibility() == View.VISIBLE ? action : null, 15000));
        // Status 13 makes the action read as going out of the warehouse, and its intent carries
        // the order's customer code.
        assertEquals(detail.getString(R.string.quchuku), action.getText().toString());
        action.performClick();
        Intent outIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("501", outIntent.getStringExtra("customerCode"));
        GoodsOutWarehouseActivity out = SignedInApp.open(GoodsOutWarehouseActivity.class, outIntent).get();
        RecyclerView goods = (RecyclerView) out.findViewById(R.id.rv_goods);
        assertNotNull(SignedInApp.await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2 ? goods : null, 15000));
        assertEquals("上海总仓", ((TextView) out.findViewById(R.id.tv_warehouse)).getText().toString());
        // as much as is in stock, at most what is left to go out
        assertEquals("6", text(row(goods, 0), R.id.tv_out_num));
        assertEquals("5", text(row(goods, 1), R.id.tv_out_num));
        out.findViewById(R.id.btn_submit).performClick();
        assertNotNull(SignedInApp.await(() -> out.isFinishing() ? out : null, 15000));
        JsonObject stored = app.server.getStore().findFirst("orders", "id", "7001");
        // After the out-warehouse K1 has 10 − 6 = 4 left, its stock is 6 − 6 = 0, X1's is 20 − 5 =
        // 15, and with K1 not all out the status stays 13.
        assertEquals(4, stored.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt()
                - stored.getAsJsonArray("items").get(0).getAsJsonObject().get("outAmount").getAsInt());
        assertEquals(0, app.server.getStore().findFirst("stocks", "commodityCode", "K1").get("amount").getAsInt());
        assertEquals(15, app.server.getStore().findFirst("stocks", "commodityCode", "X1").get("amount").getAsInt());
        assertEquals(13, stored.get("status").getAsInt());

        // what is left has no stock: nothing goes out, and the server refuses an empty out-warehouse order
        GoodsOutWarehouseActivity.start(RuntimeEnvironment.getApplication(), "7001", "501");
        // Started directly with the order and customer codes.
        GoodsOutWarehouseActivity again = SignedInApp.open(GoodsOutWarehouseActivity.class, SignedInApp.awaitStarted(GoodsOutWarehouseActivity.class, 5000)).get();
        RecyclerView left = (RecyclerView) again.findViewById(R.id.rv_goods);
        // Only K1, with goods left, is listed, and with no stock its proposed amount is 0.
        assertNotNull(SignedInApp.await(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 1 ? left : null, 15000));
        assertEquals("0", text(row(left, 0), R.id.tv_out_num));
        again.findViewById(R.id.btn_submit).performClick();
        assertNotNull(SignedInApp.await(() -> "请填写出库数量".equals(ShadowToast.getTextOfLatestToast()) ? left : null, 15000));
        // The refused submit leaves the screen open.
        assertEquals(false, again.isFinishing());
    }

    @Test
    public void passingTheOrderReviewFromTheDetailMovesTheOrderToTheFinanceReviewWhereItIsRejected() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("id", "8001");
        order.addProperty("code", "DD8001");
        // Status 11 makes the action read as passing the order review.
        order.addProperty("status", 11);
        order.addProperty("statusText", "待订单审核");
        app.server.getStore().add("orders", order);
        app.signInAndSync("13800000001");

        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "8001", 0);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        TextView action = (TextView) detail.findViewById(R.id.btn_order_action);
        assertNotNull(SignedInApp.await(() -> action.getVisibility() == View.VISIBLE ? action : null, 15000));
        assertEquals(detail.getString(R.string.tongguodingdanshenhe), action.getText().toString());
        action.performClick();
        // Passing the review goes through the comment screen, whose comment is saved as the
        // record's reason.
        AddCommentActivity comment = SignedInApp.open(AddCommentActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        ((android.widget.EditText) comment.findViewById(R.id.comment_et)).setText("价格已核对");
        comment.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> comment.isFinishing() ? comment : null, 15000));

        TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
        // After passing, the status text and the action both move to the finance review.
        assertNotNull(SignedInApp.await(() -> status.getText().toString().endsWith("待财务审核") ? status : null, 15000));
        assertEquals(detail.getString(R.string.tongguocaiwushenhe), action.getText().toString());
        // findFirst works here because the pass is the first record stored for this order.
        assertEquals("价格已核对", app.server.getStore().findFirst("orderRecords", "orderId", "8001").get("reason").getAsString());

        // rejected in the finance review, with a reason: the order is void and can no longer be acted on
        View reject = detail.findViewById(R.id.btn_order_reject);
        assertEquals(View.VISIBLE, reject.getVisibility());
        // Rejecting opens an input dialog for the reason.
        reject.performClick();
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.et_dialog_input)).setText("账期未到");
        reason.findViewById(R.id.btn_dialog_positive).performClick();
        assertNotNull(SignedInApp.await(() -> reject.getVisibility() == View.GONE ? reject : null, 15000));
        assertEquals(View.GONE, action.getVisibility());
        JsonObject stored = app.server.getStore().findFirst("orders", "id", "8001");
        // Rejected, the stored status is 10 and both action buttons hide.
        assertEquals(10, stored.get("status").getAsInt());
        // The record is found by its operation text; get(0) throws if none was stored.
        assertEquals("账期未到", app.server.getStore().find("orderRecords", r -> "驳回了订单".equals(r.get("operatorContent").getAsString()))
                .get(0).get("reason").getAsString());
    }

    /**
     * Seeds order 9001 at status 14 with its 5 K1 all out, and one warehouse-out record 9101 from
     * warehouse 801 holding the same line, with no delivery yet.
     */
    private void seedOutRecord() {
        JsonObject order = new JsonObject();
        order.addProperty("id", "9001");
        order.addProperty("code", "DD9001");
        order.addProperty("status", 14);
        order.addProperty("customerCode", "501");
        JsonArray items = new JsonArray();
        JsonObject line = line("K1", "可乐", 5);
        line.addProperty("outAmount", 5);
        items.add(line);
        order.add("items", items);
        app.server.getStore().add("orders", order);
        JsonObject out = new JsonObject();
        out.addProperty("warehouseOutId", 9101);
        out.addProperty("warehouseOutCode", "CK9101");
        out.addProperty("orderId", "9001");
        out.addProperty("warehouseId", 801);
        out.addProperty("warehouseName", "上海总仓");
        out.addProperty("outTime", System.currentTimeMillis());
        JsonArray goods = new JsonArray();
        JsonObject good = line("K1", "可乐", 5);
        goods.add(good);
        out.add("list", goods);
        app.server.getStore().add("warehouseOuts", out);
    }

    /** The delivery tab of the order, once its one record is shown. */
    private RecyclerView deliveryTab(OrderDetailActivity detail, String state) throws Exception {
        return SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = (RecyclerView) detail.findViewById(state.equals("已作废") ? R.id.wasted_rv : R.id.out_goods_rv);
            RecyclerView.ViewHolder holder = list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != 1
                    ? null : list.findViewHolderForAdapterPosition(0);
            return holder != null && text(holder.itemView, R.id.state_tv).endsWith(state) ? list : null;
        }, 15000);
    }

    @Test
    public void anOutWarehouseRecordVoidedFromItsMenuIsThenDeleted() throws Exception {
        seedOutRecord();
        // voiding a stock-out needs the out-warehouse approval
        for (JsonObject function : app.server.getStore().all("authorityFunctions")) {
            if ("F_PSI_ORDER".equals(function.get("functionCode").getAsString())) {
                JsonObject action = new JsonObject();
                action.addProperty("actionCode", "OUTSTOCK_APPROVAL");
                action.addProperty("isOpen", "1");
                function.getAsJsonArray("actions").add(action);
            }
        }
        // Signing in comes after the store change, so the synced permissions include the added
        // action.
        app.signInAndSync("13800000001");
        // Tab 1 is the delivery tab.
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9001", 1);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        RecyclerView records = deliveryTab(detail, "待发货");
        assertNotNull(records);
        // an order to deliver opens its records waiting for delivery, as the order list does
        TextView action = (TextView) detail.findViewById(R.id.btn_order_action);
        assertEquals(detail.getString(R.string.qufahuo), action.getText().toString());
        action.performClick();
        // With status 14 the action reads as going to deliver and passes the order id as
        // "detailId".
        assertEquals("9001", shadowOf(detail).getNextStartedActivity().getStringExtra("detailId"));

        // void it with a comment: its goods go back to the stock-out, and it moves to the voided records
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.outgoing_more_iv).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The menu of a record waiting for delivery offers voiding (tv1) and not deleting (tv6).
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv1).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv6).getVisibility());
        menu.findViewById(R.id.tv1).performClick();
        AddCommentActivity comment = SignedInApp.open(AddCommentActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        ((android.widget.EditText) comment.findViewById(R.id.comment_et)).setText("客户取消");
        comment.findViewById(R.id.top_right_text).performClick();
        RecyclerView voided = deliveryTab(detail, "已作废");
        assertNotNull(voided);
        // Voided through the comment screen, the record moves to the voided list and the stored
        // status goes from 14 to 13.
        assertEquals(13, app.server.getStore().findFirst("orders", "id", "9001").get("status").getAsInt());

        // a voided record's menu only deletes it
        voided.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.outgoing_more_iv).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tv1).getVisibility());
        menu.findViewById(R.id.tv6).performClick();
        // Deleting asks for confirmation; afterwards the store holds no warehouse-out record and
        // the voided block hides.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertNotNull(SignedInApp.await(() -> app.server.getStore().all("warehouseOuts").isEmpty() ? detail : null, 15000));
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return detail.findViewById(R.id.rl_zuofei).getVisibility() == View.GONE ? detail : null;
        }, 15000));
    }

    @Test
    public void aDeliveryRecordAddedToAnOutWarehouseRecordShowsOnTheDeliveryTab() throws Exception {
        seedOutRecord();
        app.signInAndSync("13800000001");

        // IM order cards open the detail on its delivery tab
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9001", 1);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        // Polled inside the loop so the row is laid out before its holder is read.
        RecyclerView records = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = (RecyclerView) detail.findViewById(R.id.out_goods_rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                    && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        }, 15000);
        assertNotNull(records);
        View record = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(true, text(record, R.id.state_tv).endsWith("待发货"));

        // the record's menu: add a delivery record
        record.findViewById(R.id.outgoing_more_iv).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv3 opens the delivery record screen for this record.
        menu.getContentView().findViewById(R.id.tv3).performClick();
        AddDeliverRecordActivity add = SignedInApp.open(AddDeliverRecordActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        ((android.widget.EditText) add.findViewById(R.id.company_et)).setText("顺丰");
        ((android.widget.EditText) add.findViewById(R.id.order_num_et)).setText("SF123");
        add.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> add.isFinishing() ? add : null, 15000));

        // the tab reloads with the record delivered, and the order waits for the customer's receipt
        assertNotNull(SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = (RecyclerView) detail.findViewById(R.id.out_goods_rv);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            return holder != null && text(holder.itemView, R.id.state_tv).endsWith("已发货") ? list : null;
        }, 15000));
        // The server stores the delivery against warehouse-out 9101 with the typed number, and the
        // order's status becomes 15.
        JsonObject delivery = app.server.getStore().findFirst("deliveries", "warehouseOutId", "9101");
        assertEquals("SF123", delivery.get("expressNo").getAsString());
        assertEquals(15, app.server.getStore().findFirst("orders", "id", "9001").get("status").getAsInt());

        // the delivered record's menu prints its delivery form and its stock-out form
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView delivered = (RecyclerView) detail.findViewById(R.id.out_goods_rv);
        delivered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.outgoing_more_iv).performClick();
        // tv5 opens the print page, whose loaded URL carries the order id and the delivery's
        // sendId from the store.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv5).performClick();
        Intent print = shadowOf(detail).getNextStartedActivity();
        PrintContentActivity page = SignedInApp.open(PrintContentActivity.class, print).get();
        String printed = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL is the failure message, so a mismatch shows what was loaded.
        assertTrue(printed, printed.contains("print/content.html?type=delivery&detailId=9001&sendId="
                + delivery.get("sendId").getAsString()));
        delivered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.outgoing_more_iv).performClick();
        // tv2 starts printing the stock-out form, with a URL built from the same parameters
        // AppConfig gives for warehouse-out 9101 of order 9001.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv2).performClick();
        String outStock = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
        assertTrue(outStock, outStock.contains("print/content.html?" + AppConfig.buildOutStockPrintParam(false, "9101", "9001")));

        // the customer has the goods: the order is finished from the detail
        TextView action = (TextView) detail.findViewById(R.id.btn_order_action);
        assertNotNull(SignedInApp.await(() -> action.getVisibility() == View.VISIBLE
                && detail.getString(R.string.wancheng).contentEquals(action.getText()) ? action : null, 15000));
        action.performClick();
        // Finishing hides the action and sets the stored status to 16.
        assertNotNull(SignedInApp.await(() -> action.getVisibility() == View.GONE ? action : null, 15000));
        assertEquals(16, app.server.getStore().findFirst("orders", "id", "9001").get("status").getAsInt());
    }

    @Test
    public void aDeliveryRecordsCompanyPickedAnewIsSavedWithThatCompanysCode() throws Exception {
        seedOutRecord();
        // A delivery record already stored for warehouse-out 9101, with its company's code and
        // name.
        JsonObject delivery = new JsonObject();
        delivery.addProperty("sendId", "9201");
        delivery.addProperty("orderId", "9001");
        delivery.addProperty("warehouseOutId", 9101);
        delivery.addProperty("expressEntCode", "SF");
        delivery.addProperty("expressEntName", "顺丰速运");
        delivery.addProperty("expressNo", "SF123");
        app.server.getStore().add("deliveries", delivery);
        // editing a delivery record needs the ship confirmation
        for (JsonObject function : app.server.getStore().all("authorityFunctions")) {
            if ("F_PSI_ORDER".equals(function.get("functionCode").getAsString())) {
                JsonObject action = new JsonObject();
                action.addProperty("actionCode", "SHIP_CONFIRM");
                action.addProperty("isOpen", "1");
                function.getAsJsonArray("actions").add(action);
            }
        }
        app.signInAndSync("13800000001");
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), "9001", 1);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        // The existing delivery makes the record show as delivered.
        RecyclerView records = deliveryTab(detail, "已发货");
        assertNotNull(records);

        // the record's company goes from 顺丰速运 to 中通快递, picked from the subscribed companies
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.outgoing_more_iv).performClick();
        // On a delivered record tv3 opens the delivery screen to edit, filled with the stored
        // company.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv3).performClick();
        AddDeliverRecordActivity edit = SignedInApp.open(AddDeliverRecordActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        assertEquals("顺丰速运", ((TextView) edit.findViewById(R.id.company_et)).getText().toString());
        edit.findViewById(R.id.company_et).performClick();
        // Clicking the company field opens a list dialog of companies; item 1 is picked.
        android.widget.ListView companies = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        assertEquals("中通快递", ((TextView) edit.findViewById(R.id.company_et)).getText().toString());
        // the screen's taps take one at a time: the next one once the last has gone through
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> edit.isFinishing() ? edit : null, 15000));
        JsonObject saved = app.server.getStore().findFirst("deliveries", "sendId", "9201");
        assertEquals("中通快递", saved.get("expressEntName").getAsString());
        // The saved code comes from the company picked, not from anything typed.
        assertEquals("ZTO", saved.get("expressEntCode").getAsString());
    }

    /** An order of 华联超市 by 张三 awaiting its order review. */
    private JsonObject reviewedOrder(String id) {
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("code", "DD" + id);
        order.addProperty("type", "order");
        order.addProperty("customerCode", "501");
        order.addProperty("customerName", "华联超市");
        order.addProperty("employeeCode", "E10001");
        order.addProperty("deptCode", "D100");
        order.addProperty("status", 11);
        return app.server.getStore().add("orders", order);
    }

    /**
     * Opens the detail on tab 0 and waits until the order code shows, which marks the detail as
     * loaded.
     */
    private static OrderDetailActivity openDetail(String id) throws Exception {
        OrderDetailActivity.start(RuntimeEnvironment.getApplication(), id, 0);
        OrderDetailActivity detail = SignedInApp.open(OrderDetailActivity.class, SignedInApp.awaitStarted(OrderDetailActivity.class, 5000)).get();
        TextView code = (TextView) detail.findViewById(R.id.tv_order_code);
        assertNotNull(SignedInApp.await(() -> code.getText().length() > 0 ? code : null, 15000));
        return detail;
    }

    @Test
    public void anOrdersDeliveryDateAndInvoiceAreChangedFromItsDetail() throws Exception {
        JsonObject stored = reviewedOrder("7101");
        app.signInAndSync("13800000001");
        OrderDetailActivity detail = openDetail("7101");
        TextView date = (TextView) detail.findViewById(R.id.tv_order_delivery_date);
        // With no delivery date the row shows the "none" text.
        assertEquals(detail.getString(R.string.core_order_delivery_date, detail.getString(R.string.core_order_delivery_date_none)),
                date.getText().toString());

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 0 is January and the date saved is 2027-01-15.
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String shown = detail.getString(R.string.core_order_delivery_date, "2027-01-15");
        assertNotNull(SignedInApp.await(() -> shown.contentEquals(date.getText()) ? date : null, 15000));
        assertEquals("2027-01-15", stored.get("deliveryDate").getAsString());
        assertEquals(detail.getString(R.string.xiugaichenggong), ShadowToast.getTextOfLatestToast());

        // a special VAT invoice: its title, taxpayer number and bank rows show after the change
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_edit_invoice).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the special invoice type lets the title, taxpayer number and bank be filled in.
        form.findViewById(R.id.rb_invoice_special).performClick();
        ((TextView) form.findViewById(R.id.et_invoice_title)).setText("华联超市有限公司");
        ((TextView) form.findViewById(R.id.et_invoice_taxpayer)).setText("91330100");
        ((TextView) form.findViewById(R.id.et_invoice_bank)).setText("工商银行");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinearLayout invoice = (LinearLayout) detail.findViewById(R.id.ll_invoice_info);
        // After the change the block has four rows: the title at 1 and the bank at 3.
        assertNotNull(SignedInApp.await(() -> invoice.getChildCount() == 4 ? invoice : null, 15000));
        assertEquals("发票抬头：华联超市有限公司", ((TextView) invoice.getChildAt(1)).getText().toString());
        assertEquals("开户银行：工商银行", ((TextView) invoice.getChildAt(3)).getText().toString());
        JsonObject saved = stored.getAsJsonObject("invoiceInfo");
        // The special type is stored as 1, and the invoice takes the order's customer code.
        assertEquals(1, saved.get("invoiceType").getAsInt());
        assertEquals("501", saved.get("customerCode").getAsString());
    }

    @Test
    public void anAttachmentIsUploadedIntoTheOrderAndTheOrderIsTransferredToAColleague() throws Exception {
        JsonObject stored = reviewedOrder("7102");
        app.signInAndSync("13800000001");
        OrderDetailActivity detail = openDetail("7102");
        LinearLayout attachments = (LinearLayout) detail.findViewById(R.id.ll_attachments);
        // Child 0 of the attachment block is its header, showing the count.
        assertEquals(detail.getString(R.string.core_order_attachments, 0), ((TextView) attachments.getChildAt(0)).getText().toString());

        // A small real file, so its size can be compared with what the server records.
        File file = File.createTempFile("contract", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("signed contract".getBytes(StandardCharsets.UTF_8));
        }
        detail.findViewById(R.id.btn_add_attachment).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The file chooser's result is handed back by hand with the path under
        // FileChooseConfig.RESULT.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra(FileChooseConfig.RESULT, paths));
        // Once uploaded, the block holds the header and one row named after the file; the wait is
        // longer for the upload.
        assertNotNull(SignedInApp.await(() -> attachments.getChildCount() == 2 ? attachments : null, 20000));
        assertEquals(file.getName(), ((TextView) attachments.getChildAt(1)).getText().toString());
        assertEquals(detail.getString(R.string.core_order_attachments, 1), ((TextView) attachments.getChildAt(0)).getText().toString());
        JsonObject attachment = stored.getAsJsonArray("attachmentList").get(0).getAsJsonObject();
        assertEquals(file.length(), attachment.get("fileSize").getAsLong());
        // The stored attachment keeps the file's size and a URL path from the upload.
        assertTrue(attachment.get("filePath").getAsString().startsWith("http"));

        // transferred to 李四, picked by name
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_transfer_order).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        ListAndSearchDataPickerActivity picker = SignedInApp.open(ListAndSearchDataPickerActivity.class, pick).get();
        ((TextView) picker.findViewById(R.id.picker_search)).setText("李四");
        android.widget.ListView rows = (android.widget.ListView) picker.findViewById(R.id.picker_list);
        // After the search, the first row's check box is ticked and the picker confirmed.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_picker_check).performClick();
        picker.findViewById(R.id.picker_confirm).performClick();
        // The picker's result is handed back to the detail by hand.
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The transfer sets the order's employee and department codes to those of the picked
        // colleague and ends with the success toast.
        assertNotNull(SignedInApp.await(() -> "E10002".equals(stored.get("employeeCode").getAsString()) ? stored : null, 15000));
        assertEquals("D110", stored.get("deptCode").getAsString());
        assertNotNull(SignedInApp.await(() -> detail.getString(R.string.xiugaichenggong).equals(ShadowToast.getTextOfLatestToast()) ? detail : null, 15000));
    }
}
