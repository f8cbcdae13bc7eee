/*
 * Opens the goods-selection screen to start an order or a return order for the web page, then
 * reports the created order's id back. handle starts SelectCommodityActivity with request code 89.
 * onActivityResult answers the pending call only when it receives that same request code, with
 * data.orderId or ERROR_USER_CANCELLED.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.plugin.js.entity.OrderTypeRequest;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

import org.json.JSONObject;

/**
 * 选择商品开单
 */
public class OrderSelectPlugin extends BaseJsHandler {
    public OrderSelectPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<OrderTypeRequest>(false) {
            @Override
            protected JSONObject handle(OrderTypeRequest orderTypeRequest) {
                // A null request, or one that is neither order type, starts nothing, and nothing
                // in this class replies to it.
                if (orderTypeRequest != null) {
                    if (orderTypeRequest.isTypeOrder()) {
                        // The boolean in CartType is true for an order and false for a return
                        // order, and the customer code is passed through unchanged.
                        SelectCommodityActivity.start(fragment, 89, new CartType(orderTypeRequest.getCustomerCode(), true), true);
                    } else if (orderTypeRequest.isTypeReturnOrder()) {
                        SelectCommodityActivity.start(fragment, 89, new CartType(orderTypeRequest.getCustomerCode(), false), true);
                    }
                }
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (89 == requestCode) {
            // A null Intent counts as a cancel. A non-null Intent with no id sends nothing, and
            // resultCode is not looked at.
            if (data != null) {
                String orderId = data.getStringExtra("id");
                if (!TextUtils.isEmpty(orderId)) {
                    try {
                        JSONObject json = new JSONObject();
                        // The reply nests the id as data.orderId.
                        json.put("orderId", orderId);
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("data", json);
                        handler.sendResult(resultJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                handler.sendError("ERROR_USER_CANCELLED");
            }
        }
    }
}
