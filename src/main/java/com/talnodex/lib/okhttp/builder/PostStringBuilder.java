/*
 * Builds a POST whose body is a single string. content and mediaType go to PostStringRequest,
 * which rejects null content and falls back to text/plain when no media type is set.
 */
package com.talnodex.lib.okhttp.builder;

import com.talnodex.lib.okhttp.request.PostStringRequest;
import com.talnodex.lib.okhttp.request.RequestCall;

import okhttp3.MediaType;

/**
 * POST 字符串请求体, 默认 text/plain
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // params are passed along, but PostStringRequest sends only content as the body.
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build(usePoolThread4AllCallBack);
    }
}
