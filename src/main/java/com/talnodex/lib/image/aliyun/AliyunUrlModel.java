/*
 * URL model that asks AliyunUrlBuilder for a resized address; width 200 and height 100 give
 * url@200w_100h_1e for accepted OSS hosts.
 */
package com.talnodex.lib.image.aliyun;

import com.talnodex.log.Logger;

/**
 * 针对阿里云URL做缩略适配
 */
public class AliyunUrlModel extends BaseUrlModel {

    public AliyunUrlModel(String url) {
        super(url);
    }

    @Override
    public String getThumbnailUrl(int width, int height) {
        String thumbnailUrl = url;
        // Both sizes must be positive; an unknown or zero size keeps the original URL.
        if (width > 0 && height > 0) {
            thumbnailUrl = AliyunUrlBuilder.create(url).setSize(width, height).build();
            Logger.debug("AliyunUrlModel", "thumbnailUrl=" + thumbnailUrl);
        }
        return thumbnailUrl;
    }
}
