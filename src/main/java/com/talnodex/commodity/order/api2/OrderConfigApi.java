/*
 * Reads and writes the order configuration. fetchOrderConfig posts no parameters and returns the
 * CommodityOrder from the reply. saveOrderConfig serializes a CommodityOrder with Gson into a JSON
 * object sent under "value". Both treat a reply that is unsuccessful or lacks data as a failure,
 * so onSuccess never gets null.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.CommodityOrder;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfigApi {

    /**
     * 获取订单配置
     */
    public void fetchOrderConfig(Activity activity, DataCallback<CommodityOrder> callback) {
        // The builder gets no entries, so the config is fetched without parameters.
        RequestParamBuilder builder = RequestParamBuilder.create();
        final RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.orderConfigUrl(), params, new RemoteResultHandler<CommodityOrder>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                callback.onFailure(statusCode, null);
            }

            @Override
            protected void onSuccess(RemoteResult<CommodityOrder> result, String extraData) {
                handleResult(result, extraData);
            }

            /**
             * 正常返回data
             */
            protected void handleResult(RemoteResult<CommodityOrder> result, String extraData) {
                // Missing data counts as a failure, so callers can use the result without a null
                // check.
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * 保存订单配置
     */
    public void saveOrderConfig(Activity activity, CommodityOrder commodityOrder, DataCallback callback) {
        try {
            RequestParamBuilder builder = RequestParamBuilder.create();
            // Gson writes the object to JSON text, and JSONObject parses it back so the builder
            // receives a JSONObject. A null commodityOrder gives the text "null", which JSONObject
            // rejects with JSONException.
            builder.put("value", new JSONObject(new Gson().toJson(commodityOrder)));
            final RequestParams params = builder.build();

            SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.saveOrderConfigUrl(), params, new RemoteResultHandler<JsonElement>() {

                @Override
                protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                    callback.onFailure(statusCode, null);
                }

                @Override
                protected void onSuccess(RemoteResult<JsonElement> result, String extraData) {
                    handleResult(result, extraData);
                }

                /**
                 * 正常返回data
                 */
                protected void handleResult(RemoteResult<JsonElement> result, String extraData) {
                    // Even a successful save must return data. An empty data field is reported as
                    // a failure with the server's code and description.
                    if (!result.isSuccess() || null == result.getConvertedData()) {
                        callback.onFailure(result.getResultCode(), result.getDesc());
                        return;
                    }

                    callback.onSuccess(result.getConvertedData());
                }
            });
        } catch (JSONException e) {
            // Only the stack trace is printed: no request is sent and the callback is not called.
            e.printStackTrace();
        }
    }
}
