/*
 * Implements OrderApi against order-maintenance endpoints: rejectOrder posts to finishOrderUrl,
 * cancelOrder to closeOrderUrl, and submitOrderWithModels to updateOrderUrl. A caller given this
 * class instead of OrderActionApi therefore triggers a different server action with the same
 * method call. The posting methods send orderId and comment and map replies the same way: a
 * transport failure gives the status code with null info, an unsuccessful reply gives the server's
 * code and description, and anything else goes to onSuccess, possibly with null data.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.order.model.OrderApi;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;

public class OrderUpdateApi implements OrderApi {

    /**
     * 完成订单
     */
    @Override
    public void rejectOrder(Activity activity, String orderId, String comment, DataCallback callback) {
        // The method name comes from OrderApi, but the request goes to finishOrderUrl.
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", (Object) orderId);
        requestParamBuilder.put("comment", (Object) comment);
        RequestParams requestParams = requestParamBuilder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.finishOrderUrl(), requestParams, new RemoteResultHandler<OrderDetail>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                // The transport error message is dropped here as well.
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
                // No null check on the converted data, so a successful reply without data reaches
                // onSuccess as null.
                if (!result.isSuccess()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * 关闭订单
     */
    @Override
    public void cancelOrder(Activity activity, String orderId, String comment, DataCallback callback) {
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", (Object) orderId);
        requestParamBuilder.put("comment", (Object) comment);
        RequestParams requestParams = requestParamBuilder.build();

        // Uses closeOrderUrl, not the cancelOrderUrl that OrderActionApi's cancelOrder uses.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.closeOrderUrl(), requestParams, new RemoteResultHandler<OrderDetail>() {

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
                if (!result.isSuccess()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * 修改订单
     *
     * @param specialAmount 特殊抹零
     * @param callback      回调
     */
    @Override
    public void submitOrderWithModels(Activity activity, String orderId, String rejectComment, JSONArray modelList, Double specialAmount, DataCallback callback) {
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", (Object) orderId);
        requestParamBuilder.put("comment", (Object) rejectComment);
        // Both optional fields are left out when null. For example, modelList null with
        // specialAmount 0.5 sends orderId, comment and specialAmount only.
        requestParamBuilder.putIfNotNull("modelList", modelList);
        requestParamBuilder.putIfNotNull("specialAmount", specialAmount);
        RequestParams requestParams = requestParamBuilder.build();

        // The edit goes to updateOrderUrl, and the reply is converted as an OrderDetail like the
        // other actions.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.updateOrderUrl(), requestParams, new RemoteResultHandler<OrderDetail>() {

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
                // An unsuccessful reply reports the server's result code and description, so the
                // caller can show why the update was refused.
                if (!result.isSuccess()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    @Override
    public void approveOrder(Activity activity, String orderId, String comment, DataCallback callback) {

    }

    @Override
    public void confirmWarehouseOut(Activity activity, String orderId, String comment, DataCallback callback) {

    }

    @Override
    public void confirmSend(Activity activity, String orderId, String comment, DataCallback callback) {

    }
}
