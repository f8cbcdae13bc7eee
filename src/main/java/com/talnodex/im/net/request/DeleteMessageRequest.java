/*
 * Sends a delete-message request and reads the reply as a DeleteMessageResult. deleteMessages sets
 * the callback, the DeleteMessageParam, the URL from AppConfig and mode 1 on the inherited
 * builder, then calls execute. The overridden parseEntity forwards the raw reply text to
 * parseResponse.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.DeleteMessageParam;
import com.talnodex.im.net.entity.DeleteMessageResult;

public class DeleteMessageRequest extends DefaultNetRequest {

    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Returns null both for a null or empty body and when Gson throws on malformed JSON, so a null
     * result means an unreadable reply.
     */
    public DeleteMessageResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                DeleteMessageResult response = new Gson().fromJson(result, DeleteMessageResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void deleteMessages(DeleteMessageParam param, ResponseCallback<DeleteMessageResult> callback) {

        setCallback(callback)
                .setParams(param)
                .setUrlCompat(AppConfig.getDeleteMessageUrl())
                .setMode(1)
                .execute();
    }
}
