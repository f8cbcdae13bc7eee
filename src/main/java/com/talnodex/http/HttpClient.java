/*
 * Static facade over the library's HTTP clients. post with a response handler goes to the shared
 * async client, while post with a class and request go to the synchronous client and return a
 * ResultHolder. upload rebuilds the loopj RequestParams as an OkHttp multipart form by reading its
 * urlParams and fileParams fields reflectively. It then runs the upload on the cached thread pool,
 * where the strategy manager decides how files are sent before the form is posted. The returned
 * RequestHandle forwards only cancellation to an UploadRequestWrapper shared with that background
 * task.
 */
package com.talnodex.http;

import com.google.gson.reflect.TypeToken;
import com.talnodex.base.ThreadPools;
import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.upload.IUploadRequest;
import com.talnodex.lib.okhttp.upload.OkHttpUploadStrategyManager;
import com.talnodex.lib.okhttp.upload.UploadRequestFactory;
import com.talnodex.lib.okhttp.upload.UploadRequestWrapper;
import com.talnodex.lib.okhttp.utils.HeaderUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

/**
 * 应用的 HTTP 客户端的静态入口: 带处理器的请求异步执行, 按类型取结果的请求阻塞执行
 */
public class HttpClient {

    public static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return HttpClients.getAsyncClient().post(null, url, params, responseHandler);
    }

    /**
     * 上传文件(参数中带文件): 按上传策略(IDC 直传或先传 OSS)在后台上传, 结果交给处理器
     */
    public static RequestHandle upload(final String url, RequestParams params, final ResponseHandlerInterface responseHandler) {
        final PostFormBuilder builder = OkHttpUtils.post().url(url);
        // These field names are read reflectively, so they must match the fields RequestParams
        // actually declares; each plain parameter becomes a form field.
        Map<String, String> urlParams = (Map<String, String>) ObjectFieldUtils.getFieldValue(params, "urlParams");
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        Map<String, RequestParams.FileWrapper> fileParams = (Map<String, RequestParams.FileWrapper>) ObjectFieldUtils.getFieldValue(params, "fileParams");
        // Copying into a TreeMap adds the file parts in key order, e.g. "a" before "b", whatever
        // the params map's own order; each part's filename is the custom name when set, else the
        // file's name.
        for (Map.Entry<String, RequestParams.FileWrapper> entry : new TreeMap<>(fileParams).entrySet()) {
            RequestParams.FileWrapper file = entry.getValue();
            builder.addFile(entry.getKey(), file.customFileName != null ? file.customFileName : file.file.getName(), file.file);
        }
        // The wrapper is shared by the background task and the returned handle; uploadNow fills in
        // the actual request once it exists.
        final UploadRequestWrapper wrapper = new UploadRequestWrapper();
        // Sending happens on a pool thread, so the handler is told to run its callbacks on that
        // thread.
        responseHandler.setUsePoolThread(true);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                uploadNow(wrapper, url, builder, responseHandler);
            }
        });
        // The handle is built with no underlying request; only cancel and isCancelled are
        // overridden, and both go through the wrapper.
        return new RequestHandle(null) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return wrapper.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return wrapper.isCancelled();
            }
        };
    }

    private static void uploadNow(UploadRequestWrapper wrapper, String url, PostFormBuilder builder, ResponseHandlerInterface handler) {
        try {
            // The strategy is chosen from the URL; the factory then combines the form builder and
            // handler into one upload request that the wrapper can cancel.
            UploadRequestFactory factory = OkHttpUploadStrategyManager.getInstance().getUploadStrategy(URI.create(url), true);
            IUploadRequest request = factory.makeUploadRequest(builder, handler);
            wrapper.setUploadRequest(request);
            // If the file upload or its completion step returns false, the form is never posted
            // and this method sends no message to the handler.
            if (!request.uploadFile() || !request.postUploadComplete()) {
                return;
            }
            // execute runs synchronously, which blocks only the pool thread this method runs on.
            Response response = builder.build().execute();
            try {
                // Status 530 is handled like a 2xx code, so its body reaches the handler's success
                // path.
                if (response.isSuccessful() || 530 == response.code()) {
                    handler.sendSuccessMessage(response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), response.body().bytes());
                } else {
                    handler.sendFailureMessage(response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), response.body().bytes(), new IOException("上传失败"));
                }
            } finally {
                // Closing in finally releases the connection even when reading the body or the
                // handler throws.
                response.close();
            }
        } catch (Exception e) {
            // Any exception, from the strategy lookup through reading the body, ends as a failure
            // with status 0 and no headers or body.
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    /**
     * Runs through the synchronous client and deserializes the result into cls.
     */
    public static <T> ResultHolder<T> post(String url, RequestParams params, Class<T> cls) {
        return HttpClients.getSyncClient().postObject(url, params, cls);
    }

    /**
     * Like the class-based post, but a TypeToken can express generic result types such as a List
     * of some entity, and progressListener receives progress.
     */
    public static <T> ResultHolder<T> request(String url, RequestParams params, TypeToken<T> typeToken,
                                              SynchronousHttpClient.ProgressListener progressListener) {
        return HttpClients.getSyncClient().request(url, params, typeToken, progressListener);
    }
}
