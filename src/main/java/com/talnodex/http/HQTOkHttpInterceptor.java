/*
 * Sits in the OkHttp chain around each call. Before sending, it adds the shared headers from the
 * factory's UriHeaderAppender. After the response arrives, it peeks a text body without consuming
 * it, optionally logs it, and reports the outcome to the ListenerRegistry singleton. Non-2xx
 * responses go to notifyFailure with the status, converted headers and peeked body. 2xx responses
 * go to notifySuccess only when the body parses as a result envelope. The response itself is
 * returned as received, so the caller can still read its body.
 */
package com.talnodex.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.listener.ListenerRegistry;
import com.talnodex.lib.okhttp.utils.HeaderUtils;
import com.talnodex.lib.okhttp.utils.MediaTypeUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 拦截器: 记录请求日志, 并把每个响应交给 {@link ListenerRegistry}
 * (HTTP 状态码非 2xx 时为失败; 2xx 且是结果信封时为成功)
 */
public class HQTOkHttpInterceptor implements Interceptor {
    /**
     * Only the first 1 MiB (1024 * 1024 bytes) is peeked, so a longer body is logged and parsed in
     * truncated form.
     */
    private static final long MAX_PEEK_BYTES = 1024 * 1024;

    private final String tag;
    private final boolean showResponse;

    public HQTOkHttpInterceptor(String tag, boolean showResponse) {
        // A null or empty tag falls back to a fixed log tag.
        this.tag = TextUtils.isEmpty(tag) ? "OkHttpInterceptor" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = withCommonHeaders(chain.request());
        String url = request.url().toString();
        Log.d(tag, "request: " + request.method() + " " + url);
        Response response = chain.proceed(request);
        String body = null;
        MediaType contentType = response.body() != null ? response.body().contentType() : null;
        // Only text media types are peeked; for binary or missing bodies, body stays null, so the
        // log shows just status and URL and parseEnvelope returns null.
        if (contentType != null && MediaTypeUtil.isText(contentType)) {
            // peekBody copies up to the limit without consuming the original stream, so the caller
            // can still read the returned response.
            body = response.peekBody(MAX_PEEK_BYTES).string();
        }
        if (showResponse) {
            Log.d(tag, "response: " + response.code() + " " + url + (body != null ? "\n" + body : ""));
        }
        dispatch(url, response, body);
        return response;
    }

    /**
     * 加上与 loopj 请求相同的公共请求头(请求自己已带的不覆盖)
     */
    private static Request withCommonHeaders(Request request) {
        UriHeaderAppender appender = AsyncHttpOssLibFactory.getInstance().getUriHeaderAppender();
        Map<String, String> headers = appender == null ? null : appender.getHeaders();
        if (headers == null || headers.isEmpty()) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A header the request already carries wins; builder.header replaces values, so
            // without this check the request's own value would be overwritten.
            if (request.header(header.getKey()) == null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private void dispatch(String url, Response response, String body) {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        // isSuccessful covers codes 200 to 299; any other code is reported as a failure with a
        // null throwable and the peeked body, which may be null.
        if (!response.isSuccessful()) {
            registry.notifyFailure(url, response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), null, body);
            return;
        }
        RemoteResult result = parseEnvelope(body);
        if (result != null) {
            registry.notifySuccess(result);
        }
    }

    /**
     * 不是结果信封(JSON 对象带 result)时为 null
     */
    static RemoteResult parseEnvelope(String body) {
        // Quick reject before Gson: a null or empty body, or one not starting with '{' after
        // trimming (such as a JSON array or an HTML page), is not an envelope.
        if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
            return null;
        }
        try {
            RemoteResult result = new Gson().fromJson(body, RemoteResult.class);
            // A JSON object without a result field still deserializes, so the getResult check
            // filters it out; malformed JSON throws and is mapped to null below.
            return result != null && result.getResult() != null ? result : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
