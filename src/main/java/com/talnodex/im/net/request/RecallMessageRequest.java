/*
 * Sends a recall-message call built from a RecallMessageParam and parses the reply into a
 * RecallMessageResult. Unlike the delete, read-status and sync requests, recallMessage sets no
 * mode before execute; it sets only the callback, the params and the AppConfig URL.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.RecallMessageParam;
import com.talnodex.im.net.entity.RecallMessageResult;

public class RecallMessageRequest extends DefaultNetRequest {

    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Returns null when the body is null or empty and also when Gson fails on it, so a null from
     * parseEntity cannot tell an empty reply from a malformed one.
     */
    public RecallMessageResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                RecallMessageResult response = new Gson().fromJson(result, RecallMessageResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void recallMessage(RecallMessageParam param, ResponseCallback<RecallMessageResult> callback) {

        String url = AppConfig.getRecallMessageUrl();

        setCallback(callback)
                .setParams(param)
                .setUrlCompat(url)
                .execute();
    }
}
