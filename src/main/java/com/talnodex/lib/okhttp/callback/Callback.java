/*
 * Base callback. Subclasses must parse the response and handle the result or the error. onBefore,
 * onAfter and inProgress are optional hooks with empty defaults. RequestCall.enqueue calls
 * onBefore before queueing, and PostFormRequest reports upload progress through inProgress.
 */
package com.talnodex.lib.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步请求回调: parseNetworkResponse 在请求线程解析, 其余回调按 usePoolThread4AllCallBack 在请求线程或主线程执行
 */
public abstract class Callback<T> {

    /**
     * Defaults to false.
     */
    private boolean usePoolThread4AllCallBack;

    public void setUsePoolThread4AllCallBack(boolean usePoolThread4AllCallBack) {
        this.usePoolThread4AllCallBack = usePoolThread4AllCallBack;
    }

    public boolean isUsePoolThread4AllCallBack() {
        return usePoolThread4AllCallBack;
    }

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * 上传进度, progress 为 0~1
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * 默认只接受 2xx
     */
    public boolean validateReponse(Response response, int id) {
        // Response.isSuccessful is true for codes 200 to 299. Override this to accept other codes.
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Throwable e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Shared no-op instance for callers that need a non-null callback. Parsing returns null, and
     * both result hooks do nothing.
     */
    public static Callback CALLBACK_DEFAULT = new Callback() {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Throwable e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
