/*
 * Posts a contact update to the legacy path under the configured base URL. Gson turns the reply
 * body into ContactUpdateResponse, and the callback receives the result.
 */
package com.talnodex.deprecated._customer.net.api;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.deprecated._customer.net.entity.ContactUpdateRequest;
import com.talnodex.deprecated._customer.net.entity.ContactUpdateResponse;

/**
 * 联系人的旧接口: 修改联系人
 */
public class ContactUpdateApi {

    public void updateContact(ContactUpdateRequest request, HttpCallback<ContactUpdateResponse> callback) {
        new DefaultNetRequest<ContactUpdateRequest, ContactUpdateResponse>() {
            @Override
            public ContactUpdateResponse parseEntity(String string) {
                // A key missing from the reply leaves the matching response field null.
                return new Gson().fromJson(string, ContactUpdateResponse.class);
            }
        }.setUrl(AppConfig.getBaseUrl() + "customer/contact/update.do").setParams(request).setCallback(callback).execute();
    }
}
