/*
 * Mirrors Glide's disk cache strategies in a local enum, so callers can pick a strategy through
 * this type. Each entry holds the matching Glide constant, and toGlideStrategy hands it back.
 */
package com.talnodex.lib.image;

/**
 * 图片的磁盘缓存方式, 对应 Glide 的策略
 */
public enum DiskCacheStrategy {
    /**
     * 原图和转换后的图都缓存
     */
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL),
    /**
     * Nothing is written to the disk cache.
     */
    NONE(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE),
    /**
     * 只缓存原图
     */
    SOURCE(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE),
    /**
     * 只缓存转换后的图
     */
    RESULT(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);

    private final com.bumptech.glide.load.engine.DiskCacheStrategy glideStrategy;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glideStrategy) {
        this.glideStrategy = glideStrategy;
    }

    /**
     * Gives back the Glide constant fixed at construction, so the mapping is one to one.
     */
    public com.bumptech.glide.load.engine.DiskCacheStrategy toGlideStrategy() {
        return glideStrategy;
    }
}
