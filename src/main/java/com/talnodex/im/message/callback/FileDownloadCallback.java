/*
 * Callback contract for a file download: start, progress, failure with an error string, and
 * success with a save path.
 */
package com.talnodex.im.message.callback;

/**
 * 文件下载的过程：开始、进度（0到100）、失败（错误码）、成功（保存路径）
 */
public interface FileDownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onFailure(String error);

    void onSuccess(String savePath);
}
