/*
 * Keeps one decoded picture for one file path, shared by the whole process through a lazily
 * created single instance. setImagePath switches to a new path and frees the old picture,
 * getBitmap decodes the file on its first call and caches it, setBitmap swaps in a replacement
 * such as a cropped picture, and release recycles the picture only when its path is the current
 * one. The state methods synchronize on the instance, so loadBitmap's background decode and
 * main-thread calls agree on the path and picture, and loadBitmap hands its result back on the
 * main looper.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 正在编辑的图片：按路径解码一次，各编辑面板共用；编辑结束后按路径释放。
 */
public class EditBitmapManager {
    private static EditBitmapManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String imagePath;
    private Bitmap bitmap;

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static synchronized EditBitmapManager getInstance() {
        if (instance == null) {
            instance = new EditBitmapManager();
        }
        return instance;
    }

    /**
     * 换一张要编辑的图片，之前的释放。
     */
    public synchronized void setImagePath(String path) {
        // TextUtils.equals counts two nulls as equal, so setting the same path again keeps the
        // cached picture; the old path passed to release always matches, so the old picture is
        // recycled.
        if (!TextUtils.equals(path, imagePath)) {
            release(imagePath);
            imagePath = path;
        }
    }

    public synchronized Bitmap getBitmap() {
        // Decodes only while nothing is cached, so later calls return the same object until
        // release or setBitmap changes it.
        if (bitmap == null && imagePath != null) {
            // 用自己的流读：Robolectric 原生图形下 decodeFile 关闭文件时在 Java 17 上出错
            try (FileInputStream in = new FileInputStream(imagePath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // A missing or unreadable file leaves the cache empty, so the caller gets null and
                // the next call tries again.
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * 编辑中的图片换成 bitmap（如裁剪后的图片）。
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        // The path stays as it is, so a later release of that path recycles this replacement.
        this.bitmap = bitmap;
    }

    /**
     * 在后台解码（已解码则直接给出），在主线程回调。
     */
    public void loadBitmap(Context context, final BitmapLoadCallback callback) {
        // getBitmap holds the instance lock while it decodes, so main-thread calls to the
        // synchronized methods wait until the decode ends; the callback may receive null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(loaded);
                    }
                });
            }
        }, "edit-bitmap").start();
    }

    /**
     * 释放 path 对应的图片；不是当前图片时什么也不做。
     */
    public synchronized void release(String path) {
        // After release, imagePath is null, so getBitmap returns null until a new path is set.
        if (path != null && path.equals(imagePath)) {
            // The isRecycled check keeps a picture from being recycled twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            imagePath = null;
        }
    }
}
