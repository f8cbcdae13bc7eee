/*
 * Wraps its own HttpClient without setting a callback, so results are dropped apart from the
 * failure log.
 */
package com.talnodex.network;

import android.content.Context;

import com.talnodex.net.HttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 提交一类数据到服务器, 不关心结果; 见 {@link HttpClient}
 */
public class HttpSender {
    private final HttpClient client;

    public HttpSender(Context context) {
        client = new HttpClient(context);
    }

    /**
     * Returns the request handle so callers can still cancel.
     */
    public RequestHandle send(String url, String messageType, RequestParams params) {
        return client.post(url, messageType, params);
    }
}
