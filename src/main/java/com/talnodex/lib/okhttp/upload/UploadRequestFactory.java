/*
 * Base for upload factories. Each subclass wraps a form builder and a response handler into an
 * IUploadRequest. The base also supplies a default OSS client configuration.
 */
package com.talnodex.lib.okhttp.upload;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 负责创建上传文件的RequestHandle，比如重新封装IUploadRequest
 */

public abstract class UploadRequestFactory {
    /**
     * The IDC and OSS implementations both throw IllegalStateException for a null handler or a
     * builder without a file list.
     */
    public abstract IUploadRequest makeUploadRequest(PostFormBuilder builder, ResponseHandlerInterface responseHandler);

    /**
     * Returns a new object on each call, so callers may change it freely.
     */
    public ClientConfiguration getClientConfiguration() {
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        config.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个
        config.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        return config;
    }
}
