/*
 * Factory base for OSS uploads. It adds two abstract steps: fetching a temporary session and
 * building an OSS client from it. It also restates the client settings.
 */
package com.talnodex.lib.okhttp.upload;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.talnodex.lib.okhttp.upload.entity.OssTemporarySession;

public abstract class OssRequestFactory extends UploadRequestFactory {
    /**
     * Same values as the base class: 15000 ms connection and socket timeouts, 5 concurrent
     * requests, 2 retries after failure.
     */
    @Override
    public ClientConfiguration getClientConfiguration() {
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        config.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个
        config.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        return config;
    }

    /**
     * The OssUpload implementation posts the name as "fileName" and adds "fileFlag"="1" when the
     * flag is true.
     */
    public abstract OssTemporarySession getSession(String fileInfoLogStr, boolean withFlag);

    public abstract OSS getOSS(OssTemporarySession session);
}
