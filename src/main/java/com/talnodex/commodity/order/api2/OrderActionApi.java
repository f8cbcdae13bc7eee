/*
 * Sends order workflow actions to the server: submit, approve, reject, cancel, confirm warehouse
 * out and confirm send. Each method builds form parameters from an id plus a comment, posts them
 * to its own AppConfig endpoint and maps the handler's outcomes onto the DataCallback. A transport
 * failure gives onFailure(status, null), an unsuccessful reply gives onFailure(resultCode, desc),
 * and any other reply gives onSuccess with the converted OrderDetail, which is not null-checked
 * here. OrderUpdateApi implements the same OrderApi with other endpoints, so the class a caller
 * holds decides which server action runs.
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

public class OrderActionApi implements OrderApi {

    /**
     * 提交订单
     *
     * @param callback      回调
     */
    @Override
    public void submitOrderWithModels(
            Activity activity, String orderId, String rejectComment, JSONArray modelList, Double specialAmount, DataCallback callback) {
        // Sends orderId, comment and the model list. The (Object) casts make the two string values
        // resolve to put's Object-typed overload.
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", (Object) orderId);
        requestParamBuilder.put("comment", (Object) rejectComment);
        // modelList goes through plain put, while OrderUpdateApi passes it through putIfNotNull.
        requestParamBuilder.put("modelList", modelList);
        RequestParams requestParams = requestParamBuilder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.submitOrderUrl(), requestParams, new RemoteResultHandler<OrderDetail>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                // errorMsg is discarded, so callers get null info for transport failures.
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
                // A reply flagged as unsuccessful goes to onFailure even when it carries data.
                if (!result.isSuccess()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                // DataCallback is used as a raw type, so the OrderDetail reaches onSuccess without
                // a compile-time type check.
                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * 审批订单
     */
    @Override
    public void approveOrder(
            Activity activity, String orderId, String rejectComment, DataCallback callback) {
        // Approval, rejection and cancellation send the same two fields, orderId and comment, and
        // differ only in the endpoint URL.
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", (Object) orderId);
        requestParamBuilder.put("comment", (Object) rejectComment);
        RequestParams requestParams = requestParamBuilder.build();

        // Approval posts to approveOrderUrl. OrderUpdateApi has no request for this method.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.approveOrderUrl(), requestParams, new RemoteResultHandler<OrderDetail>() {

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
     * 驳回订单
     */
    @Override
    public void rejectOrder(
            Activity activity, String orderId, String rejectComment, DataCallback callback) {
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", (Object) orderId);
        requestParamBuilder.put("comment", (Object) rejectComment);
        RequestParams requestParams = requestParamBuilder.build();

        // This rejectOrder posts to rejectOrderUrl, whereas OrderUpdateApi's rejectOrder posts to
        // finishOrderUrl.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.rejectOrderUrl(), requestParams, new RemoteResultHandler<OrderDetail>() {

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
     * 取消订单
     */
    @Override
    public void cancelOrder(Activity activity, String orderId, String rejectComment, DataCallback callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        builder.put("comment", (Object) rejectComment);
        final RequestParams params = builder.build();

        // This cancelOrder uses cancelOrderUrl, whereas OrderUpdateApi's cancelOrder uses
        // closeOrderUrl.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.cancelOrderUrl(), params, new RemoteResultHandler<OrderDetail>() {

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
     * 确定出库
     */
    @Override
    public void confirmWarehouseOut(Activity activity, String warehouseOutId, String info, DataCallback callback) {
        // The id is sent under the key warehouseOutId, not orderId, and the text under comment.
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("warehouseOutId", (Object) warehouseOutId);
        builder.put("comment", (Object) info);
        RequestParams params = builder.build();

        // Posts to confirmWarehouseOutUrl. The reply is still converted as an OrderDetail.
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.confirmWarehouseOutUrl(), params, new RemoteResultHandler<OrderDetail>() {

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
     * 确定发货
     */
    @Override
    public void confirmSend(Activity activity, String sendId, String info, DataCallback callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The id is sent under sendId, the same key OrderRxApi.saveReceiveFreight uses for its
        // outId.
        builder.put("sendId", (Object) sendId);
        builder.put("comment", (Object) info);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.confirmSendUrl(), params, new RemoteResultHandler<OrderDetail>() {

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

                // On success the converted OrderDetail is passed on as is, possibly null.
                callback.onSuccess(result.getConvertedData());
            }
        });
    }
}
