/*
 * Cancel handle that fronts two kinds of upload. An HTTP RequestHandle takes precedence when set;
 * otherwise the call is delegated to the IUploadRequest.
 */
package com.talnodex.lib.okhttp.upload;

import com.loopj.android.http.RequestHandle;

/**
 * 代理上传文件的RequestHandle
 */

public class UploadRequestWrapper {

    private IUploadRequest mUploadRequestContract;

    public void setUploadRequest(IUploadRequest requestHandle) {
        mUploadRequestContract = requestHandle;
    }

    private RequestHandle mRequestHandle;
    private boolean mMayInterruptIfRunning;

    public boolean cancel(boolean mayInterruptIfRunning) {
        mMayInterruptIfRunning = mayInterruptIfRunning;
        // With neither target set, this returns false but still records the preference.
        return mRequestHandle != null ? mRequestHandle.cancel(mayInterruptIfRunning)
                : mUploadRequestContract == null ? false : mUploadRequestContract.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        // With neither target set, this reports the last value passed to cancel. For example,
        // after cancel(true) it returns true.
        return mRequestHandle != null ? mRequestHandle.isCancelled()
                : mUploadRequestContract == null ? mMayInterruptIfRunning : mUploadRequestContract.isCancelled();
    }

    public void setRequestHandle(RequestHandle requestHandle) {
        mRequestHandle = requestHandle;
    }
}
