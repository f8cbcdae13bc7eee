/*
 * Fetches one page of a CustomerPaymentSummary for an order and passes it to the callback. It
 * fails when the reply is unsuccessful or carries no data, and transport failures give the status
 * code with null info.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.CustomerPaymentSummary;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

public class OrderPageApi {

    public void fetchOrderPage(Activity activity, String orderId, DataCallback<CustomerPaymentSummary> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // orderId must be a decimal number string. Long.valueOf throws NumberFormatException for
        // null or for text such as "12a", before any request is made.
        builder.put("orderId", Long.valueOf(orderId));
        // Only the first page of at most 100 entries is requested, and nothing here asks for later
        // pages.
        builder.put("pageNo", 1);
        builder.put("pageSize", 100);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.orderPageUrl(), params, new RemoteResultHandler<CustomerPaymentSummary>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                callback.onFailure(statusCode, null);
            }

            @Override
            protected void onSuccess(RemoteResult<CustomerPaymentSummary> result, String extraData) {
                handleResult(result, extraData);
            }

            protected void handleResult(RemoteResult<CustomerPaymentSummary> result, String extraData) {
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }
}
