/*
 * Base class for one file upload. It holds the form builder, the handler that receives progress
 * and result messages, and a cancel flag. Subclasses do the actual work in uploadFile and
 * postUploadComplete.
 */
package com.talnodex.lib.okhttp.upload;

import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封装上传文件请求的实现：抽象类可以进行mBuilder等状态缓存
 */
public abstract class IUploadRequest {
    /**
     * Not final, so a subclass may swap in another builder after construction.
     */
    protected PostFormBuilder mBuilder;
    protected final ResponseHandlerInterface responseHandlerInterface;
    protected boolean mayInterruptIfRunning;
    /**
     * Starts as false.
     */
    protected final AtomicBoolean isCancelled = new AtomicBoolean();

    public IUploadRequest(PostFormBuilder builder, ResponseHandlerInterface responseHandlerInterface) {
        this.mBuilder = builder;
        this.responseHandlerInterface = responseHandlerInterface;
    }

    /**
     * Only records the interrupt preference and returns the current flag. The flag itself is left
     * as it is.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        this.mayInterruptIfRunning = mayInterruptIfRunning;
        return isCancelled();
    }

    public boolean isCancelled() {
        return isCancelled.get();
    }

    public abstract boolean postUploadComplete();

    public abstract Boolean uploadFile();
}
