/*
 * Sends a chat message. sendMessage sets the callback, the AppConfig send URL and the
 * SendMessageParam, leaves the mode unset, and executes. The reply text reaches parseResponse
 * through the parseEntity override.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.SendMessageParam;
import com.talnodex.im.net.entity.SendMessageResult;

public class SendMessageRequest extends DefaultNetRequest {

    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Gson runs only on non-empty text, and any exception it throws is printed and swallowed, so
     * malformed JSON and an empty body both give null.
     */
    public SendMessageResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                SendMessageResult response = new Gson().fromJson(result, SendMessageResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void sendMessage(SendMessageParam param, ResponseCallback<SendMessageResult> callback) {
        setCallback(callback)
                .setUrlCompat(AppConfig.getSendMessageUrl())
                .setParams(param)
                .execute();
    }
}
