/*
 * Singleton that picks the upload factory for a target URI. An IDC URL always gets an IdcUpload.
 * An OSS URL is rejected with an IllegalStateException. Any other URI gets a factory only when an
 * upload header was added; then the fetched upload config chooses between OssUpload and IdcUpload.
 * When no branch matches, null is returned, so callers must handle a missing factory.
 */
package com.talnodex.lib.okhttp.upload;

import com.talnodex.lib.UploadStrategyManager;
import com.talnodex.lib.common.config.UploadConfig;
import com.talnodex.lib.http.oss.utils.UrlChecker;
import com.talnodex.lib.okhttp.upload.idc.IdcUpload;
import com.talnodex.lib.okhttp.upload.oss.OssUpload;
import com.talnodex.log.Logger;

import java.net.URI;

/**
 * 负责返回正确的上传工厂方法
 */

public class OkHttpUploadStrategyManager extends UploadStrategyManager {

    private static final String TAG = "OkHttpUpload";
    private static final String FAIL_TAG = "Fail" + TAG + "URL";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final OkHttpUploadStrategyManager sInstance = new OkHttpUploadStrategyManager();

    public static OkHttpUploadStrategyManager getInstance() {
        return sInstance;
    }

    private OkHttpUploadStrategyManager() {
    }

    public UploadRequestFactory getUploadStrategy(URI uri, boolean hasAddedUploadHeader) {
        // This null check guards only the log line.
        if (uri != null) {
            Logger.debug(TAG, uri.toString());
        }

        UploadRequestFactory uploadRequestFactory = null;
        if (isIdcUrl(uri)) {
            uploadRequestFactory = new IdcUpload();
        } else if (UrlChecker.isOssUrl(uri.toString())) {
            String message = "错误的文件下载调用方式：uri=" + uri.toString();
            Logger.error(TAG, message);
            throw new IllegalStateException(message);
        } else if (hasAddedUploadHeader) {
            // fetchConfig is inherited from UploadStrategyManager. Its result feeds the private
            // overload below.
            uploadRequestFactory = getUploadStrategy(fetchConfig());
        }

        return uploadRequestFactory;
    }

    /**
     * The config name is matched case-insensitively, so "oss" or "Oss" gives an OssUpload. A null
     * config or any other name falls back to IdcUpload.
     */
    private UploadRequestFactory getUploadStrategy(UploadConfig uploadConfig) {
        if (uploadConfig != null) {
            if ("OSS".equalsIgnoreCase(uploadConfig.getName())) {
                return new OssUpload(uploadConfig);
            }
        }
        return new IdcUpload();
    }

}
