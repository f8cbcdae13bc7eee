/*
 * Opens the barcode setting screen for a commodity from a JS request and sends the edited barcode
 * or model list back to the page. handle picks one of several launch forms from the request fields
 * and returns null. The answer is sent later by onActivityResult through handler.respond. The
 * request code 72 passed to every launch must match the one checked on return, or the result is
 * ignored.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.BarCodeSettingActivity;
import cn.talnodex.commodity.entity.CommodityModel;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.CommodityEditParam;
import com.talnodex.plugin.js.entity.JsRequest;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BarCodeHandler extends BaseJsHandler {

    public BarCodeHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<JsRequest<CommodityEditParam>>(false) {
            @Override
            protected JSONObject handle(JsRequest<CommodityEditParam> request) {
                // An invalid request launches nothing and gets no reply.
                if (request.isValid()) {
                    // Cases are tried in order. A non-empty code edits that one item, with isEdit
                    // true only for the exact string y. Next, the spec and model lists are passed
                    // together, then the spec list alone. A model list alone falls back to the
                    // first model's code and barcode. Otherwise the screen opens empty.
                    if (!TextUtils.isEmpty(request.getParams().getCode())) {
                        BarCodeSettingActivity.startForResult(fragment, 72, request.getParams().getCode(), request.getParams().getBarcode(), "y".equals(request.getParams().getIsEdit()));
                    } else if (!CollectionUtils.isEmpty(request.getParams().getSpecList()) && !CollectionUtils.isEmpty(request.getParams().getModelList())) {
                        BarCodeSettingActivity.startForResult(fragment, 72, request.getParams().getSpecList(), request.getParams().getModelList());
                    } else if (!CollectionUtils.isEmpty(request.getParams().getSpecList())) {
                        BarCodeSettingActivity.startForResult(fragment, 72, request.getParams().getSpecList());
                    } else if (CollectionUtils.isEmpty(request.getParams().getSpecList()) && !CollectionUtils.isEmpty(request.getParams().getModelList())) {
                        BarCodeSettingActivity.startForResult(fragment, 72, request.getParams().getModelList().get(0).getCode(),
                                request.getParams().getModelList().get(0).getBarcode(), "y".equals(request.getParams().getIsEdit()));
                    } else {
                        BarCodeSettingActivity.startForResult(fragment, 72);
                    }
                }
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (72 == requestCode) {
            // A missing Intent, or one with neither bar_code nor bar_codes, is reported as a user
            // cancel.
            if (null == data) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }

            CommodityModel oldCommodityModel = (CommodityModel) data.getSerializableExtra("bar_code");
            boolean isEdit = data.getBooleanExtra("isedit", false);
            ArrayList<CommodityModel> commodityModelList = (ArrayList<CommodityModel>) data.getSerializableExtra("bar_codes");
            if (null == oldCommodityModel && null == commodityModelList) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }

            JSONObject obj;
            try {
                obj = new JSONObject();
                CommodityEditParam param = new CommodityEditParam();
                // In edit mode only the barcode of the single returned model is sent. Otherwise a
                // single model is wrapped in a one-element modelList, or the returned list is used
                // as is.
                if (isEdit) {
                    param.setBarcode(oldCommodityModel.getBarcode());
                } else {
                    if (null != oldCommodityModel) {
                        ArrayList<CommodityModel> list = new ArrayList<>();
                        list.add(oldCommodityModel);
                        param.setModelList(list);
                    } else {
                        param.setModelList(commodityModelList);
                    }
                }
                // Gson turns the param into JSON text, which is parsed again so it can sit under
                // data. Any failure here answers ERROR_UNKOWN_ERROR instead.
                obj.put("data", new JSONObject(new Gson().toJson(param)));
                handler.respond(obj);
            } catch (Exception e) {
                e.printStackTrace();
                handler.respond("ERROR_UNKOWN_ERROR");
            }
        }
    }
}
