/*
 * Fetches messages to sync. syncMessages builds the request from a SyncMessageParam, mode 1 and
 * the URL from AppConfig.getSyncMessageUrl, then executes. Replies go through parseEntity to
 * parseResponse and become a SyncMessageResult.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.SyncMessageParam;
import com.talnodex.im.net.entity.SyncMessageResult;

public class SyncMessageRequest extends DefaultNetRequest {

    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Returns null for a null or empty body and when Gson throws, so a failed parse and an empty
     * reply look the same to the caller.
     */
    public SyncMessageResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                SyncMessageResult response = new Gson().fromJson(result, SyncMessageResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void syncMessages(SyncMessageParam param, ResponseCallback<SyncMessageResult> callback) {

        // The URL is read from AppConfig on each call, before the builder is configured.
        String url = AppConfig.getSyncMessageUrl();

        setCallback(callback)
                .setParams(param)
                .setMode(1)
                .setUrlCompat(url)
                .execute();
    }
}
