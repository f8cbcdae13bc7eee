/*
 * Sends an EmptyParam to the URL from AppConfig.getEmptyRequestUrl, with no mode set, and discards
 * the reply.
 */
package com.talnodex.im.net.request;

import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.EmptyParam;
import com.talnodex.im.net.entity.EmptyResult;

public class EmptyRequest extends DefaultNetRequest {

    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Never reads the body, so parseEntity yields null for every reply, whether it is empty or
     * not.
     */
    public EmptyResult parseResponse(String result) {
        return null;
    }

    public void sendEmpty(EmptyParam param, ResponseCallback<EmptyResult> callback) {

        setCallback(callback)
                .setUrlCompat(AppConfig.getEmptyRequestUrl())
                .setParams(param)
                .execute();
    }
}
