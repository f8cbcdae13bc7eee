/*
 * Decides, per outgoing HTTP request, whether it goes through OSS and which OssClientFactory
 * handles it. createRequest logs the method and URI, then returns a download factory for download
 * requests or, for uploads, a factory chosen from the upload configuration fetched through the
 * inherited strategy manager.
 */
package com.talnodex.lib.http.oss;

import com.talnodex.lib.UploadStrategyManager;
import com.talnodex.lib.common.config.UploadConfig;
import com.talnodex.lib.http.oss.client.OssDownloadClientFactory;
import com.talnodex.lib.http.oss.client.OssUploadClientFactory;
import com.talnodex.log.Logger;

import java.net.URI;

import org.apache.http.client.methods.HttpUriRequest;

public class OssRequestFactory2 extends UploadStrategyManager {


    private static final OssRequestFactory2 instance = new OssRequestFactory2();

    public static OssRequestFactory2 getInstance() {
        return instance;
    }

    private OssRequestFactory2() {
    }


    public OssClientFactory createRequest(HttpUriRequest request) {
        URI uri = request.getURI();
        if (null != uri) {
            Logger.info("AsyncHttpClient", request.getMethod() + " : " + uri.toString());
        }

        OssClientFactory clientFactory = null;
        // Null comes back for IDC addresses, for requests that are neither downloads nor uploads,
        // and for uploads whose config is absent or not named OSS.
        if (!isIdcUrl(uri)) {  // 非IDC地址
            //下载或上传
            if (OssDownloadClientFactory.isDownloadRequest(request)) {
                clientFactory = new OssDownloadClientFactory();
            } else if (OssUploadClientFactory.isUploadRequest(request)) {
                //读取策略
                clientFactory = createOssRequest(fetchConfig());
            }
        }
        return clientFactory;
    }


    //根据类型创建不同的实例
    private OssClientFactory createOssRequest(UploadConfig uploadConfig) {
        OssClientFactory ossClientFactory = null;
        if (null != uploadConfig) {
            // The name compare ignores case, so "oss" and "Oss" both select
            // OssUploadClientFactory.
            if ("OSS".equalsIgnoreCase(uploadConfig.getName())) {
                ossClientFactory = new OssUploadClientFactory(uploadConfig);
            }
        }
        return ossClientFactory;
    }


}
