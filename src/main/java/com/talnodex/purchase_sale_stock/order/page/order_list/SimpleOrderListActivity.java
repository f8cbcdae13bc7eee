package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;

/**
 * The orders in one status (a report card's count of orders waiting for an audit or a shipping
 * confirmation): the order list with that status chosen.
 */
public class SimpleOrderListActivity extends OrderListActivity {

    public static void start(Activity activity, OrderListStatus status) {
        Intent intent = new Intent(activity, SimpleOrderListActivity.class);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }
}
