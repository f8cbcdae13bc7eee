/*
 * Extends the async HTTP client so that every request gets headers from an appender. A request may
 * be run by an OSS client factory instead of the stock runner. Requests with an async response
 * handler are handed to an OkHttp-based transfer instead of the stock client. The constructor
 * swaps the client's request map for a synchronized RequestMap and wraps the HTTPS hostname
 * verifier in a CdnHostVerifier. Tagged requests are cancelled both in the stock client and in
 * OkHttp.
 */
package com.talnodex.lib.http.client;

import android.content.Context;

import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.lib.http.oss.OssClientFactory;
import com.talnodex.lib.http.oss.OssRequestFactory2;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.utils.HttpClienActionTransfer;
import com.talnodex.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Collections;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HeaderAwareHttpClient extends AsyncHttpClient {
    private UriHeaderAppender headerAppender;

    public HeaderAwareHttpClient() {
        // Replaces the superclass's private requestMap field by reflection, wrapping the new map
        // so that concurrent access is serialized.
        ObjectFieldUtils.setField(this, "requestMap", Collections.synchronizedMap(new RequestMap()));
        // The cast assumes the https scheme is registered with Apache's SSLSocketFactory.
        SSLSocketFactory sslSocketFactory = (SSLSocketFactory)getHttpClient().getConnectionManager().getSchemeRegistry().get("https").getSocketFactory();
        X509HostnameVerifier x509HostnameVerifier = sslSocketFactory.getHostnameVerifier();
        // The instanceof check keeps a verifier that is already a CdnHostVerifier from being
        // wrapped again; a null existing verifier is passed on, and CdnHostVerifier then uses its
        // default.
        if (x509HostnameVerifier == null || !(x509HostnameVerifier instanceof CdnHostVerifier)) {
            sslSocketFactory.setHostnameVerifier(new CdnHostVerifier(sslSocketFactory.getHostnameVerifier()));
        }
    }

    protected void appendHeaders(HttpUriRequest request) {
        UriHeaderAppender appender;
        if (headerAppender != null) {
            appender = headerAppender;
        } else {
            // The factory's appender is fetched on every request, so a change in the injected
            // provider takes effect on the next call.
            appender = AsyncHttpOssLibFactory.getInstance().getUriHeaderAppender();
        }
        if (appender != null) {
            appender.appendHeaders(request);
        }
    }


    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // Response callbacks then run on the pool thread instead of being posted back to the
        // caller's looper.
        responseHandler.setUsePoolThread(true);
        // Headers are added before handing off, so they are part of the request that gets queued.
        appendHeaders(uriRequest);
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(final DefaultHttpClient client, final HttpContext httpContext, HttpUriRequest uriRequest, String contentType, final ResponseHandlerInterface responseHandler, Context context) {
        final HttpUriRequest request = uriRequest;
        return new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler) {
            @Override
            public void run() {
                // Each request is offered to OssRequestFactory2; a null result means the OSS path
                // does not handle it, and the stock runner is used.
                OssClientFactory clientFactory = OssRequestFactory2.getInstance().createRequest(request);
                if (clientFactory == null) {
                    try {
                        // Exceptions from the stock run are logged, with "UnKnow" when they carry
                        // no message, and not rethrown.
                        super.run();
                    } catch (Exception e) {
                        Logger.log("AsyncHttpClient", e.getMessage() == null ? "UnKnow" : e.getMessage());
                    }
                } else {
                    // The OSS factory builds its own runner, which runs on the current pool
                    // thread.
                    clientFactory.newRequest(client, httpContext, request, responseHandler).run();
                }
            }
        };
    }

    @Override
    public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return postWithFallback(null, context, url, params, responseHandler);
    }

    public RequestHandle postWithFallback(Object tag, Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Only AsyncHttpResponseHandler subclasses go through OkHttp; any other handler is logged
        // under "Fail2OkHttpURL" and sent through the stock client, ending in sendRequest above.
        if (!isAsyncHandler(responseHandler)) {
            Logger.log("Fail2OkHttpURL", url);
            return super.post(context, url, params, responseHandler);
        }
        return HttpClienActionTransfer.enqueuePostForm(tag, url, params, responseHandler);
    }

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Delegates to the context overload, which always passes a null tag, so plain GETs cannot
        // be cancelled by tag.
        return get(null, url, params, responseHandler);
    }

    @Override
    public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return getWithFallback(null,context,  url,  params, responseHandler);
    }

    public RequestHandle getWithFallback(Object tag, Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        if (!isAsyncHandler(responseHandler)) {
            Logger.log("Fail2OkHttpURL", url);
            return super.get(context, url, params, responseHandler);
        }
        return HttpClienActionTransfer.enqueueGet(tag, url, params, responseHandler);
    }

    /**
     * 带 tag 的 POST, 可用 {@link #cancelRequestsByTAG(Object, boolean)} 取消
     */
    public RequestHandle request(Object tag, Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // The tag is passed through to the OkHttp transfer so that cancelRequestsByTAG can reach
        // the request.
        return postWithFallback(tag, context, url, params, responseHandler);
    }

    /**
     * 转给 OkHttp 的请求也按 tag 取消
     */
    @Override
    public void cancelRequestsByTAG(Object TAG, boolean mayInterruptIfRunning) {
        super.cancelRequestsByTAG(TAG, mayInterruptIfRunning);
        // The OkHttp side is cancelled only for a non-null tag and only once an OkHttpUtils
        // instance exists.
        if (TAG != null && OkHttpUtils.getInstance() != null) {
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }

    protected boolean isAsyncHandler(ResponseHandlerInterface responseHandler) {
        return responseHandler instanceof AsyncHttpResponseHandler;
    }
}
