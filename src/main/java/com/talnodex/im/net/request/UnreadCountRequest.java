/*
 * Asks the server for unread counts. queryUnreadCount sets the callback, the UnreadCountParam and
 * the AppConfig unread-count URL with no mode, then executes. parseEntity turns the reply text
 * into an UnreadCountResult through parseResponse.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.UnreadCountParam;
import com.talnodex.im.net.entity.UnreadCountResult;

public class UnreadCountRequest extends DefaultNetRequest {

    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Skips Gson on null or empty text and catches any exception it throws, returning null in both
     * cases.
     */
    public UnreadCountResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                UnreadCountResult response = new Gson().fromJson(result, UnreadCountResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void queryUnreadCount(UnreadCountParam param, ResponseCallback<UnreadCountResult> callback) {

        setCallback(callback)
                .setParams(param)
                .setUrlCompat(AppConfig.getUnreadCountUrl())
                .execute();
    }
}
