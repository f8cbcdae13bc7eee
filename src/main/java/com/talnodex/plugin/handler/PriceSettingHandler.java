/*
 * Passes the JS price settings to the price setting page under request code 73. It sends the
 * page's "setting" extra back to JS as a flat JSON object, with no "data" wrapper. A null Intent
 * is answered with an empty object rather than an error.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.activity.PriceSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格设置
 */
public class PriceSettingHandler extends BaseJsHandler {

    public PriceSettingHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<PriceWrapper>(false) {
            @Override
            protected JSONObject handle(PriceWrapper params) {
                PriceSettingActivity.start(fragment, params, 73);
                return null;
            }
        };
    }

    /**
     * Neither requestCode nor resultCode is checked, so every call replies to JS.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            PriceWrapper wrapper = (PriceWrapper) data.getSerializableExtra("setting");
            try {
                JSONObject result = new JSONObject(new Gson().toJson(wrapper));
                handler.sendResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            handler.sendResult(new JSONObject());
        }
    }
}
