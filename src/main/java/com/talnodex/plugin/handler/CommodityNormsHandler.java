/*
 * Opens the screen that adds specs and models to a goods item and returns the new entries to the
 * web page. handle launches with the goods id and request code 80 and returns null.
 * onActivityResult answers later through handler.respond, with data holding commodityId, specList
 * and modelList.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityNormsAddActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.GoodsIdParam;
import com.talnodex.plugin.js.entity.JsRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityNormsHandler extends BaseJsHandler {

    public CommodityNormsHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<JsRequest<GoodsIdParam>>(false) {
            @Override
            protected JSONObject handle(JsRequest<GoodsIdParam> request) {
                // A null or invalid request returns without opening anything and without any
                // reply.
                if (null == request || !request.isValid()) {
                    return null;
                }
                GoodsIdParam params = request.getParams( );
                CommodityNormsAddActivity.startForResult(fragment, params.getGoodsId(), 80);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (80 == requestCode) {
            if (null == data) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }

            // Missing extras are not treated as a cancel here. If new_specs or new_models is
            // absent, Gson yields the text null, which JSONArray rejects, so the catch below
            // answers ERROR_UNKOWN_ERROR.
            String commodityId = data.getStringExtra("commodityId");
            ArrayList newModelList = (ArrayList) data.getSerializableExtra("new_models");
            ArrayList newNormsList  = (ArrayList) data.getSerializableExtra("new_specs");

            JSONArray modelsArray;
            JSONArray normsArray;
            try {
                JSONObject obj = new JSONObject();
                obj.put("commodityId", commodityId);
                normsArray = new JSONArray(new Gson().toJson(newNormsList));
                obj.put("specList", normsArray);
                modelsArray = new JSONArray(new Gson().toJson(newModelList));
                obj.put("modelList", modelsArray);
                JSONObject respond = new JSONObject();
                respond.put("data", obj);
                handler.respond(respond);
            } catch (Exception e) {
                e.printStackTrace();
                handler.respond("ERROR_UNKOWN_ERROR");
                return;
            }
        }
    }
}
