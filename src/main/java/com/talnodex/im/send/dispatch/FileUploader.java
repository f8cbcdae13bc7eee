/*
 * Uploads local files as a form POST and reports progress, the server's file paths, or errors to
 * an UploadCallback. uploadFiles first checks that every path exists and picks the upload URL,
 * optionally rewritten by AppConfig.getSecureUrl. It then builds a RemoteResultHandler that splits
 * the server's semicolon-separated reply into a list. executeUpload runs an RxJava chain in order:
 * look up an upload strategy for the URI, make and run that strategy's upload request, run its
 * post-upload step, and finally execute the form request. The chain feeds the OkHttp response or
 * any error back into the handler. An UploadRequestWrapper carries the created request and the
 * cancellation flag that the chain checks first.
 */
package com.talnodex.im.send.dispatch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.config.AppConfig;
import com.talnodex.im.send.api.upload.FileUploadService;
import com.talnodex.im.send.api.upload.UploadCallback;
import com.talnodex.im.send.api.upload.UploadErrors;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.upload.IUploadRequest;
import com.talnodex.lib.okhttp.upload.OkHttpUploadStrategyManager;
import com.talnodex.lib.okhttp.upload.UploadRequestFactory;
import com.talnodex.lib.okhttp.upload.UploadRequestWrapper;
import com.talnodex.lib.okhttp.utils.HeaderUtils;
import com.loopj.android.http.ResponseHandlerInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.apache.http.HttpResponse;

public class FileUploader implements FileUploadService {
    /**
     * When true, the configured upload URL is passed through AppConfig.getSecureUrl before the
     * request is built.
     */
    private final boolean secure;

    public FileUploader() {
        this(false);
    }

    /**
     * Use true to send to the secure variant of the upload URL; the no-arg constructor passes
     * false.
     */
    public FileUploader(boolean secure) {
        this.secure = secure;
    }

    /**
     * Wraps one path in a one-element list, so it gets the same existence check and callbacks as a
     * multi-file upload.
     */
    public void uploadFile(@NonNull String path, UploadCallback callback) {
        List<String> list = new ArrayList<>();
        list.add(path);
        upload(list, callback);
    }

    @Override
    public void upload(@NonNull List<String> paths, UploadCallback callback) {
        // Default mode: extra form parameters on, asynchronous execution.
        uploadFiles(paths, true, false, callback);
    }

    /**
     * If any path is empty or missing on disk, the callback gets FILES_MISSING and no request is
     * built; an empty list passes this check.
     */
    public void uploadFiles(@NonNull List<String> paths, boolean hasExtraParams, boolean isSync, UploadCallback callback) {
        if (!allFilesExist(paths)) {
            notifyFilesMissing(callback);
            return;
        }
        String requestUrl = AppConfig.getUploadUrl();
        if (secure) requestUrl = AppConfig.getSecureUrl(requestUrl);

        PostFormBuilder builder = OkHttpUtils.post().url(requestUrl)
                .files(paths, hasExtraParams);
        // The handler is created with the main looper from CommonUtil; its overrides translate
        // results into UploadCallback calls, each skipped when the callback is null.
        RemoteResultHandler<String> handler = new RemoteResultHandler<String>(CommonUtil.getMainLooper()) {
            @Override
            protected void onSuccess(RemoteResult<String> object, String message) {
                handleResult(object, message);
            }

            protected void handleResult(RemoteResult<String> result, String message) {
                if (result.isSuccess()) {
                    // Example: converted data "a.jpg;b.jpg;" splits to ["a.jpg","b.jpg"] in server
                    // order, since String.split drops trailing empty strings; the copy into an
                    // ArrayList gives the callback a resizable list instead of the fixed-size
                    // Arrays.asList view.
                    String[] paths = result.getConvertedData().split(";");
                    //将服务器返回的内容转成一个List
                    List<String> fileServers = new ArrayList<>(Arrays.asList(paths));
                    if (callback != null) callback.onSuccess(fileServers);
                } else {
                    // A reply that parses but is not a success is reported as UPLOAD_FAILED; the
                    // server's message is not passed on.
                    notifyUploadFailed(callback);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean json, String message) {
                // Status code and message go through unchanged; errors raised inside
                // executeUpload's chain arrive here with status -1.
                notifyFailure(callback, statusCode, message);
            }

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                // Reports 0 percent as soon as the response starts being processed.
                if (callback != null) callback.onProgress(0);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Percent is bytesWritten / totalSize * 100, truncated to int; e.g. 512 of 2048
                // bytes gives 25, and a total of 0 or less gives 0 instead of dividing by zero.
                int percent = (int) ((totalSize > 0) ? ((Float.valueOf(bytesWritten).floatValue() / Float.valueOf(totalSize).floatValue()) * 100.0F)
                        : 0.0F) ;
                if (callback != null) callback.onProgress(percent);
            }
        };

        // Derived from the list size, not from hasExtraParams: true for any non-empty list, and
        // passed to the strategy lookup.
        final boolean hasExtraParam = paths.size() > 0;
        // A new wrapper per call; executeUpload stores the created request in it.
        UploadRequestWrapper wrapper = new UploadRequestWrapper();

        executeUpload(wrapper, requestUrl, hasExtraParam, builder, handler, isSync);
    }

