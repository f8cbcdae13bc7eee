/*
 * OSS upload factory. makeUploadRequest takes the file parts out of the builder, wraps each as an
 * UploadFile with a possibly rewritten name, and sorts them by field name. It then empties the
 * builder's list and hands both to an OssUploadRequest. The other two methods serve that request.
 * getSession fetches temporary STS credentials from the server for one file name. getOSS turns a
 * session into an OSS client using the shared endpoint and this class's client configuration.
 */
package com.talnodex.lib.okhttp.upload.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.talnodex.lib.common.holder.ResultHolder;
import com.talnodex.lib.common.config.UploadConfig;
import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.upload.IUploadRequest;
import com.talnodex.lib.okhttp.upload.OkHttpUploadStrategyManager;
import com.talnodex.lib.okhttp.upload.OssRequestFactory;
import com.talnodex.lib.okhttp.upload.entity.OssTemporarySession;
import com.talnodex.lib.okhttp.upload.entity.UploadFile;
import com.talnodex.log.Logger;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OssUpload extends OssRequestFactory {
    /**
     * May be null; getFileWrapper then keeps the original file names.
     */
    public final UploadConfig uploadConfig;

    public OssUpload(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

    /**
     * When formatting is on, a non-empty name without the OSS prefix is renamed by
     * generateOssName. An empty name or an already prefixed one is kept as is, so formatting the
     * same name twice does not stack prefixes. When formatting is off or there is no config, the
     * name is copied unchanged.
     */
    public UploadFile getFileWrapper(PostFormBuilder.FileInput fileInput) {
        UploadFile uploadFile = new UploadFile();
        uploadFile.file = fileInput.file;
        uploadFile.fieldName = fileInput.key;
        String fileName;
        if (uploadConfig != null && uploadConfig.isFileNameFormatted()) {
            String tmp = fileInput.filename;
            boolean notBlank = !TextUtils.isEmpty(tmp);
            boolean noOssPrefix = notBlank && !RequestParamBuilder.hasOssPrefix(tmp);
            if (notBlank && noOssPrefix) {
                fileName = RequestParamBuilder.generateOssName(tmp);
            } else {
                fileName = tmp;
            }
        } else {
            fileName = fileInput.filename;
        }
        uploadFile.fileName = fileName;
        return uploadFile;
    }


    private static List getFileFields(PostFormBuilder builder) {
        return (List) ObjectFieldUtils.getFieldValue(builder, "files");
    }

    @Override
    public IUploadRequest makeUploadRequest(PostFormBuilder mBuilder, ResponseHandlerInterface responseHandlerInterface) {
        if (responseHandlerInterface == null) {
            throw new IllegalStateException("responseHandler con't be null !");
        }

        // Reads the same private field as IdcUpload, through reflection.
        List fileFields = getFileFields(mBuilder);

        if (fileFields == null) {
            throw new IllegalStateException("错误的调用：没有文件上传");
        }
        final List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
        if (fileFields != null && fileFields.size() > 0) {
            for (Object file : fileFields) {
                PostFormBuilder.FileInput fileInput = (PostFormBuilder.FileInput) file;
                uploadFiles.add(getFileWrapper(fileInput));
            }
            // Sorting uses UploadFile.compareTo, so files are ordered by field name.
            Collections.sort(uploadFiles);
            // Clears the builder's own list after the copy, so the builder no longer holds the
            // file parts and they travel only in uploadFiles. With an empty list, nothing is
            // sorted or cleared.
            fileFields.clear();
        }
        IUploadRequest uploadRequestContract = new OssUploadRequest(mBuilder, responseHandlerInterface, uploadConfig, uploadFiles, this);
        return uploadRequestContract;
    }

    @Override
    public OssTemporarySession getSession(String fileName, boolean appendHeader) {
        final ResultHolder<OssTemporarySession> sessionHolder = new ResultHolder<>();
        SynchronousHttpClient httpClient = AsyncHttpOssLibFactory.getInstance().getSyncHttpClient();
        String url = AsyncHttpOssLibFactory.getInstance().getUploadParameterUrl();
        // The Object casts select the put overload that takes an Object value.
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create().put("fileName", (Object) fileName);
        if (appendHeader) {
            requestParamBuilder.put("fileFlag", (Object) "1");
        }
        httpClient.post(url, requestParamBuilder.build(),
                new RemoteResultHandler<OssTemporarySession>() {
                    @Override
                    protected void onSuccess(RemoteResult<OssTemporarySession> result, String rawJsonResponse) {
                        sessionHolder.setValue(result.getConvertedData());
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean b, String rawJsonResponse) {
                        Logger.error("OssDownload", "getRequestParams , onFailure, statusCode=" + statusCode + ",rawJsonResponse=" + rawJsonResponse);
                    }
                });

        // Read right after post returns, so a value is present only if the success handler ran
        // before post returned.
        return sessionHolder.getValue();
    }

    @Override
    public OSS getOSS(OssTemporarySession temporarySession) {
        OSS oss = new OSSClient(AsyncHttpOssLibFactory.getInstance().getContext(),
                OkHttpUploadStrategyManager.getInstance().getOssProperty().endPoint,
                getOSSStsTokenCredentialProvider(temporarySession), getClientConfiguration());
        return oss;
    }


    /**
     * The session must not be null, because all three of its fields are read directly.
     */
    public OSSStsTokenCredentialProvider getOSSStsTokenCredentialProvider(OssTemporarySession ossTemporarySession) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTemporarySession.accessKeyId, ossTemporarySession.accessKeySecret, ossTemporarySession.securityToken);
        return credentialProvider;
    }

}
