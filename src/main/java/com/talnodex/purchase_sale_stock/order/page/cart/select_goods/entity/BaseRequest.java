/*
 * The fields are public, so callers set page and size directly before toRequestParam turns them
 * into JSON.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页请求参数: 页码从 1 开始
 */
public class BaseRequest {
    public int pageNum = 1;
    public int pageSize = 20;

    public JSONObject toRequestParam() {
        JSONObject param = new JSONObject();
        try {
            param.put("pageNum", pageNum);
            param.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
