/*
 * Turns params and FileInput parts into a POST body. With no files and multipart not forced, it
 * builds a URL-encoded form; otherwise it builds a multipart form with params first and files
 * after. With a callback, the body is wrapped to report upload progress on the writing thread or
 * through OkHttpUtils' delivery executor.
 */
package com.talnodex.lib.okhttp.request;

import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.callback.Callback;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单请求: 没有文件时为 application/x-www-form-urlencoded, 有文件或强制时为 multipart/form-data
 */
public class PostFormRequest extends OkHttpRequest {
    private final List<PostFormBuilder.FileInput> files;
    private final boolean forceMultiPart;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostFormBuilder.FileInput> files, boolean forceMultiPart, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
        this.forceMultiPart = forceMultiPart;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // e.g. params only, not forced, gives a form body, while one file or forceMultiPart gives
        // multipart.
        if ((files == null || files.isEmpty()) && !forceMultiPart) {
            FormBody.Builder builder = new FormBody.Builder();
            // Null params give an empty form body, not a null body.
            if (params != null) {
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key));
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        if (files != null) {
            for (PostFormBuilder.FileInput fileInput : files) {
                // The MIME type comes from the filename's extension, not from the file contents.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
                builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
            }
        }
        return builder.build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback, final boolean usePoolThread) {
        // No callback means no wrapping. execute() with no argument ends here.
        if (callback == null) {
            return requestBody;
        }
        return new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Fraction of bytes written, e.g. 512 of 2048 gives 0.25.
                        callback.inProgress(bytesWritten * 1.0f / contentLength, contentLength, id);
                    }
                };
                // With usePoolThread, progress runs on the writing thread. It also runs there when
                // OkHttpUtils has no instance.
                if (usePoolThread || OkHttpUtils.getInstance() == null) {
                    runnable.run();
                } else {
                    OkHttpUtils.getInstance().getDelivery().execute(runnable);
                }
            }
        });
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    private static String guessMimeType(String path) {
        // URLConnection's file name map looks the type up by extension.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;
        try {
            contentType = fileNameMap.getContentTypeFor(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unknown extensions fall back to the generic binary type.
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
