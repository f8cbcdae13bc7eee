/*
 * Keeps one shared mapping from a local video file path to the path of a thumbnail image made for
 * it. getThumbnailPath first reads the inner store under the read lock, and reuses the stored path
 * only if that image file is still on disk. On a miss it makes a new thumbnail with
 * VideoThumbnailGenerator and records it under the write lock. Thumbnail generation runs outside
 * both locks, so only access to the store is serialized.
 */
package com.talnodex.im.video_list.thumbnail;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.cache.CacheBase;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public enum VideoThumbnailPathCache {
    INSTANCE;

    private final static String TAG = VideoThumbnailPathCache.class.getSimpleName();

    /**
     * Entries are keyed by the video path, and values are thumbnail paths; every read and write
     * goes through the lock pair below.
     */
    private PathStore videoThumbnailPathCache = new PathStore();

    private ReentrantReadWriteLock.WriteLock writeLock;
    private ReentrantReadWriteLock.ReadLock readLock;

    /**
     * Both locks come from one ReentrantReadWriteLock, so many lookups can run together while a
     * put excludes them all.
     */
    private VideoThumbnailPathCache() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        writeLock = lock.writeLock();
        readLock = lock.readLock();
    }

    /**
     * 获取视频本地缩略图路径,如果没有,则生成;
     *
     * 生成的缩略图地址以视频原地址为key缓存起来
     *
     * @param videoLocalPath 本地视频地址
     */
    public String getThumbnailPath(String videoLocalPath) {
        String thumbnailPath = "";

        // An empty or null video path gives "" and never touches the store.
        if (TextUtils.isEmpty(videoLocalPath)) return thumbnailPath;

        try {
            readLock.lock();
            thumbnailPath = videoThumbnailPathCache.getPath(videoLocalPath);

        } finally {
            readLock.unlock();
        }

        // A cached path whose image file was deleted counts as a miss, so the thumbnail is made
        // again.
        if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
            return thumbnailPath;
        }

        thumbnailPath = "";

        // If the video file itself is gone, the result is "" and nothing is stored.
        if (new File(videoLocalPath).exists()) {
            thumbnailPath = VideoThumbnailGenerator.createThumbnail(videoLocalPath);

            try {
                writeLock.lock();
                if (!TextUtils.isEmpty(videoLocalPath)) {
                    videoThumbnailPathCache.put(videoLocalPath, thumbnailPath);
                }

            } finally {
                writeLock.unlock();
            }
        }

        return thumbnailPath;
    }

    /**
     * Named "video_thumbnail" with cache version 1. getPath casts the value that CacheBase returns
     * for the String class.
     */
    private class PathStore extends CacheBase<String> {
        @Override
        protected String getCacheName() {
            return "video_thumbnail";
        }

        protected String getPath(String videoLocalPath) {
            return (String) get(videoLocalPath, String.class);
        }

        @Override
        public void put(String videoLocalPath, String thumbnailPath) {
            super.put(videoLocalPath, thumbnailPath);
        }

        @Override
        protected int getCacheVersion(Context context) {
            return 1;
        }
    }

}
