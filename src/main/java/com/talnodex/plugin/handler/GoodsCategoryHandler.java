/*
 * Lets the web page choose a goods category. handle opens the category selection screen under
 * REQ_GOODS_CATEGORY and returns null. onActivityResult then sends the first selected category
 * back as data with typeId and typeName.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.JsRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.page.category_select.GoodsCategorySelectActivity;
import com.talnodex.util.CollectionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS→商品库拉取商品分类
 */

public class GoodsCategoryHandler extends BaseJsHandler {
    /**
     * Request code shared by the launch and the check in onActivityResult.
     */
    private static final int REQ_GOODS_CATEGORY = 67;

    public GoodsCategoryHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<JsRequest<Object>>(false) {
            @Override
            protected JSONObject handle(JsRequest<Object> request) {
                GoodsCategorySelectActivity.startForResult(fragment, REQ_GOODS_CATEGORY, null, false, false);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a result that is not RESULT_OK, or a missing Intent is answered
        // as ERROR_USER_CANCELLED.
        if (requestCode != REQ_GOODS_CATEGORY || resultCode != Activity.RESULT_OK || data == null) {
            handler.respond("ERROR_USER_CANCELLED");
            return;
        }
        List<GoodsCategory> selectedCategorys = data.getParcelableArrayListExtra("select_categories");
        // Only the first selected category is used, and if none is found the call counts as
        // cancelled.
        GoodsCategory category = CollectionUtils.getItem(selectedCategorys, 0);
        if (category == null) {
            handler.respond("ERROR_USER_CANCELLED");
            return;
        }

        JSONObject response = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("typeId", category.getCode());
            dataObj.put("typeName", category.getName());
            response.put("data", dataObj);
        } catch (JSONException e) {
            // A JSON error is only logged, and the possibly partial response is still sent below.
            e.printStackTrace();
        }
        handler.respond(response);
    }
}
