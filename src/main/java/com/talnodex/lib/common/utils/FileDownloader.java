package com.talnodex.lib.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.talnodex.lib.http.client.HttpClients;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a URL into a file with the app's HTTP client, reporting progress and the outcome on the
 * main thread (the callers update their views from them; the client calls back on its pool thread).
 */
public class FileDownloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onProgress(long bytesWritten, long totalSize);

        void onFailure(int statusCode, Throwable throwable, File file);

        void onSuccess(int statusCode, File file);
    }

    private FileDownloader() {
    }

    /**
     * Saves url to savePath (its folders are made first). A failed download leaves no partial file.
     */
    public static void download(String url, String savePath, final Callback callback) {
        File target = new File(savePath);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpClients.getAsyncClient().get(url, null, new FileAsyncHttpResponseHandler(target) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                MAIN.post(() -> callback.onProgress(bytesWritten, totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                MAIN.post(() -> callback.onSuccess(statusCode, file));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                MAIN.post(() -> callback.onFailure(statusCode, throwable, file));
            }
        });
    }
}
