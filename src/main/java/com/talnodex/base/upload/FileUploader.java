/*
 * Uploads a list of local files as one multipart POST and reports progress, the server's returned
 * paths, or an error code to an UploadListener. upload checks that each path exists, builds the
 * form request and a RemoteResultHandler that turns the raw reply into listener calls, then hands
 * both to executeUpload. executeUpload runs an RxJava chain. It picks an upload strategy for the
 * URL and lets it make and run an IUploadRequest, then runs that request's post-complete step.
 * Finally it executes the built form request and pushes the response into the handler. With
 * useSync the whole chain runs on the caller's thread; otherwise it starts on the io scheduler and
 * delivers on the main thread.
 */
package com.talnodex.base.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.base.UploadUrls;
import com.talnodex.base.upload.UploadCallbacks.ErrorMessages;
import com.talnodex.base.upload.UploadCallbacks.UploadListener;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

public class FileUploader {

    /**
     * When true, upload passes the upload URL through UploadUrls.appendUploadZone before using it.
     */
    private final boolean encryptUrl;

    public FileUploader(boolean encryptUrl) {
        this.encryptUrl = encryptUrl;
    }

    /**
     * A missing file stops the upload before any request is built and reports code -1000. An empty
     * list passes the existence check and still goes on. listener may be null, and then results
     * are dropped.
     */
    public void upload(@NonNull final List<String> localFiles, final boolean shouldZip,
            boolean useSync, final UploadListener listener) {
        if (!allFilesExist(localFiles)) {
            notifyFileMissing(listener);
            return;
        }

        String uploadUrl = UploadUrls.getUploadUrl();
        if (encryptUrl) {
            uploadUrl = UploadUrls.appendUploadZone(uploadUrl);
        }

        // This builder is executed later inside executeUpload, after the strategy's own upload
        // step; shouldZip is handed to files() together with the path list.
        final PostFormBuilder upLoadFileBuilder = OkHttpUtils.post()
                .url(uploadUrl).files(localFiles, shouldZip);

        RemoteResultHandler handle = new RemoteResultHandler<String>(CommonUtil.getContext()) {
            @Override
            protected void onSuccess(RemoteResult<String> result, String msg) {
                handleResult(result, msg);
            }

            protected void handleResult(RemoteResult<String> result, String msg) {
                if (result.isSuccess()) {
                    // A successful reply is one string of remote paths joined by semicolons, e.g.
                    // "a.jpg;b.jpg" becomes [a.jpg, b.jpg]; copying into an ArrayList gives the
                    // listener a modifiable list.
                    String[] response2 = result.getConvertedData().split(";");
                    if (listener != null) {
                        listener.onSuccess(new ArrayList<>(Arrays.asList(response2)));
                    }
                } else {
                    // A reply that arrives but is not a success is reported as -2000 with the
                    // generic server-error text, not with the server's message.
                    notifyServerError(listener);
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean isError, String msg) {
                // Transport and handler failures pass their own code and message through
                // unchanged, including the -1 sent by executeUpload's onError.
                notifyFailure(listener, errorCode, msg);
            }

            @Override
            public void onProgress(long now, long total) {
                // The percentage is truncated to an int, e.g. now=50 and total=200 give 25; a
                // total of zero or less reports 0 instead of dividing by zero.
                int precent = (int) (total > 0 ? (Float.valueOf(now).floatValue() / Float
                        .valueOf(total).floatValue()) * 100 : 0f);
                if (listener != null) {
                    listener.onProgress(precent);
                }
            }
        };
        //上传文件
        boolean useOSS = localFiles.size() > 0;
        UploadRequestWrapper wrapper = new UploadRequestWrapper();
        // useOSS is true for any non-empty list and is passed on to the strategy lookup.
        executeUpload(wrapper, uploadUrl, useOSS, upLoadFileBuilder, handle, useSync);
    }

    /**
     * Builds the upload pipeline and subscribes to it. Every outcome reaches the caller through
     * the handler's send*Message methods, not through a return value.
     */
    private static void executeUpload(@NonNull final UploadRequestWrapper wrapper, String url, final boolean useOSS,
            final PostFormBuilder builder, final ResponseHandlerInterface handler, boolean useSync) {
        final URI uri = URI.create(url);
        // Synchronous mode is set on the handler to match the caller-thread run below; the
        // asynchronous path instead turns on the handler's pool-thread mode.
        if(useSync) {
            handler.setUseSynchronousMode(true);
        } else {
            handler.setUsePoolThread(true);
        }
        Observable<UploadRequestFactory> metaObservable = Observable
                .create(new ObservableOnSubscribe<UploadRequestFactory>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<UploadRequestFactory> e) throws Exception {
                        // A cancelled wrapper ends the chain before any strategy is fetched. The
                        // handler gets a cancel message, and onComplete emits nothing, so no
                        // success or failure follows.
                        if (wrapper.isCancelled()) {
                            handler.sendCancelMessage();
                            //取消上传
                            e.onComplete();
                            return;
                        }

                        UploadRequestFactory uploadStrategy = OkHttpUploadStrategyManager
                                .getInstance().getUploadStrategy(uri, useOSS);
                        // A null strategy becomes an error, which reaches onError below and is
                        // reported to the handler as code -1 with this message.
                        if (uploadStrategy == null) {
                            e.onError(new IllegalStateException("没有获取到上传策略"));
                        } else {
                            e.onNext(uploadStrategy);
                        }
                    }
                });

