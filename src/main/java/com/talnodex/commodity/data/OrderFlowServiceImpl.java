/*
 * Loads the order flow configuration by posting to the flow-config endpoint with no parameters. On
 * a successful result it hands the converted TransactionRecords to the callback. A result marked
 * as failed hands on its result code and description. An HTTP failure hands on the status code and
 * the raw body, so the caller handles a single failure signature.
 */
package com.talnodex.commodity.data;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.TransactionRecords;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

public class OrderFlowServiceImpl implements OrderFlowService {

    @Override
    public void loadOrderFlow(final DataCallback<TransactionRecords> callback) {
        HttpClients.getAsyncClient().post(AppConfig.baseUrl() + "psi/order/flowConfig.do",
                RequestParamBuilder.create().build(),
                new RemoteResultHandler<TransactionRecords>() {
                    @Override
                    protected void onSuccess(RemoteResult<TransactionRecords> result, String raw) {
                        if (result.isSuccess()) {
                            // The converted data is forwarded without a null check, unlike
                            // OrderApprovalHelper, which maps missing data to false.
                            callback.onSuccess(result.getConvertedData());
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
