/*
 * Holds one OkHttpClient for the app and runs requests built by GetBuilder, PostFormBuilder and
 * PostStringBuilder. initOkHttp or initClient must run before getInstance is used; the first
 * client passed in is kept and later ones are ignored. enqueue turns OkHttp's raw callbacks into
 * Callback events, onError or onResponse followed by onAfter, run either inline on OkHttp's thread
 * or through the Platform executor. cancelTag stops queued and running calls by request tag.
 */
package com.talnodex.lib.okhttp;

import com.talnodex.lib.okhttp.builder.GetBuilder;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.builder.PostStringBuilder;
import com.talnodex.lib.okhttp.callback.Callback;

import com.talnodex.lib.okhttp.request.RequestCall;
import com.talnodex.lib.okhttp.utils.Platform;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * <P>okHttp请求框架工具类，方便使用</P>
 *
 */
public class OkHttpUtils {

    /**
     * 1000 * 60 * 2 = 120000 ms, two minutes.
     */
    private static final int HTTP_TIME_OUT = 1000 * 60 * 2;
    public static final long DEFAULT_MILLISECONDS = 10000;
    public static final String PARAM_BUILDER_DEFAULT_NAME = "userStr";

    /**
     * volatile so that the double-checked lock in initClient publishes a fully built instance.
     */
    private volatile static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Platform mPlatform;

    /**
     * A null client is replaced by a default OkHttpClient; Platform.get() supplies the executor
     * that delivers callbacks.
     */
    private OkHttpUtils(OkHttpClient mOkHttpClient) {
        if (mOkHttpClient == null) {
            this.mOkHttpClient = new OkHttpClient();
        } else {
            this.mOkHttpClient = mOkHttpClient;
        }

        mPlatform = Platform.get();
    }

    /**
     * Uses 60-second connect and read timeouts and adds the interceptors in the given order; with
     * none it builds a plain client.
     */
    public static void initOkHttp(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        initClient(builder.build());
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    // The limit of 30 requests per host is set only on the client that becomes the
                    // instance.
                    okHttpClient.dispatcher().setMaxRequestsPerHost(30);
                    mInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns null until initOkHttp or initClient has run.
     */
    public static OkHttpUtils getInstance() {
        return mInstance;
    }


    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class METHOD {
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String PUT = "PUT";
        public static final String PATCH = "PATCH";
    }


    /**
     * 异步请求
     */
    public void enqueue(final RequestCall requestCall, Callback callback) {

        // A null callback becomes CALLBACK_DEFAULT, so the delivery paths below always have a
        // target.
        final Callback finalCallback = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        final int id = requestCall.getOkHttpRequest().getId();
        // The thread choice is read once and passed to the callback and to every send call, so all
        // events of one request run the same way.
        final boolean usePoolThread4AllCallBack = requestCall.isUsePoolThread4AllCallBack();
        finalCallback.setUsePoolThread4AllCallBack(usePoolThread4AllCallBack);

        requestCall.getCall().enqueue(new okhttp3.Callback() {


            @Override
            public void onFailure(final Call call, final IOException e) {
                try {
                    sendFailResultCallback(call, e, finalCallback, id, usePoolThread4AllCallBack);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // A call cancelled after its response arrived is reported as an IOException
                    // "Canceled!" instead of being parsed.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), finalCallback, id, usePoolThread4AllCallBack);
                        return;
                    }

                    if (!finalCallback.validateReponse(response, id)) {
                        // A rejected response still goes on to parsing when its code is 530; any
                        // other rejected code becomes an IOException that names the code.
                        if (OkHttpConfig.RESPONSE_CODE_SPECIAL_OK != response.code()) {
                            sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), finalCallback, id, usePoolThread4AllCallBack);
                            return;
                        }
                    }

                    // Parsing runs on OkHttp's thread, and the body is closed in finally right
                    // after, so parseNetworkResponse must read all it needs before it returns.
                    Object o = finalCallback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, finalCallback, id, usePoolThread4AllCallBack);
                } catch (Throwable e) {
                    try {
                        sendFailResultCallback(call, e, finalCallback, id, usePoolThread4AllCallBack);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

            }
        });
    }


    /**
     * Runs onError then onAfter, at once on the calling thread when usePoolThread is set,
     * otherwise through the Platform executor; a null callback gets nothing.
     */
    public void sendFailResultCallback(final Call call, final Throwable throwable, final Callback callback, final int id, boolean usePoolThread) {
        if (callback == null) return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onError(call, throwable, id);
                callback.onAfter(id);
            }
        };

        if (usePoolThread) {
            runnable.run();
        } else {
            mPlatform.execute(runnable);
        }
    }

    /**
     * Same delivery rule as sendFailResultCallback, with onResponse followed by onAfter.
     */
    public void sendSuccessResultCallback(final Object object, final Callback callback, final int id, boolean usePoolThread) {
        if (callback == null) return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        };

        if (usePoolThread) {
            runnable.run();
        } else {
            mPlatform.execute(runnable);
        }
    }

    /**
     * Matches queued and running calls by equals on the request tag, so tag must not be null; a
     * cancelled call is then reported through enqueue's failure path.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


}