    /**
     * Static and uses no instance state: the URL, form builder, response handler and wrapper all
     * come in as parameters, and every outcome is reported through the handler.
     */
    public static void executeUpload(@NonNull final UploadRequestWrapper wrapper, final String requestUrl, final boolean hasExtraParam, final PostFormBuilder builder, final ResponseHandlerInterface handler, boolean isSync) {
        final URI uri = URI.create(requestUrl);
        // In sync mode no scheduler is applied, so the whole chain, including the network calls,
        // runs on the calling thread before this method returns; async mode puts the handler on a
        // pool thread and subscribes on the io scheduler.
        if (isSync) {
            handler.setUseSynchronousMode(true);
        } else {
            handler.setUsePoolThread(true);
        }
        Observable<UploadRequestFactory> ob = Observable.create(new ObservableOnSubscribe<UploadRequestFactory>() {
            @Override
            public void subscribe(ObservableEmitter<UploadRequestFactory> e) throws Exception {
                // 如果已经取消就当做完成
                if (wrapper.isCancelled()) {
                    // A wrapper already cancelled sends the cancel message and completes without
                    // emitting, so no later stage runs and neither success nor failure is sent.
                    handler.sendCancelMessage();
                    e.onComplete();
                    return;
                }
                // 获取请求策略
                UploadRequestFactory strategy = OkHttpUploadStrategyManager.getInstance().getUploadStrategy(uri, hasExtraParam);
                // A missing strategy ends the chain with an error, which reaches the handler as
                // status -1.
                if (strategy != null) {
                    e.onNext(strategy);
                } else {
                    e.onError(new IllegalStateException("没有获取到上传策略"));
                }
            }
        });
        if (!isSync) {
            ob = ob.subscribeOn(Schedulers.io());
        }
        Observable<Response> rx = ob.flatMap(new Function<UploadRequestFactory, ObservableSource<IUploadRequest>>() {
                    @Override
                    public ObservableSource<IUploadRequest> apply(UploadRequestFactory factory) throws Exception {
                        // The request is stored in the wrapper before its upload starts, so the
                        // wrapper holds it for the whole upload.
                        final IUploadRequest request = factory.makeUploadRequest(builder, handler);
                        wrapper.setUploadRequest(request);
                        return Observable.create(new ObservableOnSubscribe<IUploadRequest>() {
                            @Override
                            public void subscribe(ObservableEmitter<IUploadRequest> e) throws Exception {
                                // 上传文件
                                if (request.uploadFile()) {
                                    e.onNext(request);
                                } else {
                                    // A false uploadFile result errors the chain, so the
                                    // post-upload step and the final request are skipped.
                                    e.onError(new IllegalStateException("上传失败"));
                                }
                            }
                        });
                    }
                })
                .flatMap(new Function<IUploadRequest, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(IUploadRequest newReq) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                // 上传文件后处理
                                if (newReq.postUploadComplete()) {
                                    e.onNext(true);
                                } else {
                                    // If the post-upload step returns false, this stage completes
                                    // without emitting, so the form request never runs and the
                                    // handler gets neither success nor failure.
                                    e.onComplete();
                                }
                            }
                        });
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Response>>() {
                    @Override
                    public ObservableSource<Response> apply(Boolean aBoolean) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Response>() {
                            @Override
                            public void subscribe(ObservableEmitter<Response> e) throws Exception {
                                // Builds and executes the form request on the current thread; an
                                // exception thrown by execute is routed by Observable.create to
                                // onError.
                                e.onNext(builder.build().execute());
                            }
                        });
                    }
                });
        if (!isSync) {
            rx = rx.subscribeOn(AndroidSchedulers.mainThread());
        }
        rx.subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response response) {
                handleResponse(response);
            }

            public void handleResponse(Response response) {
                try {
                    // Headers are converted to the Apache header array the handler expects; if
                    // reading the body throws IOException, a failure is sent with the same code
                    // and headers but no body.
                    handler.sendSuccessMessage(response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), response.body().bytes());
                } catch (IOException e) {
                    handler.sendFailureMessage(response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(response.headers()), null, e);
                }
            }

            @Override
            public void onError(Throwable e) {
                String message = e.getMessage();
                // Any chain error is reported with status -1 and the exception message's bytes, or
                // null bytes when the message is null.
                handler.sendFailureMessage(-1, null, message == null ? null : message.getBytes(), e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A path counts only if it is non-empty and something exists at it; a directory also passes.
     */
    private boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && (new File(path)).exists();
    }

    private boolean allFilesExist(List<String> paths) {
        for (String path : paths) {
            if (!fileExists(path)) return false;
        }
        return true;
    }

    /**
     * Each notify helper does nothing when the callback is null.
     */
    private void notifyFilesMissing(UploadCallback callback) {
        if (callback != null) callback.onError(UploadErrors.FILES_MISSING, UploadErrors.getMessage(UploadErrors.FILES_MISSING));
    }

    private void notifyUploadFailed(UploadCallback callback) {
        if (callback != null) callback.onError(UploadErrors.UPLOAD_FAILED, UploadErrors.getMessage(UploadErrors.UPLOAD_FAILED));
    }

    private void notifyFailure(UploadCallback callback, int statusCode, String message) {
        if (callback != null) callback.onError(statusCode, message);
    }
}
