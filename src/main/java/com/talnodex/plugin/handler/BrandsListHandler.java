/*
 * Lets the web page pick a brand. handle launches the brand list screen with the current brand id
 * preselected under request code 70, and onActivityResult returns the chosen brand's id and name.
 * Nothing is returned from handle, and the reply goes out later through handler.respond.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityBrandsListActivity;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.BrandIdParam;
import com.talnodex.plugin.js.entity.JsRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandsListHandler extends BaseJsHandler {
    public BrandsListHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<JsRequest<BrandIdParam>>(false) {
            @Override
            protected JSONObject handle(JsRequest<BrandIdParam> request) {
                // An invalid request opens no screen and is never answered.
                if (request.isValid()) {
                    CommodityBrand commodityBrand = new CommodityBrand();
                    commodityBrand.setId(request.getParams().getBrandId());
                    CommodityBrandsListActivity.startForResult(fragment, commodityBrand, 70);
                }
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (70 == requestCode) {
            // Both a missing Intent and a missing selected_brand extra answer
            // ERROR_USER_CANCELLED.
            if (null == data) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }
            CommodityBrand commodityBrand = (CommodityBrand) data.getSerializableExtra("selected_brand");
            if (null == commodityBrand) {
                handler.respond("ERROR_USER_CANCELLED");
                return;
            }

            BrandInfo info = new BrandInfo();
            info.brandId = commodityBrand.getId();
            info.brandName = commodityBrand.getName();

            JSONObject obj;
            try {
                obj = new JSONObject();
                // Gson writes BrandInfo's field names as keys, so the page receives data:{brandId,
                // brandName}.
                obj.put("data", new JSONObject(new Gson().toJson(info)));
                handler.respond(obj);
            } catch (JSONException e) {
                e.printStackTrace();
                handler.respond("ERROR_UNKOWN_ERROR");
            }
        }
    }

    /**
     * Carries only the two fields sent to the page. The outer handler sets its private fields
     * directly, and renaming them changes the JSON keys.
     */
    public static class BrandInfo implements Serializable {

        private String brandId;
        private String brandName;

    }

}
