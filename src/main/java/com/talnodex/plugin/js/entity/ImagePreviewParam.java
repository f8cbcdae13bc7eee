/*
 * Public fields; current has no getter and is read directly.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.previewImage 的参数：图片地址和当前显示的那张
 */
public class ImagePreviewParam {
    public String[] urls;
    public String current;

    public String[] getUrls() {
        return urls;
    }
}
