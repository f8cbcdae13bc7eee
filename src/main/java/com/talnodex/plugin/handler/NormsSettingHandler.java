/*
 * Opens the spec setting page under request code 71, passing the request's spec list when it has
 * entries. On return it sends the edited specs back to JS, nested as {"data": {"specList":
 * [...]}}. A null Intent or a missing "params_norms" extra counts as cancel. Any exception during
 * conversion is reported as ERROR_UNKOWN_ERROR.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityNormsSettingActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.JsRequest;
import com.talnodex.plugin.js.entity.SpecListParam;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 规格
 */
public class NormsSettingHandler extends BaseJsHandler {

    public NormsSettingHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<JsRequest<SpecListParam>>(false) {
            @Override
            protected JSONObject handle(JsRequest<SpecListParam> params) {
                // An empty list opens the page with no specs; a non-empty one is handed to the
                // page.
                if (CollectionUtils.isEmpty(params.getParams().getSpecList())) {
                    CommodityNormsSettingActivity.start(fragment, 71);
                } else {
                    //需要添加原来的数据进来
                    CommodityNormsSettingActivity.start(fragment, 71, params.getParams().getSpecList());
                }
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes get no reply. resultCode is not checked, so any returned Intent with
        // specs counts as success.
        if (71 == requestCode) {
            if (data == null) {
                handler.sendError("ERROR_USER_CANCELLED");
            } else {
                ArrayList norms = (ArrayList) data.getSerializableExtra("params_norms");
                if(norms == null){
                    handler.sendError("ERROR_USER_CANCELLED");
                }else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("specList", new JSONArray(new Gson().toJson(norms)));
                        JSONObject data1 = new JSONObject();
                        data1.put("data", object);
                        handler.sendResult(data1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendError("ERROR_UNKOWN_ERROR");
                    }
                }

            }
        }
    }
}
