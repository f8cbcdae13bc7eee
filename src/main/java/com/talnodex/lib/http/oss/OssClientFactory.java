/*
 * Supplies what an OSS transfer needs: the async request object that carries a loopj request,
 * short-lived STS credentials fetched from the configured upload-parameter URL, and an Alibaba OSS
 * client built from those credentials. createOssClient combines createCredentialProvider and
 * createClientConfiguration with the context from AsyncHttpOssLibFactory and the endpoint held by
 * OssRequestFactory2. Subclasses can choose what newRequest returns; the base version wraps its
 * arguments in a plain AsyncHttpRequest.
 */
package com.talnodex.lib.http.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.holder.ResultHolder;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.oss.model.OssStsCredentials;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class OssClientFactory {

    public AsyncHttpRequest newRequest(DefaultHttpClient client, HttpContext context,
                                       HttpUriRequest request, ResponseHandlerInterface responseHandler) {
        return new AsyncHttpRequest(client, context, request, responseHandler);
    }


    //获取文件下载所需的凭证 ＋ URL
    //@param headerOss 是否附加 fileFlag 参数
    public OssStsCredentials fetchDownloadCredentials(String fileName, boolean headerOss) {

        // Set only on the success path; on failure the handler just logs, so the returned value is
        // whatever the holder holds without a set.
        final ResultHolder<OssStsCredentials> holder = new ResultHolder<>();

        SynchronousHttpClient httpClient = AsyncHttpOssLibFactory.getInstance().getSyncHttpClient();
        String uploadParameterUrl = AsyncHttpOssLibFactory.getInstance().getUploadParameterUrl();
        RequestParamBuilder params = RequestParamBuilder.create()
                .put("fileName", fileName);
        // With headerOss the body carries fileFlag=1 next to fileName; otherwise only fileName is
        // sent, wrapped by build() as JSON under userStr.
        if (headerOss) {
            params.put("fileFlag", "1");
        }
        //阻塞方式获取credentials
        httpClient.post(uploadParameterUrl, params.build(), new RemoteResultHandler<OssStsCredentials>() {
            @Override
            protected void onSuccess(RemoteResult<OssStsCredentials> remoteResult, String rawJsonResponse) {
                handleResult(remoteResult, rawJsonResponse);
            }

            // Stores the converted data as it is, without checking whether the result reports
            // business success.
            protected void handleResult(RemoteResult<OssStsCredentials> result, String rawJsonResponse) {
                holder.setValue(result.getConvertedData());
            }

            @Override
            protected void onFailure(int statusCode, boolean isConnectionFailed, String rawJsonResponse) {
                Logger.error("OssDownload", "getRequestParams , onFailure, statusCode=" + statusCode
                        + ",rawJsonResponse=" + rawJsonResponse);
            }
        });
        return holder.getValue();
    }

    /**
     * A new configuration is built on each call, so every client from createOssClient gets its own
     * instance.
     */
    public ClientConfiguration createClientConfiguration() {
        //alibaba sdk configuration
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        return conf;
    }


    /**
     * credentials must be non-null; the three STS fields are passed in the order key id, secret,
     * token.
     */
    public OSSStsTokenCredentialProvider createCredentialProvider(OssStsCredentials credentials) {
        return new OSSStsTokenCredentialProvider(credentials.accessKeyId
                , credentials.accessKeySecret, credentials.securityToken);
    }


    /**
     * Reads the endpoint from the OssRequestFactory2 singleton at each call rather than storing it
     * here.
     */
    public OSS createOssClient(OssStsCredentials credentials) {
        return new OSSClient(AsyncHttpOssLibFactory.getInstance().getContext(),
                OssRequestFactory2.getInstance().getOssProperty().endPoint,
                createCredentialProvider(credentials), createClientConfiguration());
    }

}
