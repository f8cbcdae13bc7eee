/*
 * Fetches the logistics company data with a POST that carries no parameters of its own and hands
 * it to the caller as JSON text, the form LogisticsCompanyLoader caches and parses. A transport
 * failure reports the status code with null info, and a refused reply reports the server's code
 * and description.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

public class LogisticsRawApi {

    public void fetchRawString(Activity activity, DataCallback<String> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        final RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.logisticsCompaniesUrl(), params, new RemoteResultHandler<JsonElement>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                // The handler's error message is dropped, so the caller always gets null info on
                // this path.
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
                // A refused reply is a failure; a successful one passes on its data as a string.
                if (!result.isSuccess()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                JsonElement data = result.getConvertedData();
                // JsonElement.toString() yields the JSON text that the loader parses. A successful
                // reply without data calls onSuccess(null) rather than onFailure.
                callback.onSuccess(data == null ? null : data.toString());
            }
        });
    }
}
