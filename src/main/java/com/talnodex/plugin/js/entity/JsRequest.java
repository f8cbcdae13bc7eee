/*
 * isValid is true whenever Gson filled params, whatever its content.
 */
package com.talnodex.plugin.js.entity;

/**
 * 参数放在params中的请求
 */
public class JsRequest<T> extends ParamBase {
    private T params;

    public T getParams() {
        return params;
    }

    @Override
    public boolean isValid() {
        return params != null;
    }
}
