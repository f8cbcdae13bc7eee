/*
 * Posts form parameters asynchronously to a URL through the shared async client and reports the
 * outcome to an optional callback. The success and failure handlers both go through notifyResult,
 * so the callback gets the status code and raw text either way. Failures are also logged with
 * their message type.
 */
package com.talnodex.net;

import android.content.Context;

import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.TextResponseHandler;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 提交一类数据(messageType, 如 "user_setting")到服务器; 结果交给回调(可不设)
 */
public class HttpClient {
    private static final String TAG = "NetHttpClient";

    /**
     * 提交结果: returnCode 为 HTTP 状态码(没有响应时为 0), response 为应答原文
     */
    public interface ProjectCallback {
        void onProjectResult(int returnCode, String messageType, String response);
    }

    private final Context context;
    /**
     * Not final: setCallback can replace or clear it at any time, and each response uses whatever
     * callback is set when that response arrives.
     */
    private ProjectCallback callback;

    public HttpClient(Context context) {
        // Keeps the application context, so a pending request holds no reference to the Activity
        // that was passed in.
        this.context = context.getApplicationContext();
    }

    public void setCallback(ProjectCallback callback) {
        this.callback = callback;
    }

    /**
     * messageType only travels into the handler, where it labels the log line and the callback.
     * The returned handle lets the caller cancel the request.
     */
    public RequestHandle post(String url, final String messageType, RequestParams params) {
        return HttpClients.getAsyncClient().post(context, url, params, new TextResponseHandler() {
            @Override
            public void onTextSuccess(int statusCode, Header[] headers, String responseString) {
                notifyResult(statusCode, messageType, responseString);
            }

            @Override
            public void onTextFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Logger.error(TAG, messageType + " failed: " + statusCode);
                notifyResult(statusCode, messageType, responseString);
            }
        });
    }

    private void notifyResult(int statusCode, String messageType, String response) {
        // With no callback set, the result is dropped; a failure is still logged above.
        if (callback != null) {
            callback.onProjectResult(statusCode, messageType, response);
        }
    }
}
