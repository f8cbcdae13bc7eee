/*
 * Turns a GET of a private object-storage address into a GET of a presigned address. The object
 * key comes from the URL path, and temporary credentials for it are fetched. An OSS client made
 * from those credentials signs a URL in the file bucket that is valid for thirty minutes. The
 * original headers are copied onto the new request. If the credentials or the signing fail, the
 * original request is sent unchanged.
 */
package com.talnodex.lib.http.oss.client;

import com.alibaba.sdk.android.oss.OSS;
import com.talnodex.lib.http.oss.OssClientFactory;
import com.talnodex.lib.http.oss.OssRequestFactory2;
import com.talnodex.lib.http.oss.model.OssStsCredentials;
import com.talnodex.lib.http.oss.utils.UrlChecker;
import com.talnodex.log.Logger;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 下载 OSS 上的私有文件: 先取临时授权, 再用签名地址下载
 */
public class OssDownloadClientFactory extends OssClientFactory {
    private static final String TAG = "OssDownload";
    /**
     * In seconds, as presignConstrainedObjectURL takes it: 30 * 60 = 1800, which is thirty
     * minutes.
     */
    private static final long URL_EXPIRE_SECONDS = 30 * 60;

    /**
     * GET 且地址指向 OSS
     */
    public static boolean isDownloadRequest(HttpUriRequest request) {
        // A request whose URI is null is never taken for a download; both the GET type and the
        // address check must hold.
        return request instanceof HttpGet && request.getURI() != null && UrlChecker.isOssUrl(request.getURI().toString());
    }

    @Override
    public AsyncHttpRequest newRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface responseHandler) {
        String signedUrl = signUrl(request.getURI());
        if (signedUrl != null) {
            HttpGet signed = new HttpGet(signedUrl);
            // The headers are copied, but the original address, with its query string, is replaced
            // by the signed URL, which is built from the object key alone.
            signed.setHeaders(request.getAllHeaders());
            return super.newRequest(client, context, signed, responseHandler);
        }
        return super.newRequest(client, context, request, responseHandler);
    }

    /**
     * 对象名取地址路径(去掉开头的"/"), 取不到授权时为 null
     */
    private String signUrl(URI uri) {
        String objectKey = uri.getPath();
        // For example, the path /docs/a.pdf gives the object key docs/a.pdf.
        if (objectKey != null && objectKey.startsWith("/")) {
            objectKey = objectKey.substring(1);
        }
        OssStsCredentials credentials = fetchDownloadCredentials(objectKey, true);
        if (credentials == null) {
            return null;
        }
        try {
            OSS oss = createOssClient(credentials);
            // Signing always uses fileBucketName from the shared OSS settings, whichever host the
            // original address named.
            return oss.presignConstrainedObjectURL(OssRequestFactory2.getInstance().getOssProperty().fileBucketName, objectKey, URL_EXPIRE_SECONDS);
        } catch (Exception e) {
            Logger.error(TAG, "presign failed: " + e.getMessage());
            return null;
        }
    }
}
