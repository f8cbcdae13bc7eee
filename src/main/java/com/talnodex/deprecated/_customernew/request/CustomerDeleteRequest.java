/*
 * Posts a delete for one customer to the configured delete URL using the synchronous HTTP client,
 * so send blocks the calling thread until an answer arrives. The answer is then passed through
 * RequestHelper.handleResult to the optional callback.
 */
package com.talnodex.deprecated._customernew.request;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;

/**
 * 删除客户(或取消跟进)的请求; 在调用线程上同步发送. key 用于区分请求, 回调可为 null.
 */
public class CustomerDeleteRequest {
    private final DataCallback<String> callback;
    /**
     * Stays null until setKey is called and is sent as the "key" parameter of every later send.
     */
    private String key;

    public CustomerDeleteRequest(DataCallback<String> callback) {
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * reason 为删除原因, 可为空串
     */
    public void send(String customerCode, String empCode, String reason) {
        // The wrapper callback exists so that a null callback is allowed: success and failure are
        // passed on only when one was given, and otherwise they are dropped.
        RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().postObject(
                AppConfig.getQueryCustomerDelUrl(),
                new RequestParamBuilder().put("code", customerCode).put("empCode", empCode).put("reason", reason)
                        .put("key", key).build(), String.class), new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int errCode, String error) {
                // The error code and message are passed on unchanged.
                if (callback != null) {
                    callback.onFailure(errCode, error);
                }
            }
        });
    }
}
