/*
 * Cancellation handle given to loopj-style callers for OkHttp calls. It keeps a cancel flag that
 * the asynchronous callback reads, plus a weak reference to the request tag. cancel uses that tag
 * to cancel through OkHttpUtils without keeping the tag alive.
 */
package com.talnodex.lib.okhttp.utils;

import com.talnodex.lib.okhttp.OkHttpUtils;
import com.loopj.android.http.RequestHandle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class OkHttpRequestHandle extends RequestHandle {
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    private WeakReference<Object> mTag;
    private String url;

    public OkHttpRequestHandle() {
        // No loopj request lies underneath, so the base class receives null.
        super(null);
    }

    @Override
    public RequestHandle setTag(Object tag) {
        this.mTag = new WeakReference<Object>(tag); // keep weak ref for tag
        return this;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the tag cancel, so a callback that is already running sees it.
        isCancelled.set(true);
        if (mTag != null) {
            Object tag = this.mTag.get();
            if (tag != null) {
                OkHttpUtils.getInstance().cancelTag(tag);
            }
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled.get();
    }

    @Override
    public boolean isFinished() {
        // Always reports false, because finishing is not tracked here.
        return false;
    }

    public RequestHandle setTag(Object tag, String url) {
        this.url = url;
        this.mTag = new WeakReference<Object>(tag); // keep weak ref for tag
        return this;
    }
}
