/*
 * Fetches an order's detail, its summary and its status. The first two post orderId through the
 * async client and reject replies that are unsuccessful or empty. fetchOrderStatus needs no
 * Activity, sends orderId and orderNo only when present, and uses the sync client with
 * RequestHelper.deliver.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.OrderStatus;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

public class OrderDetailApi {

    public void fetchOrderDetail(Activity activity, String orderId, DataCallback<OrderDetail> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.orderDetailUrl(), params, new RemoteResultHandler<OrderDetail>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                // This is the only handler in these files that passes the transport errorMsg on to
                // the caller.
                callback.onFailure(statusCode, errorMsg);
            }

            @Override
            protected void onSuccess(RemoteResult<OrderDetail> result, String extraData) {
                handleResult(result, extraData);
            }

            /**
             * 正常返回data
             */
            protected void handleResult(RemoteResult<OrderDetail> result, String extraData) {
                // A reply without data is a failure here, so onSuccess always gets a non-null
                // OrderDetail.
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * Same request shape as fetchOrderDetail but sent to orderSummaryUrl. Transport failures here
     * report null info.
     */
    public void fetchOrderSummary(Activity activity, String orderId, DataCallback<OrderDetail> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.orderSummaryUrl(), params, new RemoteResultHandler<OrderDetail>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                callback.onFailure(statusCode, null);
            }

            @Override
            protected void onSuccess(RemoteResult<OrderDetail> result, String extraData) {
                handleResult(result, extraData);
            }

            /**
             * 正常返回data
             */
            protected void handleResult(RemoteResult<OrderDetail> result, String extraData) {
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * 获取订单状态
     */
    public void fetchOrderStatus(Long orderId, String orderNo, DataCallback<OrderStatus> callback) {
        // Either identifier may be null. For example, orderId null with orderNo "X" sends only
        // orderNo, and both null sends neither.
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.putIfNotNull("orderId", orderId);
        builder.putIfNotNull("orderNo", orderNo);
        RequestParams params = builder.build();

        // OrderStatus.class tells the client the reply type, and the outcome reaches the callback
        // through RequestHelper.deliver.
        RequestHelper.deliver(SOSApplication.getInstance().getSyncHttpClient().request(AppConfig.orderStatusUrl(), params, OrderStatus.class), callback);
    }
}
