/*
 * Builds OSS image-processing URLs: the builder collects width, height and resize mode, and
 * build() appends them after "@", as in url@200w_100h_1e, but only for URLs that isAliyunUrl
 * accepts. Both the check and the output go through resolveUrl, so relative addresses are made
 * absolute by the app runtime when one is registered. Any other URL comes back unchanged, so
 * callers can pass every image address through without checking it first.
 */
package com.talnodex.lib.image.aliyun;

import android.text.TextUtils;

import com.talnodex.lib.AppLibFactory;
import com.talnodex.lib.base.inject.HqtRuntime;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * 阿里云OSS URL生成
 */
public class AliyunUrlBuilder {
    /**
     * Lower-case host names that isAliyunUrl accepts; the parsed host is lower-cased before the
     * lookup.
     */
    public static final List<String> trustedHosts = Arrays.asList("img.example", "testimg.example");


    private String url;
    /**
     * -1 means no size was set; buildUrl only writes sizes above zero, so a size of 0 is also left
     * out.
     */
    private int width = -1;
    private int height = -1;
    private ImageResizeMode resizeMode;

    private AliyunUrlBuilder(String url) {
        this.url = url;
    }

    /**
     * 是否阿里云地址
     * @param url OSS图片地址
     */
    public static boolean isAliyunUrl(String url) {
        boolean isAliyunUrl = false;
        // 有参数的不是
        if (!TextUtils.isEmpty(url) && !url.contains("@") && !url.contains("?x-oss-process=image/resize,w_")) {
            // resolve后的host
            String resolvedUrl = resolveUrl(url);
            try {
                // A string that java.net.URL cannot parse lands in the catch and counts as not
                // OSS.
                String host = new URL(resolvedUrl).getHost();
                // 域名不可信的不是
                if (!TextUtils.isEmpty(host) && trustedHosts.contains(host.toLowerCase())) {
                    isAliyunUrl = true;
                }
            } catch (MalformedURLException e) {
                // 如果不合法也不是
            }
        }
        return isAliyunUrl;
    }

    public static AliyunUrlBuilder create(String url) {
        return new AliyunUrlBuilder(url);
    }

    /**
     * Returns the input unchanged when the app has no HqtRuntime registered.
     */
    private static String resolveUrl(String url) {
        HqtRuntime hqtRuntime = AppLibFactory.getInstance().getHqtRuntime();
        return hqtRuntime != null ? hqtRuntime.resolveAbsoluteUrl(url) : url;
    }

    /**
     * Each set part adds "_" plus its value and suffix, and the leading underscore is then
     * dropped; width 200, height 100 and OUTER give "_200w_100h_1e" and the result
     * rUrl@200w_100h_1e.
     */
    private String buildUrl(String url, ImageResizeMode resizeMode, int width, int height) {
        if (isAliyunUrl(url)) {
            StringBuilder sb = new StringBuilder();
            if (width > 0) {
                sb.append("_").append(width).append("w");
            }
            if (height > 0) {
                sb.append("_").append(height).append("h");
            }
            if (null != resizeMode) {
                sb.append("_").append(resizeMode.getValue()).append("e");
            }
            String pSeq = sb.toString();
            String rUrl = resolveUrl(url);
            // With no part set the sequence is empty, and the resolved URL is returned without
            // "@"; an empty resolved URL is also returned as is.
            return pSeq.length() > 1 && !TextUtils.isEmpty(rUrl) ? rUrl + "@" + pSeq.substring(1) : rUrl;
        }
        return url;
    }

    public AliyunUrlBuilder setWidth(int pxDistance) {
        if (pxDistance < 0) {
            throw new IllegalArgumentException("图片宽度小于0是什么鬼？");
        }
        width = pxDistance;
        return this;
    }

    public AliyunUrlBuilder setHeight(int pxHeight) {
        if (pxHeight < 0) {
            throw new IllegalArgumentException("图片高度小于0是什么鬼？");
        }
        height = pxHeight;
        return this;
    }

    public AliyunUrlBuilder setResizeMode(ImageResizeMode resizeMode) {
        this.resizeMode = resizeMode;
        return this;
    }

    public AliyunUrlBuilder setSquare(int pxSquareDistance) {
        return setSize(pxSquareDistance, pxSquareDistance);
    }

    public AliyunUrlBuilder setSize(int pxWidth, int pxHeight) {
        // Every sized request forces OUTER mode and overrides any earlier setResizeMode call.
        return setWidth(pxWidth).setHeight(pxHeight).setResizeMode(ImageResizeMode.OUTER);
    }

    /**
     * 生成标准OSS图片地址
     */
    public String build() {
        return buildUrl(url, resizeMode, width, height);
    }

    @Override
    public String toString() {
        return build();
    }
}
