/*
 * Model stage: each instance pairs a Glide RequestManager with one RequestConfig, and every load
 * call wraps the Glide request for its model in an ImageRequestBuilder that shares that same
 * config object. Because load(String) writes url and customLoader into it, a second string load on
 * the same manager changes them for builders already returned.
 */
package com.talnodex.lib.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.talnodex.lib.AppLibFactory;
import com.talnodex.lib.base.inject.HqtRuntime;
import com.talnodex.lib.image.aliyun.AliyunUrlBuilder;
import com.talnodex.lib.image.aliyun.AliyunUrlLoader;
import com.talnodex.lib.image.aliyun.AliyunUrlModel;

import java.io.File;

/**
 * 负责模型(Mode，如URL)的加载的阶段.
 * 参考 android Glide {@link RequestManager}
 *
 */
public class ImageRequestManager {

    RequestManager requestManager;
    RequestConfig config;

    ImageRequestManager(RequestManager requestManager, Context context) {
        config = new RequestConfig(context, Glide.get(context));
        this.requestManager = requestManager;
    }

    public ImageRequestBuilder load(String modelString) {
        return load(modelString, true);
    }

    public ImageRequestBuilder load(String modelString, boolean brwserPic) {
        // Stores the address as passed, before HqtRuntime resolves it when one is registered.
        config.url = modelString;
        HqtRuntime hqtRuntime = AppLibFactory.getInstance().getHqtRuntime();
        if (null != hqtRuntime) {
            modelString = hqtRuntime.resolveAbsoluteUrl(modelString);
        }
        ImageRequestBuilder imageRequestBuilder;
        // 阿里云图片地址使用自定义加载器
        if (!brwserPic || TextUtils.isEmpty(modelString) || !AliyunUrlBuilder.isAliyunUrl(modelString)) {
            config.customLoader = false;
            imageRequestBuilder = new ImageRequestBuilder<>(requestManager.load(modelString), config);
        } else {
            config.customLoader = true;
            imageRequestBuilder = new ImageRequestBuilder<>(requestManager.using(new AliyunUrlLoader(config.context)).load(new AliyunUrlModel(modelString)), config);
        }
        return imageRequestBuilder;
    }

    public ImageRequestBuilder<File> load(File pic) {
        return new ImageRequestBuilder<>(requestManager.load(pic), config);
    }

    public ImageRequestBuilder<Uri> load(Uri resId) {
        return new ImageRequestBuilder<>(requestManager.load(resId), config);
    }

    public ImageRequestBuilder<Integer> load(Integer resId) {
        return new ImageRequestBuilder<>(requestManager.load(resId), config);
    }

}
