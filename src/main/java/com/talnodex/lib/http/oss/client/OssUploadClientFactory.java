/*
 * Sends the files of a multipart POST to object storage, then posts the form without them.
 * isUploadRequest recognises such a request by reading the entity's private fileParts list.
 * newRequest reads each part's file and header to get the field name and the file name, then
 * empties fileParts. It returns an OssUploadRequest whose uploadFile step uses putObject and whose
 * snapshot comes from the upload configuration. Each file gets its own temporary credentials, and
 * its address is built from the image or file end point.
 */
package com.talnodex.lib.http.oss.client;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.talnodex.lib.common.config.OssStrategy;
import com.talnodex.lib.common.config.UploadConfig;
import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.http.HttpUrlMatcher;
import com.talnodex.lib.http.oss.OssClientFactory;
import com.talnodex.lib.http.oss.OssRequestFactory2;
import com.talnodex.lib.http.oss.OssUploadRequest;
import com.talnodex.lib.http.oss.model.OssStsCredentials;
import com.talnodex.lib.http.oss.model.OssUploadItem;
import com.talnodex.lib.http.oss.model.OssUploadResponse;
import com.talnodex.log.Logger;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 上传策略为 OSS 时, 把 multipart 请求中的文件先传到 OSS, 再提交去掉文件的表单
 */
public class OssUploadClientFactory extends OssClientFactory {
    private static final String TAG = "OssUpload";
    /**
     * Both patterns read a part's header. NAME also matches inside filename="...", but find takes
     * only the first match. For example, form-data; name="avatar"; filename="a.png" gives avatar
     * and a.png.
     */
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Only its snapshot is read here.
     */
    private final UploadConfig uploadConfig;

    public OssUploadClientFactory(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

    /**
     * 带文件的 multipart POST
     */
    public static boolean isUploadRequest(HttpUriRequest request) {
        if (!(request instanceof HttpPost)) {
            return false;
        }
        HttpEntity entity = ((HttpPost) request).getEntity();
        // A multipart POST without file parts is left to the normal path, because there is nothing
        // to send to storage.
        return entity != null && entity.getContentType() != null
                && entity.getContentType().getValue().startsWith("multipart/form-data")
                && !getFileParts(entity).isEmpty();
    }

    private static List getFileParts(HttpEntity entity) {
        // fileParts is a private field of the multipart entity. When it is missing or is not a
        // List, an empty list is used, so the request is not taken for an upload.
        Object parts = ObjectFieldUtils.getFieldValue(entity, "fileParts");
        return parts instanceof List ? (List) parts : new ArrayList();
    }

    @Override
    public AsyncHttpRequest newRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface responseHandler) {
        // The cast relies on isUploadRequest having chosen this request; a request that is not a
        // POST would throw here.
        HttpEntity entity = ((HttpPost) request).getEntity();
        // This is the entity's own list and not a copy, so clearing it below removes the files
        // from the form that is posted after the uploads, while the items keep the files for
        // storage.
        List fileParts = getFileParts(entity);
        List<OssUploadItem> items = new ArrayList<>();
        for (Object part : fileParts) {
            File file = (File) ObjectFieldUtils.getFieldValue(part, "file");
            byte[] header = (byte[]) ObjectFieldUtils.getFieldValue(part, "header");
            // A part without a header gives empty text, so the field name is null and the file
            // name falls back to the file's own name.
            String headerText = header == null ? "" : new String(header, Charset.forName("UTF-8"));
            items.add(new OssUploadItem(find(NAME, headerText), find(FILE_NAME, headerText, file.getName()), file));
        }
        // 文件只传到 OSS, 表单里不再带文件
        fileParts.clear();
        return new OssUploadRequest(client, context, request, responseHandler, items) {
            @Override
            protected OssUploadResponse uploadFile(OssUploadItem uploadItem, long uploadedBytes, long totalBytes, ResponseHandlerInterface handler) {
                // Each item is uploaded whole by putObject; a null result means no credentials
                // were obtained for it.
                return putObject(uploadItem);
            }

            @Override
            protected String getSnapshot() {
                // The snapshot is the one from the server's upload configuration given to the
                // constructor.
                return uploadConfig.getSnapshot();
            }
        };
    }

    private static String find(Pattern pattern, String text) {
        return find(pattern, text, null);
    }

    private static String find(Pattern pattern, String text, String defValue) {
        Matcher matcher = pattern.matcher(text);
        // Only the first match counts; when nothing matches, the default is returned, which is
        // null for the field name.
        return matcher.find() ? matcher.group(1) : defValue;
    }

    /**
     * 取临时授权后上传; 取不到授权时为 null
     */
    private OssUploadResponse putObject(OssUploadItem item) {
        // Credentials are fetched for each file and keyed by its file name, so an upload of
        // several files makes one credential call per file.
        OssStsCredentials credentials = fetchDownloadCredentials(item.fileName, false);
        if (credentials == null) {
            return null;
        }
        OssStrategy strategy = OssRequestFactory2.getInstance().getOssProperty();
        // The credentials may name the object key; otherwise the file name is the key. A leading
        // "/" is dropped, so /img/a.png becomes img/a.png.
        String objectKey = credentials.objectKey != null ? credentials.objectKey : item.fileName;
        if (objectKey.startsWith("/")) {
            objectKey = objectKey.substring(1);
        }
        // The file name's extension decides which end point the returned address uses: a.PNG gives
        // imgEndPoint + "/" + key, and a.pdf gives fileEndPoint + "/" + key.
        boolean isImage = HttpUrlMatcher.isImageFile(item.fileName);
        OssUploadResponse response = new OssUploadResponse();
        response.name = item.fieldName;
        response.fileName = item.fileName;
        try {
            OSS oss = createOssClient(credentials);
            // Uploads into bucketName, not fileBucketName, from the file's path on disk; the SDK's
            // putObject blocks until the upload ends.
            PutObjectResult result = oss.putObject(new PutObjectRequest(strategy.bucketName, objectKey, item.file.getAbsolutePath()));
            response.status = result.getStatusCode();
            // url is set only after a successful put; on failure it stays unset and failReason
            // carries the message.
            response.url = (isImage ? strategy.imgEndPoint : strategy.fileEndPoint) + "/" + objectKey;
        } catch (Exception e) {
            Logger.error(TAG, "putObject failed: " + e.getMessage());
            response.failReason = e.getMessage();
        }
        // A response comes back even when the put fails, so the caller gets name and fileName with
        // failReason set, not null.
        return response;
    }
}
