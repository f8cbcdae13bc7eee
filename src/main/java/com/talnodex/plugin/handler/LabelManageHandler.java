/*
 * Opens the label management page for a JS request, without reading the request map. On return
 * under request code 83, it sends the chosen labels to JS as a JSON array under "data". A null
 * Intent or a missing "labels" extra is reported as ERROR_USER_CANCELLED. A JSON conversion
 * failure is reported as ERROR_UNKOWN_ERROR.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityLabelManageActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签管理
 */
public class LabelManageHandler extends BaseJsHandler {

    public LabelManageHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                CommodityLabelManageActivity.start(fragment, 83);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return without sending anything.
        if (83 == requestCode) {
            if (data == null) {
                handler.sendError("ERROR_USER_CANCELLED");
            } else {
                // resultCode is not consulted: any returned Intent that carries labels counts as
                // success.
                ArrayList labels = (ArrayList) data.getSerializableExtra("labels");
                if(labels == null){
                    handler.sendError("ERROR_USER_CANCELLED");
                }else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("data", new JSONArray(new Gson().toJson(labels)));
                        handler.sendResult(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendError("ERROR_UNKOWN_ERROR");
                    }
                }
            }
        }
    }
}
