/*
 * Holds one OkHttpRequest and turns it into an OkHttp Call on demand. buildCall generates the
 * Request, then picks the shared client or a copy with custom timeouts. enqueue and execute each
 * call buildCall first, so timeouts must be set before them. getCall, getRequest and cancel refer
 * to the most recent call.
 */
package com.talnodex.lib.okhttp.request;

import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 构造好的请求: 同步执行或异步排队, 可单独设置超时
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private final boolean usePoolThread4AllCallBack;
    private Request request;
    private Call call;

    /**
     * Milliseconds. A value of 0 or less takes OkHttpUtils.DEFAULT_MILLISECONDS when another
     * timeout is set.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    private OkHttpClient clone;

    public RequestCall(OkHttpRequest request, boolean usePoolThread4AllCallBack) {
        this.okHttpRequest = request;
        this.usePoolThread4AllCallBack = usePoolThread4AllCallBack;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call buildCall(Callback callback) {
        request = generateRequest(callback);
        // newBuilder shares the client's connection pool and dispatcher, so the copy stays light.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Any positive timeout makes a copied client with all three timeouts set, where unset ones
        // take DEFAULT_MILLISECONDS rather than the shared client's values. e.g. readTimeOut(5000)
        // alone gives read 5000 and the default for write and connect.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            clone = client.newBuilder()
                    .readTimeout(readTimeOut > 0 ? readTimeOut : OkHttpUtils.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut > 0 ? writeTimeOut : OkHttpUtils.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .connectTimeout(connTimeOut > 0 ? connTimeOut : OkHttpUtils.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
            call = clone.newCall(request);
        } else {
            call = client.newCall(request);
        }
        return call;
    }

    private Request generateRequest(Callback callback) {
        return okHttpRequest.generateRequest(callback, usePoolThread4AllCallBack);
    }

    public void enqueue(Callback callback) {
        buildCall(callback);
        // onBefore runs on the calling thread before the call is queued.
        if (callback != null) {
            callback.onBefore(request, getOkHttpRequest().getId());
        }
        OkHttpUtils.getInstance().enqueue(this, callback);
    }

    public Response execute() throws IOException {
        return execute(null);
    }

    /**
     * 同步执行; callback 只用于上传进度
     */
    public Response execute(Callback callback) throws IOException {
        buildCall(callback);
        // Blocks the calling thread, and the caller must close the returned Response.
        return call.execute();
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public boolean isUsePoolThread4AllCallBack() {
        return usePoolThread4AllCallBack;
    }

    public void cancel() {
        // Before any build there is no call, so cancel does nothing.
        if (call != null) {
            call.cancel();
        }
    }
}
