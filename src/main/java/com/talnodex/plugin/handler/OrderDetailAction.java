/*
 * Opens an order or a return-order detail screen chosen by the request type, then sends an empty
 * JSON object to the page in every case.
 */
package com.talnodex.plugin.handler;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.OrderTypeRequest;

import org.json.JSONObject;

public class OrderDetailAction extends BaseJsHandler {
    public OrderDetailAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<OrderTypeRequest>(false) {
            @Override
            protected JSONObject handle(OrderTypeRequest params) {
                // A null request, or one of neither type, opens nothing, yet the empty result
                // below is still sent.
                if (null != params) {
                    if (params.isTypeOrder()) {
                        // Order details open from the fragment with a trailing 0, while return
                        // orders start from the fragment's context with only the id.
                        OrderDetailActivity.startFromFragment(fragment, params.getOrderId(), 0);
                    } else if (params.isTypeReturnOrder()) {
                        ReturnOrderDetailActivity.start(fragment.getContext(), params.getOrderId());
                    }
                }
                JSONObject json = new JSONObject();
                handler.sendResult(json);
                return null;
            }
        };
    }
}
