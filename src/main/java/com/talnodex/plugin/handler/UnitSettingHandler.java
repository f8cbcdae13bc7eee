/*
 * Opens the multi-unit setting page under request code 68 with the request's multi-unit flag,
 * order unit switch and unit list. On return it sends the edited settings to JS as a
 * MultiUnitParam under "data". Before sending, it sets the minimum unit's exchange rate to 1. A
 * null Intent counts as cancel, and any conversion failure gives ERROR_UNKOWN_ERROR.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityUnitSettingActivity;
import cn.talnodex.commodity.entity.CommodityUnit;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.JsRequest;
import com.talnodex.plugin.js.entity.MultiUnitParam;
import com.talnodex.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

//多单位设置
public class UnitSettingHandler extends BaseJsHandler {

    public UnitSettingHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<JsRequest<MultiUnitParam>>(false) {
            @Override
            protected JSONObject handle(JsRequest<MultiUnitParam> params) {
                // An invalid request starts no page, and handle still returns null.
                if(params.isValid()){
                    CommodityUnitSettingActivity.start(fragment, 68,
                            params.getParams().getIsMultiUnit(), params.getParams().getOrderUnitSwitch(), params.getParams().getUnitList());
                }
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (68 == requestCode) {
            if (data == null) {
                handler.sendError("ERROR_USER_CANCELLED");
            } else {
                String isMultiUnit = data.getStringExtra("isMultiUnit");
                String orderUnitSwitch = data.getStringExtra("orderUnitSwitch");

                ArrayList<CommodityUnit> commodityUnits = (ArrayList<CommodityUnit>) data.getSerializableExtra("commodity_units");
                // Any value other than "n" takes the multi-unit branch, including null when the
                // extra is absent.
                if ("n".equals(isMultiUnit)) {
                    //给最小单位一个默认值 1
                    if (!CollectionUtils.isEmpty(commodityUnits)) {
                        // Single-unit mode: the first entry is marked as the minimum unit with
                        // rate 1. The other entries are left as returned.
                        commodityUnits.get(0).setIsMinUnit("y");
                        commodityUnits.get(0).setExchangeRate(new BigDecimal(1));
                    }
                }else{
                    if (!CollectionUtils.isEmpty(commodityUnits)) {
                        // Multi-unit mode: only units already flagged as minimum get rate 1, and
                        // no unit is newly flagged. Example: with box and piece, and piece as
                        // minimum, piece gets 1 and box keeps its rate.
                        for(CommodityUnit u:commodityUnits) {
                            if (u.isMinUnit()) {
                                u.setExchangeRate(new BigDecimal(1));
                            }
                        }
                    }
                }
                // Both flags are passed through as the strings the page returned, including null.
                MultiUnitParam param = new MultiUnitParam();
                param.setIsMultiUnit(isMultiUnit);
                param.setOrderUnitSwitch(orderUnitSwitch);
                param.setUnitList(commodityUnits);
                try {
                    // The Gson string is reparsed so the param nests as an object under "data".
                    JSONObject normsJson = new JSONObject(new Gson().toJson(param));
                    JSONObject params = new JSONObject();
                    params.put("data",normsJson);
                    handler.sendResult(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendError("ERROR_UNKOWN_ERROR");
                }
            }
        }
    }
}
