/*
 * Builds GET calls. The collected params are URL-encoded into the query string at build time. The
 * result then goes to GetRequest with the same tag, headers and id.
 */
package com.talnodex.lib.okhttp.builder;

import android.net.Uri;

import com.talnodex.lib.okhttp.request.GetRequest;
import com.talnodex.lib.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求, 参数拼在地址的查询串中
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        if (params != null) {
            // Writes the query into the builder's own url field before the request is created.
            url = appendParams(url, params);
        }
        return new GetRequest(url, tag, params, headers, id).build(usePoolThread4AllCallBack);
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Replaces, rather than merges with, any params added before.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            // A LinkedHashMap keeps the query in insertion order. A duplicate key replaces the
            // earlier value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
