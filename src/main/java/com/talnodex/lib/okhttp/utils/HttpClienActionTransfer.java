/*
 * Bridges requests written against the loopj RequestParams and ResponseHandlerInterface API onto
 * OkHttp builders, so existing loopj handlers receive OkHttp results. Each public method picks a
 * GET, form POST or string POST builder and fills it, using addParams for RequestParams. It then
 * either enqueues the call with a callback from generateCallback or runs it on the calling thread
 * through execute. Both paths feed the response into the handler's own success or failure method,
 * and treat a status of 300 or higher, except 530, as failure. Asynchronous calls share one
 * OkHttpRequestHandle with their callback, and its cancel flag stops delivery.
 */
package com.talnodex.lib.okhttp.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.handler.TextResponseHandler;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.builder.GetBuilder;
import com.talnodex.lib.okhttp.builder.HasParamsable;
import com.talnodex.lib.okhttp.builder.OkHttpRequestBuilder;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.builder.PostStringBuilder;
import com.talnodex.lib.okhttp.callback.Callback;
import com.talnodex.lib.okhttp.request.RequestCall;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.http.Header;

public class HttpClienActionTransfer {

    private static final String TAG = "HttpClienActionTransfer";

    /**
     * Shared Gson used by addParams to turn object parameters that are not JSON objects into
     * string values.
     */
    private static Gson mGson = new Gson();

    /**
     * post截流转发（异步）
     */
    public static OkHttpRequestHandle enqueuePostString(Object tag, String url, String content, MediaType mediaType,
            ResponseHandlerInterface handler) {
        // The handle is created first so that the callback built in enqueue can check its cancel
        // flag, and enqueue can store the request's tag and URL on it.
        OkHttpRequestHandle requestHandle = new OkHttpRequestHandle();
        PostStringBuilder requestBuilder = OkHttpUtils.postString().url(url);
        requestBuilder.content(content).mediaType(mediaType);
        enqueue(requestHandle, tag, handler, requestBuilder);
        return requestHandle;
    }

    /**
     * Blocking variant: execute delivers the response to the handler before this method returns.
     */
    public static OkHttpRequestHandle executePostString(Object tag, String url, String content,
            MediaType mediaType,
            ResponseHandlerInterface handler) {
        OkHttpRequestHandle requestHandle = new OkHttpRequestHandle();
        execute(OkHttpUtils.postString().url(url).content(content).mediaType(mediaType).build(), handler);
        return requestHandle;
    }

    public static OkHttpRequestHandle enqueuePostForm(Object tag, String url, RequestParams params,
            ResponseHandlerInterface handler) {
        OkHttpRequestHandle requestHandle = new OkHttpRequestHandle();
        PostFormBuilder requestBuilder = OkHttpUtils.post().url(url);
        // For a form post, addParams adds the string and object params as form fields and the file
        // params as file parts.
        addParams(requestBuilder, params);
        enqueue(requestHandle, tag, handler, requestBuilder);
        return requestHandle;
    }

    public static OkHttpRequestHandle executePostForm(Object tag, String url, RequestParams params,
            ResponseHandlerInterface handler) {
        OkHttpRequestHandle requestHandle = new OkHttpRequestHandle();
        // The tag is set on the builder here because execute, unlike enqueue, does not apply one.
        PostFormBuilder requestBuilder = OkHttpUtils.post().tag(tag).url(url);
        addParams(requestBuilder, params);
        RequestCall requestCall = requestBuilder.build();
        execute(requestCall, handler);
        return requestHandle;
    }

    public static OkHttpRequestHandle enqueueGet(Object tag, String url, RequestParams params,
            ResponseHandlerInterface handler) {
        OkHttpRequestHandle requestHandle = new OkHttpRequestHandle();
        GetBuilder requestBuilder = OkHttpUtils.get().url(url);
        // A GetBuilder is not a PostFormBuilder, so addParams adds no files here; only string and
        // object params are sent.
        addParams(requestBuilder, params);
        enqueue(requestHandle, tag, handler, requestBuilder);
        return requestHandle;
    }

