package com.talnodex.logs.upload;

/**
 * What a log upload reports: done, progress in bytes, nothing to send, failed, or cancelled.
 */
public interface UploadCallback {
    void onSuccess();

    void onProgress(long currentSize, long totalSize);

    void onEmpty();

    void onFailure();

    void onCancelled();
}
