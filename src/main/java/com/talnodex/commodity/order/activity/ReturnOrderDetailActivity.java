/*
 * Reuses the whole order detail screen for a return order: start puts the return order number
 * under the parent's order id key, and only the title resource differs.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.Intent;

import com.talnodex.mgm.R;

/**
 * 退货单详情: 与订单详情同一接口, 按退货单号加载
 */
public class ReturnOrderDetailActivity extends OrderDetailActivity {

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, ReturnOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        OrderDetailActivity.startScreen(context, intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.core_return_order_detail_title;
    }
}