    public static OkHttpRequestHandle executeGet(Object tag, String url, RequestParams params,
            ResponseHandlerInterface handler) {
        OkHttpRequestHandle requestHandle = new OkHttpRequestHandle();
        GetBuilder requestBuilder = OkHttpUtils.get().tag(tag).url(url);
        addParams(requestBuilder, params);
        RequestCall requestCall = requestBuilder.build();
        execute(requestCall, handler);
        return requestHandle;
    }

    @SuppressWarnings("unchecked")
    private static void addParams(HasParamsable builder, RequestParams params) {
        if (params != null) {
            // 通过反射读取RequestParams中的参数表
            final Map<String, String> urlParams = (ConcurrentHashMap<String, String>) ObjectFieldUtils.getFieldValue(
                    params, "urlParams");
            Set<Map.Entry<String, String>> entrys = urlParams.entrySet();
            if (entrys != null) {
                for (Map.Entry<String, String> entry : entrys) {
                    builder.addParams(entry.getKey(), entry.getValue());
                }
            }

            ConcurrentHashMap<String, Object> urlParamsWithObjects = (ConcurrentHashMap<String, Object>) ObjectFieldUtils
                    .getFieldValue(params, "urlParamsWithObjects");
            // Runs only when object params exist; each entry becomes one string parameter.
            if (urlParamsWithObjects.size() > 0) {
                Set<Map.Entry<String, Object>> entrys4Object = urlParamsWithObjects.entrySet();
                if (entrys != null) {
                    for (Map.Entry<String, Object> entry : entrys4Object) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Gson's JsonObject and any class whose simple name is exactly JSONObject
                        // are sent as their toString text. Other values go through Gson, so a
                        // String "a" is sent as "\"a\"" with quotes, and an Integer 5 is sent as
                        // "5".
                        if (value instanceof JsonObject || TextUtils.equals("JSONObject",
                                value.getClass().getSimpleName())) {
                            //对于JSONObject,需要toString
                            builder.addParams(key, value.toString());
                        } else {
                            builder.addParams(key, mGson.toJson(value));
                        }
                    }
                }
            }

            // Only form builders take file parts, so a GET request ignores fileParams.
            if (builder instanceof PostFormBuilder) {
                Map<String, RequestParams.FileWrapper> fileParams = (Map<String, RequestParams.FileWrapper>) ObjectFieldUtils
                        .getFieldValue(params, "fileParams");
                for (Map.Entry<String, RequestParams.FileWrapper> entry : fileParams.entrySet()) {
                    // The part's file name is customFileName when set, otherwise the file's own
                    // name; a file /sdcard/a.png with no custom name is sent as a.png.
                    RequestParams.FileWrapper file = entry.getValue();
                    ((PostFormBuilder) builder).addFile(entry.getKey(),
                            file.customFileName != null ? file.customFileName : file.file.getName(), file.file);
                }
            }
        }

    }

    /**
     * Builds the OkHttp callback that sends one asynchronous result to the loopj-style handler.
     * Successful responses are delivered from parseNetworkResponse and errors from onError;
     * onResponse does nothing. Both check the shared handle first, so nothing is delivered after
     * cancel.
     */
    @NonNull
    private static Callback generateCallback(final OkHttpRequestHandle requestHandle,
            final ResponseHandlerInterface handler) {
        // Makes the loopj handler run its callbacks on the thread that calls it, instead of
        // posting them to a Looper.
        handler.setUsePoolThread(true); // 优先使用ThreadPool Thread
        return new Callback() {

            @Override
            public void onError(Call call, Throwable e, int id) {
                // Errors that arrive after cancel are dropped.
                if (!requestHandle.isCancelled()) {
                    // No response exists here, so the status is 0 when OkHttp had executed the
                    // call and -333 when it had not.
                    int statusCode = 0;
                    if (handler instanceof TextHttpResponseHandler) {
                        ((TextHttpResponseHandler) handler).onFailure(!call.isExecuted() ? -333 : statusCode, null,
                                e.getMessage(), e);
                    } else if (handler instanceof TextResponseHandler) {
                        ((TextResponseHandler) handler).onTextFailure(!call.isExecuted() ? -333 : statusCode, null,
                                e.getMessage(), e);
                    } else {
                        // Other handlers get the failure through sendFailureMessage with no
                        // headers and no body.
                        handler.sendFailureMessage(!call.isExecuted() ? -333 : statusCode, null, null, e);
                    }
                }
            }

            @Override
            public void onResponse(Object response, int id) {// no body to be used
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                // every status reaches parseNetworkResponse, which tells success from failure
                return true;
            }

            @Override
            public Object parseNetworkResponse(Response networkResponse, int id) {
                // The response of a cancelled request is neither read nor delivered.
                if (requestHandle.isCancelled()) {
                    return null;
                }

                // Stays 0 if an exception comes before the code is read. In the
                // TextResponseHandler branch the body is read before the code, so a body read
                // failure is reported as 0.
                int statusCode = 0;

                // As with loopj, a status of 300 or higher (except 530) reaches the failure callback
                // with its body; a body that cannot be read fails too.
                if (handler instanceof TextHttpResponseHandler) {
                    byte[] res = null;
                    TextHttpResponseHandler textHttpHandler = ((TextHttpResponseHandler) handler);

                    try {
                        statusCode = networkResponse.code();
                        // bytes() reads the whole body, so it is consumed before either callback
                        // runs.
                        res = networkResponse.body().bytes();
                        // For example, 404 goes to onFailure with the body, while 200, 204 and 530
                        // go to onSuccess.
                        if (statusCode >= 300 && statusCode != 530) {
                            textHttpHandler.onFailure(statusCode,
                                    HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res,
                                    new Throwable("网络连接失败"));
                            // Returns early so that onSuccess is not called as well.
                            return networkResponse;
                        }
                        textHttpHandler.onSuccess(statusCode,
                                HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res);
                    } catch (Exception e) {
                        Log.e("OkHttpRequestHandle", e.getMessage());
                        textHttpHandler.onFailure(statusCode,
                                HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res,
                                new Throwable("网络连接失败"));
                    }
                } else if (handler instanceof TextResponseHandler) {
                    TextResponseHandler textHandler = ((TextResponseHandler) handler);

                    String res = null;
                    try {
                        res = networkResponse.body().string();
                        statusCode = networkResponse.code();
                        if (statusCode >= 300 && statusCode != 530) {
                            textHandler.onTextFailure(statusCode,
                                    HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res,
                                    new Throwable("网络连接失败"));
                            return networkResponse;
                        }
                        textHandler.onTextSuccess(statusCode,
                                HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res);
                    } catch (Exception e) {
                        Log.e("OkHttpRequestHandle", e.getMessage());
                        textHandler.onTextFailure(statusCode,
                                HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res,
                                new Throwable("网络连接失败"));
                    }
                } else if (handler instanceof FileAsyncHttpResponseHandler) {
                    FileAsyncHttpResponseHandler fileHandler = ((FileAsyncHttpResponseHandler) handler);
                    File targetFile = fileHandler.getTargetFile();
                    try {
                        // An error status is turned into an IOException so that it reaches the
                        // same catch as a write failure. Its message is the URL followed by ":
                        // 404", for example.
                        if (networkResponse.code() >= 300 && networkResponse.code() != 530) {
                            throw new IOException(networkResponse.request().url() + ": " + networkResponse.code());
                        }
                        // saveFile writes the body into the handler's target file and reports
                        // progress while it runs. onSuccess and onFailure in this branch always
                        // receive status 0.
                        saveFile(targetFile, fileHandler, networkResponse);
                        fileHandler.onSuccess(0, HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()),
                                targetFile);
                    } catch (IOException e) {
                        fileHandler.onFailure(0, HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), e,
                                targetFile);
                        e.printStackTrace();
                    }
                } else {
                    // Handlers of any other type get raw bytes through loopj's sendSuccessMessage
                    // and sendFailureMessage.
                    byte[] res = null;
                    try {
                        res = networkResponse.body().bytes();//bytes可以自动防止Streams are closed的异常
                        if (!MediaTypeUtil.isText(networkResponse.body().contentType())) {// 非文本响应体只记录日志
                            Logger.log(TAG, "handlerInterface: " + handler.getClass().getSimpleName()
                                    + "\n响应体非文本：" + networkResponse.request().url().toString());
                        }
                        statusCode = networkResponse.code();
                        if (statusCode >= 300 && statusCode != 530) {
                            // The body is still passed along with the failure, so the handler can
                            // read an error payload.
                            handler.sendFailureMessage(statusCode,
                                    HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res,
                                    new Throwable("网络连接失败"));
                            return networkResponse;
                        }
                        handler.sendSuccessMessage(statusCode,
                                HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res);
                    } catch (Exception e) {
                        Log.e("OkHttpRequestHandle", e.getMessage());
                        handler.sendFailureMessage(statusCode,
                                HeaderUtils.okHeaders2ApacheHeaderArray(networkResponse.headers()), res, e);
                    }
                }
                // The handler has already been notified above; the response is only handed back to
                // OkHttp.
                return networkResponse;
            }
        };
    }

    /**
     * Applies the tag, asks for every callback on the pool thread, builds and enqueues the call,
     * and then stores on the handle the tag and URL taken from the built request.
     * OkHttpRequestHandle.cancel later cancels by that stored tag.
     */
    private static void enqueue(OkHttpRequestHandle requestHandle, Object tag, final ResponseHandlerInterface handler,
            OkHttpRequestBuilder requestBuilder) {
        RequestCall requestCall = requestBuilder.tag(tag).usePoolThread4AllCallBack(true).build();
        // requestCall.enqueue returns at once; the callback shares requestHandle, so a later
        // cancel both sets the flag and cancels the call by its tag.
        requestCall.enqueue(generateCallback(requestHandle, handler));
        // use original request as key !!!
        requestHandle.setTag(requestCall.getRequest().tag(), requestCall.getRequest().url().toString());
        //记录请求uri
        handler.setRequestURI(requestCall.getRequest().url().uri());
    }

    /**
     * Runs the call on the current thread and delivers the result to the handler before returning.
     * The branch is chosen by handler type. In each catch the status is still -256 if execute or
     * the content-type check threw before the code was read.
     */
    private static void execute(RequestCall requestCall, ResponseHandlerInterface handler) {
        Header[] headers = null;
        //默认状态码为-256
        int statusCode = -256;
        // In synchronous mode, loopj handlers call back on this thread instead of posting to a
        // Looper.
        handler.setUseSynchronousMode(true); // 优先使用Sync Mode Thread
        if (handler instanceof TextHttpResponseHandler) {
            TextHttpResponseHandler textHttpHandler = (TextHttpResponseHandler) handler;

            Response response = null;
            try {
                response = requestCall.execute();
                handler.setRequestURI(requestCall.getRequest().url().uri());//记录请求uri
                // A body that isn't text, by MediaTypeUtil.isText, throws here. The catch then
                // reports failure with status -256 and an empty body.
                if (!MediaTypeUtil.isText(response.body().contentType())) {
                    throw new IllegalStateException(requestCall.getRequest().url().toString() + "响应体非文本！");
                }
                statusCode = response.code();
                textHttpHandler
                        .onSuccess(statusCode, HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()),
                                response.body().bytes());
            } catch (Exception e) {
                if (response != null) {
                    // Closes the body of a response that was received but not consumed, which
                    // releases it.
                    response.body().close();
                }
                textHttpHandler.onFailure(statusCode,
                        response != null ? HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()) : headers, "",
                        new Throwable("网络连接失败"));
                e.printStackTrace();
            }
        } else if (handler instanceof TextResponseHandler) {

            TextResponseHandler textHandler = (TextResponseHandler) handler;

            Response response = null;
            try {
                response = requestCall.execute();
                handler.setRequestURI(requestCall.getRequest().url().uri());//记录请求uri
                // Only a main type of exactly text passes here. text/plain goes on, while
                // application/json throws and is reported as failure with status -256.
                if (!TextUtils.equals("text", response.body().contentType().type())) {
                    throw new IllegalStateException(requestCall.getRequest().url().toString() + "响应体非文本！");
                }
                String res = response.body().string();
                statusCode = response.code();
                // Uses the same status rule as the asynchronous path: 300 or higher, except 530,
                // is failure.
                if (statusCode >= 300 && statusCode != 530) {
                    textHandler
                            .onTextFailure(statusCode, HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), res,
                                    new Throwable("网络连接失败"));
                } else {
                    textHandler.onTextSuccess(statusCode, HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()),
                            res);
                }
            } catch (Exception e) {
                if (response != null) {
                    response.body().close();
                }
                textHandler.onTextFailure(statusCode,
                        response != null ? HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()) : headers, "",
                        new Throwable("网络连接失败"));
                e.printStackTrace();
            }
        } else {
            Response response = null;
            try {
                response = requestCall.execute();
                handler.setRequestURI(requestCall.getRequest().url().uri());//记录请求uri
                // A missing or non-text content type is only logged, and the body is still
                // delivered as bytes.
                if (response.body().contentType() == null
                        || !TextUtils.equals("text", response.body().contentType().type())) {
                    Logger.log(TAG, "handlerInterface: " + handler.getClass().getSimpleName()
                            + "\n响应体非文本：" + requestCall.getRequest().url().toString());
                }
                statusCode = response.code();
                if (statusCode >= 300 && statusCode != 530) {
                    handler.sendFailureMessage(statusCode,
                            HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), response.body().bytes(),
                            new Throwable("网络连接失败"));
                } else {
                    handler.sendSuccessMessage(statusCode, HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()),
                            response.body().bytes());
                }
            } catch (Exception e) {
                // This failure carries no body, and it includes headers only when a response was
                // received.
                handler.sendFailureMessage(statusCode,
                        response != null ? HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()) : null, null,
                        new Throwable("网络连接失败"));
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams the response body into dir, which is used as the output file itself, in 2048-byte
     * chunks. After each chunk it calls handler.onProgress with the bytes written so far and
     * contentLength, which OkHttp gives as -1 when the length is unknown. IOExceptions from
     * reading or writing go to the caller, but finally closes the body, the input stream and the
     * file in any case.
     */
    public static void saveFile(File dir, final FileAsyncHttpResponseHandler handler, Response response)
            throws IOException {
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        byte[] buf = new byte[2048];
        int len = 0;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;
            // Creates an empty file if none exists. The FileOutputStream below then truncates an
            // existing file before writing.
            if (!dir.exists()) {
                dir.createNewFile();
            }
            fileOutputStream = new FileOutputStream(dir);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fileOutputStream.write(buf, 0, len);

                final long finalSum = sum;
                // run() is called directly, so onProgress runs at once on this thread. If every
                // read fills the buffer, a 5000-byte body gives calls with 2048, 4096 and 5000.
                new Runnable() {
                    @Override
                    public void run() {
                        handler.onProgress(finalSum, total);
                    }
                }.run();
            }
            fileOutputStream.flush();
        } finally {
            // response 多次关闭不会产生问题，会重复调用
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
