/*
 * Glide ImageView target that shows the placeholder, error drawable or loaded image as usual, then
 * reports each stage to an ImageCallback. Each override calls super first, so the view is already
 * updated when the callback runs.
 */
package com.talnodex.lib.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.talnodex.lib.image.ImageCallback;

/**
 * Drawable回调包装：
 * 将加载开始、失败、成功转发给{@link ImageCallback}
 */
public class DrawableCallbackTarget extends GlideDrawableImageViewTarget {
    /**
     * Must be non-null; every lifecycle override calls it without a check.
     */
    private final ImageCallback<Drawable> callback;

    public DrawableCallbackTarget(ImageView view, ImageCallback<Drawable> callback) {
        super(view);
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        callback.onFailure(e);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        callback.onStart();
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        // The resource handed on is the same GlideDrawable that super has just set on the view.
        callback.onSuccess(resource);
    }
}
