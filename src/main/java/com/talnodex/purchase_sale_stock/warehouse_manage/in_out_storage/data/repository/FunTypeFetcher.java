/*
 * Performs a synchronous HTTP request for function-type data: fetchFunTypes sends the given
 * funType as the single request parameter to the URL from AppConfig through the application's
 * synchronous client and returns the response body as a String wrapped in a ResultHolder.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.repository;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;

public class FunTypeFetcher {

    public ResultHolder<String> fetchFunTypes(int funType) {
        String url = AppConfig.getFunTypeUrl();
        return SOSApplication.getInstance().getSyncHttpClient().execute(
                url,
                RequestParamBuilder
                        .create()
                        .put("funType", funType)
                        .build(),
                String.class);
    }
}
