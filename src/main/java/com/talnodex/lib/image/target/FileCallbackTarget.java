/*
 * Glide target with no view that receives a downloaded File and forwards the start, failure and
 * success events to an ImageCallback.
 */
package com.talnodex.lib.image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talnodex.lib.image.ImageCallback;

import java.io.File;

/**
 * File回调包装：
 * 将加载开始、失败、成功转发给{@link ImageCallback}
 */
public class FileCallbackTarget extends SimpleTarget<File> {
    /**
     * All three overrides call this without a null check, so it must not be null.
     */
    private final ImageCallback<File> callback;

    public FileCallbackTarget(ImageCallback<File> callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        callback.onStart();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        callback.onFailure(e);
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        // Hands over the File that Glide produced; no view or animation is involved.
        callback.onSuccess(resource);
    }
}
