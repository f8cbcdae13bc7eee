/*
 * Fetches the record list of an order and passes it to the callback. Unsuccessful or empty replies
 * become failures with the server's code and description, and transport failures give the status
 * code with null info.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.OrderRecord;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class OrderRecordApi {

    /**
     * Takes orderId as a primitive long, so there is no parsing or null case, unlike the String
     * ids of the other order APIs.
     */
    public void fetchOrderRecords(Activity activity, long orderId, DataCallback<List<OrderRecord>> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", orderId);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.orderRecordsUrl(), params, new RemoteResultHandler<List<OrderRecord>>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                callback.onFailure(statusCode, null);
            }

            @Override
            protected void onSuccess(RemoteResult<List<OrderRecord>> result, String extraData) {
                handleResult(result, extraData);
            }


            protected void handleResult(RemoteResult<List<OrderRecord>> result, String extraData) {
                // A null list fails, while a list with zero records is passed on as a success.
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }
}
