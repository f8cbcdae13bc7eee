/*
 * Per-manager settings shared by its builders: context, Glide instance, original url and whether
 * the custom loader was chosen.
 */
package com.talnodex.lib.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 针对 {@link Glide} 的包装.
 * 加载过程每个步骤设置参数的配置类
 */
class RequestConfig implements Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    Context context;
    Glide glide;
    // 是否使用自定义loader
    boolean customLoader;
    String url; // 传入的原始图片地址

    RequestConfig(Context context, Glide glide) {
        this.context = context;
        this.glide = glide;
        this.customLoader = false;
        this.url = null;
    }

    /**
     * Shallow clone, so context and Glide stay shared. Since the class is Cloneable, the null
     * branch is not reached.
     */
    protected RequestConfig copy() {
        RequestConfig copy;
        try {
            copy = ((RequestConfig) super.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            copy = null;
        }
        return copy;
    }
}
