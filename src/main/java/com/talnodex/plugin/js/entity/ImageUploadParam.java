/*
 * Public primitives that default to 0 and false when omitted.
 */
package com.talnodex.plugin.js.entity;

/**
 * 上传图片的参数：最多张数（不大于0时取100）、是否加水印、是否按1:1拍摄
 */
public class ImageUploadParam {
    public int size;
    public int isMark;
    public boolean isProportionOne;
}
