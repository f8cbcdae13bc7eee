/*
 * Submits the customer's cart as an order. onCreate reads the customer code, looks up the
 * customer's name off the UI thread, and wires up the goods list and the comment field. submit()
 * posts the customer code and the trimmed comment to getSubmitUrl(). On success onSubmitted opens
 * the detail page, posts the update events and finishes; otherwise onSubmitFailed restores the
 * page for another try. Subclasses change the title, the buy/return mode, the endpoint and the
 * detail page through the four protected hooks.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.order.activity.OrderCommodityList4CreateActivity;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;

import de.greenrobot.event.EventBus;

/**
 * 提交订单: 把该客户购物车中的商品 (商品清单: OrderCommodityList4CreateActivity) 连同备注提交为订单, 成功后打开订单详情
 */
public class NewOrderActivity extends UserTrackActivity {

    /**
     * This key is protected so the subclass's start() puts the customer code under the same key.
     */
    protected static final String EXTRA_CUSTOMER_CODE = "customerCode";
    private static final int REQUEST_GOODS = 1;

    private String customerCode;
    private EditText commentView;
    private Button submitButton;
    private View progressView;

    public static void start(Activity activity, String customerCode) {
        Intent intent = new Intent(activity, NewOrderActivity.class);
        intent.putExtra(EXTRA_CUSTOMER_CODE, customerCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_new_order);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(getTitleRes()));
        customerCode = getIntent().getStringExtra(EXTRA_CUSTOMER_CODE);
        // The lookup runs on a pooled thread and only onSuccess is overridden here, and the view
        // is set through runOnUiThread because the callback may arrive on that worker thread.
        ThreadPools.getCachedPool().execute(() -> CustomerRepository.getInstance().loadCustomerDetail(customerCode, new DataCallback<CustomerDetail>() {
            @Override
            public void onSuccess(final CustomerDetail customer) {
                runOnUiThread(() -> ((TextView) findViewById(R.id.tv_customer)).setText(getString(R.string.core_order_customer, customer.getName())));
            }
        }));
        findViewById(R.id.tv_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBuy() is what makes the same goods list serve orders and returns.
                OrderCommodityList4CreateActivity.startWithSpecialPay(NewOrderActivity.this, customerCode, 0, isBuy(), REQUEST_GOODS);
            }
        });
        commentView = (EditText) findViewById(R.id.et_comment);
        progressView = findViewById(R.id.progress);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setText(R.string.core_order_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected int getTitleRes() {
        return R.string.core_new_order_title;
    }

    /**
     * 下单 (退货单为 false)
     */
    protected boolean isBuy() {
        return true;
    }

    protected String getSubmitUrl() {
        return AppConfig.baseUrl() + "psi/order/submitCart.do";
    }

    protected void openDetail(String orderId) {
        OrderDetailActivity.start(this, orderId, 0);
    }

    private void submit() {
        // The button is disabled and progress shown before posting, so a second tap cannot send
        // twice. Only onSubmitFailed undoes both, because success finishes the page.
        submitButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        // Only the customer code and the comment are sent, and the cart itself is not part of this
        // request.
        HttpClients.getAsyncClient().post(this, getSubmitUrl(),
                RequestParamBuilder.create()
                        .put("customerCode", customerCode)
                        .put("comment", commentView.getText().toString().trim())
                        .build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, String raw) {
                        // Both callbacks go through runOnUiThread, so the views are touched on the
                        // UI thread whatever thread the handler calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    onSubmitted(result.getConvertedData());
                                } else {
                                    onSubmitFailed(result.getDesc());
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSubmitFailed(getString(R.string.net_error));
                            }
                        });
                    }
                });
    }

    private void onSubmitted(JsonElement data) {
        progressView.setVisibility(View.GONE);
        ToastUtils.show(this, R.string.core_order_submit_success);
        if (data != null && data.isJsonObject()) {
            JsonObject object = data.getAsJsonObject();
            // "orderId" is preferred with "id" as a fallback, so {"id": 12} opens detail "12". A
            // missing or JSON-null id skips the detail page and both events.
            JsonElement id = object.has("orderId") ? object.get("orderId") : object.get("id");
            if (id != null && !id.isJsonNull()) {
                openDetail(id.getAsString());
                // the goods picker and the cart wait for the placed order (1031) to close with its id
                EventBusObject placed = new EventBusObject(1031);
                placed.setObj(id.getAsString());
                EventBus.getDefault().post(placed);
                // the order and return lists reload on it
                EventBus.getDefault().post(OrderEventType.ORDER_DETAIL_REFRESH);
            }
        }
        // RESULT_OK is set even when no id was found, so the caller cannot tell from it whether a
        // detail page was opened.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onSubmitFailed(String message) {
        progressView.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        // A server refusal with an empty description falls back to the generic network error text.
        ToastUtils.show(this, TextUtils.isEmpty(message) ? getString(R.string.net_error) : message);
    }
}
