/*
 * Wraps an image URL so a loader can request a variant sized for its target.
 */
package com.talnodex.lib.image.aliyun;

/**
 * 针对阿里云URL做缩略适配
 *
 */
public abstract class BaseUrlModel {
    protected final String url;

    BaseUrlModel(String url) {
        this.url = url;
    }

    public abstract String getThumbnailUrl(int width, int height);
}