        if (!useSync) {
            // Only in asynchronous mode does the work move to the io scheduler; otherwise the
            // network calls run on the subscribing thread and subscribe blocks until they finish.
            metaObservable = metaObservable.subscribeOn(Schedulers.io());
        }

        Observable<Response> observable = metaObservable
                .flatMap(new Function<UploadRequestFactory, ObservableSource<IUploadRequest>>() {
                    @Override
                    public ObservableSource<IUploadRequest> apply(final UploadRequestFactory uploadRequestFactory) throws Exception {
                        // The request is stored in the wrapper, so the wrapper holds the in-flight
                        // request for this upload.
                        final IUploadRequest iUploadRequest = uploadRequestFactory.makeUploadRequest(builder, handler);
                        wrapper.setUploadRequest(iUploadRequest);
                        return Observable.create(new ObservableOnSubscribe<IUploadRequest>() {
                            @Override
                            public void subscribe(io.reactivex.ObservableEmitter<IUploadRequest> iUploadRequestJ) throws Exception {
                                // uploadFile returning false is turned into an error, which stops
                                // the chain before the final form request is sent.
                                if (iUploadRequest.uploadFile()) {
                                    iUploadRequestJ.onNext(iUploadRequest);
                                } else {
                                    iUploadRequestJ.onError(new IllegalStateException("上传失败"));
                                }
                            }
                        });
                    }
                }).flatMap(new Function<IUploadRequest, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final IUploadRequest iUploadRequest) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(io.reactivex.ObservableEmitter<Boolean> booleanJ) throws Exception {
                                // If the post-complete step returns false, this observable
                                // completes without a value, so the last flatMap never runs and no
                                // response reaches the handler.
                                if (iUploadRequest.postUploadComplete()) {
                                    booleanJ.onNext(true);
                                } else {
                                    booleanJ.onComplete();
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
                            public void subscribe(io.reactivex.ObservableEmitter<Response> responseJ) throws Exception {
                                // The built form request is executed synchronously on whatever
                                // thread the chain is on. An IOException thrown here is routed by
                                // RxJava to onError and reported as code -1.
                                Response response = builder.build().execute();
                                responseJ.onNext(response);
                            }
                        });
                    }
                });

        if(!useSync) {
            // Results switch to the main thread only in asynchronous mode.
            observable = observable.observeOn(AndroidSchedulers.mainThread());
        }

        observable.subscribe(new Observer<Response>() {
            @Override
            public void onNext(Response response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable t) {
                String localizedMessage = t.getMessage();
                // Every chain error is reported with status -1 and no headers. The body is the
                // exception message's bytes, or null when the message is null.
                handler.sendFailureMessage(-1, null,
                        localizedMessage != null ? localizedMessage.getBytes() : null, t);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            public void handleResponse(Response response) {
                try {
                    // okhttp headers are converted to the Apache header array the handler expects.
                    // Reading the body can throw IOException, which is reported as a failure that
                    // still carries the real HTTP status.
                    handler.sendSuccessMessage(response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(
                            response.headers()), response.body().bytes());
                } catch (IOException e) {
                    handler.sendFailureMessage(response.code(), HeaderUtils.okHeaders2ApacheHeaderArray(
                            response.headers()), null, e);
                }
            }
        });
    }

    private boolean fileExists(String localFile) {
        // Null or empty paths count as missing.
        return !TextUtils.isEmpty(localFile) && new File(localFile).exists();
    }

    private boolean allFilesExist(List<String> localFiles) {
        // Stops at the first missing path; an empty list returns true.
        for (String localFile : localFiles) {
            // 本地文件不存在
            if (!fileExists(localFile)) {
                return false;
            }
        }
        return true;
    }

    private void notifyFileMissing(UploadListener listener) {
        // 本地文件不存在
        if (listener != null) {
            // ErrorMessages maps code -1000 to its file-missing text.
            listener.onFailure(-1000,
                    ErrorMessages.getErrorMessage(-1000));
        }
    }

    private void notifyServerError(UploadListener listener) {
        if (listener != null) {
            listener.onFailure(-2000,
                    ErrorMessages.getErrorMessage(-2000));
        }
    }

    private void notifyFailure(UploadListener listener, int errorCode, String msg) {
        if (listener != null) {
            listener.onFailure(errorCode, msg);
        }
    }

}
