/*
 * Queries session information. querySessionInfo configures the callback, the AppConfig
 * session-info URL and a SessionInfoParam, then executes without setting a mode. parseEntity
 * routes the reply text to parseResponse.
 */
package com.talnodex.im.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.config.AppConfig;
import com.talnodex.im.net.entity.SessionInfoParam;
import com.talnodex.im.net.entity.SessionInfoResult;

public class SessionInfoRequest extends DefaultNetRequest {
    @Override
    public Object parseEntity(String s) {
        return parseResponse(s);
    }

    /**
     * A null or empty body returns null without parsing; a body that Gson cannot map to
     * SessionInfoResult is logged and also returns null.
     */
    public SessionInfoResult parseResponse(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                SessionInfoResult response = new Gson().fromJson(result, SessionInfoResult.class);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void querySessionInfo(SessionInfoParam param, ResponseCallback<SessionInfoResult> callback) {

        setCallback(callback)
                .setUrlCompat(AppConfig.getSessionInfoUrl())
                .setParams(param)
                .execute();
    }
}
