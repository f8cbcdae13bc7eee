/*
 * Asks the server whether order approval is switched on and reports the answer to the caller's
 * DataCallback as a Boolean. The request carries an empty parameter set. A result the server marks
 * as failed passes on its result code and description. A failure at the HTTP level passes on the
 * status code and the raw body instead, so the callback receives one failure shape for both cases.
 */
package com.talnodex.commodity.data;

import com.google.gson.JsonElement;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

/**
 * 进销存订单核准: 企业是否开启了订单核准 (修改待审核的订单须经核准)
 */
public class OrderApprovalHelper {

    public void loadApprovalEnabled(final DataCallback<Boolean> callback) {
        HttpClients.getAsyncClient().post(AppConfig.baseUrl() + "psi/order/approvalConfig.do",
                RequestParamBuilder.create().build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        // The HTTP call can succeed while the business result still fails, so
                        // isSuccess is checked before any data is read.
                        if (result.isSuccess()) {
                            JsonElement data = result.getConvertedData();
                            // Missing or non-primitive data counts as false, so success never
                            // delivers null. A primitive that is not a JSON boolean goes through
                            // Gson's string parsing, where only "true" (in any case) reads as
                            // true.
                            callback.onSuccess(data != null && data.isJsonPrimitive() && data.getAsBoolean());
                        } else {
                            callback.onFailure(result.getResultCode(), result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        callback.onFailure(statusCode, raw);
                    }
                });
    }
}
