/*
 * Opens the brand management screen when JS calls, and on return sends the brands list back as
 * JSON. handle only launches with request code 82 and returns null. onActivityResult answers
 * through handler.respond, and only when the code is 82.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityBrandManageActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandManageHandler extends BaseJsHandler {

    public BrandManageHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                CommodityBrandManageActivity.startForResult(fragment, 82);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (82 == requestCode) {
            // No Intent, or no brands extra, counts as the user cancelling.
            if (null == data) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }

            ArrayList brands = (ArrayList) data.getSerializableExtra("brands");
            JSONArray array;
            if (null == brands) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }

            JSONObject obj;
            try {
                obj = new JSONObject();
                // Gson serialises the list to text, which is parsed back into a JSONArray for the
                // data field. A parse failure answers ERROR_UNKOWN_ERROR.
                array = new JSONArray(new Gson().toJson(brands));
                obj.put("data", array);
                handler.respond(obj);
            } catch (JSONException e) {
                e.printStackTrace();
                handler.respond("ERROR_UNKOWN_ERROR");
            }
        }
    }
}
