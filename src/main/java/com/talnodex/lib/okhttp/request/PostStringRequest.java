/*
 * POST with a string body. content is encoded with the given media type, or with text/plain UTF-8
 * when none is set.
 */
package com.talnodex.lib.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        // A null media type falls back to the shared text/plain UTF-8 constant.
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
        // The check runs after the base constructor, which has already set url and headers.
        if (this.content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // Creating a RequestBody from a String uses the media type's charset, which is UTF-8 for
        // the default.
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
