/*
 * Lets callers add request parameters through any builder that accepts them, getting the builder
 * back for chaining.
 */
package com.talnodex.lib.okhttp.builder;

import java.util.Map;

/**
 * 可以添加请求参数的构造器
 */
public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
