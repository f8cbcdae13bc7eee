/*
 * Fetches the goods items of an order by posting its id and passes the converted list to the
 * callback. An unsuccessful reply or a missing list goes to onFailure with the server's code and
 * description, while an empty list is still a success.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.GoodsItem;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class OrderItemsApi {

    public void fetchOrderItems(Activity activity, String orderId, DataCallback<List<GoodsItem>> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.orderItemsUrl(), params, new RemoteResultHandler<List<GoodsItem>>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                // The transport error message is dropped, so info is null on this path.
                callback.onFailure(statusCode, null);
            }

            @Override
            protected void onSuccess(RemoteResult<List<GoodsItem>> result, String extraData) {
                handleResult(result, extraData);
            }

            /**
             * 正常返回data
             */
            protected void handleResult(RemoteResult<List<GoodsItem>> result, String extraData) {
                // Only a null list fails here. A list with zero items passes the check and reaches
                // onSuccess.
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }
}
