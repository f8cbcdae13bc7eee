/*
 * Posts a create-contact request to the legacy path under the configured base URL. The reply body
 * is parsed with Gson into ContactCreateResponse, and the callback receives the result.
 */
package com.talnodex.deprecated._customer.net.api;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.deprecated._customer.net.entity.ContactCreateRequest;
import com.talnodex.deprecated._customer.net.entity.ContactCreateResponse;

/**
 * 联系人的旧接口: 新建联系人
 */
public class ContactCreateApi {

    public void createContact(ContactCreateRequest request, HttpCallback<ContactCreateResponse> callback) {
        new DefaultNetRequest<ContactCreateRequest, ContactCreateResponse>() {
            @Override
            public ContactCreateResponse parseEntity(String string) {
                // Gson matches JSON keys to the response class's field names, so a key with no
                // matching field is dropped.
                return new Gson().fromJson(string, ContactCreateResponse.class);
            }
        }.setUrl(AppConfig.getBaseUrl() + "customer/contact/create.do").setParams(request).setCallback(callback).execute();
    }
}
