/*
 * Uploads a list of files to object storage one at a time, then either answers the caller directly
 * or adds the uploaded file list to a form request. The constructor parses the storage strategy
 * JSON and reads the builder's url query to decide whether non-image files go to the security-zone
 * bucket. uploadFile() walks the files, gets a temporary session for each, puts each object
 * synchronously through putObject and reports progress or failure to the response handler.
 * postUploadComplete() reads the results that a fully successful uploadFile() stored, so it must
 * run after that call.
 */
package com.talnodex.lib.okhttp.upload.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.talnodex.lib.common.config.OssStrategy;
import com.talnodex.lib.common.config.UploadConfig;
import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.HttpUrlMatcher;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.upload.IUploadRequest;
import com.talnodex.lib.okhttp.upload.OssRequestFactory;
import com.talnodex.lib.okhttp.upload.entity.IdcUploadResult;
import com.talnodex.lib.okhttp.upload.entity.OssTemporarySession;
import com.talnodex.lib.okhttp.upload.entity.UploadFile;
import com.talnodex.lib.okhttp.upload.entity.UploadFileResult;
import com.talnodex.log.Logger;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OssUploadRequest extends IUploadRequest {

    private static final String TAG = OssUploadRequest.class.getSimpleName();
    /**
     * Set only after every file returned status 200, so it stays null after a failed or cancelled
     * run, and postUploadComplete iterates it directly.
     */
    private List<UploadFileResult> mUploadFileEntities;
    private final OssRequestFactory ossRequestFactory;
    private UploadConfig uploadConfig;
    private List<UploadFile> uploadFileList;
    /**
     * Parsed from the strategy JSON; supplies bucket names, endpoints and callback settings to
     * putObject.
     */
    private OssStrategy ossProperty;
    private final boolean uploadToSecurityZone;

    public OssUploadRequest(PostFormBuilder builder,
                            ResponseHandlerInterface responseHandlerInterface,
                            UploadConfig uploadConfig,
                            List<UploadFile> uploadFileList,
                            OssRequestFactory ossRequestFactory) {
        super(builder, responseHandlerInterface);
        Gson gson = new Gson();
        this.uploadConfig = uploadConfig;
        this.uploadFileList = uploadFileList;
        this.ossProperty = gson.fromJson(uploadConfig.getStrategy(), OssStrategy.class);
        // The builder's url is read by reflection; getQuery returns null when there is no query,
        // which the isEmpty check below treats as false.
        String url = (String) ObjectFieldUtils.getFieldValue(builder, "url");
        String query = URI.create(url).getQuery();
        // A plain substring test, so "a=1&__upload_to_security_zone=true" gives true, and so does
        // the flag text appearing inside a longer value.
        uploadToSecurityZone = !TextUtils.isEmpty(query) && query.contains("__upload_to_security_zone=true");
        this.ossRequestFactory = ossRequestFactory;
        OSSLog.enableLog();
    }

    /**
     * Blocks until the put ends and returns its outcome; cSize is the bytes already sent by
     * earlier files and tSize the total of all files, so progress covers the whole batch.
     */
    protected UploadFileResult putObject(final OssTemporarySession session,
                                         final UploadFile uploadFile,
                                         long cSize,
                                         final long tSize,
                                         final ResponseHandlerInterface responseHandlerInterface) {
        OSS oss = ossRequestFactory.getOSS(session);

        String fileKey = session.objectKey;
        // "/a/b.png" becomes "a/b.png"; fileUrl below is built from the stripped key, so the slash
        // added there is not doubled.
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        final boolean isImage = HttpUrlMatcher.isImageFile(uploadFile.fileName);
        // Images always go to bucketName; other files go to fileBucketName only in security-zone
        // mode, matching isFileFlag.
        PutObjectRequest put = new PutObjectRequest(isImage || !uploadToSecurityZone ? ossProperty.bucketName : ossProperty.fileBucketName, fileKey, uploadFile.file.getAbsolutePath());

        //设置回调值里面需要使用的变量
        HashMap<String, String> callBackValus = new HashMap<>();
        callBackValus.put("entCode", AsyncHttpOssLibFactory.getInstance().getEntCode());
        callBackValus.put("uid", AsyncHttpOssLibFactory.getInstance().getUid());
        callBackValus.put("fileName", uploadFile.fileName);
        //文件大小
        callBackValus.put("fileSize", "${size}");
        // Images use imgEndPoint, other files use authFileEndPoint in security-zone mode and
        // fileEndPoint otherwise; endpoint E with key "a/b.png" gives "E/a/b.png".
        String fileUrl = (isImage ? ossProperty.imgEndPoint : uploadToSecurityZone ? ossProperty.authFileEndPoint : ossProperty.fileEndPoint) + "/" + fileKey;
        callBackValus.put("filePath", fileUrl);

        if (ossProperty.isCallbackValid()) {
            HashMap<String, String> callBack = new HashMap<>();
            callBack.put("callbackUrl", ossProperty.callbackUrl);
            callBack.put("callbackHost", ossProperty.callbackHost);

            HashMap<String, String> callbackVars = new HashMap<>();

            // The callback body is written by hand: a value starting with "${" is emitted raw, so
            // fileSize becomes "fileSize":${size}; any other value becomes a ${x:key} reference
            // with the real value in callbackVars, e.g. fileName "a.png" gives
            // "fileName":${x:fileName} plus x:fileName=a.png. Key order follows HashMap iteration.
            StringBuilder builder = new StringBuilder();
            boolean isHead = true;
            builder.append("{");
            for (Map.Entry<String, String> entry : callBackValus.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                // Puts a comma before every entry except the first.
                if (!isHead) {
                    builder.append(",");
                }
                if (!TextUtils.isEmpty(value) && value.startsWith("${")) {
                    builder.append(String.format("\"%s\":%s", key, value));
                } else {
                    builder.append(String.format("\"%s\":${x:%s}", key, key));
                    callbackVars.put("x:" + key, value);
                }
                isHead = false;
            }
            builder.append("}");

            callBack.put("callbackBody", builder.toString());
            callBack.put("callbackBodyType", "application/json");
            put.setCallbackParam(callBack);
            put.setCallbackVars(callbackVars);
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Byte progress is sent unless the handler is a JsonResponseHandler with progress
                // type 1, which instead gets per-file counts from uploadFile().
                if(!(responseHandlerInterface instanceof JsonResponseHandler) || 1 != ((JsonResponseHandler) responseHandlerInterface).getProgressType()) {
                    Log.d(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize);
                    // With cSize 300, currentSize 200 and tSize 1000 this gives 50; the result is
                    // then clamped to 0..100.
                    int progress = (int) ((cSize + currentSize) * 100 / tSize);
                    if (progress < 0) {
                        progress = 0;
                    }
                    if (progress > 100) {
                        progress = 100;
                    }
                    responseHandlerInterface.sendProgressMessage(progress, 100);
                }
            }
        });

        // Both callbacks only log; the outcome is read from the task after waiting.
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug(TAG, "UploadSuccess");
                String se = result.getServerCallbackReturnBody();
                Logger.debug(TAG, se);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.error(TAG, "onFailure,errorCode=" + serviceException.getErrorCode() + ", requestId=" + serviceException.getRequestId() + ", message=" + serviceException.getRawMessage());
                }
            }
        });
        // Makes putObject synchronous, so files upload strictly one after another.
        task.waitUntilFinished();

        UploadFileResult result = new UploadFileResult();
        try {
            // getResult throws if the upload failed. The result then carries only the error status
            // and reason, and the caller fails on any status other than 200.
            PutObjectResult putObjectResult = (PutObjectResult) task.getResult();
            result.status = putObjectResult.getStatusCode();
            result.name = uploadFile.fieldName;
            result.fileName = uploadFile.fileName;
            result.url = fileUrl;
        } catch (ClientException e) {
            e.printStackTrace();
            result.failReason = e.getMessage();
        } catch (ServiceException e) {
            e.printStackTrace();
            result.status = e.getStatusCode();
            result.failReason = e.getRawMessage();
        }
        return result;
    }

    protected String getSnapShot() {
        return uploadConfig.getSnapshot();
    }

    private boolean isFileFlag(UploadFile uploadFile) {
        return uploadToSecurityZone && !HttpUrlMatcher.isImageFile(uploadFile.fileName);
    }

    /**
     * Returns true only if every file got status 200. A cancel sends a cancel message and a
     * failure sends failure and finish messages, both returning false; success sends no finish
     * message here.
     */
    @Override
    public Boolean uploadFile() {
        Boolean result;
        int progress = 0;
        List<UploadFileResult> uploadFileEntities = new ArrayList<>();
        long totalsize = 0;
        for (UploadFile uploadFile : uploadFileList) {
            totalsize += uploadFile.file.length();
        }
        // With no files or only empty ones the total is 1, so the progress division never divides
        // by zero.
        if (totalsize <= 0) {
            totalsize = 1; // 防止除0
        }
        responseHandlerInterface.sendStartMessage();
        final int totalCount = uploadFileList.size();
        long cSize = 0;
        for (UploadFile uploadFile : uploadFileList) {
            // Cancellation is checked only between files; a file already being put runs to its
            // end.
            if (mayInterruptIfRunning) {
                responseHandlerInterface.sendCancelMessage();
                isCancelled.set(true);
                result = Boolean.valueOf(false);
                return result;
            }

            UploadFileResult uploadFileResult = uploadFile(uploadFile, cSize, totalsize, responseHandlerInterface);
            // Advanced after each upload, so the next file's progress starts where this one ended.
            cSize += uploadFile.file.length();
            int status = 0;
            String errorMsg = null;
            // A null result means no session was obtained; status stays 0, so the loop fails with
            // a null message.
            if(uploadFileResult != null){
                status = uploadFileResult.status;
                errorMsg = uploadFileResult.failReason;
                uploadFileEntities.add(uploadFileResult);
            }

            // Counts finished files, used as the per-file progress for progress type 1.
            progress++;
            if (status != 200) {
                responseHandlerInterface.sendFailureMessage(status, null, errorMsg == null ? null : errorMsg.getBytes(), null);
                responseHandlerInterface.sendFinishMessage();
                result = Boolean.valueOf(false);
                return result;
            }else if (responseHandlerInterface instanceof JsonResponseHandler) {
                JsonResponseHandler jsonResponseHandler = (JsonResponseHandler) responseHandlerInterface;
                if (1 == jsonResponseHandler.getProgressType()) {
                    jsonResponseHandler.onProgress(progress, totalCount);
                }
            }
        }

        this.mUploadFileEntities = uploadFileEntities;
        result = Boolean.valueOf(true);
        return result;
    }

    /**
     * Returns false when cancelled or when the request url matches the configured upload url; in
     * the latter case it answers the handler itself. Otherwise it adds the upload info to the
     * builder and returns true.
     */
    @Override
    public boolean postUploadComplete() {
        //如果已取消
        if (mayInterruptIfRunning) {
            responseHandlerInterface.sendCancelMessage();
            isCancelled.set(true);
            return Boolean.valueOf(false);
        }
        //是否是直接请求到IDC的接口

        if (HttpUrlMatcher.matchesUploadUrl(URI.create((String) ObjectFieldUtils.getFieldValue(mBuilder, "url")), AsyncHttpOssLibFactory.getInstance().getUploadUrl())) {
            // Urls "E/a.png" and "E/b.pdf" produce the ok value "E/a.png;E/b.pdf"; results with
            // empty urls are skipped.
            List<String> fileUrls = new ArrayList<>();
            for (UploadFileResult uploadFileResult : mUploadFileEntities) {
                if (!TextUtils.isEmpty(uploadFileResult.url)) {
                    fileUrls.add(uploadFileResult.url);
                }
            }

            IdcUploadResult idcUploadResult = new IdcUploadResult();
            idcUploadResult.setOk(TextUtils.join(";", fileUrls));
            String result = new Gson().toJson(idcUploadResult);
            responseHandlerInterface.sendSuccessMessage(200, null, result.getBytes());
            responseHandlerInterface.sendFinishMessage();
            return false;
        }

        addUploadInfo(mUploadFileEntities);
        return Boolean.valueOf(true);
    }

    protected UploadFileResult uploadFile(UploadFile uploadFile, long cSize, long tSize, ResponseHandlerInterface responseHandlerInterface) {
        // A session is fetched per file, flagged by isFileFlag so it matches the bucket chosen in
        // putObject.
        OssTemporarySession session = ossRequestFactory.getSession(uploadFile.fileName, isFileFlag(uploadFile));
        if(session == null){
            return null;
        }
        return putObject(session, uploadFile, cSize, tSize, responseHandlerInterface);
    }

    private void addUploadInfo(List<UploadFileResult> uploadFileEntities) {
        // UPLOAD_FILE_URLS carries the full result list as a JSON array, not just the urls.
        mBuilder.addParams("UPLOAD_FILE_URLS", new Gson().toJson(uploadFileEntities));
        mBuilder.addParams("SNAPSHOT", getSnapShot());
        mBuilder.forceFormMultiPart();
    }
}
