/*
 * Sends local files to the upload URL from AppConfig as one POST through the application's shared
 * HTTP client. The single-path and alias methods all end in the list form, so there is only one
 * place where the request is built. The server's reply goes to the given handler.
 */
package com.talnodex.plugin.js;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

import java.util.Collections;
import java.util.List;

/**
 * 上传本地文件到文件服务器。返回的data为各文件在服务器上的地址，以分号分隔，顺序同上传的文件。
 */
public class FileUploader {

    public static void upload(String path, RemoteResultHandler handler) {
        // singletonList wraps the one path as an immutable one-element list, so it uses the same
        // request building as many files.
        upload(Collections.singletonList(path), handler);
    }

    public static void upload(List<String> paths, RemoteResultHandler handler) {
        RequestParamBuilder params = RequestParamBuilder.create().addFiles(paths, false);
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), AppConfig.getUploadUrl(),
                params.build(), handler);
    }

    /**
     * Same as upload(String, handler), with no extra behaviour.
     */
    public static void uploadFile(String path, RemoteResultHandler handler) {
        upload(path, handler);
    }

    public static void uploadFiles(List<String> paths, RemoteResultHandler handler) {
        upload(paths, handler);
    }
}
