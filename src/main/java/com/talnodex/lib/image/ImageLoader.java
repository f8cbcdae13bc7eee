/*
 * Static entry points that fetch Glide's lifecycle-bound RequestManager for a Context, Activity,
 * FragmentActivity or support Fragment and wrap it, with that context, in a new
 * ImageRequestManager. Also clears Glide's disk cache and exposes its photo cache directory.
 */
package com.talnodex.lib.image;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.File;

/**
 * 加载图片入口类，通过{@link #with(Context)}获取{@link ImageRequestManager}，
 * 加载过程中需要的参数设置可以通过{@link ImageRequestBuilder}来完成
 *
 */
public class ImageLoader {
    public static ImageRequestManager with(Context context) {
        RequestManager requestManager = RequestManagerRetriever.get().get(context);
        return new ImageRequestManager(requestManager, context);
    }

    public static ImageRequestManager with(Activity activity) {
        RequestManager requestManager = RequestManagerRetriever.get().get(activity);
        return new ImageRequestManager(requestManager, activity);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        RequestManager requestManager = RequestManagerRetriever.get().get(activity);
        return new ImageRequestManager(requestManager, activity);
    }

    /**
     * The config takes fragment.getContext(), while the Glide manager follows the fragment's own
     * lifecycle.
     */
    public static ImageRequestManager with(Fragment fragment) {
        RequestManager requestManager = RequestManagerRetriever.get().get(fragment);
        return new ImageRequestManager(requestManager, fragment.getContext());
    }

    /**
     * 清理GlideDiskCache的方法
     */
    public static void clearDiskCache(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        };
        // Glide's disk cache clearing must run off the main thread, so a call from the main thread
        // starts a new thread and returns at once; other callers clear synchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Thread(runnable).start();//另外开启一个线程，保证清除缓存在子线程中执行
        }
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

}
