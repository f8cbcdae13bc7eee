/*
 * Uploads a list of files to OSS one by one, before or instead of sending the wrapped HTTP
 * request. run reports start, per-file progress, failure, cancel and success through the response
 * handler, while subclasses supply the upload itself in uploadFile and the device snapshot in
 * getSnapshot. When the request targets the configured upload URL, the joined file URLs become the
 * response; otherwise the upload results and the snapshot are added to the request entity and
 * super.run() sends the original request.
 */
package com.talnodex.lib.http.oss;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.HttpUrlMatcher;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.oss.model.OssResult;
import com.talnodex.lib.http.oss.model.OssUploadItem;
import com.talnodex.lib.http.oss.model.OssUploadResponse;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

abstract public class OssUploadRequest extends AsyncHttpRequest {

    protected final ResponseHandlerInterface handler;
    private List<OssUploadItem> files;
    private HttpUriRequest request;

    public OssUploadRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
                            ResponseHandlerInterface handler, List<OssUploadItem> files) {
        super(client, context, request, handler);
        this.handler = handler;
        this.files = files;
        this.request = request;
    }

    /**
     * HttpEntity declares no addPart, so a method of that name taking two Strings is invoked on
     * the concrete entity by reflection, and the entity must provide one.
     */
    private void addPart(String key, String value, HttpEntity entity) {
        Object[] argValues = {key, value};
        Class[] argType = {String.class, String.class};
        ObjectFieldUtils.invokeMethod(entity, "addPart", argType, argValues);
    }

    private void addFormFields(List<OssUploadResponse> responseList) {
        HttpEntity entity = ((HttpPost) request).getEntity();
        addPart("UPLOAD_FILE_URLS", new Gson().toJson(responseList), entity);
        //添加机器信息
        addPart("SNAPSHOT", getSnapshot(), entity);
    }

    @Override
    public void run() {
        //上传所有的文件
        List<OssUploadResponse> responseList = new ArrayList<OssUploadResponse>();
        long totalBytes = 0;
        for (OssUploadItem item : files) {
            totalBytes += item.file.length();
        }
        // Raises a zero total to 1, so uploadFile gets a positive total even for an empty list or
        // only empty files.
        if (totalBytes <= 0) {
            totalBytes = 1;
        }
        handler.sendStartMessage();
        int totalPart = files.size();
        int curPart = 0;
        long uploadedBytes = 0;
        for (OssUploadItem item : files) {
            // Cancellation is checked before each file and sends only the cancel message, with no
            // finish message.
            if (isCancelled()) {
                handler.sendCancelMessage();
                return;
            }
            //如果返回为空，则为上传失败。
            OssUploadResponse ossResponse = uploadFile(item, uploadedBytes, totalBytes,
                    handler);
            uploadedBytes += item.file.length();
            int statusCode = 0;
            String responseString = null;
            if (ossResponse != null) {
                statusCode = ossResponse.status;
                responseString = ossResponse.failReason;
                responseList.add(ossResponse);
            }
            curPart++;
            // A null response leaves statusCode at 0 and the body null, so it is reported as a
            // failure; any non-200 status ends the run, and later files are not uploaded.
            if (statusCode != 200) {
                handler.sendFailureMessage(statusCode, null, responseString == null ? null : responseString.getBytes(), null);
                handler.sendFinishMessage();
                return;
            }

            //如果handler是JsonResponseHandler，且进度类型为1，则按文件数通知进度
            if (handler instanceof JsonResponseHandler) {
                JsonResponseHandler jsonResponseHandler = (JsonResponseHandler) handler;
                // With three files this calls onProgress(1, 3), (2, 3) and (3, 3), once after each
                // successful upload.
                if (1 == jsonResponseHandler.getProgressType()) {
                    jsonResponseHandler.onProgress(curPart, totalPart);
                }
            }

        }
        //上传地址的请求直接返回以";"拼接的url串，其他请求则把上传结果作为表单字段继续提交
        if (HttpUrlMatcher.matches(request.getURI(), AsyncHttpOssLibFactory.getInstance().getUploadUrl())) {
            // Every entry has status 200 here, since a failing one ends the loop; entries with an
            // empty url are left out, and an empty file list yields an ok value of the empty
            // string.
            List<String> okList = new ArrayList<String>();
            for (OssUploadResponse ossResponse : responseList) {
                if (!TextUtils.isEmpty(ossResponse.url)) {
                    okList.add(ossResponse.url);
                }
            }
            OssResult ossResult = new OssResult();
            ossResult.setOk(TextUtils.join(";", okList));
            String resultJson = new Gson().toJson(ossResult);

            handler.sendSuccessMessage(200, null, resultJson.getBytes());
            handler.sendFinishMessage();
        } else {
            // Casts the request to HttpPost, so this branch needs a POST; all responses go in as
            // one JSON array under UPLOAD_FILE_URLS, then super.run() sends the original request
            // with those fields.
            addFormFields(responseList);
            super.run();
        }
    }

    /**
     * OSS上传抽象方法，完成必要参数准备工作并实现各自的OSS上传实现
     */
    abstract protected OssUploadResponse uploadFile(OssUploadItem uploadItem,
                                                    long uploadedBytes,
                                                    long totalBytes,
                                                    ResponseHandlerInterface handler);

    /**
     * 返回机器快照，由不同的子类实现
     */
    abstract protected String getSnapshot();
}
