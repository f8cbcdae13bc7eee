/*
 * Glide URL loader that turns a BaseUrlModel and the target's pixel size into the URL Glide
 * fetches, leaving the choice of URL to the model's getThumbnailUrl.
 */
package com.talnodex.lib.image.aliyun;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

/**
 * 缩略图加载器
 */
public class AliyunUrlLoader extends BaseGlideUrlLoader {

    @Override
    protected String getUrl(Object thumbnailModel, int width, int height) {
        // The model given to Glide must be a BaseUrlModel, otherwise this cast throws.
        return buildUrl((BaseUrlModel) thumbnailModel, width, height);
    }

    public AliyunUrlLoader(Context context) {
        super(context);
    }

    protected String buildUrl(BaseUrlModel thumbnailModel, int width, int height) {
        return thumbnailModel.getThumbnailUrl(width, height);
    }
}
