/*
 * Lets the web page tell native screens that goods changed. It posts a GoodsChangedEvent on the
 * default EventBus and replies with an empty data object.
 */
package com.talnodex.plugin.handler;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.purchase_sale_stock.goods.event.GoodsChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 通知商品刷新
 */
public class GoodsRefreshPlugin extends BaseJsHandler {

    public GoodsRefreshPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                // The event is posted before the reply is built, so subscribers are notified even
                // if building the reply fails.
                EventBus.getDefault().post(new GoodsChangedEvent());
                try {
                    JSONObject json = new JSONObject();
                    json.put("data", new JSONObject());
                    handler.sendResult(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the reply throws, a null result is sent in its place so that a
                    // reply still goes out.
                    handler.sendResult((JSONObject) null);
                }
                return null;
            }
        };

    }
}
