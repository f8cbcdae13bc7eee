/*
 * Lists the send and receive records of one return order, lets the user change received quantities
 * on the one record still open, and submits that record. onCreate sets up the list, a
 * ReceivePresenter for submitting, and a lifecycle-bound ReceiptPresenter that loads records by
 * the numeric order id. showDetail stores the first editable record in the shared pending field,
 * and both the goods dialog and the confirm button act on that field. A successful submit posts
 * ORDER_DETAIL_REFRESH on EventBus, sets RESULT_OK and closes the screen.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.order.adapter.ReceiptGoodsListWithTitleAdapter;
import com.talnodex.commodity.order.adapter.ReceiptMultiAdapter;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.commodity.order.entity.OrderItem;
import com.talnodex.commodity.order.entity.OrderSendReceive;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.commodity.order.presenter.ReceiptPresenter;
import com.talnodex.commodity.order.presenter.ReceivePresenter;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.InputDialog;

import java.math.BigDecimal;

import de.greenrobot.event.EventBus;

/**
 * 退货单收货确认: 客户退回的货(ReceiptPresenter 取发货和收货记录, ReceiptMultiAdapter 按退货展示),
 * 点货品可改收货数量; 确认收货经 ReceivePresenter 入库, 成功后通知订单刷新并关闭
 */
public class ReturnOrderReceiveConfirmActivity extends UserTrackActivity implements ReceiptPresenter.View2,
        ReceivePresenter.ReceiveView, ReceiptGoodsListWithTitleAdapter.OnGoodsListener {
    private static final String EXTRA_ORDER_ID = "orderId";

    private String orderId;
    private ReceiptMultiAdapter adapter;
    private ReceivePresenter receivePresenter;
    /**
     * The first editable record from the last load, or null when none is editable. The input
     * dialog edits its goods in place, and confirm sends them as they are.
     */
    private ChangeLogDetail pending;
    private View progressView;
    private View emptyView;
    private View confirmView;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, ReturnOrderReceiveConfirmActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        OrderDetailActivity.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_return_order_receive_confirm);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.core_receipt_confirm));
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.tv_empty);
        confirmView = findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pending record's send id and goods list, which already hold any
                // quantities changed through the dialog.
                receivePresenter.submitReceive(orderId, pending.getSendId(), pending.getModelList());
            }
        });
        // Runs before the adapter binds any row, so every amount it formats uses the settings
        // refreshed here.
        AmountFormatter.refreshSettings();
        adapter = new ReceiptMultiAdapter(this, false, false, false, false);
        adapter.setGoodsListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_receipts);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // orderId must be a numeric string: it is parsed to a long for loading and passed as text
        // on submit.
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        receivePresenter = new ReceivePresenter(this);
        // The loading presenter is tied to this activity's lifecycle and is not kept in a field;
        // the submitting presenter is detached in onDestroy instead.
        ReceiptPresenter receiptPresenter = new ReceiptPresenter(getLifecycle());
        receiptPresenter.setView(this);
        receiptPresenter.loadReceipts(Long.parseLong(orderId));
    }

    @Override
    public void showDetail(OrderSendReceive sendAndReceiveList) {
        hideLoading();
        pending = null;
        // Keeps the first editable record. For example, with records [received, editable A,
        // editable B], pending is A, and taps on B's goods are ignored.
        for (ChangeLogDetail receipt : sendAndReceiveList.getList()) {
            if (pending == null && receipt.isEditAble()) {
                pending = receipt;
            }
        }
        // The confirm button shows only when there is still a record to receive.
        confirmView.setVisibility(pending == null ? View.GONE : View.VISIBLE);
        adapter.setData(sendAndReceiveList.getList());
    }

    /**
     * 只有待收货的记录可改收货数量
     */
    @Override
    public void onGoodsClick(ChangeLogDetail receipt, final OrderItem goods) {
        // Compares by reference, so only the exact record object chosen in showDetail qualifies;
        // goods of any other record open no dialog.
        if (receipt != pending) {
            return;
        }
        InputDialog dialog = new InputDialog(this).setInputListener(new InputDialog.InputListener() {
            @Override
            public void onTextChanged(String text) {
            }

            @Override
            public boolean validate(String originalText) {
                try {
                    // Parses the trimmed text as a BigDecimal, so "2.5 " sets 2.5. Empty or
                    // non-numeric text leaves the quantity unchanged and validate returns false.
                    goods.setReceiveNum(new BigDecimal(originalText.trim()));
                } catch (NumberFormatException e) {
                    return false;
                }
                // Redraws all rows so the new receive quantity shows at once.
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        dialog.setTitle(R.string.core_receipt_edit_num);
        dialog.setMessage(goods.getCommodityName());
        // A number keyboard with a decimal point, matching the BigDecimal parse in validate.
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.show();
    }

    @Override
    public void onSubmitSucceeded() {
        ToastUtils.show(this, StringResources.getString(R.string.tijiaochenggong));
        // Posted before the screen finishes, so screens listening for ORDER_DETAIL_REFRESH can
        // reload.
        EventBus.getDefault().post(OrderEventType.ORDER_DETAIL_REFRESH);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showError(String error) {
        // Uses the generic network error text when the presenter gives a null or empty message.
        ToastUtils.show(this, TextUtils.isEmpty(error) ? StringResources.getString(R.string.net_error) : error);
    }

    @Override
    public void showEmpty() {
        hideLoading();
        emptyView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Submission progress uses the same progress view as loading.
     */
    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Null only when onCreate returned early, before the presenter was created.
        if (receivePresenter != null) {
            receivePresenter.detach();
        }
        super.onDestroy();
    }
}
