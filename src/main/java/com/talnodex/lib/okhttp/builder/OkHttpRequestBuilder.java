/*
 * Base fluent builder. Each setter stores one request attribute and returns this cast to T, so
 * subclass chains keep their own type. build turns the stored state into a RequestCall.
 */
package com.talnodex.lib.okhttp.builder;

import com.talnodex.lib.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构造器基类: 地址、tag、请求头、参数、id
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Passed through to callbacks so one callback can tell requests apart. Defaults to 0.
     */
    protected int id;
    /**
     * true: 所有回调都在请求线程执行, 不投递到主线程
     */
    protected boolean usePoolThread4AllCallBack;

    public T id(int id) {
        this.id = id;
        // The unchecked cast holds as long as each subclass names itself as T, as GetBuilder does.
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        // Replaces the whole map, dropping headers added earlier through addHeader.
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            // The map is created on first use. A later put with the same key overwrites.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public T usePoolThread4AllCallBack(boolean usePoolThread4AllCallBack) {
        this.usePoolThread4AllCallBack = usePoolThread4AllCallBack;
        return (T) this;
    }

    public abstract RequestCall build();
}
