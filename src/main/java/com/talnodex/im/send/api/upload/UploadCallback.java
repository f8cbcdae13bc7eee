/*
 * Each uploader-facing method forwards along a fixed chain: onSuccess to onUploaded to
 * onUploadSuccess, onProgress to onUploadProgress, and onError to onUploadFailed to
 * onUploadFailure. The last link of each chain does nothing.
 */
package com.talnodex.im.send.api.upload;

import java.util.List;

/**
 * 文件上传的结果和进度。上传器调用onSuccess、onProgress、onError；
 * 调用方按需覆写其中任一组同义方法（onUploaded / onUploadSuccess 等）。
 */
public abstract class UploadCallback {

    /**
     * @param files 服务器上的文件地址，与上传的文件一一对应
     */
    public void onSuccess(List<String> files) {
        onUploaded(files);
    }

    /**
     * An override here that skips super stops onUploadSuccess from running. The same holds for
     * onUploadFailed and onUploadFailure.
     */
    public void onUploaded(List<String> files) {
        onUploadSuccess(files);
    }

    public void onUploadSuccess(List<String> files) {
    }

    /**
     * @param percent 0到100
     */
    public void onProgress(int percent) {
        onUploadProgress(percent);
    }

    public void onUploadProgress(int percent) {
    }

    /**
     * @param code    HTTP状态码，或UploadErrors中的错误码
     */
    public void onError(int code, String message) {
        onUploadFailed(code, message);
    }

    public void onUploadFailed(int code, String message) {
        onUploadFailure(code, message);
    }

    public void onUploadFailure(int code, String message) {
    }
}
