/*
 * Reads orderId from the raw page map, opens the order detail activity for it with -1 as the last
 * argument, and replies with a null result.
 */
package com.talnodex.plugin.handler;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;

import java.util.Map;

import org.json.JSONObject;

public class OrderDetailByIdAction extends BaseJsHandler {
    public OrderDetailByIdAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                // The value is cast directly to String, so the page must send orderId as a string;
                // an absent key yields a null id.
                String orderId = (String) map.get("orderId");
                OrderDetailActivity
                        .start(fragment.getActivity(), orderId, -1);
                sendResult((JSONObject) null);
                return null;
            }
        };
    }
}
