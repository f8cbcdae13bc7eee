/*
 * Base request. The constructor fixes url, tag and headers on a Request.Builder. generateRequest
 * then builds the body, lets a subclass wrap it, and finishes the Request with the HTTP method.
 * RequestCall calls generateRequest each time it builds a call.
 */
package com.talnodex.lib.okhttp.request;

import com.talnodex.lib.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一个请求的内容: 地址、tag、参数、请求头、id; 子类给出请求体和方法
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    /**
     * Shared by the constructor and buildRequest. Subclasses finish it with get() or post().
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        // Fails when the request is created rather than when it is sent.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        builder.url(url).tag(tag);
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    /**
     * 上传进度等需要包装请求体时覆盖
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback, boolean usePoolThread) {
        return requestBody;
    }

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build(boolean usePoolThread4AllCallBack) {
        return new RequestCall(this, usePoolThread4AllCallBack);
    }

    /**
     * The order matters: the body must exist before it is wrapped, and the method takes the
     * wrapped body so progress sees the real writes.
     */
    public Request generateRequest(Callback callback, boolean usePoolThread) {
        RequestBody requestBody = buildRequestBody();
        RequestBody wrappedRequestBody = wrapRequestBody(requestBody, callback, usePoolThread);
        return buildRequest(wrappedRequestBody);
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // No headers leaves the builder without explicit headers.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            // Map keys are unique, so each header name is added once here.
            headerBuilder.add(key, headers.get(key));
        }
        // headers() replaces any headers set on the builder before.
        builder.headers(headerBuilder.build());
    }

    public int getId() {
        return id;
    }
}
