/*
 * Sends a search by customer name to the legacy path under the configured base URL. Gson parses
 * the reply into CustomerNameResponse, which goes to a ResponseCallback rather than an
 * HttpCallback.
 */
package com.talnodex.deprecated._customer.net.api;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.deprecated._customer.net.entity.CustomerNameRequest;
import com.talnodex.deprecated._customer.net.entity.CustomerNameResponse;

/**
 * 客户的旧接口: 按名称查客户
 */
public class CustomerApi {

    public void queryByName(CustomerNameRequest request, ResponseCallback<CustomerNameResponse> callback) {
        new DefaultNetRequest<CustomerNameRequest, CustomerNameResponse>() {
            @Override
            public CustomerNameResponse parseEntity(String string) {
                // The nested data list is filled with CustomerBrief objects through their
                // SerializedName mappings.
                return new Gson().fromJson(string, CustomerNameResponse.class);
            }
        }.setUrl(AppConfig.getBaseUrl() + "customer/searchByName.do").setParams(request).setCallback(callback).execute();
    }
}
