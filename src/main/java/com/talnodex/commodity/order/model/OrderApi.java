package com.talnodex.commodity.order.model;

import android.app.Activity;

import com.talnodex.base.callback.DataCallback;

import org.json.JSONArray;

/**
 * The actions on an order: OrderActionApi (submit, approve, reject, cancel, confirm the
 * warehouse-out and the delivery) and OrderUpdateApi (update, finish, close).
 */
public interface OrderApi {

    void submitOrderWithModels(Activity activity, String orderId, String comment, JSONArray modelList,
                               Double specialAmount, DataCallback callback);

    void approveOrder(Activity activity, String orderId, String comment, DataCallback callback);

    void rejectOrder(Activity activity, String orderId, String comment, DataCallback callback);

    void cancelOrder(Activity activity, String orderId, String comment, DataCallback callback);

    void confirmWarehouseOut(Activity activity, String orderId, String comment, DataCallback callback);

    void confirmSend(Activity activity, String orderId, String comment, DataCallback callback);
}
