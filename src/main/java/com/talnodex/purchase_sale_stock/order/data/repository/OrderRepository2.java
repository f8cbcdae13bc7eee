package com.talnodex.purchase_sale_stock.order.data.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.util.request.RequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表穿透的订单列表: the orders that a report's list URL gives for the query the report built
 * (time range, department, employee, customer, order type...), sent as the JSON "userStr" with
 * "pageIndex" and "pageSize". Blocks until the server answered, so callers run it on a worker thread.
 */
public class OrderRepository2 {

    public void loadOrders(String url, Map<String, Object> filterParams, int page, int pageSize, DataCallback<List<Order>> callback) {
        Map<String, Object> query = filterParams == null ? new HashMap<String, Object>() : new HashMap<>(filterParams);
        query.put("pageIndex", page);
        query.put("pageSize", pageSize);
        RequestParams params = new RequestParams();
        params.put("userStr", new Gson().toJson(query));
        ResultHolder<List<Order>> holder = SOSApplication.getInstance().getSyncHttpClient().postGenericObject(url, params,
                new TypeToken<List<Order>>() {
                });
        RequestHelper.handle(holder, callback);
    }
}
