/*
 * Runs requests on the calling thread and returns the parsed result in a ResultHolder. Each typed
 * helper creates a holder and wraps it in a TypedResponseHandler that parses JSON with the given
 * class or type token. It then sends a GET or POST and returns the holder. Async-style handlers go
 * through the execute forms of HttpClienActionTransfer. Other handlers fall back to the stock
 * client, whose sendRequest here runs the request inline instead of queuing it. The many request,
 * post and sync helpers only forward to postObject or postGenericObject.
 */
package com.talnodex.lib.http.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.okhttp.utils.HttpClienActionTransfer;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SynchronousHttpClient extends HeaderAwareHttpClient {

    /**
     * Writes every outcome into one shared ResultHolder instead of calling listeners.
     */
    public static class TypedResponseHandler<T> extends RemoteResultHandler<T> {
        private ProgressListener progressListener;
        private Type type;
        private final ResultHolder<T> result;

        @Override
        protected void onSuccess(RemoteResult<T> response, String message) {
            storeResult(response, message);
        }

        /**
         * Every helper in this class passes a null Gson, so parsing relies on what getGson in
         * RemoteResultHandler returns in that case.
         */
        public TypedResponseHandler(ResultHolder<T> resultHolder, Type type, Gson gson) {
            this.type = type;
            this.result = resultHolder;
            this.mGson = gson;
        }

        public TypedResponseHandler(ResultHolder<T> resultHolder, Type type, Gson gson, ProgressListener progressListener) {
            this(resultHolder, type, gson);
            this.progressListener = progressListener;
        }

        @Override
        protected T parseData(JsonElement data) {
            // The type may be a plain Class or a TypeToken's type, so generic types such as lists
            // keep their element type while parsing.
            return getGson().fromJson(data, this.type);
        }

        protected void storeResult(RemoteResult<T> data, String rawResult) {
            // The code is set to 200 whatever the HTTP status, so isSuccess reflects that
            // onSuccess ran; message holds the string onSuccess received.
            this.result.code = 200;
            this.result.message = rawResult;
            this.result.data = data;
        }

        @Override
        protected void onFailure(int statusCode, boolean isJson, String exceptionMsg) {
            // The status is stored as given; a failure reported with status 0 leaves isPending
            // true.
            this.result.code = statusCode;
            this.result.message = exceptionMsg;
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Progress is forwarded only when a listener was given, which happens only through the
            // four-argument request overload.
            if (this.progressListener != null) {
                this.progressListener.onProgress2(bytesWritten, totalSize);
            }
        }
    }

    public interface ProgressListener {
        void onProgress2(long bytesWritten, long totalSize);
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // The content type is set as a header here, since this override replaces the superclass's
        // sendRequest.
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // Synchronous mode makes the handler deliver its callbacks on the current thread.
        responseHandler.setUseSynchronousMode(true);
        appendHeaders(uriRequest);
        // The final headers, appended ones included, and the URI are given to the handler before
        // the request runs.
        responseHandler.setRequestHeaders(uriRequest.getAllHeaders());
        responseHandler.setRequestURI(uriRequest.getURI());
        // Runs the request inline, OSS routing included; the returned handle wraps no request, so
        // it cannot cancel anything.
        newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();
        return new RequestHandle(null);
    }

    public <T> ResultHolder<T> getObject(String url, RequestParams params, Class<T> cls) {
        ResultHolder<T> resultHolder = new ResultHolder();
        get(url, params, new TypedResponseHandler(resultHolder, cls, null));
        return resultHolder;
    }

    public <T> ResultHolder<T> getGenericObject(String url, RequestParams params, TypeToken<T> typeToken) {
        ResultHolder<T> resultHolder = new ResultHolder();
        get(url, params, new TypedResponseHandler(resultHolder, typeToken.getType(), null));
        return resultHolder;
    }

    public <T> ResultHolder<T> postObject(String url, RequestParams params, Class<T> cls) {
        ResultHolder<T> resultHolder = new ResultHolder();
        // The null context selects the post(Context, ...) overload below.
        post(null, url, params, new TypedResponseHandler(resultHolder, cls, null));
        return resultHolder;
    }

    public <T> ResultHolder<T> postGenericObject(String url, RequestParams params, TypeToken<T> typeToken) {
        ResultHolder<T> resultHolder = new ResultHolder();
        post(null, url, params, new TypedResponseHandler(resultHolder, typeToken.getType(), null));
        return resultHolder;
    }

    public <T> ResultHolder<T> post(String url, RequestParams params, Class<T> cls) {
        return postObject(url, params, cls);
    }

    public <T> ResultHolder<T> post(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> request(String url, RequestParams params, Class<T> cls) {
        return postObject(url, params, cls);
    }

    public <T> ResultHolder<T> request(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> request(String url, RequestParams params, TypeToken<T> typeToken, ProgressListener progressListener) {
        ResultHolder<T> resultHolder = new ResultHolder();
        // This is the only helper that attaches a progress listener to the handler.
        post(null, url, params, new TypedResponseHandler(resultHolder, typeToken.getType(), null, progressListener));
        return resultHolder;
    }

    public <T> ResultHolder<T> requestSync(String url, RequestParams params, Class<T> cls) {
        return postObject(url, params, cls);
    }

    public <T> ResultHolder<T> requestSync(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> postSync(String url, RequestParams params, Class<T> cls) {
        return postObject(url, params, cls);
    }

    public <T> ResultHolder<T> postSyncForType(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> syncRequest(String url, RequestParams params, Class<T> cls) {
        return postObject(url, params, cls);
    }

    public <T> ResultHolder<T> syncRequestByType(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> postForType(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> requestTyped(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> requestWithType(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> fetchList(String url, RequestParams params, TypeToken<T> typeToken) {
        return postGenericObject(url, params, typeToken);
    }

    public <T> ResultHolder<T> execute(String url, RequestParams params, Class<T> cls) {
        return postObject(url, params, cls);
    }

    @Override
    public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Handlers that are not AsyncHttpResponseHandler go through the stock post, ending in the
        // inline sendRequest above.
        if (!isAsyncHandler(responseHandler)) {
            Logger.log("Fail2OkHttpURL", url);
            return super.post(context, url, params, responseHandler);
        }
        // Uses the execute form and passes the context as the first argument, where the base class
        // passes a tag.
        return HttpClienActionTransfer.executePostForm(context, url, params, responseHandler);
    }

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return get(null, url, params, responseHandler);
    }

    @Override
    public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        if (!isAsyncHandler(responseHandler)) {
            Logger.log("Fail2OkHttpURL", url);
            // The given context is not passed on: both branches here use null.
            return super.get(null, url, params, responseHandler);
        }
        return HttpClienActionTransfer.executeGet(null, url, params, responseHandler);
    }
}
