package com.talnodex.commodity.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单详情: 按订单 id 从服务器加载并展示单号、标签、客户、状态、金额、下单时间和备注
 */
public class OrderDetailActivity extends UserTrackActivity {

    protected static final String EXTRA_ORDER_ID = "orderId";
    /**
     * 打开时所在的页签: 0 订单信息, 1 发货, 2 退款; -1 为默认
     */
    protected static final String EXTRA_TAB = "tab";

    private View progressView;
    private TextView errorView;
    private View infoView;

    public static void start(Context context, String orderId, int tab) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_TAB, tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment, String orderId, int tab) {
        Intent intent = new Intent(fragment.getActivity(), OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_TAB, tab);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_order_detail_info);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(getTitleRes()));
        progressView = findViewById(R.id.progress);
        errorView = (TextView) findViewById(R.id.tv_error);
        infoView = findViewById(R.id.ll_order_info);
        loadOrder(getIntent().getStringExtra(EXTRA_ORDER_ID));
    }

    protected int getTitleRes() {
        return R.string.core_order_detail_title;
    }

    private void loadOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            showError(null);
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        HttpClients.getAsyncClient().post(this, AppConfig.orderDetailUrl(),
                RequestParamBuilder.create().put("orderId", orderId).build(),
                new RemoteResultHandler<OrderDetail>() {
                    @Override
                    protected void onSuccess(RemoteResult<OrderDetail> result, String raw) {
                        final OrderDetail detail = result.getConvertedData();
                        final String desc = result.getDesc();
                        final boolean success = result.isSuccess() && detail != null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    showOrder(detail);
                                } else {
                                    showError(desc);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError(getString(R.string.net_error));
                            }
                        });
                    }
                });
    }

    private void showOrder(final OrderDetail detail) {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setRightTextContent(getString(R.string.caozuorizhi));
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                OperationLogActivity.start(OrderDetailActivity.this, Long.valueOf(detail.getId()));
            }
        });
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        setText(R.id.tv_order_code, R.string.core_order_code, detail.getCode());
        setText(R.id.tv_order_customer, R.string.core_order_customer, detail.getCustomerName());
        setText(R.id.tv_order_status, R.string.core_order_status, detail.getStatusText());
        setText(R.id.tv_order_amount, R.string.core_order_amount, formatAmount(detail.getOrderAmount()));
        setText(R.id.tv_order_pay_amount, R.string.core_order_pay_amount, formatAmount(detail.getPayAmount()));
        setText(R.id.tv_order_time, R.string.core_order_time, detail.getMakeTime() > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(detail.getMakeTime())) : null);
        setText(R.id.tv_order_comment, R.string.core_order_comment, detail.getComment());
        OrderDisplayHelper.bindOrderTags((ViewGroup) findViewById(R.id.ll_order_tags), detail);
    }

    private void setText(int viewId, int formatRes, String value) {
        TextView view = (TextView) findViewById(viewId);
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(getString(formatRes, value));
        }
    }

    private static String formatAmount(BigDecimal amount) {
        return amount == null ? null : amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private void showError(String message) {
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(TextUtils.isEmpty(message) ? getString(R.string.core_order_load_failed) : message);
    }
}
