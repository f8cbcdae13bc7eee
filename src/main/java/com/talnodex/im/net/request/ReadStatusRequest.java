/*
 * Sends a read-status update and reads the reply as a ReadStatusResult. markRead takes the URL
 * from AppConfig.getReadStatusUrl, sets the callback, the params and mode 1, and executes.
 * parseEntity hands the reply text to parseResponse.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.ReadStatusParam;
import com.talnodex.im.net.entity.ReadStatusResult;

public class ReadStatusRequest extends DefaultNetRequest {
    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * Null or empty text skips Gson, and a JSON error is caught and printed; both cases return
     * null.
     */
    public ReadStatusResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                ReadStatusResult response = new Gson().fromJson(result, ReadStatusResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void markRead(ReadStatusParam param, ResponseCallback<ReadStatusResult> callback) {
        String url = AppConfig.getReadStatusUrl();

        setCallback(callback)
                .setUrlCompat(url)
                .setParams(param)
                .setMode(1)
                .execute();
    }
}
